package cn.ralretix.android.main;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import com.pelrotor.adapter.HomeMatchAdapter;
import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.XMPPUtils;
import com.pelrotor.view.MyListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks{

	public static long random;

	/** 首页选中的页面 */
	private int pose = 4;

	private boolean isLogin = false;

	private Receiver chatReceiver;
	public GetServerTimeThread getServerTimeThread;
	public RefreshEyeThread refreshEyeThread;

	/****我的电竞***/
	/** 电竞圈部分的选中页面，0:选手 1：管理 默认0 **/
	private int mydjq_pose = 0;
	/** 我的电竞视图 一级视图 **/
	private View mydjq;
	private View mydjq_header;
	/** 电竞圈切换按钮 **/
	private View mydjq_button;
	private View mydjq_title;
	private ImageView mydjq_touxiang;
	private MyListView mydjq_listView;
	private Match2Adapter mydjqAdapter;
	private Matchs1d5 playerMatchs1d5;
	private Matchs1d5 managerMatchs1d5;
	int mydjqListViewY = 0;
	/** 判断电竞圈item是否悬停 **/
	boolean mydjqIsTop = false;

	/**
	 * 首页我的  模块
	 */

	/** 首页我的  页签 **/
	private int filter_my = 0;
	/** 我的页面筛选器 **/
	private TextView my_filter_all, my_filter_edit, my_filter_enroll,
			my_filter_start, my_filter_confirm,
			my_filter_end;

	private View my_header;
	private TextView my_nickname;
	private View my_title;
	private Matchs1d5 myMatchs;
	private ImageView my_bg;
	private View my_redline;
	private ImageView my_touxiang2;
	/** 我的赛事列表 **/
	private MyListView myListView;
	int myListViewY = 0;
	int myBgHeigth = 0;
	boolean myIsTop = false;

	/** 赛事列表 ***/
	private Map<String, Matchs1d5> matchMaps;
	private Matchs1d5 matchMainMatchs;
	private View matchMain_todo;
	private View matchHeader;
	/** 首页 赛事 一级页面 **/
	private View matchMain;
	private MyListView match_matchListView;
	private HomeMatchAdapter matchMatchAdapter;

	private View match_gameList_ll;
	private View match_search;
	private View match_title;
	private RelativeLayout eyeRl;
	int matchListViewY = 0;
	int matchEyeHeight = 0;
	boolean matchIsTop = false;

	/** 赛事筛选项 **/
	private TextView matchMain_filter_default_count,
			matchMain_filter_default_info, matchMain_filter_enroll_count,
			matchMain_filter_enroll_info, matchMain_filter_start_count,
			matchMain_filter_start_info;
	/** 赛事筛选文字 **/
	private TextView matchMain_filter_text;

	/** 消息 一级页面 **/
	private View message;
	/** 游戏 **/
	private List<Game> games;

	/** 底部Button **/
	private ImageView bottom_match_ico, bottom_message_ico;
	private TextView bottom_match_info, bottom_message_info;
	private CircleImageView bottom_my_ico;
	private TextView bottom_my_info;

	private View connectError;

	/** 是否修改了游戏状态 **/
	public static boolean isChangeGame = false;

	/****筛选条件********************************************/
	/** 赛事条件筛选 **/
	private int filter_match = 0;
	/** 赛事筛选全部 字段 **/
	private String status_match = "all";
	/** 赛事筛选我的 字段 **/
	private String status_my = "all";
	/** 需要刷新我的电竞圈赛事 **/
	public static boolean MY_NEED_REFRESH = false;


	@Override
	protected void onResume() {
		super.onResume();

		random = System.currentTimeMillis();
		MyImageLord.loadUrlImageNoSave(bottom_my_ico, MainApplication.getApplication().getTouxiang(), R.drawable.notouxiang, R.drawable.notouxiang);
		// Logged out while on another page: fall back to page 4, clear filters and drop the cached
		// 我的电竞 lists and adapter, so nothing from the old account stays on screen.
		if (!MainApplication.getApplication().isLogin()&&pose!=4) {//不在登录状态  下
			//我的 赛事 筛选清空
			clearStatus();

			MY_NEED_REFRESH=true;
			pose = 4;
			matchMain.setVisibility(View.VISIBLE);
			mydjq.setVisibility(View.GONE);
			message.setVisibility(View.GONE);

			bottom_match_ico.setImageResource(R.drawable.ico_home_match_red);
			bottom_match_info
					.setTextColor(getResources().getColor(R.color.tr_red));

			bottom_message_ico
					.setImageResource(R.drawable.ico_home_message_gray);
			bottom_message_info.setTextColor(getResources().getColor(
					R.color.tr_gray));

			bottom_my_ico.setBorderColor(getResources()
					.getColor(R.color.tr_grayl));
			bottom_my_info.setTextColor(getResources().getColor(
					R.color.tr_gray));
			playerMatchs1d5 = null;
			managerMatchs1d5 = null;
			mydjqAdapter=null;
			connectError.setVisibility(View.GONE);
			games = new ArrayList<Game>();
			init();
		} else if (pose==4 && MainApplication.getApplication().isLogin()&&isLogin==false) {
			clearStatus();
			getUserGame();
		} else if (MY_NEED_REFRESH == true && pose == 3) {
			if (mydjq_pose== 0) {
				getMatchMydjqPlayer();
			} else if (mydjq_pose== 1) {
				getMatchMydjqManager();
			}
		}
		if (pose == 2) {
			getMatchEventHome();
		}

		if (pose == 3) {
			getUserShow();
		}

		Log.e("refreshSiez",""+Match1d5.needRefreshList.size());
		// Each pending update is merged into every cached list that holds a match with the same
		// id. A list's adapter is only notified when that list is the one on screen.
		if(Match1d5.needRefreshList != null&&Match1d5.needRefreshList.size() > 0){
			boolean refreshMatch=false;//是否刷新首页赛事
			boolean refreshMy=false;//是否刷新我的 赛事
			for(int i=0;i<Match1d5.needRefreshList.size();i++){
				Match1d5 match1d5= Match1d5.needRefreshList.get(i);
				//刷新赛事
				if(matchMaps!=null&&matchMaps.get(""+match1d5.game_id)!=null&&matchMaps.get(""+match1d5.game_id).match_list!=null&&matchMaps.get(""+match1d5.game_id).match_list.size()>0){
					for(int j=0;j<matchMaps.get(""+match1d5.game_id).match_list.size();j++){
						Match1d5 match1d52 = matchMaps.get(""+match1d5.game_id).match_list.get(j);
						Log.e("match_id2",""+match1d52.id);
						Log.e("game_id2",""+match1d52.game_id);
						if(match1d5.id == match1d52.id){
							Match1d5.updateMatchFromMatch(match1d52,match1d5);
							if(match1d5.game_id ==  game_id){
								refreshMatch = true;
							}
						}
					}
				}

				if(matchMainMatchs!=null&&matchMainMatchs.match_list!=null&&matchMainMatchs.match_list.size()>0){
					for(int j=0;j<matchMainMatchs.match_list.size();j++){
						Match1d5 match1d52 = matchMainMatchs.match_list.get(j);
						if(match1d5.id == match1d52.id){
							Match1d5.updateMatchFromMatch(match1d52,match1d5);
							refreshMatch = true;
						}
					}
				}

				if(refreshMatch && matchMatchAdapter!=null){
					matchMatchAdapter.notifyDataSetChanged();
				}

				//刷新较复杂  我的 赛事列表
				if(myMatchs!=null&&myMatchs.match_list!=null&&myMatchs.match_list.size()>0){
					for(int j=0;j<myMatchs.match_list.size();j++){
						Match1d5 match1d52 = myMatchs.match_list.get(j);
						if(match1d5.id == match1d52.id){
							Match1d5.updateMatchFromMatch(match1d52,match1d5);
							refreshMy = true;
						}
					}
				}
				if(playerMatchs1d5!=null&&playerMatchs1d5.match_list!=null&&playerMatchs1d5.match_list.size()>0){
					for(int j=0;j<playerMatchs1d5.match_list.size();j++){
						Match1d5 match1d52 = playerMatchs1d5.match_list.get(j);
						if(match1d5.id == match1d52.id){
							Match1d5.updateMatchFromMatch(match1d52,match1d5);
							// The player and manager lists share mydjqAdapter, so only the list
							// for the current mydjq_pose tab marks it for refresh.
							if(mydjq_pose==0) {
								refreshMy = true;
							}
						}
					}
				}
				if(managerMatchs1d5!=null&&managerMatchs1d5.match_list!=null&&managerMatchs1d5.match_list.size()>0){
					for(int j=0;j<managerMatchs1d5.match_list.size();j++){
						Match1d5 match1d52 = managerMatchs1d5.match_list.get(j);
						if(match1d5.id == match1d52.id){
							Match1d5.updateMatchFromMatch(match1d52,match1d5);
							if(mydjq_pose==1) {
								refreshMy = true;
							}
						}
					}
				}

				if(refreshMy && mydjqAdapter!=null){
					mydjqAdapter.notifyDataSetChanged();
				}
			}
			// The list is replaced after the pass, so each pending update is merged only once.
			Match1d5.needRefreshList = new ArrayList<Match1d5>();
		}

		// Recorded after the branches above, so the next resume can tell that a login happened
		// while away from page 4.
		isLogin = MainApplication.getApplication().isLogin();
		if(MainApplication.getApplication().isLogin()){
			getMatchTodoAppNewest();
		}else{
			matchMain_todo.setVisibility(View.GONE);
		}

	}


	@Override
	protected void onDestroy() {
		// The worker threads are stopped by flag, so they end on their next check rather than at
		// once.
		if (getServerTimeThread != null) {
			getServerTimeThread.isStop = true;
		}
		if (refreshEyeThread != null) {
			refreshEyeThread.isStop = true;
		}
		// Only unregister when a receiver was created, since unregistering one that was never
		// registered throws.
		if (chatReceiver != null) {
			unregisterReceiver(chatReceiver);
		}
		XMPPUtils.disconnect();
		super.onDestroy();
	}

	/**
	 * 清除我的筛选条件
	 */
	@SuppressWarnings("deprecation")
	private void clearmy(){
		filter_my = 0;
		my_filter_all.setBackgroundResource(R.drawable.bg_item_choose);
		my_filter_all.setTextColor(getResources().getColor(R.color.white));

		my_filter_edit.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_enroll.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_confirm.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_start.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_end.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));

		status_my = "all";
	}
