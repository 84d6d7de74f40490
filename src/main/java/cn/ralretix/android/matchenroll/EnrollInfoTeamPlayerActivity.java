/*
 * Builds the team-enrollment player screen: it reads the enroll settings and an optional JSON list
 * of members from the launching intent, inflates one block per main player and then per
 * substitute, and fills matching blocks with member data. Which optional rows each block shows (ID
 * card, real name, custom attributes) depends on the member input settings in the enroll info.
 * Blocks are recorded in playerHolders, mains first, and that list must be complete before the
 * prefill step runs, because it is the only way members are matched to views. Analytics page
 * tracking is paired across onResume/onPause, and the status-bar helper made in onCreate is
 * released in onDestroy.
 */
package cn.ralretix.android.matchenroll;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.EnrollFormByTeamMember;
import com.pelrotor.bean.EnrollInfoNew;
import com.pelrotor.bean.MatchEnrollApp;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 战队报名选手信息
 */

public class EnrollInfoTeamPlayerActivity extends DJQBaseActivity {

	private View back;// 返回
	private View enter;// 确定
	EnrollInfoNew enrollInfoNew;
	private MatchEnrollApp matchEnrollApp;
	private LinearLayout linearLayout;// 整个ll
	private final int COUNTRY = 0;
	private String id_name_type;
	private int main = 0;// 主力选手数
	private int substitution = 0;// 替补选手数
	private int chooseIndex = 0;// 选择第几个
	private String members;
	private View topline;
	private boolean chooseIsRequired = true;// 是否是主力选择，默认true
	private MyScrollView scrollView;

