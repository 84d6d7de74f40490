/*
 * An Android screen that lets the user pick one or two skills from a filtered list and write a
 * short text, then returns them to the caller as a JSON string. onCreate reads the intent extras,
 * fills `skills` from the application's `skillss` data for the given game id, wires the listeners
 * and finally calls initJd to prefill from the passed-in data. Tapping a skill slot sets one of
 * two selection flags and opens the picker panel. A grid tap is posted to jnchooseHandler, which
 * fills whichever slot is flagged. refreshAllChoose must run after any flag change so the slot
 * borders and indicators match the flags.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.BuildWzryZhsjnAdapter;
import com.pelrotor.bean.Skill;
import com.pelrotor.bean.WzryZhsjn;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuildWzryZhsjnActivity extends DJQBaseActivity {
	
	private View back;
	private View jnchoose_back;
	private EditText content;
	private GridView jnchoose_gridview;
	private TextView enter;
	private CircleImageView main_skill_choose,sub_skill_choose;
	private ImageView main_skill_img,sub_skill_img;
	/**
	 * Which slot the next grid pick fills; the handler checks main first, and when both are false
	 * a pick is ignored.
	 */
	private boolean main_skill_jdchoose,sub_skill_jdchoose;
	private View main_skill_sanjiao,sub_skill_sanjiao;
	private Skill main_skill;
	private Skill sub_skill;
	/**
	 * Positions in the grid adapter index straight into this list, so the handler can look up a
	 * skill by click position.
	 */
	private List<Skill> skills = new ArrayList<Skill>();
	private TextView main_skill_name;
	private TextView sub_skill_name;
	private BuildWzryZhsjnAdapter buildWzryZhsjnAdapter;
	private MyScrollView scrollView;
	private View topline;
	private View jnchoose;
	private WzryZhsjn wzryZhsjn;
	private String game_id;
	/**
	 * Character limit for the content field, taken from the "textNumber" extra, 20 when that extra
	 * is absent.
	 */
	private int max;
	protected ImmersionBar mImmersionBar;
	private View view;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_wzry_zhsjn);
		
		back = findViewById(R.id.build_wzry_zhsjn_back);
		enter = (TextView) findViewById(R.id.build_wzry_zhsjn_enter);
		
		main_skill_choose = (CircleImageView) findViewById(R.id.build_wzry_zhsjn_mainskill_choose);
		sub_skill_choose = (CircleImageView) findViewById(R.id.build_wzry_zhsjn_subskill_choose);
		
		main_skill_img = (ImageView) findViewById(R.id.build_wzry_zhsjn_mainskill_img);
		sub_skill_img = (ImageView) findViewById(R.id.build_wzry_zhsjn_subskill_img);
		
		main_skill_sanjiao = findViewById(R.id.build_wzry_zhsjn_mainskill_sanjiao);
		sub_skill_sanjiao = findViewById(R.id.build_wzry_zhsjn_subskill_sanjiao);
		
		main_skill_name = (TextView) findViewById(R.id.build_wzry_zhsjn_mainskill_name);
		sub_skill_name = (TextView) findViewById(R.id.build_wzry_zhsjn_subskill_name);
		
		scrollView = (MyScrollView) findViewById(R.id.build_wzry_zhsjn_scrollview);
		topline = findViewById(R.id.topline);
		
		jnchoose = findViewById(R.id.build_wzry_zhsjn_jnchoose);
		jnchoose_back= findViewById(R.id.build_wzry_zhsjn_jnchoose_back);
		jnchoose_gridview= (GridView) findViewById(R.id.build_wzry_zhsjn_jnchoose_gridview);
		
		content = (EditText) findViewById(R.id.build_wzry_zhsjn_content);
		
		view = findViewById(R.id.top_view);
		
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
		
		// The picker panel starts hidden and is shown only by tapping one of the two skill images.
		jnchoose.setVisibility(View.GONE);
		
		scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
			@Override
			public void onSctoll(int l, int t, int oldl, int oldt) {
				// The divider under the header shows only while the scroll view is scrolled down
				// from the top.
				if(t>0){
					topline.setVisibility(View.VISIBLE);
				}else{
					topline.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		
		Intent intent = getIntent();
		if(intent != null){
			String wzryZhsjnString = intent.getStringExtra("data");
			// The parsed value is kept for initJd, which prefills both slots and the text from it.
			wzryZhsjn = WzryZhsjn.getWzryZhsjn(JsonParser.decode(wzryZhsjnString));
			game_id = intent.getStringExtra("gameId");
			max = intent.getIntExtra("textNumber", 20);
		}	
		
		// Every entry whose game_id equals the intent's gameId contributes the skills whose
		// categorys equals "召唤师技能", so several matching entries are merged. A null gameId leaves
		// the list, and so the grid, empty.
		if(MainApplication.getApplication().skillss != null && MainApplication.getApplication().skillss.size() > 0){
			for (int i = 0; i < MainApplication.getApplication().skillss.size(); i++) {
				if(game_id != null && game_id.equals(MainApplication.getApplication().skillss.get(i).game_id)){
					List<Skill> allSkills = MainApplication.getApplication().skillss.get(i).skills;
					
					if(allSkills != null && allSkills.size() > 0){
						for (int j = 0; j < allSkills.size(); j++) {
							Skill skill = allSkills.get(j);
							if("召唤师技能".equals(skill.categorys)){
								skills.add(skill);
							}
						}
					}
				}
			}
		}
		
		// `skills` is assigned at declaration and never set to null, so the adapter is always
		// created.
		if(skills != null){
			buildWzryZhsjnAdapter = new BuildWzryZhsjnAdapter(BuildWzryZhsjnActivity.this , skills);
			jnchoose_gridview.setAdapter(buildWzryZhsjnAdapter);
		}
		
		jnchoose_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position travels as the message's `what`; the handler bounds-checks it
				// against `skills`.
				jnchooseHandler.sendEmptyMessage(position);
			}
		});
		
		jnchoose_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jnchoose.setVisibility(View.GONE);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finishing, and the exit uses a slide-out-to-bottom
				// animation.
				if (!ClickUtil.isFastDoubleClick(v,BuildWzryZhsjnActivity.this)) {
					DeviceUtils.hideSoftInput(BuildWzryZhsjnActivity.this, content);
					finish();
					overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
				}
			}
		});
		
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text clears both slot flags and hides the picker. Returning false
				// lets the EditText still handle the touch itself to focus and place the cursor.
				content.setCursorVisible(true);
				clearAllChoose();
				refreshAllChoose();
				jnchoose.setVisibility(View.GONE);
				return false;
			}
		});
		
		
		content.addTextChangedListener(new TextWatcher() {
			// Start index of the latest change, set in onTextChanged and used as the base for the
			// truncation range.
			int cursor;
			int before_length;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Length of the text minus the characters being replaced, so after_length minus
				// this is the number of characters just inserted.
				before_length = s.length() - count;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cursor = start;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int after_length = s.length();
				// Removes only the overflow from the end of the latest insertion. Example: max 20,
				// text of 18 chars, 5 chars pasted at index 3. before_length is 18, after_length
				// 23, d_value 3, d_num 5, so st = 3+(5-3) = 5 and en = 8. The last 3 pasted chars
				// are deleted, leaving 20. The edits below fire this watcher again, but the length
				// is then within max, so this branch is skipped.
				if (max < content.getText().length()
						&& content.getText().length() > 0) {

					// 超出最大字数的字符数
					int d_value = content.getText().length() - max;
					// 本次新增的字符数
					int d_num = after_length - before_length;
					s.toString();
					// 真实删除的字符位置
					int st = cursor + (d_num - d_value);
					int en = cursor + d_num;
					Editable s_new = s.delete(st, en);
					content.setText(s_new.toString()); // 替换
					// The cursor is placed right after the inserted characters that were kept.
					content.setSelection(st); // 移动光标
					Toast.makeText(BuildWzryZhsjnActivity.this, "已超出最大字数限制", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		main_skill_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v)){
					// The text cursor is hidden, and only the main slot is marked active before
					// the panel opens. The scroll to the top is posted 500 ms later instead of
					// running right away.
					clearAllEdittext();
					clearAllChoose();
					DeviceUtils.hideSoftInput(BuildWzryZhsjnActivity.this, content);
					main_skill_jdchoose = true;
					refreshAllChoose();
					jnchoose.setVisibility(View.VISIBLE);
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, 0); 
						}
					}, 500);
				}
			}
		});
		
		sub_skill_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v)){
					clearAllChoose();
					clearAllEdittext();
					DeviceUtils.hideSoftInput(BuildWzryZhsjnActivity.this, content);
					// Until a main skill exists, tapping the second slot selects the main slot, so
					// the first pick always fills main.
					if(main_skill == null){
						main_skill_jdchoose = true;
					}else{
						sub_skill_jdchoose = true;
					}
					refreshAllChoose();
					jnchoose.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, 0); 
						}
					}, 500);
				}
			}
		});
		
		
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DeviceUtils.hideSoftInput(BuildWzryZhsjnActivity.this, content);
				// The keyboard is hidden even when the click is rejected as a fast double click.
				if(!ClickUtil.isFastDoubleClick(v)){
					
					// A main skill is required; the second skill is optional.
					if(main_skill == null){
						Toast.makeText(BuildWzryZhsjnActivity.this, "召唤师技能至少选择1个才可以添加", Toast.LENGTH_SHORT).show();
						scrollView.smoothScrollTo(0, 0); 
					}else{
						try {
							JSONObject jsonObject = new JSONObject();
							JSONObject json1 = new JSONObject();
							if(main_skill != null){
								json1.put("skill_url",main_skill.skill_url);
								json1.put("skill_id",main_skill.skill_id);
								json1.put("skill_name",main_skill.skill_name);
							}
							// "skill2" is always written, as an empty object when no second skill
							// was picked.
							jsonObject.put("skill1", json1);
							JSONObject json2 = new JSONObject();
							if(sub_skill != null){
								json2.put("skill_url",sub_skill.skill_url);
								json2.put("skill_id",sub_skill.skill_id);
								json2.put("skill_name",sub_skill.skill_name);
							}
							jsonObject.put("skill2", json2);
							jsonObject.put("content", content.getText().toString());
							// "editorNumber" is the character count of the submitted text.
							jsonObject.put("editorNumber", content.getText().toString().length());
							Intent intent = new Intent();
							intent.putExtra("data", jsonObject.toString());
							// The caller receives the JSON string in the "data" extra together
							// with RESULT_OK.
							setResult(RESULT_OK,intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		// This runs after the TextWatcher is attached, so prefilled text goes through the limit.
		// For 25 chars and max 20: before_length 0, cursor 0, d_value 5, d_num 25, so st = 20 and
		// en = 25, and the first 20 chars are kept.
		initJd();
	}
	
	
	/**
	 * A pick for the main slot fills it and moves the selection to the second slot while keeping
	 * the panel open. A pick for the second slot fills it, clears the selection and closes the
	 * panel.
	 */
	@SuppressLint("HandlerLeak")
	public Handler jnchooseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int position = msg.what;
				if(skills != null && skills.size() > position){
					Skill skill = skills.get(position);
					if(main_skill_jdchoose){
						main_skill = skill;
						MyImageLord.loadUrlImage(main_skill_img, skill.skill_url, R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
						main_skill_name.setText(skill.skill_name);
						main_skill_jdchoose = false; 
						sub_skill_jdchoose = true;
						refreshAllChoose();
						// The enter button takes this background once a main skill is set, the
						// same as in initJd.
						enter.setBackgroundResource(R.drawable.bg_getcode);
					}else if(sub_skill_jdchoose){
						sub_skill = skill;
						MyImageLord.loadUrlImage(sub_skill_img, skill.skill_url, R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
						sub_skill_name.setText(skill.skill_name);
						sub_skill_jdchoose = false; 
						refreshAllChoose();	
						jnchoose.setVisibility(View.GONE);
					}
				}
			}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session and page tracking, paired with the calls in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	/**
	 * Prefills the slots and text from the passed data without touching the selection flags, so no
	 * slot is highlighted at start.
	 */
	public void initJd(){
		if(wzryZhsjn != null){
			if(wzryZhsjn.skill1 != null){
				main_skill = wzryZhsjn.skill1;
				MyImageLord.loadUrlImage(main_skill_img, wzryZhsjn.skill1.skill_url, R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
				main_skill_name.setText(wzryZhsjn.skill1.skill_name);	
			}
			if(wzryZhsjn.skill2 != null){
				sub_skill = wzryZhsjn.skill2;
				MyImageLord.loadUrlImage(sub_skill_img, wzryZhsjn.skill2.skill_url, R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
				sub_skill_name.setText(wzryZhsjn.skill2.skill_name);
			}
			// The enter button background changes only when a first skill was passed in.
			if(wzryZhsjn.skill1 != null){
				enter.setBackgroundResource(R.drawable.bg_getcode);
			}
			if(wzryZhsjn.content != null && wzryZhsjn.content.length() > 0){
				content.setText(wzryZhsjn.content);
			}
		}
	}
	
	private void clearAllChoose(){
		main_skill_jdchoose = false;
		sub_skill_jdchoose = false;
	}
	
	private void clearAllEdittext(){
		content.setCursorVisible(false);
	}
	
	/**
	 * The active slot gets a red border and a visible indicator; an inactive one gets a neutral
	 * border and an invisible, still laid-out indicator.
	 */
	public void refreshAllChoose(){
		if(main_skill_jdchoose){
			main_skill_choose.setBorderColor(getResources().getColor(R.color.tr_red));
			main_skill_sanjiao.setVisibility(View.VISIBLE);
		}else{
			main_skill_choose.setBorderColor(getResources().getColor(R.color.f1f1f3));
			main_skill_sanjiao.setVisibility(View.INVISIBLE);
		}
		
		if(sub_skill_jdchoose){
			sub_skill_choose.setBorderColor(getResources().getColor(R.color.tr_red));
			sub_skill_sanjiao.setVisibility(View.VISIBLE);
		}else{
			sub_skill_choose.setBorderColor(getResources().getColor(R.color.f1f1f3));
			sub_skill_sanjiao.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the ImmersionBar set up in onCreate.
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}
}
