/*
 * Edits a match's reward settings and hands them back to the calling screen. The settings are a
 * currency unit, a total, fixed fields for places 1 to 3, and a growing list of extra ranked rows
 * from 4 upward. onCreate reads intent extras, decodes an incoming reward JSON list, keeps only
 * entries whose rank fits the rule's limit, prefills the form from them and wires every listener.
 * The state the listeners share is unit, the next rank to offer (rank) and the rows on screen
 * (rewardHolders); switching unit calls refresh, which wipes all of it. Confirm turns the form
 * into a JSON array and returns it with RESULT_OK.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Reward;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 奖励设置 */
public class MatchCreateSecondRewardActivity extends DJQBaseActivity{

	//标题栏关联的View
	private View view;
	//沉浸式对象
	protected ImmersionBar mImmersionBar;

	private View back;//返回按钮
	private View enter;//确定按钮

	private TextView rmb;//设置币种按钮
	private TextView my;//设置币种按钮
	private TextView sw;//设置币种按钮
	private EditText total;//总奖金
	private EditText first;//冠军奖励
	private EditText second;//亚军奖励
	private EditText third;//季军奖励
	private TextView third_info;//季军奖励-文案
	private TextView chooserank;//其他奖励--选择名次
	private EditText other;//其他奖励--内容
	private View otherAddLL;//其他奖励--添加按钮区域
	private View otherAdd;//其他奖励--添加按钮
	private LinearLayout otherLL;//其他奖励--区域

	/**
	 * Taken from the first decoded reward or from the unit buttons; on confirm this single value
	 * is written into every JSON entry, whatever unit an individual row's Reward holds.
	 */
	private int unit=1;//单位：1人民币，2美元，3自定义
	/**
	 * Rank the next extra row will get; starts at 4 because places 1-3 have their own fields, goes
	 * up by one per add, drops back to a deleted row's rank, and refresh sets it to 4.
	 */
	private int rank=4;//名次
	/**
	 * Rewards decoded from the incoming JSON; read only while onCreate prefills the form.
	 */
	private List<Reward> rewards = new ArrayList<>();
	/**
	 * Extra rank rows in the order they are shown; the confirm handler emits them in this order,
	 * and only the last one is meant to show its delete button.
	 */
	private List<RewardHolder> rewardHolders = new ArrayList<>();
	/**
	 * Last entry of the decoded list, not necessarily the highest rank; onCreate uses it to choose
	 * the first rank offered for adding.
	 */
	private Reward lastReward;

	private String rule;
	/**
	 * Highest rank allowed when the rule is single or double; maxgroupcount is the same limit for
	 * the group rule.
	 */
	private int maxcount;
	private int maxgroupcount;
	private String json;
	private boolean islpl;