	/**
	 * One holder per player block, in display order: main players 1..main, then substitutes
	 * 1..substitution. The index restarts at 1 for substitutes, so a block is identified only by
	 * the pair (index, is_required), which is how the prefill step searches this list.
	 */
	private List<PlayerHolder> playerHolders = new ArrayList<PlayerHolder>();
	private View top_view;
	private ImmersionBar mImmersionBar;

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrollinfoteamplayer);
		// "enrollInfoNew" is JSON decoded through JsonParser into EnrollInfoNew, while "members"
		// is kept as a raw JSON string and decoded only later, after the player blocks exist.
		Intent intent = getIntent();
		if (intent != null) {
			String enrollInfo = intent.getStringExtra("enrollInfoNew");
			enrollInfoNew = EnrollInfoNew
					.getEnrollInfoNew(JsonParser.decode(enrollInfo));
			members = intent.getStringExtra("members");
		}
		back = findViewById(R.id.matchenrollteamplayer_back);
		enter = findViewById(R.id.matchenrollteamplayer_enter);
		linearLayout = (LinearLayout) findViewById(R.id.matchenrollteamplayer_ll);
		scrollView = (MyScrollView) findViewById(R.id.enrollinfoteamplayer_scrollview);
		topline = findViewById(R.id.topline);
		// The divider under the title bar shows only while the content is scrolled away from the
		// top: t = 0 hides it, and any positive t shows it.
		scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
			
			@Override
			public void onSctoll(int l, int t, int oldl, int oldt) {
				if(t>0){
	            	 topline.setVisibility(View.VISIBLE);
	             }else{
	            	 topline.setVisibility(View.INVISIBLE);
	             }
			}
		});
		top_view = findViewById(R.id.top_view);
		
		// top_view serves as the status-bar placeholder, with dark status icons; the ImmersionBar
		// instance is kept in a field so onDestroy can release it.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(top_view)
		        .statusBarDarkFont(true, 0.2f)
		        .keyboardEnable(true)
		        .init();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ClickUtil filters rapid repeat taps, so finish and the right-slide exit
				// animation run once per back press.
				if (!ClickUtil.isFastDoubleClick(v,
						EnrollInfoTeamPlayerActivity.this)) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_of_right);
				}
			}
		});

		// Counts stay 0 when any part of the settings is missing; then neither build loop runs,
		// playerHolders stays empty and the prefill step is skipped.
		if (enrollInfoNew != null
				&& enrollInfoNew.input_setting != null
				&& enrollInfoNew.input_setting.team_inputs != null) {

			main = enrollInfoNew.input_setting.team_inputs.team_main_players;// 主力选手数
			substitution = enrollInfoNew.input_setting.team_inputs.team_substitution_players;// 替补选手数
		}
		// Each pass inflates a fresh player layout and caches its child views in a holder. index
		// is 1-based so it lines up with a member's seq value.
		if (main > 0) {// 主力选手数不为空
			for (int i = 1; i <= main; i++) {// 遍历
				final PlayerHolder playerHolder = new PlayerHolder();
				playerHolder.index = i;
				playerHolder.is_required = true;
				playerHolder.ll = LayoutInflater.from(this).inflate(
						R.layout.enrollinfoteamplayer_player_new, null);
				playerHolder.linearLayout = (LinearLayout) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_ll);
				playerHolder.title = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_title);
				playerHolder.gameid = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_gameid);
				playerHolder.idcard_ll = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_idcard_ll);
				playerHolder.idcard = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_idcard);
				playerHolder.country = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_country);
				playerHolder.username_ll = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_username_ll);
				playerHolder.username = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_username);
				playerHolder.info = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_info);
				playerHolder.other = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_other);
				playerHolder.defines = new ArrayList<Define>();
				playerHolder.title.setVisibility(View.VISIBLE);
				// Rows stay in their layout default state unless the member settings turn them on;
				// each enabled field also gets its attribute id set to 0.
				if (enrollInfoNew != null
						&& enrollInfoNew.input_setting != null
						&& enrollInfoNew.input_setting.team_inputs.member != null) {

					playerHolder.title.setVisibility(View.VISIBLE);

					if (enrollInfoNew.input_setting.team_inputs.member.is_input_idcard != null
							&& enrollInfoNew.input_setting.team_inputs.member.is_input_idcard.is_input) {// 战队成员是否需要填写身份证

						playerHolder.idcard_ll.setVisibility(View.VISIBLE);
						playerHolder.idcard_attr_id = 0;
						playerHolder.title.setVisibility(View.VISIBLE);
					}
					if (enrollInfoNew.input_setting.team_inputs.member.is_input_country != null
							&& enrollInfoNew.input_setting.team_inputs.member.is_input_country.is_input) {// 战队成员是否需要填写所在国家或者地区
						playerHolder.country_attr_id = 0;
						playerHolder.title.setVisibility(View.VISIBLE);
					}
					if (enrollInfoNew.input_setting.team_inputs.member.is_input_realname != null
							&& enrollInfoNew.input_setting.team_inputs.member.is_input_realname.is_input) {// 战队成员是否需要填写真名
						playerHolder.username_ll.setVisibility(View.VISIBLE);
						playerHolder.username_attr_id = 0;
						playerHolder.title.setVisibility(View.VISIBLE);
					}
					// One Define row is inflated per enroll_attr entry, in list order. The remark
					// becomes the label and the first entry of values becomes the hint; attr_name
					// is kept because the prefill step matches values by name, not by position.
					if (enrollInfoNew.input_setting.team_inputs.member.enroll_attr != null
							&& enrollInfoNew.input_setting.team_inputs.member.enroll_attr.size() > 0) {
						playerHolder.other.setVisibility(View.VISIBLE);
						for (int j = 0; j < enrollInfoNew.input_setting.team_inputs.member.enroll_attr.size(); j++) {// 自定义属性
							Define define = new Define();
							define.ll = LayoutInflater.from(this).inflate(
									R.layout.matchenrollteamplayer_define_new,
									null);
							define.remark = (TextView) define.ll
									.findViewById(R.id.matchenrollteamplayer_player_define_title);
							define.value = (TextView) define.ll
									.findViewById(R.id.matchenrollteamplayer_player_define_value);
							define.attr_id = 0;
							define.attr_name = enrollInfoNew.input_setting.team_inputs.member.enroll_attr
									.get(j).attr_name;

							define.remark
									.setText(enrollInfoNew.input_setting.team_inputs.member.enroll_attr
											.get(j).remark);
							if (enrollInfoNew.input_setting.team_inputs.member.enroll_attr
									.get(j).values != null
									&& enrollInfoNew.input_setting.team_inputs.member.enroll_attr
											.get(j).values.size() > 0) {
								define.value.setHint(enrollInfoNew.input_setting.team_inputs.member.enroll_attr
										.get(j).values.get(0));
							}
							playerHolder.defines.add(define);
							playerHolder.linearLayout.addView(define.ll);
						}

					}
				}
				// Titles number the blocks within their group, so main = 2 gives "主力选手1" and
				// "主力选手2". The block is added to the screen and to playerHolders in the same
				// order.
				boolean show = true;
				if (show) {
					playerHolder.title.setText("主力选手" + i);
					linearLayout.addView(playerHolder.ll);
					playerHolders.add(playerHolder);
				}

			}
		}
		// Substitute blocks are built exactly like main blocks, with is_required false, so they
		// are appended after all mains and titled "替补选手" plus their index.
		if (substitution > 0) {// 替补选手数不为空
			for (int i = 1; i <= substitution; i++) {// 遍历
				final PlayerHolder playerHolder = new PlayerHolder();
				playerHolder.index = i;
				playerHolder.is_required = false;
				playerHolder.ll = LayoutInflater.from(this).inflate(
						R.layout.enrollinfoteamplayer_player_new, null);
				playerHolder.linearLayout = (LinearLayout) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_ll);
				playerHolder.title = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_title);
				playerHolder.gameid = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_gameid);
				playerHolder.idcard_ll = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_idcard_ll);
				playerHolder.idcard = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_idcard);
				playerHolder.country = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_country);
				playerHolder.username_ll = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_username_ll);
				playerHolder.username = (TextView) playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_username);
				playerHolder.info = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_info);
				playerHolder.other = playerHolder.ll
						.findViewById(R.id.matchenrollteamplayer_player_other);
				playerHolder.defines = new ArrayList<Define>();
				playerHolder.title.setVisibility(View.VISIBLE);

				if (enrollInfoNew != null
						&& enrollInfoNew.input_setting != null
						&& enrollInfoNew.input_setting.team_inputs.member != null) {

					playerHolder.title.setVisibility(View.VISIBLE);

					if (enrollInfoNew.input_setting.team_inputs.member.is_input_idcard != null
							&& enrollInfoNew.input_setting.team_inputs.member.is_input_idcard.is_input) {// 战队成员是否需要填写身份证

						playerHolder.idcard_ll.setVisibility(View.VISIBLE);
						playerHolder.idcard_attr_id = 0;
						playerHolder.title.setVisibility(View.VISIBLE);
					}
					if (enrollInfoNew.input_setting.team_inputs.member.is_input_country != null
							&& enrollInfoNew.input_setting.team_inputs.member.is_input_country.is_input) {// 战队成员是否需要填写所在国家或者地区

						playerHolder.country_attr_id = 0;
						playerHolder.title.setVisibility(View.VISIBLE);
					}
					if (enrollInfoNew.input_setting.team_inputs.member.is_input_realname != null
							&& enrollInfoNew.input_setting.team_inputs.member.is_input_realname.is_input) {// 战队成员是否需要填写真名

						playerHolder.username_ll.setVisibility(View.VISIBLE);
						playerHolder.username_attr_id = 0;
						playerHolder.title.setVisibility(View.VISIBLE);
					}
					if (enrollInfoNew.input_setting.team_inputs.member.enroll_attr != null
							&& enrollInfoNew.input_setting.team_inputs.member.enroll_attr.size() > 0) {
						playerHolder.other.setVisibility(View.VISIBLE);
						for (int j = 0; j < enrollInfoNew.input_setting.team_inputs.member.enroll_attr
								.size(); j++) {// 自定义属性
							Define define = new Define();
							define.ll = LayoutInflater.from(this).inflate(
									R.layout.matchenrollteamplayer_define_new,
									null);
							define.remark = (TextView) define.ll
									.findViewById(R.id.matchenrollteamplayer_player_define_title);
							define.value = (TextView) define.ll
									.findViewById(R.id.matchenrollteamplayer_player_define_value);

							define.attr_id = 0;
							define.attr_name = enrollInfoNew.input_setting.team_inputs.member.enroll_attr
									.get(j).attr_name;

							define.remark
									.setText(enrollInfoNew.input_setting.team_inputs.member.enroll_attr
											.get(j).remark);
							if (enrollInfoNew.input_setting.team_inputs.member.enroll_attr
									.get(j).values != null
									&& enrollInfoNew.input_setting.team_inputs.member.enroll_attr
											.get(j).values.size() > 0) {
								define.value.setHint(enrollInfoNew.input_setting.team_inputs.member.enroll_attr
										.get(j).values.get(0));
							}
							playerHolder.defines.add(define);
							playerHolder.linearLayout.addView(define.ll);
						}

					}
				}
				boolean show = true;
				if (show) {
					playerHolder.title.setText("替补选手" + i);
					linearLayout.addView(playerHolder.ll);
					playerHolders.add(playerHolder);
				}
			}
		}

		// Prefill runs only if both members and at least one block exist. Each decoded map is
		// converted with getEnrollFormByTeamMember, and null results are dropped. Every remaining
		// member is then compared against every holder; for example, seq = 2 with is_main = false
		// fills the second substitute block.
		if (members != null && playerHolders != null
				&& playerHolders.size() > 0) {
			List<EnrollFormByTeamMember> enrollFormByTeamMembers = new ArrayList<EnrollFormByTeamMember>();
			List<Map<String, Object>> enrollFormByTeamMembersMaps = JsonParser
					.decodeList(members);
			if (enrollFormByTeamMembersMaps != null
					&& enrollFormByTeamMembersMaps.size() > 0) {
				for (int i = 0; i < enrollFormByTeamMembersMaps.size(); i++) {
					EnrollFormByTeamMember enrollFormByTeamMember = EnrollFormByTeamMember
							.getEnrollFormByTeamMember(enrollFormByTeamMembersMaps
									.get(i));
					if (enrollFormByTeamMember != null) {
						enrollFormByTeamMembers.add(enrollFormByTeamMember);
					}
				}
				if (enrollFormByTeamMembers != null
						&& enrollFormByTeamMembers.size() > 0) {
					for (int i = 0; i < enrollFormByTeamMembers.size(); i++) {
						EnrollFormByTeamMember enrollFormByTeamMember = enrollFormByTeamMembers
								.get(i);
						for (int j = 0; j < playerHolders.size(); j++) {
							PlayerHolder playerHolder = playerHolders.get(j);
							if (enrollFormByTeamMember.seq == playerHolder.index
									&& enrollFormByTeamMember.is_main == playerHolder.is_required) {
								// Each field is written only when the member carries a non-null
								// value, so absent fields leave the block's existing text or hint.
								if (enrollFormByTeamMember.idName != null) {
									playerHolder.gameid
											.setText(enrollFormByTeamMember.idName);
								}
								if (enrollFormByTeamMember.id_card != null) {
									playerHolder.idcard
											.setText(enrollFormByTeamMember.id_card);
								}
								// The visible text is the name looked up by
								// Country.getCountryName. The numeric id is stored separately in
								// the holder; an empty id string stores 11 instead, while the text
								// is still set from the lookup.
								if (enrollFormByTeamMember.country_id != null) {
									playerHolder.country
											.setText(Country
													.getCountryName(enrollFormByTeamMember.country_id));
									if (enrollFormByTeamMember.country_id != null
											&& enrollFormByTeamMember.country_id
													.length() > 0) {
										playerHolder.country_id = Long
												.parseLong(enrollFormByTeamMember.country_id);
									} else {
										playerHolder.country_id = 11;
									}

								}
								if (enrollFormByTeamMember.real_name != null) {
									playerHolder.username
											.setText(enrollFormByTeamMember.real_name);
								}
								// Custom values are matched by attr_name. Every member attribute
								// with an equal name writes into the same row, so if names repeat,
								// the last match in enroll_attr_list wins. Rows with no match keep
								// their hint.
								if (playerHolder.defines != null
										&& playerHolder.defines.size() > 0) {
									for (int k = 0; k < playerHolder.defines
											.size(); k++) {
										for (int k2 = 0; k2 < enrollFormByTeamMember.enroll_attr_list
												.size(); k2++) {
											if(enrollFormByTeamMember.enroll_attr_list
													.get(k2).attr_name!=null&&enrollFormByTeamMember.enroll_attr_list
													.get(k2).attr_name.equals(playerHolder.defines
													.get(k).attr_name)){
												playerHolder.defines.get(k).value.setText(enrollFormByTeamMember.enroll_attr_list
														.get(k2).value);
											}
											
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application-wide current-activity reference is updated on every resume, so it points
		// at this screen whenever it returns to the foreground.
		MainApplication.currentActivity = this;

		// Page tracking uses the simple class name, and it must match the onPageEnd call in
		// onPause for the page duration to pair up.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}
	/**
	 * 检查其中任意一个输入框是否有字
	 */
	private boolean chechSp(List<Define> defines) {
		// Returns true at the first custom row whose trimmed text is non-empty; a list of blank
		// rows, or an empty list, gives false.
		for (int i = 0; i < defines.size(); i++) {
			if (defines.get(i).value.getText().toString().trim().length() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds the views of one player block together with its identity (1-based index plus main or
	 * substitute). The attribute id fields are set to 0 when the matching row is enabled.
	 */
	class PlayerHolder {// 选手
		int index;// 第几个选手
		View ll;
		LinearLayout linearLayout;
		TextView title;
		TextView gameid;
		TextView idcard;
		View idcard_ll;
		TextView country;
		TextView username;
		View username_ll;
		View info;
		View other;
		List<Define> defines;
		boolean is_required;// 是否是主力，默认false
		long gameid_attr_id;// id_name属性id
		long idcard_attr_id;
		long country_id;
		long country_attr_id;
		long username_attr_id;
	}

	/**
	 * One custom-attribute row: a label, a value view, and the attr_name used as the key when
	 * prefilling from member data.
	 */
	class Define {// 自定义
		View ll;
		TextView remark;
		TextView value;
		long attr_id;
		String attr_name;

	}
}