/**  重置我的与赛事的筛选条件*/
	@SuppressWarnings("deprecation")
	private void clearStatus() {
		filter_my = 0;
		my_filter_all.setBackgroundResource(R.drawable.bg_item_choose);
		my_filter_all.setTextColor(getResources().getColor(R.color.white));

		my_filter_edit.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_enroll.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_confirm.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_start.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));

		my_filter_end.setBackgroundColor(getResources().getColor(
				R.color.tr_gray3));
		my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));

		status_my = "all";
		filter_match = 0;
		matchMain_filter_default_count.setTextColor(getResources().getColor(
				R.color.white));
		matchMain_filter_default_info.setTextColor(getResources().getColor(
				R.color.white));

		matchMain_filter_enroll_count.setTextColor(getResources().getColor(
				R.color.tr_gray));
		matchMain_filter_enroll_info.setTextColor(getResources().getColor(
				R.color.tr_gray));

		matchMain_filter_start_count.setTextColor(getResources().getColor(
				R.color.tr_gray));
		matchMain_filter_start_info.setTextColor(getResources().getColor(
				R.color.tr_gray));

		matchMain_filter_text.setText("所有赛事");

		// Replacing the map drops every cached per-game list, so each game reloads with the reset
		// filter.
		matchMaps = new HashMap<String, Matchs1d5>();
		status_match = "all";
	}
	/**
	 * Selected game. onResume compares per-game updates against it to decide whether the home
	 * match list must be redrawn.
	 */
	int game_id = 0;

	private void init() {

		getAppMatchQuery(status_match,"");

	}

	private void getUserGame() {
		// Reset before the request so the flag only reflects changes made after this load.
		isChangeGame = false;
		MainApplication.getApplication().executorService
				.execute(new Runnable() {
					public void run() {
						List<String> list = new ArrayList<String>();
						list.add("access_token");
						list.add("uid");
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put("access_token", MainApplication
								.getApplication().getAccess_token());
						values.put("uid", MainApplication.getApplication()
								.getUid() + "");
						values.put("values", list);
						HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
								+ HttpUtil.MATCH_USERGAME_FINDBYUID, values,
								getUserGameHandler);
					}
				});
	}

	private void refreshMydjqPosition(){
		// y is how far the header has scrolled up, in pixels.
		final int y = -mydjq_header.getTop();
		// Skip until the title has been laid out; a zero height means no layout pass yet.
		if (mydjq_title != null && mydjq_title.getHeight() != 0) {
			// Also recompute when the list has jumped past its first rows without the button being
			// pinned, because y alone can stay unchanged then.
			if (mydjqListViewY != y||(!mydjqIsTop&&mydjq_listView.getFirstVisiblePosition()>1)) {
				mydjqListViewY = y;
				final RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) mydjq_button
						.getLayoutParams();
				// Below 178dp of scroll the button follows the header: topMargin = 220dp - y, e.g.
				// y = 100dp gives 120dp. Past that, or once the header rows are gone, it is pinned
				// at 42dp under the title.
				if ((y < DeviceUtils.dip2px(this, 178))&&mydjq_listView.getFirstVisiblePosition()<=1) {
					bLayoutParams.topMargin = DeviceUtils.dip2px(this, 220) - y;
					// mydjqIsTop makes the title background and avatar change only on the switch
					// between states, not on every scroll step.
					if (mydjqIsTop) {
						mydjqIsTop = false;
						mydjq_title.setBackgroundDrawable(null);
						mydjq_touxiang.setVisibility(View.GONE);
					}
				} else {
					bLayoutParams.topMargin = DeviceUtils.dip2px(this, 42);
					if (!mydjqIsTop) {
						mydjqIsTop = true;
						mydjq_title.setBackgroundColor(getResources().getColor(
								R.color.tr_gray1));
						mydjq_touxiang.setVisibility(View.VISIBLE);
					}
				}

				// The new params are applied later on the UI thread instead of inside this call.
				MainApplication.getApplication().executorService
						.execute(new Runnable() {

							public void run() {
								MainActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										mydjq_button
												.setLayoutParams(bLayoutParams);
									}
								});
							}
						});
			}
		}
	}

	private void refreshMyPosition(){
		final int y = -my_header.getTop();
		if (my_title != null && my_title.getHeight() != 0&&my_bg!=null)
			if (myListViewY != y||(my_bg.getHeight()!=my_title.getHeight()&&myListView.getFirstVisiblePosition()>1)||(!myIsTop&&myListView.getFirstVisiblePosition()>1)) {
				myListViewY = y;

				// The full background height is measured once and kept, since the height set below
				// shrinks the view itself.
				if(myBgHeigth==0){
					myBgHeigth = my_bg.getMeasuredHeight();
				}
				// Same 188dp threshold as the match page: below it the nickname shows; above it
				// the title turns solid with red line and small avatar.
				if ((y < DeviceUtils.dip2px(this, 188))&&myListView.getFirstVisiblePosition()<=1) {
					if (myIsTop) {
						myIsTop = false;
						my_title.setBackgroundDrawable(null);
						if(my_redline!=null)
						my_redline.setVisibility(View.GONE);
						if(my_touxiang2!=null)
						my_touxiang2.setVisibility(View.GONE);
						if(my_nickname!=null)
						my_nickname.setVisibility(View.VISIBLE);
					}
				} else {
					if (!myIsTop) {
						myIsTop = true;
						my_title.setBackgroundColor(getResources().getColor(R.color.tr_gray1));
						if(my_redline!=null)
						my_redline.setVisibility(View.VISIBLE);
						if(my_touxiang2!=null)
						my_touxiang2.setVisibility(View.VISIBLE);
						if(my_nickname!=null)
						my_nickname.setVisibility(View.GONE);
					}
				}

				final RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) my_bg.getLayoutParams();
				// List scrolled past the header while the background is still showing: collapse it
				// fully.
				if(my_bg.getHeight()!=my_title.getHeight()&&myListView.getFirstVisiblePosition()>1){
					bLayoutParams.height=0;
				}else if(my_title != null && my_title.getHeight() != 0){
					// The background shrinks with scroll: height = myBgHeigth - y, e.g. 300px and
					// y = 120 gives 180px. It is clamped to 0 once scrolled past, but only after a
					// real height was measured.
					if(myBgHeigth-y<0){
						if(myBgHeigth!=0) {
							bLayoutParams.height = 0;
						}
					}else{
						bLayoutParams.height = myBgHeigth-y;
					}
				}
				my_bg.setLayoutParams(bLayoutParams);
			}
		}

	private void refreshMatchPosiont(){
		final int y = -matchHeader.getTop();
		if (match_title != null && match_title.getHeight() != 0&&eyeRl!=null)
			if (	matchListViewY != y||(eyeRl.getHeight()!=match_title.getHeight()&&match_matchListView.getFirstVisiblePosition()>1)||(!matchIsTop&&match_matchListView.getFirstVisiblePosition()>1)) {
				matchListViewY = y;
				// As on the 我的 page, the eye area's full height is captured once from its first
				// measurement.
				if(matchEyeHeight==0){
					matchEyeHeight = eyeRl.getMeasuredHeight();
				}

				final RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) match_gameList_ll
						.getLayoutParams();
				// Below 188dp of scroll the game list bar sits at 230dp - y; beyond it, it is
				// pinned at 42dp and the search button appears.
				if ((y < DeviceUtils.dip2px(this, 188))&&match_matchListView.getFirstVisiblePosition()<=1) {
					bLayoutParams.topMargin = DeviceUtils.dip2px(this, 230) - y;
					if (matchIsTop) {
						matchIsTop = false;
						match_title.setBackgroundDrawable(null);
						match_search.setVisibility(View.GONE);
					}
				} else {
					bLayoutParams.topMargin = DeviceUtils.dip2px(this, 42);
					if (!matchIsTop) {
						matchIsTop = true;
						match_title.setBackgroundColor(getResources().getColor(
								R.color.tr_gray1));
						match_search.setVisibility(View.VISIBLE);
					}
				}
				MainApplication.getApplication().executorService
						.execute(new Runnable() {

							public void run() {
								MainActivity.this.runOnUiThread(new Runnable() {

									public void run() {
												match_gameList_ll
														.setLayoutParams(bLayoutParams);

									}

								});
							}
						});

				final RelativeLayout.LayoutParams bLayoutParams2 = (RelativeLayout.LayoutParams) eyeRl
						.getLayoutParams();
				if(  match_title != null && match_title.getHeight() != 0){
					// The eye area shrinks with scroll to matchEyeHeight - y and stops at 0. If
					// nothing was measured yet, the height is left as is.
					if(matchEyeHeight-y<0){
						if(matchEyeHeight!=0) {
							bLayoutParams2.height = 0;
						}
					}else{
						bLayoutParams2.height = matchEyeHeight-y;
					}
				}
				eyeRl.setLayoutParams(bLayoutParams2);
			}
	}

	/**
	 * Runs on the shared executor so the request stays off the UI thread; the reply goes to
	 * getUserShowHandler.
	 */
	private void getUserShow() {
		MainApplication.getApplication().executorService
				.execute(new Runnable() {
					public void run() {
						List<String> list = new ArrayList<String>();
						list.add("access_token");
						list.add("uid");
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put("values", list);
						// Unlike getUserGame, uid is put in as returned rather than as a string.
						values.put("uid",((MainApplication) getApplicationContext()).getUid());
						values.put("access_token",((MainApplication) getApplicationContext()).getAccess_token());
						HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)+ HttpUtil.MATCH_USER_SHOW, values,getUserShowHandler);
					}
				});
	}

}