	private boolean onlyadd;
	/**
	 * When false the three unit buttons ignore clicks, so the unit stays as prefilled.
	 */
	private boolean changetype;//可以更改币种

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchcreatesecondreward);
		view = findViewById(R.id.top_view);
		mImmersionBar = ImmersionBar.with(this);
		// The status bar padding goes on top_view with dark icons, and keyboardEnable lets the bar
		// library adjust the layout when the soft keyboard opens.
		mImmersionBar
				.statusBarView(view)
				.statusBarDarkFont(true,0.2f)
				.keyboardEnable(true)
				.init();

		//初始化各部件
		//标题栏
		back = findViewById(R.id.matchcreatesecondreward_back);
		enter = findViewById(R.id.matchcreatesecondreward_enter);

		//单位
		rmb = findViewById(R.id.matchcreatesecondreward_rmb);
		my = findViewById(R.id.matchcreatesecondreward_my);
		sw = findViewById(R.id.matchcreatesecondreward_sw);

		//主要
		total = findViewById(R.id.matchcreatesecondreward_total);
		first = findViewById(R.id.matchcreatesecondreward_first);
		second= findViewById(R.id.matchcreatesecondreward_second);
		third= findViewById(R.id.matchcreatesecondreward_third);
		third_info = findViewById(R.id.matchcreatesecondreward_third_info);

		//其他
		chooserank = findViewById(R.id.matchcreatesecondreward_other_chooserank);
		other = findViewById(R.id.matchcreatesecondreward_other_reward_edit);
		otherAddLL = findViewById(R.id.matchcreatesecondreward_other_add_ll);
		otherAdd = findViewById(R.id.matchcreatesecondreward_other_reward_add);
		otherLL = findViewById(R.id.matchcreatesecondreward_other_ll);

		//处理长度限制和输入限制
		total.addTextChangedListener(new MaxLengthWatcher(50, total,true));
		first.addTextChangedListener(new MaxLengthWatcher(50, first,true));
		second.addTextChangedListener(new MaxLengthWatcher(50, second,true));
		third.addTextChangedListener(new MaxLengthWatcher(50, third,true));
		other.addTextChangedListener(new MaxLengthWatcher(50, other,true));

		Intent intent = getIntent();
		if (intent!=null){
			rule = intent.getStringExtra("rule");
			// The default is the field's own current value, which is still false at this point.
			islpl = intent.getBooleanExtra("islpl",islpl);
			json = intent.getStringExtra("rewardjson");
			// Without the extras the limits are 4 for single/double and 3 for group, so by default
			// a group match offers no extra rows.
			maxcount = intent.getIntExtra("maxcount",4);
			maxgroupcount = intent.getIntExtra("maxgroupcount",3);
			onlyadd = intent.getBooleanExtra("onlyadd",false);
			changetype = intent.getBooleanExtra("changetype",true);
			String total_reward = intent.getStringExtra("total_reward");
			// An empty or missing total leaves the field showing its hint.
			if (total_reward!=null&&total_reward.length()!=0){
				total.setText(total_reward);
			}
			Log.e("rule",rule+islpl+" "+maxcount+"  "+maxgroupcount);
			//处理json
			if (json!=null){
				// Entries that Reward.getReward turns into null are skipped rather than stopping
				// the loop.
				List<Map<String, Object>> list4Json = JsonParser.decodeList(json);
				if (list4Json!=null&&list4Json.size()>0){
					for (int i = 0; i < list4Json.size(); i++) {
						Reward reward = Reward.getReward(
								list4Json.get(i));
						if (reward!=null){
							// Rule checks here use exact equals. An entry is kept only if its rank
							// is within the limit for its rule, and a rule that matches none of
							// the three drops every entry; e.g. with maxcount 5 a rank 6 entry is
							// discarded.
							if ((Match.RULE_SINGLE.equals(rule)||Match.RULE_DOUBLE.equals(rule))&&reward.rank<=maxcount){
								rewards.add(reward);
							}else if (Match.RULE_GROUP.equals(rule)&&reward.rank<=maxgroupcount){
								rewards.add(reward);
							}
						}
					}
				}
			}
			third_info.setText("季军");
		}

		// Prefill pass: ranks 1-3 fill the fixed fields, rank 0 is ignored, and any other rank
		// becomes an extra row built the same way as the add handler builds one.
		if (rewards!=null&&rewards.size()>0){
			for (int i = 0; i < rewards.size(); i++) {
				final Reward reward = rewards.get(i);
				// Only the first kept entry decides the highlighted currency; a unit other than 1
				// or 2 selects the custom button and sets unit to 3.
				if (i==0){
					if (reward.unit==1){
						unit = 1;
						rmb.setTextColor(getResources().getColor(R.color.tr_red));
						rmb.setBackgroundResource(R.drawable.bg_matchcreate_choose);
						my.setTextColor(getResources().getColor(R.color.tr_deep));
						my.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
						sw.setTextColor(getResources().getColor(R.color.tr_deep));
						sw.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					}else if (reward.unit==2){
						unit = 2;
						rmb.setTextColor(getResources().getColor(R.color.tr_deep));
						rmb.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
						my.setTextColor(getResources().getColor(R.color.tr_red));
						my.setBackgroundResource(R.drawable.bg_matchcreate_choose);
						sw.setTextColor(getResources().getColor(R.color.tr_deep));
						sw.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					}else {
						unit = 3;
						rmb.setTextColor(getResources().getColor(R.color.tr_deep));
						rmb.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
						my.setTextColor(getResources().getColor(R.color.tr_deep));
						my.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
						sw.setTextColor(getResources().getColor(R.color.tr_red));
						sw.setBackgroundResource(R.drawable.bg_matchcreate_choose);
					}
				}
				if (reward.rank==1){
					first.setText(reward.reward);
				}else if (reward.rank==2){
					second.setText(reward.reward);
				}else if (reward.rank==3){
					third.setText(reward.reward);
				}else if (reward.rank!=0){
					final RewardHolder rewardHolder = new RewardHolder();
					// Inflated with attachToRoot false so the row can be set up fully before
					// addView appends it below.
					rewardHolder.ll = LayoutInflater.from(this).inflate(R.layout.matchcreatesecond_otherreward,otherLL,false);
					rewardHolder.delete = rewardHolder.ll.findViewById(R.id.matchcreatesecond_otherreward_delete);
					rewardHolder.rankInfo = rewardHolder.ll.findViewById(R.id.matchcreatesecond_otherreward_info);
					rewardHolder.rewardTextView = rewardHolder.ll.findViewById(R.id.matchcreatesecond_otherreward_content);
					rewardHolder.rewardTextView.addTextChangedListener(new MaxLengthWatcher(50, rewardHolder.rewardTextView,true));
					rewardHolder.reward = reward;
					rewardHolder.oldreward = reward.reward;
					rewardHolder.rewardTextView.setText(reward.reward);
					// The delete button is shown only on the row built from the last list entry,
					// so rows are removed from the end.
					if (i==rewards.size()-1){
						rewardHolder.delete.setVisibility(View.VISIBLE);
					}else {
						rewardHolder.delete.setVisibility(View.GONE);
					}
					// A row's input type follows its own reward's unit: digits only for 1 and 2,
					// free text otherwise.
					if (rewards.get(i).unit==1||rewards.get(i).unit==2){
						rewardHolder.rewardTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
					}else {
						rewardHolder.rewardTextView.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					rewardHolder.rankInfo.setText("第"+reward.rank+"名");
					// Deleting gives the freed rank back to the add area, so the next add reuses
					// it; e.g. with rows 4, 5 and 6, deleting 6 sets rank to 6 and row 5 shows its
					// delete button again.
					rewardHolder.delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rank = rewardHolder.reward.rank;
							chooserank.setText(rewardHolder.rankInfo.getText().toString());
							rewardHolders.remove(rewardHolder);
							otherLL.removeView(rewardHolder.ll);
							otherAddLL.setVisibility(View.VISIBLE);
							if (rewardHolders.size()>0){
								rewardHolders.get(rewardHolders.size()-1).delete.setVisibility(View.VISIBLE);
							}
						}
					});
					rewardHolders.add(rewardHolder);
					otherLL.addView(rewardHolder.ll);
				}
			}
			// Always set here, because this block runs only when at least one reward was kept.
			lastReward = rewards.get(rewards.size()-1);
		}

		//添加其他名次
		if(Match.RULE_SINGLE.equalsIgnoreCase(rule)||Match.RULE_DOUBLE.equalsIgnoreCase(rule)){
			if (lastReward!=null&&lastReward.rank>3){
				if (lastReward.rank<maxcount){
					rank = lastReward.rank+1;
					chooserank.setText("第"+rank+"名");
				}else {
					otherAddLL.setVisibility(View.GONE);
				}
			}else {
				if (maxcount<=3){
					otherAddLL.setVisibility(View.GONE);
				}else {
					rank = 4;
					chooserank.setText("第"+rank+"名");
				}
			}
		}else if(Match.RULE_GROUP.equals(rule)){
			if (lastReward!=null&&lastReward.rank>3){
				// The group rule is also capped at 16, so rank 16 hides the add area even when
				// maxgroupcount is larger.
				if (lastReward.rank<16&&lastReward.rank<maxgroupcount){
					rank = lastReward.rank+1;
					chooserank.setText("第"+rank+"名");
				}else {
					otherAddLL.setVisibility(View.GONE);
				}
			}else {
				if (maxgroupcount<=3){
					otherAddLL.setVisibility(View.GONE);
				}else {
					rank = 4;
					chooserank.setText("第"+rank+"名");
				}
			}
		}

		// Applies the unit's input type and hints to every fixed field; the hint for the other
		// field includes the rank chosen just above.
		if (unit==1||unit==2){
			total.setInputType(InputType.TYPE_CLASS_NUMBER);
			first.setInputType(InputType.TYPE_CLASS_NUMBER);
			second.setInputType(InputType.TYPE_CLASS_NUMBER);
			third.setInputType(InputType.TYPE_CLASS_NUMBER);
			other.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (unit==1){
				total.setHint("请填写总奖金金额，单位元");
				first.setHint("请填写冠军奖金金额，单位元");
				second.setHint("请填写亚军奖金金额，单位元");
				third.setHint("请填写季军奖金金额，单位元");
				other.setHint("请填写第"+rank+"名奖金金额，单位元");
			}else if (unit==2){
				total.setHint("请填写总奖金金额，单位美元");
				first.setHint("请填写冠军奖金金额，单位美元");
				second.setHint("请填写亚军奖金金额，单位美元");
				third.setHint("请填写季军奖金金额，单位美元");
				other.setHint("请填写第"+rank+"名奖金金额，单位美元");
			}
		}else {
			total.setInputType(InputType.TYPE_CLASS_TEXT);
			first.setInputType(InputType.TYPE_CLASS_TEXT);
			second.setInputType(InputType.TYPE_CLASS_TEXT);
			third.setInputType(InputType.TYPE_CLASS_TEXT);
			other.setInputType(InputType.TYPE_CLASS_TEXT);
			total.setHint("请填写总奖金金额，单位请自行填写");
			first.setHint("请填写冠军奖励");
			second.setHint("请填写亚军奖励");
			third.setHint("请填写季军奖励");
			other.setHint("请填写第"+rank+"名奖励");
		}

		//币种选择
		rmb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(unit!=1&&changetype){
					unit = 1;
					rmb.setTextColor(getResources().getColor(R.color.tr_red));
					rmb.setBackgroundResource(R.drawable.bg_matchcreate_choose);
					my.setTextColor(getResources().getColor(R.color.tr_deep));
					my.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					sw.setTextColor(getResources().getColor(R.color.tr_deep));
					sw.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					refresh();
				}

			}
		});
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(unit!=2&&changetype){
					unit = 2;
					rmb.setTextColor(getResources().getColor(R.color.tr_deep));
					rmb.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					my.setTextColor(getResources().getColor(R.color.tr_red));
					my.setBackgroundResource(R.drawable.bg_matchcreate_choose);
					sw.setTextColor(getResources().getColor(R.color.tr_deep));
					sw.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					refresh();
				}
			}
		});
		sw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(unit!=3&&changetype){
					unit = 3;
					rmb.setTextColor(getResources().getColor(R.color.tr_deep));
					rmb.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					my.setTextColor(getResources().getColor(R.color.tr_deep));
					my.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
					sw.setTextColor(getResources().getColor(R.color.tr_red));
					sw.setBackgroundResource(R.drawable.bg_matchcreate_choose);
					refresh();
				}
			}
		});

		//添加其他名次奖励
		otherAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated fast taps are ignored so a single tap cannot add two rows for the same
				// rank.
				if (ClickUtil.isFastDoubleClick(v)){
					return;
				}
				final RewardHolder rewardHolder = new RewardHolder();
				rewardHolder.ll = LayoutInflater.from(MatchCreateSecondRewardActivity.this).inflate(R.layout.matchcreatesecond_otherreward,otherLL,false);
				rewardHolder.delete = rewardHolder.ll.findViewById(R.id.matchcreatesecond_otherreward_delete);
				rewardHolder.rankInfo = rewardHolder.ll.findViewById(R.id.matchcreatesecond_otherreward_info);
				rewardHolder.rewardTextView = rewardHolder.ll.findViewById(R.id.matchcreatesecond_otherreward_content);
				rewardHolder.reward = new Reward();
				// The new Reward takes the current unit and rank; its label is copied from
				// chooserank, which shows that same rank.
				rewardHolder.reward.unit = unit;
				rewardHolder.reward.rank = rank;
				rewardHolder.rankInfo.setText(chooserank.getText());
				rewardHolder.rewardTextView.setText(other.getText().toString());
				rewardHolder.rewardTextView.addTextChangedListener(new MaxLengthWatcher(50, rewardHolder.rewardTextView,true));
				// Hides every existing delete button so that only the newest row can be removed.
				if (rewardHolders!=null&&rewardHolders.size()>0){
					for (int i = 0; i < rewardHolders.size(); i++) {
						rewardHolders.get(i).delete.setVisibility(View.GONE);
					}
				}
				if (unit==1||unit==2){
					rewardHolder.rewardTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else {
					rewardHolder.rewardTextView.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				rewardHolder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rank = rewardHolder.reward.rank;
						chooserank.setText(rewardHolder.rankInfo.getText().toString());
						rewardHolders.remove(rewardHolder);
						otherLL.removeView(rewardHolder.ll);
						otherAddLL.setVisibility(View.VISIBLE);
						if (rewardHolders.size()>0){
							rewardHolders.get(rewardHolders.size()-1).delete.setVisibility(View.VISIBLE);
						}
					}
				});
				// Clears the input so the next rank starts empty; its text has already been copied
				// into the new row.
				other.setText("");
				rewardHolders.add(rewardHolder);
				otherLL.addView(rewardHolder.ll);
				//添加其他名次
				if(Match.RULE_SINGLE.equalsIgnoreCase(rule)||Match.RULE_DOUBLE.equalsIgnoreCase(rule)){
					if (rank<maxcount){
						rank++;
						chooserank.setText("第"+rank+"名");
					}else {
						otherAddLL.setVisibility(View.GONE);
					}
				}else if(Match.RULE_GROUP.equals(rule)){
					if (rank<maxgroupcount&&rank<16){
						rank++;
						chooserank.setText("第"+rank+"名");
					}else {
						otherAddLL.setVisibility(View.GONE);
					}
				}

				// Runs again so that the hint on the other field names the rank that was just
				// advanced to.
				if (unit==1||unit==2){
					total.setInputType(InputType.TYPE_CLASS_NUMBER);
					first.setInputType(InputType.TYPE_CLASS_NUMBER);
					second.setInputType(InputType.TYPE_CLASS_NUMBER);
					third.setInputType(InputType.TYPE_CLASS_NUMBER);
					other.setInputType(InputType.TYPE_CLASS_NUMBER);
					if (unit==1){
						total.setHint("请填写总奖金金额，单位元");
						first.setHint("请填写冠军奖金金额，单位元");
						second.setHint("请填写亚军奖金金额，单位元");
						third.setHint("请填写季军奖金金额，单位元");
						other.setHint("请填写第"+rank+"名奖金金额，单位元");
					}else if (unit==2){
						total.setHint("请填写总奖金金额，单位美元");
						first.setHint("请填写冠军奖金金额，单位美元");
						second.setHint("请填写亚军奖金金额，单位美元");
						third.setHint("请填写季军奖金金额，单位美元");
						other.setHint("请填写第"+rank+"名奖金金额，单位美元");
					}
				}else {
					total.setInputType(InputType.TYPE_CLASS_TEXT);
					first.setInputType(InputType.TYPE_CLASS_TEXT);
					second.setInputType(InputType.TYPE_CLASS_TEXT);
					third.setInputType(InputType.TYPE_CLASS_TEXT);
					other.setInputType(InputType.TYPE_CLASS_TEXT);
					total.setHint("请填写总奖金金额，单位请自行填写");
					first.setHint("请填写冠军奖励");
					second.setHint("请填写亚军奖励");
					third.setHint("请填写季军奖励");
					other.setHint("请填写第"+rank+"名奖励");
				}
			}
		});

		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without calling setResult, so the caller receives RESULT_CANCELED and
				// no reward data.
				if (ClickUtil.isFastDoubleClick(v,MatchCreateSecondRewardActivity.this)){
					return;
				}
				finish();
				MatchCreateSecondRewardActivity.this.overridePendingTransition(R.anim.in_from_left,R.anim.out_of_right);
			}
		});
		//确定
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v,MatchCreateSecondRewardActivity.this)){
					return;
				}
				// Ranks 1-3 are always emitted, even when their fields are empty; the extra rows
				// follow in display order, each with the rank stored in its Reward.
				Intent intent = new Intent();
				JSONArray jsonArray = new JSONArray();
				try {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("rank",1);
					jsonObject1.put("unit",unit);
					jsonObject1.put("reward",first.getText().toString());
					jsonArray.put(jsonObject1);

					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("rank",2);
					jsonObject2.put("unit",unit);
					jsonObject2.put("reward",second.getText().toString());
					jsonArray.put(jsonObject2);

					JSONObject jsonObject3 = new JSONObject();
					jsonObject3.put("rank",3);
					jsonObject3.put("unit",unit);
					jsonObject3.put("reward",third.getText().toString());
					jsonArray.put(jsonObject3);

					if (rewardHolders!=null&&rewardHolders.size()>0){
						for (int i = 0; i < rewardHolders.size(); i++) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("rank",rewardHolders.get(i).reward.rank);
							jsonObject.put("unit",unit);
							// Puts the row's Editable itself, where ranks 1-3 put a String from
							// toString().
							jsonObject.put("reward",rewardHolders.get(i).rewardTextView.getText());
							jsonArray.put(jsonObject);
						}
					}
					intent.putExtra("rewardjson",jsonArray.toString());
					// Summary text for the caller: the currency name for units 1 and 2, or the
					// first-place text followed by 等 for custom rewards.
					if (unit==1){
						intent.putExtra("content","人民币");
					}else if (unit==2){
						intent.putExtra("content","美元");
					}else {
						intent.putExtra("content",first.getText().toString()+"等");
					}
					intent.putExtra("total_reward",total.getText().toString());
					intent.putExtra("total_reward_unit",unit);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				setResult(RESULT_OK, intent);
				finish();
				MatchCreateSecondRewardActivity.this.overridePendingTransition(R.anim.in_from_left,R.anim.out_of_right);
			}
		});
	}


	/**
	 * 刷新
	 */
	private void refresh(){
		// Resets the form to its empty state after a unit change: all amounts, the total, every
		// extra row and the pending input are cleared.
		total.setText("");
		first.setText("");
		second.setText("");
		third.setText("");
		// A new list replaces the old one while removeAllViews drops the rows from the screen, so
		// the holders and the rows on screen stay in step.
		rewardHolders = new ArrayList<>();
		otherLL.removeAllViews();
		other.setText("");

		//添加其他名次
		if(Match.RULE_SINGLE.equalsIgnoreCase(rule)||Match.RULE_DOUBLE.equalsIgnoreCase(rule)){
			// When the limit allows no rank 4, the add area's visibility and rank are left as they
			// were.
			if (maxcount>=4){
				otherAddLL.setVisibility(View.VISIBLE);
				chooserank.setText("第4名");
				rank = 4;
			}
		}else if(Match.RULE_GROUP.equalsIgnoreCase(rule)){
			if (maxgroupcount>3){
				otherAddLL.setVisibility(View.VISIBLE);
				chooserank.setText("第4名");
				rank = 4;
			}
		}

		// Runs after rank is reset so the hint on the other field names rank 4.
		if (unit==1||unit==2){
			total.setInputType(InputType.TYPE_CLASS_NUMBER);
			first.setInputType(InputType.TYPE_CLASS_NUMBER);
			second.setInputType(InputType.TYPE_CLASS_NUMBER);
			third.setInputType(InputType.TYPE_CLASS_NUMBER);
			other.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (unit==1){
				total.setHint("请填写总奖金金额，单位元");
				first.setHint("请填写冠军奖金金额，单位元");
				second.setHint("请填写亚军奖金金额，单位元");
				third.setHint("请填写季军奖金金额，单位元");
				other.setHint("请填写第"+rank+"名奖金金额，单位元");
			}else if (unit==2){
				total.setHint("请填写总奖金金额，单位美元");
				first.setHint("请填写冠军奖金金额，单位美元");
				second.setHint("请填写亚军奖金金额，单位美元");
				third.setHint("请填写季军奖金金额，单位美元");
				other.setHint("请填写第"+rank+"名奖金金额，单位美元");
			}
		}else {
			total.setInputType(InputType.TYPE_CLASS_TEXT);
			first.setInputType(InputType.TYPE_CLASS_TEXT);
			second.setInputType(InputType.TYPE_CLASS_TEXT);
			third.setInputType(InputType.TYPE_CLASS_TEXT);
			other.setInputType(InputType.TYPE_CLASS_TEXT);
			total.setHint("请填写总奖金金额，单位请自行填写");
			first.setHint("请填写冠军奖励");
			second.setHint("请填写亚军奖励");
			third.setHint("请填写季军奖励");
			other.setHint("请填写第"+rank+"名奖励");
		}
	}


	/**
	 * One extra rank row: its inflated view, its delete button, its rank label, its editable
	 * content, and the Reward whose rank is emitted on confirm.
	 */
	class RewardHolder {
		View ll;
		View delete;
		TextView rankInfo;
		EditText rewardTextView;
		String oldreward;

		Reward reward;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the application's current activity and starts the analytics page
		// named after the class.
		MainApplication.currentActivity = this;
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard using the total field before the analytics page is ended.
		DeviceUtils.hideSoftInput(this,total);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the status bar setup made in onCreate.
		if (null != mImmersionBar){
			mImmersionBar.destroy();
		}
	}
}
