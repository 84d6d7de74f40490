/*
 * Lets the user build a record from four parts: a hero, a main and a sub skill picked from that
 * hero's skills, an optional row of 15 level slots filled with skills, and a text note. The screen
 * is prefilled from the launching intent's "data" JSON and hands the finished record back to the
 * caller as JSON. The hero list comes from the application's cached heross group whose game_id
 * matches the "gameId" extra. Three fields (main_skill_jdchoose, sub_skill_jdchoose, jdsxChoose)
 * mark which target the next picked skill fills. clearAllChoose resets them and refreshAllChoose
 * redraws them. Taps on skills go through jdchoosehandler, which fills the active target and moves
 * to the next one: main, then sub, then Lv.1, Lv.2 and so on.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Hero;
import com.pelrotor.bean.Skill;
import com.pelrotor.bean.WzryJd;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildWzryJdActivity extends DJQBaseActivity {
	private View back;
	private TextView enter;
	private CircleImageView main_skill_choose;
	private CircleImageView sub_skill_choose;
	private ImageView main_skill_img;
	private ImageView sub_skill_img;
	private EditText content;
	private TextView main_skill_name;
	private TextView sub_skill_name;
	private View main_skill_sanjiao;
	private View sub_skill_sanjiao;
	private View jdsx;
	private View jdsx_delete;
	private View jdsx_bt;
	private MyScrollView scrollView;
	private HorizontalScrollView jdsx_hs;
	private LinearLayout jdsx_ll;
	private View topline;
	//英雄选择
	private View jdchoose;
	/**
	 * The picker panel (jdchoose and its children) shows the current hero's skills; jdchoose is
	 * shown whenever a target is selected and hidden by this back view, by touching the text box,
	 * or once the last slot is filled.
	 */
	private View jdchoose_back;
	private ImageView jdchoose_hero_img;
	private TextView jdchoose_hero_name;
	private ImageView jdchoose_hero_select;
	private LinearLayout jdchoose_hero_skills;
	private View jdchoose_hero;
	
	private View view;
	
	//选中状态
	private boolean main_skill_jdchoose=false;
	/**
	 * Callers normally reset all three selection fields through clearAllChoose before setting one,
	 * so usually only one of main, sub or a slot is the active target at a time.
	 */
	private boolean sub_skill_jdchoose=false;
	/**
	 * Index of the level slot the next picked skill goes into, 0 to 14, or -1 when no slot is
	 * active.
	 */
	private int jdsxChoose=-1;
	private Skill main_skill,sub_skill;
	private Hero hero;//选中的英雄
	private List<Hero> heroes;
	/**
	 * Request code for HeroSelectActivity; onActivityResult reacts only to results carrying this
	 * code.
	 */
	public static int HERO_SELECT = 1;
	private List<HeroSkillHolder> heroSkillHolders;
	private List<JdsxHolder> jdsxHolders;
	/**
	 * Character limit for the note; 20 unless the intent supplies "textNumber". The TextWatcher in
	 * onCreate trims input above it.
	 */
	private int max =20;
	private String game_id;//英雄分类
	
	protected ImmersionBar mImmersionBar;
	
	/**
	 * Parsed from the incoming "data" extra. When non-null it prefills hero, skills, slots and
	 * note, and its lock_hero flag stops the hero from being changed.
	 */
	private WzryJd wzryJd;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_wzry_jd);
		back=findViewById(R.id.build_wzry_jd_back);
		enter=(TextView) findViewById(R.id.build_wzry_jd_enter);
		jdsx=findViewById(R.id.build_wzry_jd_jdsx);
		jdsx_delete=findViewById(R.id.build_wzry_jd_jdsx_delete);
		jdsx_bt=findViewById(R.id.build_wzry_jd_jdsx_bt);
		content=(EditText) findViewById(R.id.build_wzry_jd_content);
		jdsx_hs=(HorizontalScrollView) findViewById(R.id.build_wzry_jd_jdsx_hs);
		jdsx_ll=(LinearLayout) findViewById(R.id.build_wzry_jd_jdsx_ll);
		main_skill_choose=(CircleImageView) findViewById(R.id.build_wzry_jd_mainskill_choose);
		sub_skill_choose=(CircleImageView)findViewById(R.id.build_wzry_jd_subskill_choose);
		main_skill_img=(ImageView) findViewById(R.id.build_wzry_jd_mainskill_img);
		sub_skill_img=(ImageView) findViewById(R.id.build_wzry_jd_subskill_img);
		main_skill_sanjiao=findViewById(R.id.build_wzry_jd_mainskill_sanjiao);
		sub_skill_sanjiao=findViewById(R.id.build_wzry_jd_subskill_sanjiao);
		main_skill_name=(TextView) findViewById(R.id.build_wzry_jd_mainskill_name);
		sub_skill_name=(TextView) findViewById(R.id.build_wzry_jd_subskill_name);
		scrollView=(MyScrollView) findViewById(R.id.build_wzry_jd_scrollview);
		topline=findViewById(R.id.topline);
		
		jdchoose=findViewById(R.id.build_wzry_jd_jdchoose);
		jdchoose_back=findViewById(R.id.build_wzry_jd_jdchoose_back);
		jdchoose_hero_img=(ImageView) findViewById(R.id.build_wzry_jd_jdchoose_hero_img);
		jdchoose_hero_name=(TextView) findViewById(R.id.build_wzry_jd_jdchoose_hero_name);
		jdchoose_hero_select=(ImageView) findViewById(R.id.build_wzry_jd_jdchoose_hero_reload);
		jdchoose_hero_skills=(LinearLayout) findViewById(R.id.build_wzry_jd_jdchoose_hero_skills);
		jdchoose_hero=findViewById(R.id.build_wzry_jd_jdchoose_hero);
		
		view=findViewById(R.id.top_view);
		
		 // Pads the status bar with the top_view placeholder and uses a dark status-bar font;
		 // keyboardEnable lets the bar library adjust the layout for the soft keyboard. The bar is
		 // released in onDestroy.
		 mImmersionBar=ImmersionBar.with(this);
		mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
		
		Intent intent=getIntent();
		if (intent!=null) {
			String data=intent.getStringExtra("data");
			// The decoded result can be null; the init calls at the end of onCreate then do not
			// run and the screen starts empty.
			wzryJd=WzryJd.getWzryJd(JsonParser.decode(data));
			max=intent.getIntExtra("textNumber", 20);
			game_id=intent.getStringExtra("gameId");
		}

		// Shows the divider under the title only while the page is scrolled away from the top (t >
		// 0).
		scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
			
			@Override
			public void onSctoll(int l, int t, int oldl, int oldt) {
				if (t>0) {
					topline.setVisibility(View.VISIBLE);
				}else {
					topline.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Scans every cached group for a matching game_id; if several match, the last one wins. If
		// none match, heroes stays null and no hero lookup can succeed.
		if (MainApplication.getApplication().heross!=null&&MainApplication.getApplication().heross.size()>0) {
			for (int i = 0; i < MainApplication.getApplication().heross.size(); i++) {
				if (game_id!=null&&game_id.equals(MainApplication.getApplication().heross.get(i).game_id)) {
					heroes=MainApplication.getApplication().heross.get(i).heros;
				}
			}
		}
		
		// Builds the fixed row of 15 slots labelled Lv.1 to Lv.15. Each slot starts with its own
		// placeholder Skill marked isEmpty. The connector line left of Lv.1 and right of Lv.15 is
		// hidden so the row reads as one chain.
		jdsxHolders=new ArrayList<>();
		for (int i = 0; i < 15; i++) {
			Skill skill = new Skill();
			skill.isEmpty = true;
			JdsxHolder jdsxHolder=new JdsxHolder();
			jdsxHolder.ll=LayoutInflater.from(this).inflate(R.layout.adapter_build_wzry_jd_jdsx, null);
			jdsxHolder.lineleft=jdsxHolder.ll.findViewById(R.id.adapter_build_wzry_jdsx_line1);
			jdsxHolder.lineright=jdsxHolder.ll.findViewById(R.id.adapter_build_wzry_jdsx_line2);
			jdsxHolder.sanjiao=jdsxHolder.ll.findViewById(R.id.adapter_build_wzry_jdsx_sanjiao);
			jdsxHolder.img=(CircleImageView) jdsxHolder.ll.findViewById(R.id.adapter_build_wzry_jdsx_img);
			jdsxHolder.name=(TextView) jdsxHolder.ll.findViewById(R.id.adapter_build_wzry_jdsx_name);
			jdsxHolder.skill=skill;
			jdsxHolder.name.setText("Lv."+(i+1));
			if (i==0) {
				jdsxHolder.lineleft.setVisibility(View.INVISIBLE);
			}
			if (i==14) {
				jdsxHolder.lineright.setVisibility(View.INVISIBLE);
			}
			jdsxHolders.add(jdsxHolder);
			jdsx_ll.addView(jdsxHolder.ll);
		}
		// Closes without calling setResult, so the caller receives RESULT_CANCELED and the record
		// is discarded.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (ClickUtil.isFastDoubleClick(view, BuildWzryJdActivity.this)) {
					return;
				}
				DeviceUtils.hideSoftInput(BuildWzryJdActivity.this, content);
				finish();
				overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
			}
		});
		// Makes the main skill the active target and opens the picker. The scroll to the top is
		// posted 500 ms later, after the keyboard hide and visibility change have been queued.
		main_skill_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearAllEdittext();
				clearAllChoose();
				DeviceUtils.hideSoftInput(BuildWzryJdActivity.this, content);
				main_skill_jdchoose=true;
				refreshAllChoose();
				jdchoose.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						scrollView.smoothScrollTo(0, 0);
					};
				}, 500);
			}
		});
		// Same as the main-skill tap but targets the sub skill. The different order of the two
		// clear calls has no effect, since they touch separate state.
		sub_skill_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearAllChoose();
				clearAllEdittext();
				DeviceUtils.hideSoftInput(BuildWzryJdActivity.this, content);
				sub_skill_jdchoose=true;
				refreshAllChoose();
				jdchoose.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						scrollView.smoothScrollTo(0, 0);
					};
				}, 500);
			}
		});
		// Opens the level-slot section. The GONE state of jdsx_bt is what the enter handler checks
		// to decide whether slots are included.
		jdsx_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jdsx.setVisibility(View.VISIBLE);
				jdsx_bt.setVisibility(View.GONE);	
			}
		});
		// Only hides the section; slot contents are kept, so reopening it shows the same skills.
		// While it is hidden, enter sends an empty "jdsx" array.
		jdsx_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jdsx.setVisibility(View.GONE);
				jdsx_bt.setVisibility(View.VISIBLE);
			}
		});
		// Ignored when the incoming record has lock_hero set. Otherwise opens the hero list for
		// this game_id; the choice comes back through onActivityResult with HERO_SELECT.
		jdchoose_hero.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ClickUtil.isFastDoubleClick(v, BuildWzryJdActivity.this)){
					return;
				}
				if (wzryJd!=null&&wzryJd.lock_hero) {
					return;
				}
				Intent intent = new Intent(BuildWzryJdActivity.this,HeroSelectActivity.class);
				intent.putExtra("game_id", game_id);
				intent.putExtra("type", "WzryJd");
				startActivityForResult(intent, HERO_SELECT);
				overridePendingTransition(R.anim.in_from_bottom, R.anim.no);		
			}
		});
		jdchoose_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jdchoose.setVisibility(View.GONE);
			}
		});
		// Requires both main and sub skill; otherwise shows a toast and scrolls to the top where
		// they are chosen. On success it builds the JSON result, puts it in the "data" extra with
		// RESULT_OK and finishes.
		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceUtils.hideSoftInput(BuildWzryJdActivity.this, content);
				if(ClickUtil.isFastDoubleClick(v)){
					return;
				}
				if (main_skill!=null&&sub_skill!=null) {
					try {
						JSONObject jsonObject=new JSONObject();
						
						JSONObject main_skillobject=new JSONObject();
						main_skillobject.put("skill_url", main_skill.skill_url);
						main_skillobject.put("skill_id", main_skill.skill_id);
						main_skillobject.put("skill_name",main_skill.skill_name);
						jsonObject.put("main_skill", main_skillobject);
						
						JSONObject sub_skillobject=new JSONObject();
						sub_skillobject.put("skill_url", sub_skill.skill_url);
						sub_skillobject.put("skill_id", sub_skill.skill_id);
						sub_skillobject.put("skill_name", sub_skill.skill_name);
						jsonObject.put("sub_skill", sub_skillobject);
						
						// Prefers the hero picked on this screen, falls back to the incoming
						// record's hero_id, and puts null when neither exists.
						jsonObject.put("hero_id", hero!=null?hero.hero_id:(wzryJd!=null?wzryJd.hero_id:null));
						JSONArray jsonArray=new JSONArray();
						// Only non-empty slots are written, in slot order. Because jdsxHandler
						// keeps slots filled from Lv.1 upward, the array normally matches the
						// levels. Example: slots 0 to 3 filled gives four entries.
						if (jdsxHolders!=null&&jdsxHolders.size()>0&&jdsx_bt.getVisibility()==View.GONE) {
							for (int i = 0; i < jdsxHolders.size(); i++) {
								if (jdsxHolders.get(i).skill!=null&&!jdsxHolders.get(i).skill.isEmpty) {
									JSONObject jdsxobject=new JSONObject();
									jdsxobject.put("skill_url", jdsxHolders.get(i).skill.skill_url);
									jdsxobject.put("skill_id", jdsxHolders.get(i).skill.skill_id);
									jdsxobject.put("skill_name", jdsxHolders.get(i).skill.skill_name);
									jsonArray.put(jdsxobject);
								}
							}
						}
						jsonObject.put("jdsx", jsonArray);
						jsonObject.put("content", content.getText().toString());
						//锁定英雄
						if (wzryJd!=null&&wzryJd.lock_hero) {
							jsonObject.put("lock_hero", wzryJd.lock_hero);
						}else{
							jsonObject.put("lock_hero", false);
						}
						//返回字数
						jsonObject.put("editorNumber", content.getText().toString().length());
						
						Intent intent=new Intent();
						intent.putExtra("data", jsonObject.toString());
						setResult(RESULT_OK, intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(BuildWzryJdActivity.this, "主升副升技能必须要选择", Toast.LENGTH_SHORT).show();
					scrollView.smoothScrollTo(0, 0);
				}
			}
		});
		// Touching the note switches to text editing: all targets are cleared and the picker is
		// hidden. Returning false lets the EditText still handle the touch for focus and cursor
		// placement.
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				content.setCursorVisible(true);
				//编辑界面
				clearAllChoose();
				refreshAllChoose();
				jdchoose.setVisibility(View.GONE);
				
				return false;
			}
		});
		// beforeTextChanged and onTextChanged record the edit's start and inserted length for use
		// in afterTextChanged.
		content.addTextChangedListener(new TextWatcher() {
			int cursor;
			int before_length;
			int inserted;
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				before_length=charSequence.length();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				cursor=i;
				inserted=i2;
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int after_length=editable.length();
				//超出字数上限时删掉多出的输入
				if ((max<content.getText().length())&&content.getText().length()>0) {
					int d_value=content.getText().length()-max;
					int d_num=inserted;
					String result=editable.toString();
					int st=cursor+(d_num-d_value);
					int en=cursor+d_num;
					editable=editable.delete(st, en);
					content.setText(editable.toString());
					content.setSelection(st);
					Toast.makeText(BuildWzryJdActivity.this, "已超出最大字数限制", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// Runs last because initHero needs heroes and initJdsx needs jdsxHolders, both built
		// above. The order also lets initJd's setText pass through the limit watcher.
		if (wzryJd!=null) {
			initHero();
			initJd();
			initJdsx();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the application's current activity and starts analytics page
		// timing; onPause ends it.
		MainApplication.getApplication().currentActivity = this;
		MobclickAgent.onResume(this);// 统计时长
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is reset when the same hero comes back.
		if (requestCode == HERO_SELECT&&resultCode==RESULT_OK) {
			String hero_id=data.getStringExtra("hero_id");
			if (hero==null||hero.hero_id==null||!hero.hero_id.equals(hero_id)) {
				if (heroes!=null&&heroes.size()>0) {
					for (int i = 0; i < heroes.size(); i++) {
						if (heroes.get(i).hero_id.equals(hero_id)) {
							hero=heroes.get(i);
							if (hero!=null) {
								enter.setBackgroundResource(R.drawable.bg_getcode2);
								main_skill=null;
								sub_skill=null;
								main_skill_img.setImageResource(R.drawable.color_f1f1f3);
								sub_skill_img.setImageResource(R.drawable.color_f1f1f3);
								main_skill_name.setText("");
								sub_skill_name.setText("");
								if (jdsxHolders!=null&&jdsxHolders.size()>0) {
									for (int j = 0; j < jdsxHolders.size(); j++) {
										// Slots keep their old Skill objects and are only flagged
										// isEmpty. enter and refreshJdsx both skip flagged slots.
										jdsxHolders.get(j).skill.isEmpty=true;
										jdsxHolders.get(j).img.setImageResource(R.drawable.color_f1f1f3);
									}
								}
								clearAllChoose();
								main_skill_jdchoose=true;
								refreshAllChoose();
								MyImageLord.loadUrlImage(jdchoose_hero_img, hero.hero_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
								jdchoose_hero_name.setText(hero.hero_name);
								if (wzryJd!=null&&wzryJd.lock_hero) {
									jdchoose_hero_select.setImageResource(R.drawable.ico_lock);
									jdchoose_hero_name.setTextColor(getResources().getColor(R.color.tr_gray));
								}
								if (hero.skills!=null&&hero.skills.size()>0) {
									heroSkillHolders=new ArrayList<>();
									jdchoose_hero_skills.removeAllViews();
									for(int j=0;j<hero.skills.size();j++){
										HeroSkillHolder heroSkillHolder=new HeroSkillHolder();
										// Each row sends its position in hero.skills to
										// jdchoosehandler, which maps it back to the Skill.
										heroSkillHolder.ll=LayoutInflater.from(this).inflate(R.layout.item_build_wzry_jd_hero_skill, null);
										heroSkillHolder.img=(ImageView) heroSkillHolder.ll.findViewById(R.id.item_build_wzry_hero_skill_img);
										heroSkillHolder.name=(TextView) heroSkillHolder.ll.findViewById(R.id.item_build_wzry_hero_skill_name);
										heroSkillHolder.index=j;
										MyImageLord.loadUrlImage(heroSkillHolder.img, hero.skills.get(j).skill_url, R.drawable.color_tr, R.drawable.color_tr);
										heroSkillHolder.name.setText(hero.skills.get(j).skill_name);
										heroSkillHolders.add(heroSkillHolder);
										jdchoose_hero_skills.addView(heroSkillHolder.ll);
										heroSkillHolder.ll.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												jdchoosehandler.sendEmptyMessage(heroSkillHolder.index);
											}
										});
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Restores the main and sub skill and the note from the incoming record. The enter button gets
	 * the bg_getcode background only when both skills are present. Setting a note longer than max
	 * is trimmed by the watcher; for example, 25 stored chars with max 20 keep the first 20 and
	 * show the toast.
	 */
	public void initJd() {
		if (wzryJd!=null) {
			if (wzryJd.main_skill!=null) {
				main_skill=wzryJd.main_skill;
				MyImageLord.loadUrlImage(main_skill_img, wzryJd.main_skill.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
				main_skill_name.setText(wzryJd.main_skill.skill_name);
			}
			if (wzryJd.sub_skill!=null) {
				sub_skill=wzryJd.sub_skill;
				MyImageLord.loadUrlImage(sub_skill_img, wzryJd.sub_skill.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
				sub_skill_name.setText(wzryJd.sub_skill.skill_name);
			}
			if (wzryJd.main_skill!=null&&wzryJd.sub_skill!=null) {
				enter.setBackgroundResource(R.drawable.bg_getcode);
			}
			if (wzryJd.content!=null&&wzryJd.content.length()>0) {
				content.setText(wzryJd.content);
			}
		}
	}
	/**
	 * Copies the stored sequence into slots in order. Entries beyond the 15th are dropped, and
	 * each copied Skill is marked non-empty. Any stored entry opens the section. refreshJdsx runs
	 * in every case because it also binds each slot's click listener.
	 */
	public void initJdsx() {
		if (wzryJd!=null&&wzryJd.jdsx!=null&&wzryJd.jdsx.size()>0) {
			for (int i = 0; i < wzryJd.jdsx.size(); i++) {
				final int postion=i;
				if (jdsxHolders!=null&&jdsxHolders.size()>postion) {
					jdsxHolders.get(i).skill=wzryJd.jdsx.get(i);
					jdsxHolders.get(i).skill.isEmpty=false;
				}
			}
			jdsx.setVisibility(View.VISIBLE);
			jdsx_bt.setVisibility(View.GONE);
		}
		refreshJdsx();
	}
	/**
	 * Draws the active target with a red border and its marker; the inactive one gets a neutral
	 * border and a hidden marker.
	 */
	public void refreshJd() {
		if (main_skill_jdchoose) {
			main_skill_choose.setBorderColor(getResources().getColor(R.color.tr_red));
			main_skill_sanjiao.setVisibility(View.VISIBLE);
		}else {
			main_skill_choose.setBorderColor(getResources().getColor(R.color.f1f1f3));
			main_skill_sanjiao.setVisibility(View.INVISIBLE);
		}
		if (sub_skill_jdchoose) {
			sub_skill_choose.setBorderColor(getResources().getColor(R.color.tr_red));
			sub_skill_sanjiao.setVisibility(View.VISIBLE);
		}else {
			sub_skill_choose.setBorderColor(getResources().getColor(R.color.f1f1f3));
			sub_skill_sanjiao.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Rebinds every slot. Empty slots show a plain placeholder, filled ones load their image, and
	 * the slot at jdsxChoose is highlighted. A fresh listener is set each time, sending the slot's
	 * index to jdsxHandler.
	 */
	public void refreshJdsx() {
		if (jdsxHolders!=null&&jdsxHolders.size()>0) {
			for (int i = 0; i < jdsxHolders.size(); i++) {
				final int position=i;
				JdsxHolder jdsxHolder=jdsxHolders.get(i);
				Skill skill=jdsxHolder.skill;
				if (skill!=null) {
					if (skill.isEmpty) {
						jdsxHolder.img.setImageResource(R.drawable.color_f1f1f3);
					}else {
						MyImageLord.loadUrlNoCheckImage(jdsxHolder.img, skill.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
					}
					if (position==jdsxChoose) {
						jdsxHolder.sanjiao.setVisibility(View.VISIBLE);
						jdsxHolder.img.setBorderColor(getResources().getColor(R.color.tr_red));
					}else {
						jdsxHolder.sanjiao.setVisibility(View.INVISIBLE);
						jdsxHolder.img.setBorderColor(getResources().getColor(R.color.transparent));
					}
					jdsxHolder.img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (ClickUtil.isFastDoubleClick(v)) {
								return;
							}
							jdsxHandler.sendEmptyMessage(position);
						}
					});
				}
			}
		}
	}
	/**
	 * View refs for one level slot. skill is never null after onCreate and holds either the
	 * placeholder or the chosen skill.
	 */
	class JdsxHolder{
		View ll;
		View lineleft;
		View lineright;
		View sanjiao;
		CircleImageView img;
		TextView name;
		Skill skill;
	}
	/**
	 * Finds the record's hero in heroes by hero_id, shows its picture and name, and swaps in a
	 * lock icon with grey text when lock_hero is set. It then fills the picker with that hero's
	 * skills. Nothing is shown if the id is missing or no hero matches.
	 */
	public void initHero() {
		if (wzryJd!=null) {
			if (wzryJd.hero_id!=null&&heroes!=null&&heroes.size()>0) {
				for (int i = 0; i < heroes.size(); i++) {
					if (wzryJd.hero_id.equals(heroes.get(i).hero_id)) {
						hero=heroes.get(i);
						if (hero!=null) {
							MyImageLord.loadUrlImage(jdchoose_hero_img, hero.hero_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
							jdchoose_hero_name.setText(hero.hero_name);
							if (wzryJd.lock_hero) {
								jdchoose_hero_select.setImageResource(R.drawable.ico_lock);
								jdchoose_hero_name.setTextColor(getResources().getColor(R.color.tr_gray));
							}
							if (hero.skills!=null&&hero.skills.size()>0) {
								heroSkillHolders=new ArrayList<>();
								jdchoose_hero_skills.removeAllViews();
								for(int j=0;j<hero.skills.size();j++){
									HeroSkillHolder heroSkillHolder=new HeroSkillHolder();
									heroSkillHolder.ll=LayoutInflater.from(this).inflate(R.layout.item_build_wzry_jd_hero_skill, null);
									heroSkillHolder.img=(ImageView) heroSkillHolder.ll.findViewById(R.id.item_build_wzry_hero_skill_img);
									heroSkillHolder.name=(TextView) heroSkillHolder.ll.findViewById(R.id.item_build_wzry_hero_skill_name);
									heroSkillHolder.index=j;
									MyImageLord.loadUrlImage(heroSkillHolder.img, hero.skills.get(j).skill_url, R.drawable.color_tr, R.drawable.color_tr);
									heroSkillHolder.name.setText(hero.skills.get(j).skill_name);
									heroSkillHolders.add(heroSkillHolder);
									jdchoose_hero_skills.addView(heroSkillHolder.ll);
									heroSkillHolder.ll.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											jdchoosehandler.sendEmptyMessage(heroSkillHolder.index);
										}
									});
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Picker row for one hero skill; index is its position in hero.skills and is sent as the
	 * message's what.
	 */
	class HeroSkillHolder{
		View ll;
		ImageView img;
		TextView name;
		Skill skill;
		int index;
	}
	/**
	 * Keeps slots filled from the start: a tap on a slot after an empty one selects the first
	 * empty slot instead. Example: slots 0 and 1 filled, tap slot 5 → slot 2 is empty → jdsxChoose
	 * becomes 2. The selection is redrawn only if it changed. The picker then opens, and 500 ms
	 * later the page scrolls to the section.
	 */
	private Handler jdsxHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			final int choose=msg.what;
			if (choose<jdsxHolders.size()) {
				clearAllEdittext();
				boolean ok=true;
				//有没有空格子
				for (int i = 0; i < choose; i++) {
					if (jdsxHolders.get(i).skill.isEmpty) {
						ok=false;
					}
				}
				if (!ok) {
					int have_choose=choose;
					for (int i = 0; i < choose; i++) {
						if (jdsxHolders.get(i).skill.isEmpty) {
							have_choose=i;
							break;
						}
					}
					//选中填空格子
					if (jdsxChoose!=have_choose) {
						clearAllChoose();
						jdsxChoose=have_choose;
						refreshAllChoose();
					}
				}else {
					//正常选中
					if(choose!=jdsxChoose){
						clearAllChoose();
						jdsxChoose=choose;
						refreshAllChoose();
					}
				}
				
				DeviceUtils.hideSoftInput(BuildWzryJdActivity.this, content);
				jdchoose.setVisibility(View.VISIBLE);
				//滑动到jdsx
				new Handler().postDelayed(new Runnable() {
					public void run() {
						scrollView.smoothScrollTo(0, jdsx.getTop());
					};
				}, 500);
			}
		}
		
	};
	/**
	 * Applies the picked skill (msg.what indexes hero.skills) to the active target. The main skill
	 * advances to the sub skill. The sub skill either starts the level row at Lv.1, when the
	 * section is open, or closes the picker. A slot fills and advances to the next slot, ending
	 * after Lv.15.
	 */
	@SuppressLint("HandlerLeak")
	private Handler jdchoosehandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			int postion=msg.what;
			if (hero!=null&&hero.skills.size()>postion) {
				Skill skill=hero.skills.get(postion);
				//主升
				if (main_skill_jdchoose) {
					main_skill=skill;

					MyImageLord.loadUrlImage(main_skill_img, skill.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
					main_skill_name.setText(skill.skill_name);
					main_skill_jdchoose=false;
					sub_skill_jdchoose=true;
					refreshJd();
				}else if (sub_skill_jdchoose) {
					//副升
					sub_skill=skill;
					MyImageLord.loadUrlImage(sub_skill_img, skill.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
					sub_skill_name.setText(skill.skill_name);
					sub_skill_jdchoose=false;
					refreshJd();
					
					//当jdsx展示的时候，不关闭，滑动到jdsx
					if (jdsx.getVisibility()==View.VISIBLE) {
						jdsxChoose=0;
						refreshJdsx();
						scrollView.smoothScrollTo(0, jdsx_hs.getTop());
						jdsx_hs.smoothScrollTo(0, 0);
					}else {
						jdchoose.setVisibility(View.GONE);
					}
				}else {
					if (jdsxChoose!=-1&&jdsxHolders!=null&&jdsxHolders.size()>jdsxChoose) {
							// The slot now references the hero's own Skill object, so isEmpty is
							// set on that shared instance, and one instance may fill several
							// slots.
							jdsxHolders.get(jdsxChoose).skill=skill;
							jdsxHolders.get(jdsxChoose).skill.isEmpty=false;
							scrollView.smoothScrollTo(0, jdsx.getTop());
							if (jdsxChoose+1<jdsxHolders.size()) {
								
								jdsxChoose+=1;
								refreshJdsx();
								// Centres the new slot in the row. maxwidth sums the measured
								// widths of the earlier slots plus half of the new one, and half
								// the screen width is then subtracted. Example: 100 px slots, new
								// index 6, 720 px screen: 6*100+50-360 = 290. A negative result
								// leaves the row at its start.
								int maxwidth=0;
								for (int i = 0; i <= jdsxChoose; i++) {
									if (jdsxChoose<jdsxHolders.size()) {
										View view=jdsxHolders.get(i).ll;
										if (i==jdsxChoose) {
											maxwidth+=(view.getMeasuredWidth()/2);
										}else {
											maxwidth+=view.getMeasuredWidth();
										}
									}else {
										break;
									}
								}
								int jdsx_maxwidth=maxwidth-DeviceUtils.getScreenWidth(BuildWzryJdActivity.this)/2;
								jdsx_hs.smoothScrollTo(jdsx_maxwidth, 0);
							}else {
								// Lv.15 was just filled, so no slot stays active and the picker
								// closes.
								jdsxChoose=-1;
								refreshJdsx();
								jdchoose.setVisibility(View.GONE);
							}
					}
				}
				// Runs after every branch; the enter button gets the bg_getcode background once
				// both skills exist.
				if (main_skill!=null&&sub_skill!=null) {
					enter.setBackgroundResource(R.drawable.bg_getcode);
				}
			}
		}
		
	};
	/**
	 * Redraws both the main/sub markers and the slot row from the current selection fields.
	 */
	private void refreshAllChoose() {
		refreshJd();
		refreshJdsx();
	}
	/**
	 * Resets only which target is active; chosen skills and slot contents are kept. Callers follow
	 * with refreshAllChoose to redraw.
	 */
	private void clearAllChoose() {
		main_skill_jdchoose=false;
		sub_skill_jdchoose=false;
		jdsxChoose=-1;
	}
	/**
	 * Hides only the cursor while a picker target is active; touching the note makes it visible
	 * again.
	 */
	private void clearAllEdittext() {
		content.setCursorVisible(false);
	}
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}
	
	/**
	 * Leaves with the same slide-out animation as the back view and, like it, sets no result.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
	}
}
