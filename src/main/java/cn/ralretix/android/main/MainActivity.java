/*
 * Runs the app's home screen, where three bottom buttons switch between the match main tab (pose
 * 4), the message tab (pose 2) and the mydjq tab (pose 3) by toggling the visibility of containers
 * inside one layout. Each network call builds a parameter map on MainApplication's executorService
 * and passes it to HttpUtil together with one of the Handler fields; that handler's handleMessage
 * parses msg.obj on the UI thread and fills an adapter. Lists load page one on demand, and scroll
 * listeners append later pages, guarded by the isLoad_* and loadTime_* fields. Two background
 * threads keep MainApplication.serverTime ticking and rotate the banner pager. onResume reconciles
 * login changes and merges Match1d5.needRefreshList edits into every cached list.
 */
package cn.ralretix.android.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchcreate.MatchCreateFirstActivity;
import com.pelrotor.adapter.ChatListAdapter;
import com.pelrotor.adapter.HomeMatchAdapter;
import com.pelrotor.adapter.MainMatchGameAdapter;
import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.adapter.SmallEyesAdapter;
import com.pelrotor.bean.Adverts;
import com.pelrotor.bean.Bigeyes;
import com.pelrotor.bean.ChatList;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.MUserGame;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.MatchEvents;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.bean.Newest;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.ServerTime;
import com.pelrotor.fragment.main.BBSFragment;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.swipe.RefreshSwipeMenuListView;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.user.UserShow;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import cn.ralretix.android.old.NewsActivity;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ClickUtil;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import cn.ralretix.android.matchdetail.MatchDetailActivity;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.bean.MatchUserEnroll;
import com.pelrotor.bean.MyDjqMatchStatus;
import com.pelrotor.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AdapterView;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.matchmenu.TodoActivity;
import cn.ralretix.android.start.GuideActivity;
import cn.ralretix.android.user.LoginActivity;
import cn.ralretix.android.user.MySettingActivity;
import com.demo.selfqrcode.CaptureActivity;
import com.pelrotor.bean.LastChat;
import com.pelrotor.bean.Version;
import com.pelrotor.rn.RNTestActivity;
import com.pelrotor.swipe.SwipeMenu;
import com.pelrotor.swipe.SwipeMenuCreator;
import com.pelrotor.swipe.SwipeMenuItem;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.XMPPUtils;
import android.util.Log;
import cn.ralretix.android.img.PhotoChooseActivity;
import com.example.MultiAlbum.AlbumActivity;
import org.json.JSONArray;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.FileUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the grant and denial results forwarded
 * from onRequestPermissionsResult come back through onPermissionsGranted and onPermissionsDenied.
 * The deprecation suppression covers the many Resources.getColor and setBackgroundDrawable calls
 * below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
	/** 底部Button **/
	private ImageView bottom_match_ico, bottom_message_ico;
	/**
	 * Avatar of the bottom "my" button. Tab switches mark it selected by turning its circle border
	 * tr_red and unselected by turning it tr_grayl; the image itself is not swapped.
	 */
	private CircleImageView bottom_my_ico;
	/**
	 * Labels under the three bottom buttons. Each tab switch sets the chosen label to tr_red and
	 * the other two to tr_gray.
	 */
	private TextView bottom_match_info, bottom_message_info, bottom_my_info;
	/**
	 * connectError is the failure overlay shared by all tabs. Each loader hides it before its
	 * request, and a failed handler fills connectError_description and shows it;
	 * connectError_refresh retries according to pose. bottom_filter is a cover shown together with
	 * the match or my filter panel, and tapping it closes whichever panel is open.
	 */
	private View bottom_match_bt, bottom_message_bt, bottom_my_bt, connectError, connectError_refresh, bottom_filter;
    private TextView connectError_description;
	/** 我的电竞视图 一级视图 **/
	private View match, message, my, mydjq;
	/**
	 * Entries of the match filter panel. The selected entry gets bg_item_choose and white text,
	 * and its index is kept in filter_match.
	 */
	private TextView match_filter_default, match_filter_start, match_filter_enroll;
	private View match_filter_ll, match_filter_cancel;
	/**
	 * match_redline and the title background are turned on while a filter panel is open and the
	 * list is not pinned, and cleared again when the panel closes. match_gameList_ll is the game
	 * strip whose top margin refreshMatchPosiont moves.
	 */
	private View match_search, match_scan, match_redline,match_gameList_ll;
	private ImageView match_filter;
	/**
	 * List of the match container. matchHeader is its header, and matchMore is the footer shown
	 * while a next page loads.
	 */
	private MyListView match_matchListView;
	/**
	 * match_newsListView sits inside matchHeader and shows smalleyes. Its touch listener stops
	 * match_matchListView from taking over horizontal drags.
	 */
	private HorizontalListView match_gameListView,match_newsListView;
	private View message_redpoint;// 消息tab消息红点
	private TextView message_edit;// 消息tab编辑按钮
	/**
	 * List of the my container, filled from myMatchs through myMatchAdapter, with my_header as its
	 * header and myMore as its paging footer.
	 */
	private MyListView myListView;
	private View my_create, my_setting, my_search, my_redline;// 我的tab创建比赛,我的tab设置,我的tab搜索,我的tab时间线红框
	private View my_header;
	private View my_title;
	private ImageView my_filter;
	private View my_filter_ll, my_filter_cancel;
	/** 我的页面筛选器 **/
	private TextView my_filter_all, my_filter_start, my_filter_enroll,
			my_filter_end, my_filter_edit, my_filter_confirm;
	/**
	 * refreshMyPosition shrinks my_bg as the list scrolls. my_touxiang2 and my_redline show in the
	 * title only while the header is pinned, and my_nickname is hidden in that state.
	 */
	private ImageView my_bg, my_touxiang, my_touxiang2;
	private TextView my_nickname;
	/**
	 * Created on the first successful my-list reply and reused through setMatchs after that, so
	 * the list view keeps a single adapter.
	 */
	private HomeMatchAdapter myMatchAdapter;
	private ChatListAdapter chatListAdapter;
	/**
	 * One loading dialog shared by every loader. showLoadingDialog is handed the current instance
	 * and its result is stored back here; handlers dismiss the dialog when it is not null.
	 */
	private Dialog progressDialog;
	/**
	 * Adapter of matchMain_listView (TYPE_ALL). It is also redrawn each time a server time reply
	 * updates MainApplication.serverTime.
	 */
	private Match2Adapter match2Adapter;
	/**
	 * Holds whatever Adverts.getAdverts parses from the advertisement reply.
	 */
	private Adverts adverts;
	/**
	 * Latest to-do item. An id of 0 hides the to-do card.
	 */
	private Newest newest;
	/**
	 * userGames is rebuilt from each user-game reply. games is the part of allGames whose ids
	 * appear in userGames, and chooseGameHandler indexes games by position.
	 */
	private List<MUserGame> userGames;
	/** 游戏 **/
	private List<Game> games,allGames;
	/**
	 * Page holders, each with match_list, page_no, pages and count. playerMatchs1d5 and
	 * managerMatchs1d5 back the two mydjq sub-tabs, matchMainMatchs the match main list,
	 * matchMatchs the match list and myMatchs the my list. First-page handlers replace a holder;
	 * next-page handlers append to it.
	 */
	private Matchs1d5 playerMatchs1d5,matchMainMatchs,matchMatchs,managerMatchs1d5,myMatchs;
	/**
	 * Login state as last seen by onResume. Comparing it with the current state lets onResume tell
	 * that a login happened since the last visit.
	 */
	private boolean isLogin = false;
	/**
	 * Back the message tab. The first event fills the header card, and chat_list feeds
	 * chatListAdapter and the Receiver.
	 */
	private MatchEvents matchEvents;
	private ChatList chatList;
	private MainMatchGameAdapter mainMatchGameAdapter;
	/**
	 * Cache of match page holders keyed by game_id + "" (game 3 is stored under "3"). Both match
	 * query handlers write into it. Filter changes and clearStatus replace it with an empty map,
	 * because a cached list belongs to one status.
	 */
	private Map<String, Matchs1d5> matchMaps;
	/**
	 * bigeyes are the banner pages of eyeViewPager, and smalleyes are the items of
	 * match_newsListView; both are parsed as Bigeyes.
	 */
	private List<Bigeyes> bigeyes,smalleyes;
	private SmallEyesAdapter smallEyesAdapter ;
	/**
	 * eyePoint holds one dot view per banner page. eyeRl is the banner box whose height
	 * refreshMatchPosiont shrinks.
	 */
	private LinearLayout eyePoint;
	private RelativeLayout eyeRl;
	private AdPageAdapter bigeyesAdapter;
	private ViewPager eyeViewPager;
	/**
	 * One holder per banner dot, rebuilt together with pageViews on each banner reply and read by
	 * the page change listener.
	 */
	List<EyePointHolder> eyePointHolders;
	List<View> pageViews;
	/**
	 * Touch state shared by the banner and news list listeners. pagex and pagey hold the
	 * ACTION_DOWN point, and pageb stays true while the finger has moved no more than 10 px
	 * sideways, which makes ACTION_UP count as a tap.
	 */
	boolean pageb;
	float pagex, pagey;
	/**
	 * bgFile points at the last saved background image. filePath is one fixed file under external
	 * storage that each album or camera pick overwrites before upload.
	 */
	private File bgFile;
	private String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/djq/cameras/userbg.jpg";
	private View match_title;
	/**
	 * Inflated once in onCreate. matchHeader is the header of the match list, while matchMore and
	 * myMore are progress_load footers that are added while a next page loads and removed by the
	 * next-page handlers.
	 */
	private View matchHeader, matchMore, myMore;
	/**
	 * Fragment that initFragment1 places into home_fragmentcontent and hideFragment hides.
	 */
	private BBSFragment bbsFragment;
	/**
	 * Adapter of match_matchListView (TYPE_OHTER), shared by every game. chooseGameHandler and
	 * getMatchQueryHandler swap its list.
	 */
	private HomeMatchAdapter matchMatchAdapter;
	/**
	 * Selected bottom tab: 4 is the match main tab, 2 the message tab and 3 the mydjq tab. Each
	 * bottom button returns at once when its own value is already set.
	 */
	private int pose = 4;
	/**
	 * Request code for the camera and storage permission request. It travels through the
	 * permission callbacks, so sharing the value 1 with CREATE_MATCH, which is an activity-result
	 * code, does not mix the two.
	 */
	private static final int RC_CAMERA_AND_WRITE = 1;
	
	//比赛
	private Match2Adapter mydjqAdapter;
	private View mydjq_title;
	/**
	 * mydjq_create starts the match creation flow through the threshold check; mydjq_setting and
	 * mydjq_search open the settings and search screens.
	 */
	private View mydjq_setting, mydjq_search, mydjq_create;
	/** 电竞圈切换按钮 **/
	private View mydjq_header, mydjq_button,mydjq_edit;
	private ImageView mydjq_touxiang, mydjq_touxiang2;
	private TextView mydjq_nickname;
	/**
	 * mydjq_player and mydjq_manager switch mydjq_pose. getUserShowHandler fills mydjq_country and
	 * its icon from the country list.
	 */
	private TextView mydjq_manager, mydjq_player,mydjq_country;
	private MyListView mydjq_listView;
 	private ImageView mydjq_player_line, mydjq_manager_line,mydjq_country_ico;
 	//我的比赛tab
	private View matchMain, matchMain_search, matchMain_scan,matchMain_filter;
	private View matchMain_header;
	private View matchMain_filter_ll;
	private View matchMain_filter_default, matchMain_filter_start,matchMain_filter_enroll;
	/** 赛事筛选项 **/
	private TextView matchMain_filter_start_count,matchMain_filter_default_count,matchMain_filter_enroll_count;
	private TextView matchMain_filter_start_info,matchMain_filter_default_info,matchMain_filter_enroll_info;
	/** 赛事筛选文字 **/
	private TextView matchMain_filter_text;
	/**
	 * Main match list, with matchMain_header as its header and matchMain_more as its paging
	 * footer.
	 */
	private MyListView matchMain_listView;
	// 我的比赛tab比赛预览
	private View matchMain_info;
 	/**
 	 * matchMain_todo is the to-do card inside matchMain_header. getMatchTodoAppNewestHandler fills
 	 * it, and it is hidden for logged-out users. matchMain_game opens the game chooser.
 	 */
 	private View matchMain_game,matchMain_todo,matchMain_more;
 	private TextView matchMain_search_text,matchMain_todo_info,matchMain_todo_matchname,matchMain_todo_nickname;
 	private ImageView matchMain_game_ico,matchMain_todo_touxiang;
    //消息tab
    private View message_eventcenter_ll;
    private ImageView message_eventcenter_touxiang;
    private TextView message_eventcenter_content,message_eventcenter_count,message_eventcenter_time;
    /**
     * chatReceiver is registered in onCreate for XMPPUtils.CHATMESSAGE and unregistered in
     * onDestroy. chatListView is the chat list with pull refresh and swipe-to-delete.
     */
    private Receiver chatReceiver;
    private RefreshSwipeMenuListView chatListView;

	/**
	 * Request codes for the match creation screen. A RESULT_OK from either one reloads the manager
	 * list.
	 */
	public static final int CREATE_MATCH = 1,EDIT_MATCH = 2;
	/** 需要刷新我的电竞圈赛事 **/
	public static boolean MY_NEED_REFRESH = false,MEESGE_NEED_REFRESH = false;
	
	// 没有参与的比赛时切回比赛tab
	private Handler noplayerHandler = new Handler(){
		// Handed to Match2Adapter through setNoplayerHandler. Any message switches to the match
		// main tab unless that tab is already selected, restyles the bottom bar, hides the error
		// overlay, loads the match list only when nothing is cached, and then fetches the to-do
		// card.
		public void handleMessage(Message msg) {
			if (pose != 4) {
				pose = 4;
				matchMain.setVisibility(View.VISIBLE);
				mydjq.setVisibility(View.GONE);
				message.setVisibility(View.GONE);

				bottom_match_ico.setImageResource(R.drawable.ico_home_match_red);
				bottom_match_info.setTextColor(getResources().getColor(R.color.tr_red));

				bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
				bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));

				bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_grayl));
				bottom_my_info.setTextColor(getResources().getColor(R.color.tr_gray));

				connectError.setVisibility(View.GONE);
				if (matchMainMatchs == null) getAppMatchQuery(status_match, "");
				getMatchTodoAppNewest();
			}
		};
	};
	/**
	 * Selects what mydjq_listView shows: 0 is player matches and 1 is manager matches. The sub-tab
	 * buttons only change it when the value differs.
	 */
	private int mydjq_pose = 0;
	/**
	 * filter_match is shared by the match and match main filter panels (0 all, 1 enroll, 2 start).
	 * filter_my covers the six my filters, 0 to 5. Each entry returns early when its index is
	 * already selected.
	 */
	private int filter_matchMian = 0,filter_match = 0, filter_my = 0;
	/**
	 * True while a next-page request is in flight. The scroll listeners set it, and the next-page
	 * handlers clear it whatever the outcome. isLoad_my is shared by the my list and both mydjq
	 * sub-tabs.
	 */
	private boolean isLoad_my = false, isLoad_match = false;
	/**
	 * Time of the last next-page request; a new one needs more than 1000 ms since then. A
	 * successful append resets it to 0 so the next page can load at once, while a failed reply
	 * leaves the timestamp, so a retry waits out the rest of the second.
	 */
	private long loadTime_my = 0;
	/**
	 * Same throttle, for the match and match main lists.
	 */
	private long loadTime_match = 0;

	/**
	 * Selected game, where 0 means all games. It is sent as the game_id parameter and keys
	 * matchMaps.
	 */
	int game_id = 0;
	/**
	 * matchListViewY is the header offset last handled by refreshMatchPosiont. matchEyeHeight is
	 * the banner's full height, measured once while it is still 0.
	 */
	int matchListViewY = 0, matchEyeHeight = 0;
	/**
	 * True while the match title is pinned with a background. Opening or closing a filter panel
	 * leaves the title styling alone in that state.
	 */
	boolean matchIsTop = false;
	/**
	 * The same pair for the my list, where myBgHeigth is the background's full height.
	 */
	int myListViewY = 0,  myBgHeigth = 0;
	boolean myIsTop = false;
	int  mydjqListViewY = 0;
	/** 判断电竞圈item是否悬停 **/
	boolean mydjqIsTop = false;

	/** 赛事筛选全部 字段 **/
	private String status_match = "all", status_my = "all";
	/** 是否修改了游戏状态 **/
	public static boolean isChangeGame = false;
	public GetServerTimeThread getServerTimeThread;
	public RefreshEyeThread refreshEyeThread;
	/**
	 * Set to the current time on every onResume and passed as the last argument of every tracking
	 * call.
	 */
	public static long random;
	private Handler chooseGameHandler = new Handler() {
		// msg.what is a position in games. When that game's list is cached and non-empty, the
		// adapter shows it at once; otherwise page one is requested with the current status_match.
		public void handleMessage(Message msg) {
			int position = msg.what;
			// An out-of-range position or a null games list does nothing.
			if (games != null && position < games.size()) {
				game_id = games.get(position).id;
				// Removes the loading footer and clears the in-flight flag, so paging starts over
				// for the new game.
				if(isLoad_match){
					isLoad_match = false;
					match_matchListView.removeFooterView(matchMore);
				}
    			if (matchMaps == null) matchMaps = new HashMap<String, Matchs1d5>();
				// A missing entry, a null list and an empty list all trigger a fetch. For example,
				// a game whose cached list came back empty is requested again on every choice.
				if (matchMaps.get(game_id+"") == null || matchMaps.get(game_id+"").match_list == null || matchMaps.get(game_id+"").match_list.size() <= 0) {
					getMatchQuery(status_match, "");
				} else {
	    			// Reuses the cached page holder, so later pages continue from its page_no.
	    			matchMatchs = matchMaps.get(game_id+"");
					if (matchMatchAdapter != null) {
						matchMatchAdapter.setMatchs(matchMaps.get(game_id+"").match_list);
						matchMatchAdapter.notifyDataSetChanged();
					} else {
						matchMatchAdapter = new HomeMatchAdapter(MainActivity.this,matchMaps.get(game_id+"").match_list,HomeMatchAdapter.TYPE_OHTER);
						match_matchListView.setAdapter(matchMatchAdapter);
					}
				}
			}
		};
	};

	/**
	 * Pager adapter over prebuilt banner views. It uses the older View-container overloads of
	 * PagerAdapter and adds or removes those same views as the pager asks.
	 */
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		// 构造函数
		// 初始化视图数据
		public AdPageAdapter(List<View> views) {
			// Keeps the given list; getCount and the item methods read it directly.
			this.views = views;
		}

		/**
		 * Removes the page's view when it leaves the range of pages the pager keeps.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		// 获取总共的项数
		@Override
		public int getCount() {
			// One page per view, and so one per parsed banner.
			return views.size();
		}

		// 创建条目
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// Returns the same view that was added, so the key object and the page are the same
			// instance.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, so an identity comparison is enough.
			return view == object;
		}
	}

	/**
	 * Request code for the game chooser. SCAN is the scanner's code, and ALBUM and CAMERA are the
	 * background image pickers' codes.
	 */
	public static final int CHANGE_GAME = 255;
    public static final int SCAN = 240;
	public static int ALBUM = 241, CAMERA = 242;
	/**
	 * One banner indicator dot. index equals the page position, and the page change listener
	 * compares it to show either the choose or the unchoose view.
	 */
	class EyePointHolder {
		View ll, choose, unchoose;
		int index;
	}
	private Handler handler = new Handler() {
		// Every Handler field is created while the activity is constructed on the UI thread, so
		// its handleMessage runs there even though the requests go out from worker threads. This
		// one takes the server time reply requested once a minute, replaces the locally ticking
		// MainApplication.serverTime, and redraws both Match2Adapter lists so their rows are
		// rebound after the clock changes.
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, false, false)) {
					ServerTime serverTime = ServerTime.getServerTime(JsonParser.decode(jsonData));
					if (serverTime != null){
                        MainApplication.serverTime = serverTime.server_current_time;
                    }
                    if (match2Adapter != null) {
                        match2Adapter.notifyDataSetChanged();
                    }
                    if (mydjqAdapter != null) {
                        mydjqAdapter.notifyDataSetChanged();
                    }
				}
			}
		}
	};
    private Handler getUserGameHandler = new Handler(){
		// Takes the user's game list. It builds userGames and games, then reloads the match main
		// list through init.
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, false, false)) {
					List<Map<String, Object>> maps = JsonParser
							.decodeList(jsonData);
					// Rebuilt on each reply. A null or empty list leaves both userGames and games
					// empty.
					userGames = new ArrayList<MUserGame>();
					if (maps != null && maps.size() != 0) {
						for (int i = 0; i < maps.size(); i++) {
							MUserGame mUserGame = MUserGame.getMUserGame(maps
									.get(i));
							userGames.add(mUserGame);
						}
					}
					games = new ArrayList<Game>();
					// Keeps user-game order. For example, user game ids [5, 2] against allGames
					// ids [1, 2, 5] give games = [game 5, game 2]; ids with no game in allGames
					// are skipped.
					for (int i = 0; i < userGames.size(); i++) {
						for (int j = 0; j < allGames.size(); j++) {
							if (userGames.get(i).m_game_id == allGames.get(j).id ) {
								games.add(allGames.get(j));
							}
						}
					}

				}
				// Runs for any non-null reply, including one that failed checkError.
				init();
			}
		};
	};
	private Handler getMatchBuilderFitForThreshold = new Handler() {
		// First step of match creation. A passing reply starts a second request for a match the
		// user is already building. A threshold_reached error that carries a description shows a
		// dialog, and any other error shows a toast.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, false, false)) {
					// The same dialog field is shown again for the follow-up request, and
					// getMatchBuilderQueryHandler dismisses it.
					progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
					// The builder query runs on a new plain thread rather than on the executor.
					new Thread() {
						public void run() {
							// 查询当前用户正在创建的比赛
							List<String> values = new ArrayList<String>();
							values.add("access_token");
							values.add("uid");
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("access_token", MainApplication
									.getApplication().getAccess_token());
							params.put("uid",
									"" + MainApplication.getApplication().getUid());
							params.put("values", values);
							HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
									+ HttpUtil.MATCH_BUILDER_QUERY, params,
									getMatchBuilderQueryHandler);
						};
					}.start();
					
				} else {
					ReMessage reMessage = ReMessage
							.getReMessage(JsonParser.decode(jsonData));
					// Any reply that is not a threshold_reached error with a description falls
					// back to a toast with the generic error description.
					if (reMessage == null || reMessage.error == null||!reMessage.error.equals("threshold_reached")||reMessage.error_description==null) {
						Toast.makeText(MainActivity.this,HttpUtil.getErrorDescription(jsonData), Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						// error_description is placed into the message as the number of matches
						// that makes up the limit.
						builder.setMessage("您正在运营的比赛已达到"+reMessage.error_description+"场的上限，请先完成部分赛事后再创建或者联系示例平台客服 （QQ：123456789）");
						builder.setPositiveButton("确认", null);
						builder.show();
					}
				}
			}
		};
	};
	private Handler getMatchBuilderQueryHandler = new Handler() {
		// Opens MatchCreateFirstActivity for CREATE_MATCH, with match_id set either to the match
		// the user is already building or to 0 for a new one.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, true, false)) {
					List<Map<String, Object>> maps = JsonParser.decodeList(jsonData);
					// No match is under construction, so the creation screen opens with match_id
					// 0.
					if (maps == null||maps.size()<=0) {
						Intent intent = new Intent(MainActivity.this,MatchCreateFirstActivity.class);
						intent.putExtra("match_id", 0);
						startActivityForResult(intent, CREATE_MATCH);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
					} else {
						// Only the first entry is used. If it parses to null or has id 0, nothing
						// opens.
						Match match = Match.getMatch((maps.get(0)));
							if (match != null && match.id != 0) {
								Intent intent = new Intent(MainActivity.this,MatchCreateFirstActivity.class);
								intent.putExtra("match_id", match.id);
								startActivityForResult(intent, CREATE_MATCH);
								overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
							}
						}
				}
			}
		};
	};

	/**
	 * Keeps MainApplication.serverTime moving between syncs. Each loop sleeps one second and adds
	 * a fixed 1000 ms whatever the real sleep length was, and every 60th loop fetches the server
	 * time so the handler can replace the value.
	 */
	class GetServerTimeThread extends Thread{
		int i = 0;
		/**
		 * Volatile so that a stop set from the UI thread is seen by the loop; the loop exits
		 * within about one sleep.
		 */
		volatile boolean isStop = false;
		@Override
		public void run() {
			while(!isStop){
				try {
					sleep(1000);
					// Example: after 60 loops, i is 60 and 60 % 60 == 0, so a sync is sent; the
					// next one goes out at 120.
					i ++;
					MainApplication.serverTime += 1000;
					// 每分钟与服务器时间同步一次
					if (i%60==0) {
						new Thread() {
							@Override
							public void run() {
								// Each sync runs on its own short thread, and the reply lands in
								// handler.
								HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)+ HttpUtil.SERVER_TIME, handler);
							}
						}.start();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}

	// 每5秒自动翻到下一张大图
	class RefreshEyeThread extends Thread{
		/**
		 * Checked after each five-second sleep, so stopping can take up to five seconds.
		 */
		volatile boolean isStop = false;
		@Override
		public void run() {
			while(true){
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isStop) {
					super.run();
					return;
				}
				// Example: with 3 banners and page 2 showing, item becomes 3, which is not below
				// 3, so it wraps to page 0. No banners, or no pager, means no move.
				if (eyeViewPager != null && bigeyes != null && bigeyes.size() > 0) {
					int item = eyeViewPager.getCurrentItem();
					item ++;
					if (item >= bigeyes.size()) {
						item = 0;
					}
					final int index = item;
					try {
						// setCurrentItem has to run on the UI thread, so the new index is posted
						// with runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eyeViewPager.setCurrentItem(index);
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}
	}

    /**
     * 登录后,获取用户信息
     */
    private Handler getUserShowHandler = new Handler() {
        // Fills the mydjq header and title. The avatar goes into both avatar views, the nickname
        // is set, and the country name and flag come from the country whose id equals
        // user.countryId.
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    UserShow user = UserShow.getUserShow(JsonParser.decode(data));
                    if (user != null) {
                        // The title avatar loads without caching to disk, while the header copy
                        // goes through the avatar loader.
                        MyImageLord.loadUrlImageNoSave(mydjq_touxiang, user.avatar_url, R.drawable.notouxiang, R.drawable.notouxiang);
                        MyImageLord.loadUrlTouxiangImage(mydjq_touxiang2, user.avatar_url);
                        mydjq_nickname.setText(user.nick_name);
                        // The loop does not stop at the first hit, so the last country with that
                        // id wins. A missing or empty country list leaves the previous text.
                        List<Country> cs = MainApplication.getApplication().getCountries();
                        if (cs != null && cs.size() > 0) {
                            for (int i = 0; i < cs.size(); i++) {
                                if (cs.get(i).id == user.countryId) {
                                    mydjq_country.setText(cs.get(i).name);
                                    MyImageLord.loadUrlImage(mydjq_country_ico, cs.get(i).img, R.drawable.noflag, R.drawable.noflag);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取我的电竞圈
     */
    private Handler getMatchMydjqHandler = new Handler() {
        // Handles page one of the my list. On success it replaces myMatchs, binds the adapter,
        // asks for per-match status, and shows the my views; on failure it shows the error
        // overlay.
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    // Replacing myMatchs also resets paging to the page_no of this reply.
                    myMatchs = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (myMatchs != null) {
                        if (myMatchs.match_list != null) {
                            if (myMatchAdapter == null) {
                                myMatchAdapter = new HomeMatchAdapter(MainActivity.this, myMatchs.match_list, HomeMatchAdapter.TYPE_MY);
                                myListView.setAdapter(myMatchAdapter);
                            } else {
                                myMatchAdapter.setMatchs(myMatchs.match_list);
                                myMatchAdapter.notifyDataSetChanged();
                            }
                            // For a non-empty list, every match id goes to postMyDjqStatus, which
                            // fills in role, enroll count and reward.
                            if (myMatchs.match_list.size() > 0) {
                                List<Long> ids = new ArrayList<Long>();
                                for (int i = 0; i < myMatchs.match_list.size(); i++) {
                                    ids.add(myMatchs.match_list.get(i).id);
                                }
                                postMyDjqStatus(ids);
                            }
                        }
                    }
                    // A successful reply shows the list and marks the "my" button as selected.
                    myListView.setVisibility(View.VISIBLE);
                    mydjq.setVisibility(View.VISIBLE);
                    match.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                    bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                    bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                    bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                }
            }
            // Failure, including a null message with its empty description, replaces the mydjq
            // container with the error overlay.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                mydjq.setVisibility(View.GONE);
            } else if (myMatchs != null && myMatchs.match_list != null && myMatchs.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * 获取用户对应的玩家的比赛
     */
    private Handler getMatchMydjqPlayerHandler = new Handler() {
        // Handles page one of the player sub-tab. playerMatchs1d5 is replaced on success.
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    playerMatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    // The reply is stored even when the manager sub-tab is selected now. It is
                    // only shown while mydjq_pose is 0, and switching back later uses it without a
                    // new request.
                    if (mydjq_pose == 0) {
                        if (playerMatchs1d5 != null) {
                            if (playerMatchs1d5.match_list != null) {
                                // The first adapter is wired to noplayerHandler and the header
                                // avatar is loaded; later replies reuse the adapter.
                                if (mydjqAdapter == null) {
                                    mydjqAdapter = new Match2Adapter(MainActivity.this, playerMatchs1d5.match_list, Match2Adapter.TYPE_PLAYER);
                                    mydjqAdapter.setNoplayerHandler(noplayerHandler);
                                    mydjq_listView.setAdapter(mydjqAdapter);

                                    MyImageLord.loadUrlTouxiangImage(mydjq_touxiang2, MainApplication.getApplication().getTouxiang());
                                } else {
                                    // The shared adapter switches to the player list and row type.
                                    mydjqAdapter.setMatchs(playerMatchs1d5.match_list);
                                    mydjqAdapter.setType(Match2Adapter.TYPE_PLAYER);
                                    mydjqAdapter.notifyDataSetChanged();
                                }
                                mydjq.setVisibility(View.VISIBLE);
                                matchMain.setVisibility(View.GONE);
                                message.setVisibility(View.GONE);
                                bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                                bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                                bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                                bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                            }
                        }
                    }
                }
            }
            // Failure, including a null message, shows the error overlay instead of the mydjq
            // container.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                mydjq.setVisibility(View.GONE);
            } else if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null && playerMatchs1d5.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * 获取更多用户对应的玩家的比赛
     */
    private Handler getNextMatchMydjqPlayerHandler = new Handler() {
        // Appends the next player page to playerMatchs1d5. Null matches are skipped, and the
        // footer and in-flight flag are cleared for every reply.
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    Matchs1d5 newmatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (newmatchs1d5 != null && newmatchs1d5.match_list != null) {
                        if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null) {
                            // Only the page right after the held one is appended. Example: holding
                            // page 2, a reply for page 3 is appended and page_no becomes 3; a
                            // second copy of page 3 then fails 3 + 1 == 3 and is dropped.
                            if (playerMatchs1d5.page_no + 1 == newmatchs1d5.page_no) {
                                playerMatchs1d5.page_no = newmatchs1d5.page_no;
                                playerMatchs1d5.count = newmatchs1d5.count;
                                if (newmatchs1d5.match_list.size() > 0) {
                                    for (int i = 0; i < newmatchs1d5.match_list.size(); i++) {
                                        Match1d5 match = newmatchs1d5.match_list.get(i);
                                        if (match != null) {
                                            playerMatchs1d5.match_list.add(match);
                                        }
                                    }
                                    if (mydjqAdapter != null) {
                                        mydjqAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Resetting the timestamp lets the next page load as soon as the
                                // end of the list is reached again.
                                loadTime_my = 0;
                            }
                        }
                    }
                }
            }
            // Runs for every reply, good or bad, so the scroll listener can try again once its
            // 1000 ms gap has passed.
            isLoad_my = false;
            mydjq_listView.removeFooterView(myMore);
        }
    };

    /**
     * 获取更多用户对应的管理者的比赛
     */
    private Handler getNextMatchMydjqManagerHandler = new Handler() {
        // Same append rule as the player version, applied to managerMatchs1d5.
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    Matchs1d5 newmatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (newmatchs1d5 != null && newmatchs1d5.match_list != null) {
                        if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null) {
                            if (managerMatchs1d5.page_no + 1 == newmatchs1d5.page_no) {
                                managerMatchs1d5.page_no = newmatchs1d5.page_no;
                                managerMatchs1d5.count = newmatchs1d5.count;
                                if (newmatchs1d5.match_list.size() > 0) {
                                    for (int i = 0; i < newmatchs1d5.match_list.size(); i++) {
                                        Match1d5 match = newmatchs1d5.match_list.get(i);
                                        if (match != null) {
                                            managerMatchs1d5.match_list.add(match);
                                        }
                                    }
                                    if (mydjqAdapter != null) {
                                        mydjqAdapter.notifyDataSetChanged();
                                    }
                                }
                                loadTime_my = 0;
                            }
                        }
                    }
                }
            }
            isLoad_my = false;
            mydjq_listView.removeFooterView(myMore);
        }
    };
    /**
     * 获取用户对应的管理者的比赛
     */
    private Handler getMatchMydjqManagerHandler = new Handler() {
        // Handles page one of the manager sub-tab, in the same way as the player handler, and
        // shows it only while mydjq_pose is 1.
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    managerMatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    // The reply is always stored, but it is only shown while the manager sub-tab
                    // is selected.
                    if (mydjq_pose == 1) {
                        if (managerMatchs1d5 != null) {
                            if (managerMatchs1d5.match_list != null) {
                                if (mydjqAdapter == null) {
                                    mydjqAdapter = new Match2Adapter(MainActivity.this, managerMatchs1d5.match_list, Match2Adapter.TYPE_MANAGER);
                                    mydjqAdapter.setNoplayerHandler(noplayerHandler);
                                    mydjq_listView.setAdapter(mydjqAdapter);
                                } else {
                                    mydjqAdapter.setMatchs(managerMatchs1d5.match_list);
                                    mydjqAdapter.setType(Match2Adapter.TYPE_MANAGER);
                                    mydjqAdapter.notifyDataSetChanged();
                                }
                                mydjq.setVisibility(View.VISIBLE);
                                matchMain.setVisibility(View.GONE);
                                message.setVisibility(View.GONE);
                                bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                                bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                                bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                                bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                            }
                        }
                    }
                }
            }
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                mydjq.setVisibility(View.GONE);
            } else if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null && managerMatchs1d5.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };
    /**
     * 获取比赛信息
     */
    private Handler getAppMatchQueryHandler = new Handler() {
        // Handles page one of the match main list. It replaces matchMainMatchs, caches it under
        // game_id, binds match2Adapter, updates the three filter counts, and selects the match
        // button.
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    matchMainMatchs = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (matchMaps == null) {
                        matchMaps = new HashMap<String, Matchs1d5>();
                    }
                    // Filed under game_id as it is when the reply arrives.
                    matchMaps.put(game_id + "", matchMainMatchs);
                    if (matchMainMatchs != null) {
                        if (matchMainMatchs.match_list != null) {
                            if (match2Adapter == null) {
                                match2Adapter = new Match2Adapter(MainActivity.this, matchMainMatchs.match_list, Match2Adapter.TYPE_ALL);
                                matchMain_listView.setAdapter(match2Adapter);
                            } else {
                                match2Adapter.setMatchs(matchMainMatchs.match_list);
                                match2Adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // matchMain_info is shown only for an empty or missing list; getAppMatchQuery
                    // hides it again before each request.
                    if (matchMainMatchs == null || matchMainMatchs.match_list == null || matchMainMatchs.match_list.size() == 0) {
                        matchMain_info.setVisibility(View.VISIBLE);
                    }
                    matchMain_listView.setVisibility(View.VISIBLE);
                    matchMain.setVisibility(View.VISIBLE);
                    mydjq.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    bottom_match_ico.setImageResource(R.drawable.ico_home_match_red);
                    bottom_match_info.setTextColor(getResources().getColor(R.color.tr_red));
                    bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                    bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_grayl));
                    bottom_my_info.setTextColor(getResources().getColor(R.color.tr_gray));

                    // The three filter entries show the server's all, enroll and start counts.
                    if (matchMainMatchs != null) {
                        matchMain_filter_default_count.setText(matchMainMatchs.all_count + "");
                        matchMain_filter_enroll_count.setText(matchMainMatchs.enroll_count + "");
                        matchMain_filter_start_count.setText(matchMainMatchs.start_count + "");
                    }
                }
            }
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                matchMain.setVisibility(View.GONE);
            } else if (matchMainMatchs != null && matchMainMatchs.match_list != null && matchMainMatchs.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * Appends the next match main page when its page_no is exactly one past the held page.
     */
    private Handler getNextAppMatchQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    // All five conditions must hold. For example, holding page 2 and receiving
                    // page 2 again fails the page check, so nothing is added.
                    if (newMatchs != null && newMatchs.match_list != null && matchMainMatchs != null
                            && matchMainMatchs.match_list != null
                            && matchMainMatchs.page_no + 1 == newMatchs.page_no) {
                        matchMainMatchs.page_no = newMatchs.page_no;
                        matchMainMatchs.count = newMatchs.count;
                        if (newMatchs.match_list.size() > 0) {
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                Match1d5 match = newMatchs.match_list.get(i);
                                matchMainMatchs.match_list.add(match);
                            }
                            if (match2Adapter != null) {
                                match2Adapter.notifyDataSetChanged();
                            }
                        }
                        // A successful page clears the throttle so the next page can follow at
                        // once.
                        loadTime_match = 0;
                    }
                }
            }
            // Runs for every reply, so a failed page can be retried once the one-second gap has
            // passed.
            isLoad_match = false;
            matchMain_listView.removeFooterView(matchMain_more);
        }
    };

    /**
     * Handles page one of the match list. It replaces matchMatchs, caches it under game_id, binds
     * matchMatchAdapter, and asks for the user's enroll status of each match.
     */
    private Handler getMatchQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    isOK = true;
                    matchMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (matchMaps == null) {
                        matchMaps = new HashMap<String, Matchs1d5>();
                    }
                    // Stored under the current game_id, which chooseGameHandler later reads back.
                    matchMaps.put("" + game_id, matchMatchs);
                    if (matchMatchs != null && matchMatchs.match_list != null) {
                        if (matchMatchAdapter == null) {
                            matchMatchAdapter = new HomeMatchAdapter(MainActivity.this,
                                    matchMatchs.match_list, HomeMatchAdapter.TYPE_OHTER);
                            match_matchListView.setAdapter(matchMatchAdapter);
                        } else {
                            matchMatchAdapter.setMatchs(matchMatchs.match_list);
                            matchMatchAdapter.notifyDataSetChanged();
                        }
                    }
                    // Enroll status is requested only for a non-empty list; postMatchEnroll itself
                    // does nothing for logged-out users.
                    if (matchMatchs != null && matchMatchs.match_list != null && matchMatchs.match_list.size() > 0) {
                        List<Long> ids = new ArrayList<Long>();
                        for (int i = 0; i < matchMatchs.match_list.size(); i++) {
                            ids.add(Long.valueOf(matchMatchs.match_list.get(i).id));
                        }
                        postMatchEnroll(ids);
                    }
                    match_matchListView.setVisibility(View.VISIBLE);
                    match.setVisibility(View.VISIBLE);
                    mydjq.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                    bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                    bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                    bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                }
            }
            // Failure hides the match container behind the error overlay.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(json));
                connectError.setVisibility(View.VISIBLE);
                match.setVisibility(View.GONE);
            } else if (matchMatchs != null && matchMatchs.match_list != null
                    && matchMatchs.match_list.size() == 0) {
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * Stores the parsed advertisement list for any non-null reply.
     */
    private Handler getVariaAdvertisementActivelistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                adverts = Adverts.getAdverts(JsonParser.decode(json));
            }
        }
    };

    /**
     * Appends the next page of the match list when its page_no follows the held one, and requests
     * enroll status for the new matches.
     */
    private Handler getNextMatchQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (newMatchs != null && newMatchs.match_list != null && matchMatchs != null
                            && matchMatchs.match_list != null
                            && matchMatchs.page_no + 1 == newMatchs.page_no) {
                        matchMatchs.page_no = newMatchs.page_no;
                        matchMatchs.count = newMatchs.count;
                        if (newMatchs.match_list.size() > 0) {
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                Match1d5 match = newMatchs.match_list.get(i);
                                // Only matches of the currently selected game_id join the list (0
                                // means all games), so other games from the same page are not shown here.
                                if (match != null && (game_id == 0 || match.game_id == game_id)) {
                                    matchMatchs.match_list.add(match);
                                }
                            }
                            if (matchMatchAdapter != null) {
                                matchMatchAdapter.notifyDataSetChanged();
                            }
                        }
                        // Enroll status is requested for every match in the reply, including those
                        // left out by the game filter.
                        if (newMatchs.match_list.size() > 0) {
                            List<Long> ids = new ArrayList<Long>();
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                ids.add(Long.valueOf(newMatchs.match_list.get(i).id));
                            }
                            postMatchEnroll(ids);
                        }
                        // A successful page clears the throttle.
                        loadTime_match = 0;
                    }
                }
            }
            // Runs for every reply, releasing the paging guard.
            isLoad_match = false;
            match_matchListView.removeFooterView(matchMore);
        }
    };

    /**
     * Appends the next my-list page when its page_no follows the held one, then asks for the
     * status fields of the new matches.
     */
    private Handler getNextMatchMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (newMatchs != null && newMatchs.match_list != null && myMatchs != null
                            && myMatchs.match_list != null
                            && myMatchs.page_no + 1 == newMatchs.page_no) {
                        myMatchs.page_no = newMatchs.page_no;
                        myMatchs.count = newMatchs.count;
                        if (newMatchs.match_list.size() > 0) {
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                Match1d5 match = newMatchs.match_list.get(i);
                                if (match != null) {
                                    myMatchs.match_list.add(match);
                                }
                            }
                            if (myMatchAdapter != null) {
                                myMatchAdapter.notifyDataSetChanged();
                            }
                        }
                        loadTime_my = 0;
                        // postMyDjqStatusHandler merges role, enroll count and reward for these
                        // ids into myMatchs.
                        if (newMatchs.match_list.size() > 0) {
                            List<Long> ids = new ArrayList<Long>();
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                ids.add(Long.valueOf(newMatchs.match_list.get(i).id));
                            }
                            postMyDjqStatus(ids);
                        }
                    }
                }
            }
            isLoad_my = false;
            myListView.removeFooterView(myMore);
        }
    };

    /**
     * Receives the reply to the detail request sent from a type 2 banner tap; the reply is not
     * read.
     */
    private Handler getMatchNewDetaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Rebuilds the banner for each reply. It creates one ImageView page and one indicator dot per
     * parsed banner, sets a new pager adapter, and attaches the touch listener that turns a tap
     * into tracking plus an action chosen by the banner type.
     */
    private Handler getMatchBigeyesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    List<Map<String, Object>> maps = JsonParser.decodeList(json);
                    // Rebuilt per reply. Entries that parse to null are skipped, so page positions
                    // follow only the kept entries.
                    bigeyes = new ArrayList<Bigeyes>();
                    if (maps != null && maps.size() > 0) {
                        for (int i = 0; i < maps.size(); i++) {
                            Bigeyes n = Bigeyes.getBigeyes(maps
                                    .get(i));
                            if (n != null) {
                                bigeyes.add(n);
                            }
                        }
                    }

                    pageViews = new ArrayList<View>();

                    // Old dots are removed before the new ones are added, so there is exactly one
                    // dot per page.
                    eyePoint.removeAllViews();
                    eyePointHolders = new ArrayList<EyePointHolder>();
                    for (int i = 0; i < bigeyes.size(); i++) {
                        ImageView imageView = new ImageView(MainActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        MyImageLord.loadUrlOtherImage(imageView, bigeyes.get(i).img_url);
                        pageViews.add(imageView);

                        EyePointHolder eyePointHolder = new EyePointHolder();
                        eyePointHolder.ll = LayoutInflater.from(MainActivity.this).inflate(R.layout.eye_choose, null);
                        eyePointHolder.index = i;
                        eyePointHolder.choose = eyePointHolder.ll.findViewById(R.id.eye_choose);
                        eyePointHolder.unchoose = eyePointHolder.ll.findViewById(R.id.eye_unchoose);
                        // Only the first dot starts selected, matching the pager's first page.
                        if (eyePointHolder.index == 0) {
                            eyePointHolder.choose.setVisibility(View.VISIBLE);
                            eyePointHolder.unchoose.setVisibility(View.GONE);
                        } else {
                            eyePointHolder.choose.setVisibility(View.GONE);
                            eyePointHolder.unchoose.setVisibility(View.VISIBLE);
                        }
                        eyePointHolders.add(eyePointHolder);

                        eyePoint.addView(eyePointHolder.ll);
                    }

                    // A new adapter and a new touch listener are set on each reply.
                    bigeyesAdapter = new AdPageAdapter(pageViews);
                    eyeViewPager.setAdapter(bigeyesAdapter);

                    eyeViewPager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Pressing starts a possible tap by recording the point.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                pagex = event.getX();
                                pagey = event.getY();
                                pageb = true;
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // 横向移动超过10像素视为滑动，不算点击
                                if (pagex + 10 < event.getX()
                                        || pagex - 10 > event.getX()) {
                                    pageb = false;
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_UP && pageb
                                    && !ClickUtil.isFastDoubleClick(v, MainActivity.this)) {

                                // A tap is tracked with the current banner's id whatever its type.
                                HttpMethodUtils.tracking("bigeyes",
                                        "" + bigeyes.get(eyeViewPager.getCurrentItem()).id, "mainView", random);

                                // TYPE_OUTER_LINK with an http link opens in NewsActivity. Type 2
                                // requests match details off the UI thread. Any other type is only
                                // tracked.
                                if (bigeyes.get(eyeViewPager.getCurrentItem()).type == Bigeyes.TYPE_OUTER_LINK && bigeyes.get(eyeViewPager.getCurrentItem()).link != null && bigeyes.get(eyeViewPager.getCurrentItem()).link.startsWith("http")) {
                                    final Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                                    intent.putExtra("url",
                                            bigeyes.get(eyeViewPager.getCurrentItem()).link);
                                    MainActivity.this.startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                                } else if (bigeyes.get(eyeViewPager.getCurrentItem()).type == 2) {
                                    final Runnable runnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            List<String> values = new ArrayList<String>();
                                            values.add("id");
                                            HashMap<String, Object> nextMap = new HashMap<String, Object>();
                                            // For type 2 the banner link is sent as the id of the
                                            // detail request.
                                            nextMap.put("id", bigeyes.get(eyeViewPager.getCurrentItem()).link);
                                            nextMap.put("values", values);
                                            HttpUtil.get2(HttpUtil.getMATCH_IP(MainActivity.this) + HttpUtil.MATCH_NEW_DETAIL, nextMap,
                                                    getMatchNewDetaHandler);
                                        }
                                    };
                                    MainApplication.getApplication().executorService.execute(runnable);
                                }
                            }
                            // Returning false leaves the event to the pager, so swipes still turn
                            // pages.
                            return false;
                        }
                    });

                }
            }
        }

    };

    /**
     * Replaces smalleyes with the parsed entries, skipping nulls, and shows them in the news
     * strip.
     */
    private Handler getMatchSmalleyesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    List<Map<String, Object>> maps = JsonParser.decodeList(json);
                    smalleyes = new ArrayList<Bigeyes>();
                    if (maps != null && maps.size() > 0) {
                        for (int i = 0; i < maps.size(); i++) {
                            Bigeyes n = Bigeyes.getBigeyes(maps.get(i));
                            if (n != null) {
                                smalleyes.add(n);
                            }
                        }
                    }
                    // A new adapter is set on each reply rather than updating the old one.
                    smallEyesAdapter = new SmallEyesAdapter(MainActivity.this, smalleyes);
                    match_newsListView.setAdapter(smallEyesAdapter);
                }
            }
        }
    };
	/**
	 * Merges per-match status into myMatchs. For each entry whose match id equals a list item's
	 * id, it copies role, enroll_count and total_reward, then redraws the list.
	 */
	private Handler postMyDjqStatusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				List<Map<String,Object>> maps = JsonParser.decodeList(data);
				if(maps != null && maps.size() > 0){
					for(int i=0;i<maps.size();i++){
						MyDjqMatchStatus matchStatus = MyDjqMatchStatus.getMyDjqMatchStatus(maps.get(i));
						// Statuses with no matching id change nothing, and an empty myMatchs makes
						// every entry a no-op.
						if(matchStatus != null && myMatchs != null && myMatchs.match_list != null && myMatchs.match_list.size() > 0){
							for(int j=0;j<myMatchs.match_list.size();j++){
								if(matchStatus.matchId == myMatchs.match_list.get(j).id){
									myMatchs.match_list.get(j).user_role = matchStatus.role;
									myMatchs.match_list.get(j).enroll_count = matchStatus.enroll_count;
									myMatchs.match_list.get(j).total_reward = matchStatus.total_reward;
								}
							}
							if(myMatchAdapter != null)myMatchAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	/**
	 * Merges the user's enroll state into matchMatchs by match id and redraws the match list.
	 */
	private Handler postMatchEnrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				List<Map<String,Object>> maps = JsonParser.decodeList(data);
				if(maps != null && maps.size() > 0){
					for(int i=0;i<maps.size();i++){
						MatchUserEnroll matchUserEnroll = MatchUserEnroll.getMatchUserEnroll(maps.get(i));
						if(matchUserEnroll != null ){
							if(matchMatchs != null && matchMatchs.match_list != null && matchMatchs.match_list.size() > 0){
								for(int j=0;j<matchMatchs.match_list.size();j++){
									if(matchUserEnroll.match_id == matchMatchs.match_list.get(j).id){
										// The reply's is_ernoll value is copied into enroll_status
										// of each match with the same id.
										matchMatchs.match_list.get(j).enroll_status = matchUserEnroll.is_ernoll;
									}
								}
							}
							if(matchMatchAdapter != null)matchMatchAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	/**
	 * Fills the event center card from the first event, then always goes on to load the chat list,
	 * so the message tab loads events first and chats second.
	 */
	public Handler getMatchEventHomeHandler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first because getChatList below shows the loading dialog again.
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(HttpUtil.checkError(data,true, false, false)){
					matchEvents = MatchEvents.getMatchEvents(JsonParser.decode(data));
					if(matchEvents != null){
						//消息中心
						if(matchEvents.unread > 0){
							message_eventcenter_count.setVisibility(View.VISIBLE);
							message_eventcenter_count.setText(""+matchEvents.unread);
						}else{
							message_eventcenter_count.setVisibility(View.GONE);
						}
						// Only the first event is shown. Its text goes through MatchEvent.replace,
						// and its time is shown as a difference from now.
						if(matchEvents.data.size() > 0 && matchEvents.data.get(0) != null){
							message_eventcenter_content.setText(MatchEvent.replace(matchEvents.data.get(0)));
							message_eventcenter_time.setText(StringUtils.getTimeDiff(matchEvents.data.get(0).postTime));
							
							// Only URLs starting with "http" are loaded directly; anything else
							// falls back to the game's thumbnail.
							if(matchEvents.data.get(0).icon_url != null && matchEvents.data.get(0).icon_url.startsWith("http")){
								MyImageLord.loadUrlMatchImage(message_eventcenter_touxiang, matchEvents.data.get(0).icon_url);
							}else{
								// Searches allGames by the event's game_id. With no matching game,
								// or no game list, the nomatchimage placeholder is shown.
								boolean getGame = false;
								if(allGames != null && allGames.size() > 0){
									for(int i=0;i<allGames.size();i++){
										if(matchEvents.data.get(0).game_id == allGames.get(i).id){
											getGame = true;
											//此处采用这款游戏
											MyImageLord.loadUrlMatchImage(message_eventcenter_touxiang, allGames.get(i).thumbnail_url);
										}
									}
								}
								if(!getGame){
									message_eventcenter_touxiang.setImageResource(R.drawable.nomatchimage);
								}
							}
							
						}else{
							// With no events, the card shows fixed placeholder text and the
							// placeholder image.
							message_eventcenter_content.setText("您还没有任何信息");
							message_eventcenter_time.setText("");
							message_eventcenter_touxiang.setImageResource(R.drawable.nomatchimage);
						}
					}
				}
			}
			// Runs even when the events reply failed. getChatList sends logged-out users to the
			// login screen instead.
			getChatList(true);
		}
	};
	/**
	 * The delete reply is not read; the row was already removed locally.
	 */
	private Handler deleteChatlistHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Binds chatList to the chat list. An adapter is created on the first reply and reused after
	 * that; failure shows the error overlay.
	 */
	public Handler getChatListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
			boolean isOK = false; 
			String data = "";
			if(msg != null && msg.obj != null){
				data = msg.obj.toString();
				if(HttpUtil.checkError(data, true, true, false)){
					isOK = true;
					chatList = ChatList.getChatList(JsonParser.decode(data));
					if(chatList != null && chatList.chat_list != null){
						if(chatListAdapter != null){
							chatListAdapter.setItems(chatList.chat_list);
							chatListAdapter.notifyDataSetChanged();
						}else{
							chatListAdapter = new ChatListAdapter(MainActivity.this,chatList.chat_list);
							chatListView.setAdapter(chatListAdapter);
						}
					}
				}
				// The message container is shown for any reply, and hidden again below if the
				// reply failed.
				message.setVisibility(View.VISIBLE);
			}
			//打开错误提示窗
			if(!isOK){
				//错误提示
				connectError_description.setText(HttpUtil.getErrorDescription(data));
				// A null message also lands here, with an empty description.
				connectError.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
			}else{
				if(chatList != null && chatList.chat_list != null && chatList.chat_list.size() == 0){
					
				}
			}
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
		}
	};
	/**
	 * Final step of the background change. A reply whose error_code is "REP000" shows a success
	 * toast and reloads the user profile; any other reply only dismisses the dialog.
	 */
	private Handler postSetBgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(HttpUtil.checkError(data, true, true, false)){
					if(!TextUtils.isEmpty(data)){
						ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(data));
						if(reMessage != null && "REP000".equals(reMessage.error_code)){
							Toast.makeText(MainActivity.this, "设置背景成功", Toast.LENGTH_SHORT).show();
							getUserShow();
						}
					}
				}
			}
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
		}
	};
	/**
	 * Receives the file upload reply. A usable file_id is posted as the user's bg_img on the
	 * executor, and its reply goes to postSetBgHandler; otherwise a failure toast is shown.
	 */
	private Handler postBgFileHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean isSucceed = false;
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(!TextUtils.isEmpty(data)){
					final FileNode fileNode = FileNode.getFileNode(JsonParser.decode(data));
					// A missing file_id, or the string "0", counts as a failed upload.
					if(fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")){
						progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
						isSucceed = true;
						MainApplication.getApplication().executorService.execute(new Runnable() {
							@Override
							public void run() {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("uid", MainApplication.getApplication().getUid());
									jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
									jsonObject.put("bg_img", fileNode.file_id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The reply goes to postSetBgHandler, which reports success
								// and dismisses the dialog.
								HttpUtil.postJson(HttpUtil.getMATCH_IP(MainActivity.this)+HttpUtil.MATCH_USER_BGIMG,jsonObject,postSetBgHandler);
							}
						});
					}
				}
			}
			// Shown for a null message, empty text, or an unusable file id.
			if(!isSucceed){
				Toast.makeText(MainActivity.this, "上传背景失败", Toast.LENGTH_SHORT).show();
			}
			try{
				if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
			}catch(Exception e){
				
			}
		}
	};
	/**
	 * Fills the to-do card from the newest item. An id of 0, or no item, hides the card; entry
	 * items show the opponent, and manage items hide the avatar and name.
	 */
	private Handler getMatchTodoAppNewestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(HttpUtil.checkError(data, true, true, false)){
					newest = Newest.getNewest(JsonParser.decode(data));
					// Only a reply that passes checkError changes the card; a failed reply leaves
					// it as it was.
					if(newest != null && newest.id != 0){
						matchMain_todo.setVisibility(View.VISIBLE);
						matchMain_todo_matchname.setText(newest.match_name);
						// For an entry item, the card shows the match icon and the opponent's
						// full_name when an opponent exists, and hides both views when none does.
						if(Newest.TYPE_ENTRY.equals(newest.type)){
							matchMain_todo_info.setText("等一场对手：");
							if(newest.opponent != null){
								matchMain_todo_touxiang.setVisibility(View.VISIBLE);
								matchMain_todo_nickname.setVisibility(View.VISIBLE);
								MyImageLord.loadUrlTouxiangImage(matchMain_todo_touxiang, newest.match_icon_url);
								matchMain_todo_nickname.setText(newest.opponent.full_name);
							}else{
								matchMain_todo_touxiang.setVisibility(View.GONE);
								matchMain_todo_nickname.setVisibility(View.GONE);
							}
						}else if(Newest.TYPE_MANAGE.equals(newest.type)){
							// Manage items hide the avatar and the name.
							matchMain_todo_info.setText("等待管理中");
							matchMain_todo_touxiang.setVisibility(View.GONE);
							matchMain_todo_nickname.setVisibility(View.GONE);
						}
					}else{
						matchMain_todo.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * Time of the last back press that showed the exit toast.
	 */
	long lastbacktime = 0;
	/**
	 * Set before the scan check is sent so that the handler opens the scanned match.
	 */
	long scan_id = 0;
	/**
	 * Opens MatchDetailActivity for scan_id when the scan check reply has resultbool true; any
	 * other reply does nothing.
	 */
	private Handler getMatchEnrollScancheckHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				Map<String, Object> map = JsonParser.decode(data);
				boolean resultbool = false;
				if(map != null){
					resultbool = JsonParser.getBooleanFromMap(map, "resultbool");
				}
				if(resultbool){//可以获取信息，去报名界面
					Intent intent = new Intent(MainActivity.this,MatchDetailActivity.class);
					intent.putExtra("match_id", scan_id);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist for every findViewById
		// below.
		setContentView(R.layout.activity_home2);
		super.onCreate(savedInstanceState);

		// Close the activity when started in multi-window mode
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
			// Looks up a string resource in the system UI package. A missing package is caught,
			// and the activity finishes either way.
			Context systemUiContext = null;
			try {
				systemUiContext = createPackageContext("com.android.systemui",
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				int dock_non_resizeble_failed_to_dock_textId = systemUiContext
						.getResources().getIdentifier(
								"dock_non_resizeble_failed_to_dock_text",
								"string", systemUiContext.getPackageName());
				String dock_non_resizeble_failed_to_dock_text = systemUiContext
						.getResources().getString(dock_non_resizeble_failed_to_dock_textId);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			finish();
		}else{
		// Starts the chat connection only for a logged-in user; onDestroy disconnects it.
		if(MainApplication.getApplication().isLogin()){
			XMPPUtils.login(this);
		}
		// Shows the guide once per app version. Example: stored guidecode 0 (the default) and
		// version code 12 differ, so 12 is saved and GuideActivity opens; the next launch finds 12
		// == 12 and skips it.
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		int code = sp.getInt("guidecode", 0);
		if(Version.getVersionCode(this)!=code){
			SharedPreferences.Editor et=sp.edit();
			et.putInt("guidecode", Version.getVersionCode(this));
			et.commit();
			Intent intent=new Intent(MainActivity.this,GuideActivity.class);
			startActivity(intent);
		}
		
		// Receives chat messages while this activity lives; onDestroy unregisters the receiver.
		IntentFilter chatIntentFilter=new IntentFilter();
		chatIntentFilter.addAction(XMPPUtils.CHATMESSAGE);
		chatReceiver=new Receiver();
		registerReceiver(chatReceiver, chatIntentFilter);
		
		// Any earlier thread in the field is told to stop before a new one starts.
		if(getServerTimeThread!=null){
			getServerTimeThread.isStop=true;
		}
		getServerTimeThread=new GetServerTimeThread();
		getServerTimeThread.start();
		
		if(refreshEyeThread!=null){
			refreshEyeThread.isStop=true;
		}
		refreshEyeThread=new RefreshEyeThread();
		refreshEyeThread.start();
		
		// Snapshot that onResume compares against to detect a login.
		isLogin=MainApplication.getApplication().isLogin();
		
		matchMain=findViewById(R.id.home_matchmain);
		match = findViewById(R.id.home_match);
		my=findViewById(R.id.home_my);
		bottom_match_bt=findViewById(R.id.home_bottom_match_bt);
		bottom_match_ico=(ImageView)findViewById(R.id.home_bottom_match_ico);
		bottom_match_info=(TextView)findViewById(R.id.home_bottom_match_info);

		bottom_message_bt=findViewById(R.id.home_bottom_message_bt);
		bottom_message_ico=(ImageView)findViewById(R.id.home_bottom_message_ico);
		bottom_message_info=(TextView)findViewById(R.id.home_bottom_message_info);
		
		bottom_my_bt=findViewById(R.id.home_bottom_my_bt);
		bottom_my_ico=(CircleImageView)findViewById(R.id.home_bottom_my_ico);
		bottom_my_info=(TextView)findViewById(R.id.home_bottom_my_info);
		message_redpoint=findViewById(R.id.home_bottom_message_redpoint);
		bottom_filter=findViewById(R.id.home_bottom_filter);
		
		message=findViewById(R.id.home_message);
		chatListView=(RefreshSwipeMenuListView)findViewById(R.id.home_message_chatlist);
		
		
		// The event center card becomes the first row of the chat list.
		message_eventcenter_ll=LayoutInflater.from(this).inflate(R.layout.home_message_eventceter, null);
        chatListView.addHeaderView(message_eventcenter_ll);
        message_eventcenter_content=(TextView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_content);
        message_eventcenter_touxiang=(ImageView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_touxiang);
        message_eventcenter_time=(TextView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_time);
        message_eventcenter_count=(TextView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_count);
		message_edit=(TextView)findViewById(R.id.home_message_edit);
		
		matchMain_scan=findViewById(R.id.home_matchmain_scan);
		// Search and to-do views live in the header, so they scroll with the list.
		matchMain_header=LayoutInflater.from(this).inflate(R.layout.home_matchmain_header, null);
		matchMain_search=matchMain_header.findViewById(R.id.home_matchmain_search);
		matchMain_search_text=(TextView)matchMain_header.findViewById(R.id.home_matchmain_search_text);
		matchMain_todo=matchMain_header.findViewById(R.id.home_matchmain_todo);
		matchMain_todo_matchname=(TextView)matchMain_header.findViewById(R.id.home_matchmain_todo_matchname);
		matchMain_todo_info=(TextView)matchMain_header.findViewById(R.id.home_matchmain_todo_info);
		matchMain_todo_touxiang=(ImageView)matchMain_header.findViewById(R.id.home_matchmain_todo_touxiang);
		matchMain_todo_nickname=(TextView)matchMain_header.findViewById(R.id.home_matchmain_todo_nickname);
		matchMain_game=findViewById(R.id.home_matchmain_game);
		matchMain_game_ico=(ImageView)findViewById(R.id.home_matchmain_game_ico);
		matchMain_filter=findViewById(R.id.home_matchmain_filter);
		matchMain_filter_text=(TextView)findViewById(R.id.home_matchmain_title);
		matchMain_filter_ll=findViewById(R.id.home_matchmain_fiter_ll);
		matchMain_filter_default=findViewById(R.id.home_matchmain_filter_default);
		matchMain_filter_default_info=(TextView)findViewById(R.id.home_matchmain_filter_default_info);
		matchMain_filter_default_count=(TextView)findViewById(R.id.home_matchmain_filter_default_count);
		matchMain_filter_enroll=findViewById(R.id.home_matchmain_filter_enroll);
		matchMain_filter_enroll_info=(TextView)findViewById(R.id.home_matchmain_filter_enroll_info);
		matchMain_filter_enroll_count=(TextView)findViewById(R.id.home_matchmain_filter_enroll_count);
		matchMain_filter_start=findViewById(R.id.home_matchmain_filter_start);
		matchMain_filter_start_info=(TextView)findViewById(R.id.home_matchmain_filter_start_info);
		matchMain_filter_start_count=(TextView)findViewById(R.id.home_matchmain_filter_start_count);
		
		// Added to the list only while a next page loads.
		matchMain_more=LayoutInflater.from(this).inflate(R.layout.progress_load, null);
		matchMain_listView=(MyListView)findViewById(R.id.home_matchmain_list);

		matchMain_info=findViewById(R.id.home_matchmain_info);
		
		// The header has to be added before the first adapter is set, because the list view takes
		// headers at that point.
		matchMain_listView.addHeaderView(matchMain_header);
		
		
		match=findViewById(R.id.home_match);
		match_scan=findViewById(R.id.home_match_scan);
		match_title=findViewById(R.id.home_match_title);
		match_search=findViewById(R.id.home_match_search);
		match_filter=(ImageView)findViewById(R.id.home_match_filter);
		match_redline=findViewById(R.id.home_match_redline);
		match_filter_ll=findViewById(R.id.home_match_filter_ll);
		match_filter_default=(TextView)findViewById(R.id.home_match_filter_default);
		match_filter_enroll=(TextView)findViewById(R.id.home_match_filter_entry);
		match_filter_start=(TextView)findViewById(R.id.home_match_filter_ing);
		match_filter_cancel=findViewById(R.id.home_match_filter_cancel);
		
		eyeRl=(RelativeLayout)findViewById(R.id.home_match_eye_rl);
		eyeViewPager=(ViewPager)findViewById(R.id.home_match_eye);
		
		matchHeader=LayoutInflater.from(this).inflate(R.layout.main_match_header, null);
		
		eyePoint=(LinearLayout)findViewById(R.id.home_match_eye_point);
		
		match_newsListView=(HorizontalListView)matchHeader.findViewById(R.id.home_match_news);
		
		match_gameListView=(HorizontalListView)findViewById(R.id.home_match_game_list);
		match_matchListView=(MyListView)findViewById(R.id.home_match_list);

		
		
		// The news strip and its touch listener live in this header.
		match_matchListView.addHeaderView(matchHeader);
		
		matchMore=LayoutInflater.from(this).inflate(R.layout.progress_load, null);
		
		match_gameList_ll=findViewById(R.id.home_match_game_ll);
		
		
		connectError=findViewById(R.id.home_connecterror);
		connectError_refresh=findViewById(R.id.connecterror_refresh);
		connectError_description=(TextView)findViewById(R.id.connecterror_description);
		
		// The app-wide game list is used for icons, names and thumbnails throughout.
		allGames=MainApplication.getApplication().getGames();
		MyImageLord.loadUrlImageNoSave(bottom_my_ico, MainApplication.getApplication().getTouxiang(),R.drawable.notouxiang,R.drawable.notouxiang);
		// The game choice is read from MainApplication, where the CHANGE_GAME result saves it.
		// With 0 the "all games" icon and text are used; otherwise the matching game's thumbnail
		// and name are used, and no match leaves the defaults.
		game_id=MainApplication.getApplication().getGameId();
		if(game_id==0){
			matchMain_game_ico.setImageResource(R.drawable.ico_home_match_all);
			matchMain_search_text.setText("在全部游戏中赛事搜索");
		}else{
			if(allGames!=null&&allGames.size()>0){
				for(int i=0;i<allGames.size();i++){
					if(allGames.get(i).id==game_id){
						MyImageLord.loadUrlGameImage(matchMain_game_ico, allGames.get(i).thumbnail_url);
						matchMain_search_text.setText("在"+allGames.get(i).name+"中赛事搜索");
					}
				}
			}
		}

		// First load of the match main list, using status_match "all".
		init();
		
		my_title=findViewById(R.id.home_my_title);
		my_setting=findViewById(R.id.home_my_setting);
		
		my_search=findViewById(R.id.home_my_search);
		my_filter=(ImageView)findViewById(R.id.home_my_filter);
		my_filter_ll=findViewById(R.id.home_my_filter_ll);
		my_filter_cancel=findViewById(R.id.home_my_filter_cancel);
		
		my_filter_all=(TextView)findViewById(R.id.home_my_filter_all);
		my_filter_edit=(TextView)findViewById(R.id.home_my_filter_edit);
		my_filter_enroll=(TextView)findViewById(R.id.home_my_filter_enroll);
		my_filter_confirm=(TextView)findViewById(R.id.home_my_filter_confirm);
		my_filter_start=(TextView)findViewById(R.id.home_my_filter_start);
		my_filter_end=(TextView)findViewById(R.id.home_my_filter_end);
		
		my_header=LayoutInflater.from(this).inflate(R.layout.main_my_header, null);
		my_touxiang=(ImageView)my_header.findViewById(R.id.home_my_touxiang);
		my_touxiang2=(ImageView)findViewById(R.id.home_my_touxiang2);
		
		my_nickname=(TextView)my_header.findViewById(R.id.home_my_nickname);
		my_redline=findViewById(R.id.home_my_redline);
		my_create=my_header.findViewById(R.id.home_my_create);
		myListView=(MyListView)findViewById(R.id.home_my_list);
		
		// Header of the my list, added before any adapter is set.
		myListView.addHeaderView(my_header);
		my_bg=(ImageView)findViewById(R.id.home_my_bg);
		
		myMore=LayoutInflater.from(this).inflate(R.layout.progress_load, null);
		
		MyImageLord.loadUrlTouxiangImage(my_touxiang, MainApplication.getApplication().getTouxiang());
		MyImageLord.loadUrlTouxiangImage(my_touxiang2, MainApplication.getApplication().getTouxiang());
		
		mydjq=findViewById(R.id.home_mydjq);
		mydjq_title=findViewById(R.id.home_mydjq_title);
		mydjq_setting=findViewById(R.id.home_mydjq_setting);
		mydjq_search=findViewById(R.id.home_mydjq_search);
		mydjq_touxiang=(ImageView)findViewById(R.id.home_mydjq_touxiang);
		
		mydjq_listView=(MyListView)findViewById(R.id.home_mydjq_list);
		mydjq_header=LayoutInflater.from(this).inflate(R.layout.home_mydjq_header, null);
		mydjq_touxiang2=(ImageView)mydjq_header.findViewById(R.id.home_mydjq_touxiang2);
		mydjq_nickname=(TextView)mydjq_header.findViewById(R.id.home_mydjq_nickname);
		mydjq_country_ico=(ImageView)mydjq_header.findViewById(R.id.home_mydjq_country_ico);
		mydjq_country=(TextView)mydjq_header.findViewById(R.id.home_mydjq_country);
		mydjq_create=mydjq_header.findViewById(R.id.home_mydjq_create);
		mydjq_edit=mydjq_header.findViewById(R.id.home_mydjq_edit);
		mydjq_button=findViewById(R.id.home_mydjq_button);
		mydjq_player=(TextView)findViewById(R.id.home_mydjq_player);
		mydjq_manager=(TextView)findViewById(R.id.home_mydjq_manager);
		mydjq_player_line=(ImageView)findViewById(R.id.home_mydjq_player_line);
		mydjq_manager_line=(ImageView)findViewById(R.id.home_mydjq_manager_line);
		// Header with avatar, nickname, country and the create and edit buttons, added before any
		// adapter is set.
		mydjq_listView.addHeaderView(mydjq_header);
		// Opens the mydjq search with the current sub-tab; the existing inline comment gives its
		// values.
		mydjq_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("search","","mydjqView",random);
				Intent intent=new Intent(MainActivity.this,MydjqSearchActivity.class);
				intent.putExtra("pose",mydjq_pose);//0是参与者，1是管理者
				startActivity(intent);
			}
		});
		// Selects the player sub-tab. A cached player list is shown at once through the shared
		// adapter; otherwise it is requested, and the reply is shown only if this sub-tab is still
		// selected.
		mydjq_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0)) {
					return;
				}
				if(mydjq_pose==0){
					return;
				}
				mydjq_pose=0;
				mydjq_player_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
				mydjq_player.setTextColor(getResources().getColor(R.color.white));
				mydjq_manager_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
				mydjq_manager.setTextColor(getResources().getColor(R.color.tr_dark));
				// All three must exist to reuse data. A missing adapter also triggers a fetch,
				// because the first reply is what creates it.
				if(playerMatchs1d5!=null&&playerMatchs1d5.match_list!=null&&mydjqAdapter!=null){
					mydjqAdapter.setMatchs(playerMatchs1d5.match_list);
					mydjqAdapter.setType(Match2Adapter.TYPE_PLAYER);
					mydjqAdapter.notifyDataSetChanged();
				}else{
					getMatchMydjqPlayer();
				}
			}
		});

		// Selects the manager sub-tab, with the same cache-or-fetch rule as the player button.
		mydjq_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0)) {
					return;
				}
				if(mydjq_pose==1){
					return;
				}
				mydjq_pose=1;
				mydjq_player_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
				mydjq_player.setTextColor(getResources().getColor(R.color.tr_dark));
				mydjq_manager_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
				mydjq_manager.setTextColor(getResources().getColor(R.color.white));
				if(managerMatchs1d5!=null&&managerMatchs1d5.match_list!=null&&mydjqAdapter!=null){
					mydjqAdapter.setMatchs(managerMatchs1d5.match_list);
					mydjqAdapter.setType(Match2Adapter.TYPE_MANAGER);
					mydjqAdapter.notifyDataSetChanged();
				}else{
					getMatchMydjqManager();
				}
			}
		});
		
		// Scanning goes through getPermissions, which opens the scanner only once camera and
		// storage access are granted.
		matchMain_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0, MainActivity.this)) {
					return;
				}
				getPermissions();
			}
		});

		matchMain_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("search","","mainView",random);
				Intent intent=new Intent(MainActivity.this,MatchMainSearchActivity.class);
				startActivity(intent);
			}
		});

		matchMain_todo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("todo","","mainView",random);
				Intent intent=new Intent(MainActivity.this,TodoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}
		});
		// Allows pull refresh only while the first row is visible, and loads the next page when
		// the last row comes into view.
		matchMain_listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {				
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					matchMain_listView.isRefreshable = true;
				} else {
					matchMain_listView.isRefreshable = false;
				}
				// Example: first visible row 15 with 5 visible out of 20 gives 15 + 5 == 20, so
				// page_no + 1 is requested if page_no < pages, not already loading, and more than
				// 1000 ms have passed since the last request.
				if (visibleItemCount + firstVisibleItem == totalItemCount && matchMainMatchs != null && matchMainMatchs.match_list != null && !isLoad_match
						&& System.currentTimeMillis() - loadTime_match > 1000L) {
					if (matchMainMatchs.page_no < matchMainMatchs.pages) {
						loadTime_match = System.currentTimeMillis();
						isLoad_match = true;
						getNextAppMatchQuery(matchMainMatchs.page_no + 1);
					}
				}
			}
		});
		// While the match filter panel is open, this button only closes it; otherwise it opens the
		// scanner without the permission check.
		match_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(match_filter_ll.getVisibility()==View.VISIBLE){
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					
					bottom_filter.setVisibility(View.GONE);
					
					match_filter_ll.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}else{
					Intent intent=new Intent(MainActivity.this, CaptureActivity.class);
					// SCAN marks the result as coming from the scanner.
					startActivityForResult(intent,SCAN);	
				}
			}
		});
		// The game chooser's result is handled in onActivityResult under CHANGE_GAME.
		matchMain_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("gameChoose","","mainView",random);
				Intent intent=new Intent(MainActivity.this,MatchMainGameActivity.class);
				intent.putExtra("game_id",game_id);
				// CHANGE_GAME marks the result as coming from the game chooser, which
				// receives the current game_id.
				startActivityForResult(intent,CHANGE_GAME);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}
		});
		
		message_eventcenter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				Intent intent=new Intent(MainActivity.this,MatchEventActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}
		});

		// The pull indicator is closed at once; the request shows its own loading dialog.
		matchMain_listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				matchMain_listView.onRefreshComplete();
				getAppMatchQuery(status_match,"");
			}
		});

		// Refresh of the match list also reloads both banner lists.
		match_matchListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				match_matchListView.onRefreshComplete();
				getMatchQuery(status_match,"");
				getMatchBigeyes();
				getMatchSmalleyes();
			}
		});
		
		// Reloads page one of the my list with the current filter.
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myListView.onRefreshComplete();
				getMatchMydjq(status_my,"");
			}
		});
		
		// Opens the message tab, or the login screen for a logged-out user. The tab hides the red
		// point and loads events, which then load the chat list.
		bottom_message_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(pose==2){
					return;
				}
				if(!MainApplication.getApplication().isLogin()){//未登录
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					pose=2;
					message_redpoint.setVisibility(View.GONE);
					matchMain.setVisibility(View.GONE);
					mydjq.setVisibility(View.GONE);
					message.setVisibility(View.VISIBLE);
					bottom_message_ico.setImageResource(R.drawable.ico_home_message_red);
					bottom_message_info.setTextColor(getResources().getColor(R.color.tr_red));
					
					bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
					bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
					
					bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_grayl));
					bottom_my_info.setTextColor(getResources().getColor(R.color.tr_gray));
					connectError.setVisibility(View.GONE);
					getMatchEventHome();
				}
			}
		});
		// Switches back to the match main tab, loading the list only when nothing is cached, and
		// always refreshing the to-do card.
		bottom_match_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(pose==4){
					return;
				}
				pose=4;
				matchMain.setVisibility(View.VISIBLE);
				mydjq.setVisibility(View.GONE);
				message.setVisibility(View.GONE);
				bottom_match_ico.setImageResource(R.drawable.ico_home_match_red);
				bottom_match_info.setTextColor(getResources().getColor(R.color.tr_red));
				bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
				bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
				
				bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_grayl));
				bottom_my_info.setTextColor(getResources().getColor(R.color.tr_gray));
				connectError.setVisibility(View.GONE);
				// Cached data is reused; pull refresh or a filter change reloads it.
				if(matchMainMatchs==null){
					getAppMatchQuery(status_match,"");
				}
				getMatchTodoAppNewest();
			}
		});
		
		// Tapping the my header offers a new background picture.
		my_header.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				updatabgShow();
			}
		});
		
		// Starts match creation with a threshold check. getMatchBuilderFitForThreshold continues
		// the flow, and the dialog shown here is dismissed there.
		my_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						List<String> values = new ArrayList<String>();
						values.add("access_token");
						values.add("uid");
						values.add("type");

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("access_token", MainApplication.getApplication().getAccess_token());
						params.put("uid", "" + MainApplication.getApplication().getUid());
						params.put("type", "MATCH");
						params.put("values", values);
						HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this) + HttpUtil.MATCH_BUILDER_FIT_FOR_THRESHOLD, params, getMatchBuilderFitForThreshold);
					}
				});
			}
		});
		
		// Same creation flow as my_create, with tracking first.
		mydjq_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("createMatch","","mydjqView",random);
				progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						List<String> values = new ArrayList<String>();
						values.add("access_token");
						values.add("uid");
						values.add("type");

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("access_token", MainApplication.getApplication().getAccess_token());
						params.put("uid", "" + MainApplication.getApplication().getUid());
						params.put("type", "MATCH");
						params.put("values", values);
						HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this) + HttpUtil.MATCH_BUILDER_FIT_FOR_THRESHOLD, params, getMatchBuilderFitForThreshold);
					}
				});
			}
		});
		
		// Opens the mydjq tab, or the login screen for a logged-out user. Only the selected
		// sub-tab is loaded, and only when it has no data; the user profile is always reloaded.
		bottom_my_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(pose==3){
					return;
				}else{
					if(!MainApplication.getApplication().isLogin()){//未登录
						Intent intent=new Intent(MainActivity.this,LoginActivity.class);
						startActivity(intent);
					}else{
						pose=3;
						matchMain.setVisibility(View.GONE);
						message.setVisibility(View.GONE);
						mydjq.setVisibility(View.VISIBLE);
						// A list that failed to load stays null, so the next visit tries again.
						if(mydjq_pose==0){
							if(playerMatchs1d5==null||playerMatchs1d5.match_list==null){
								getMatchMydjqPlayer();
							}
						}else if(mydjq_pose==1){
							if(managerMatchs1d5==null||managerMatchs1d5.match_list==null){
								getMatchMydjqManager();
							}
						}
						getUserShow();
						bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
						bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
						bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
						bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
						bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
						bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
						connectError.setVisibility(View.GONE);
					}
				}
			}
		});
		// Retries the load that matches the current tab: the match main list, the events, or the
		// selected mydjq sub-tab.
		connectError_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(pose==4){
					getAppMatchQuery(status_match,"");
				}else if(pose==2){
					getMatchEventHome();
				}else if(pose==3){
					if(mydjq_pose==0){
						getMatchMydjqPlayer();
					}else{
						getMatchMydjqManager();
					}
				}

			}
		});

		// Keeps horizontal drags in the news strip. Past 10 px sideways, the outer list is told
		// not to intercept, and lifting the finger allows interception again.
		match_newsListView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	pagex = event.getX();
		        	pagey = event.getY();
		        	pageb=true;
		        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		            if (pagex + 10 < event.getX() || pagex - 10 > event.getX() ) {
		                pageb=false;
		                match_matchListView. requestDisallowInterceptTouchEvent(true);  //禁止父亲拦截,但是儿子可以拦截上级，继而子类再转发给父类
		            }
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	match_matchListView. requestDisallowInterceptTouchEvent(false);
		        }
		        return false;
		    }
		});

		// While the my filter panel is open, this button only closes it; otherwise it opens the
		// settings screen.
		my_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				if(my_filter_ll.getVisibility()==View.VISIBLE){
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
				}else{
					Intent i = new Intent(MainActivity.this,MySettingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
				}
			}
		});
		
		mydjq_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					
					return;
				}
					Intent i = new Intent(MainActivity.this,MySettingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}
		});

		// Opens RNTestActivity after tracking the click.
		mydjq_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					
				}
				HttpMethodUtils.tracking("mySetting","","mydjqView",random);
				Intent i = new Intent(MainActivity.this,RNTestActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}
		});
		
		// Toggles the match filter panel and its cover. The title highlight is only changed while
		// the title is not pinned, because a pinned title already has a background.
		match_filter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(match_filter_ll.getVisibility()==View.VISIBLE){
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					bottom_filter.setVisibility(View.GONE);
					
					match_filter_ll.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}else{
					if(!matchIsTop){
						match_redline.setVisibility(View.VISIBLE);
						match_title.setBackgroundResource(R.color.tr_gray1);
					}
					bottom_filter.setVisibility(View.VISIBLE);
					match_filter_ll.setVisibility(View.VISIBLE);
					match_filter.setImageResource(R.drawable.ico_filter_red);
				}
			}
		});
		match_title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(match_filter_ll.getVisibility()==View.VISIBLE){
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					bottom_filter.setVisibility(View.GONE);
					
					match_filter_ll.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}
			}
		});
		my_title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(my_filter_ll.getVisibility()==View.VISIBLE){
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
				}
			}
		});
		// The cover closes whichever of the two filter panels is open, and then hides itself.
		bottom_filter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(match_filter_ll.getVisibility()==View.VISIBLE){
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					match_filter_ll.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}
				if(my_filter_ll.getVisibility()==View.VISIBLE){
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
					my_filter_ll.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
				}
				bottom_filter.setVisibility(View.GONE);
			}
		});
		// While the filter panel is open, this button only closes it; otherwise it opens the
		// search screen with type "match".
		match_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0, MainActivity.this)) {
					return;
				}
				if(match_filter_ll.getVisibility()==View.VISIBLE){
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					bottom_filter.setVisibility(View.GONE);
					
					match_filter_ll.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}else{
					Intent intent=new Intent(MainActivity.this,MatchSearchActivity2.class);
					intent.putExtra("type","match");
					startActivity(intent);
				}
			}
		});
		// Same behavior for the my list, with search type "my".
		my_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0, MainActivity.this)) {
					return;
				}
				if(my_filter_ll.getVisibility()==View.VISIBLE){
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
				}else{
					Intent intent=new Intent(MainActivity.this,MatchSearchActivity2.class);
					intent.putExtra("type","my");
					startActivity(intent);
				}
			}
		});
		// Closes the match filter panel without changing the filter.
		match_filter_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!matchIsTop){
					match_redline.setVisibility(View.GONE);
					match_title.setBackgroundDrawable(null);
				}
				bottom_filter.setVisibility(View.GONE);				
				match_filter_ll.setVisibility(View.GONE);
				match_filter.setImageResource(R.drawable.ico_filter);
			}
		});

		// Each my filter entry follows one pattern. It marks itself selected, greys the other
		// five, sets its status string, reloads page one of the my list, and closes the panel.
		// Tapping the entry that is already selected does nothing.
		my_filter_all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_my!=0){
					filter_my=0;
					my_filter_all.setBackgroundResource(R.drawable.bg_item_choose);
					my_filter_all.setTextColor(getResources().getColor(R.color.white));
					
					my_filter_edit.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_confirm.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_end.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));
					
					// Sent as status to the my-list query; the other entries send "edit",
					// "enroll_start", "enroll_end", "start" and "end".
					status_my="all";
					getMatchMydjq(status_my,"");
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
				}
			}
		});

		my_filter_edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_my!=1){
					filter_my=1;
					my_filter_all.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_all.setTextColor(getResources().getColor(R.color.tr_dark));
					
					my_filter_edit.setBackgroundResource(R.drawable.bg_item_choose);
					my_filter_edit.setTextColor(getResources().getColor(R.color.white));
					my_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_confirm.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_end.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));
					
					status_my="edit";
					getMatchMydjq(status_my,"");
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
				}
			}
		});

		my_filter_enroll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_my!=2){
					filter_my=2;
					my_filter_all.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_all.setTextColor(getResources().getColor(R.color.tr_dark));
					
					my_filter_edit.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_enroll.setBackgroundResource(R.drawable.bg_item_choose);
					my_filter_enroll.setTextColor(getResources().getColor(R.color.white));
					my_filter_confirm.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_end.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));
					status_my="enroll_start";
					getMatchMydjq(status_my,"");
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
				}
			}
		});

		my_filter_confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_my!=3){
					filter_my=3;
					my_filter_all.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_all.setTextColor(getResources().getColor(R.color.tr_dark));
					
					my_filter_edit.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_confirm.setBackgroundResource(R.drawable.bg_item_choose);
					my_filter_confirm.setTextColor(getResources().getColor(R.color.white));
					my_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_end.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));
					
					status_my="enroll_end";
					getMatchMydjq(status_my,"");
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
				}
			}
		});

		my_filter_start.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_my!=4){
					filter_my=4;
					my_filter_all.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_all.setTextColor(getResources().getColor(R.color.tr_dark));
					
					my_filter_edit.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_confirm.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_start.setBackgroundResource(R.drawable.bg_item_choose);
					my_filter_start.setTextColor(getResources().getColor(R.color.white));
					my_filter_end.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_end.setTextColor(getResources().getColor(R.color.tr_dark));
					
					status_my="start";
					getMatchMydjq(status_my,"");
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
				}
			}
		});

		my_filter_end.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_my!=5){
					filter_my=5;
					my_filter_all.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_all.setTextColor(getResources().getColor(R.color.tr_dark));
					
					my_filter_edit.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_edit.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_confirm.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_confirm.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					my_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					my_filter_end.setBackgroundResource(R.drawable.bg_item_choose);
					my_filter_end.setTextColor(getResources().getColor(R.color.white));
					
					status_my="end";
					getMatchMydjq(status_my,"");

					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
				}
			}
		});

		// Each match filter entry marks itself and greys the others, clears matchMaps, reloads
		// page one for the current game, and closes the panel.
		match_filter_default.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_match!=0){
					filter_match=0;
					match_filter_default.setBackgroundResource(R.drawable.bg_item_choose);
					match_filter_default.setTextColor(getResources().getColor(R.color.white));
					
					match_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					match_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					// The cache is emptied because its lists were loaded under the old status;
					// other games are refetched when chosen.
					matchMaps=new HashMap<String,Matchs1d5>();
					status_match="all";
					getMatchQuery(status_match,"");
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					match_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}
			}
		});
		
		// Match main filter entries share filter_match with the match filter panel. They recolor
		// their labels, set the title text, and reload page one; there is no cache to clear here
		// because getAppMatchQuery always fetches.
		matchMain_filter_default.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_match!=0){
					filter_match=0;
					matchMain_filter_default_info.setTextColor(getResources().getColor(R.color.white));
					matchMain_filter_default_count.setTextColor(getResources().getColor(R.color.white));
					
					matchMain_filter_enroll_info.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_enroll_count.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_start_info.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_start_count.setTextColor(getResources().getColor(R.color.tr_gray));

					status_match="all";
					matchMain_filter_ll.setVisibility(View.GONE);
					matchMain_filter_text.setText("所有赛事");
					getAppMatchQuery(status_match,"");
				}
			}
		});
		
		match_filter_enroll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_match!=1){
					filter_match=1;
					match_filter_default.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_default.setTextColor(getResources().getColor(R.color.tr_dark));
					match_filter_enroll.setBackgroundResource(R.drawable.bg_item_choose);
					match_filter_enroll.setTextColor(getResources().getColor(R.color.white));
					match_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					matchMaps=new HashMap<String,Matchs1d5>();
					status_match="enroll";
					getMatchQuery(status_match,"");
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					match_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}
			}
		});
		matchMain_filter_enroll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_match!=1){
					filter_match=1;
					matchMain_filter_default_info.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_default_count.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_enroll_info.setTextColor(getResources().getColor(R.color.white));
					matchMain_filter_enroll_count.setTextColor(getResources().getColor(R.color.white));
					matchMain_filter_start_info.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_start_count.setTextColor(getResources().getColor(R.color.tr_gray));

					status_match="enroll";
					matchMain_filter_ll.setVisibility(View.GONE);
					matchMain_filter_text.setText("我要参赛");
					getAppMatchQuery(status_match,"");
				}
			}
		});
		
		match_filter_start.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_match!=2){
					filter_match=2;
					match_filter_default.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_default.setTextColor(getResources().getColor(R.color.tr_dark));
					match_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					match_filter_start.setBackgroundResource(R.drawable.bg_item_choose);
					match_filter_start.setTextColor(getResources().getColor(R.color.white));
					matchMaps=new HashMap<String,Matchs1d5>();
					status_match="start";
					getMatchQuery(status_match,"");
					if(!matchIsTop){
						match_redline.setVisibility(View.GONE);
						match_title.setBackgroundDrawable(null);
					}
					match_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					match_filter.setImageResource(R.drawable.ico_filter);
				}
			}
		});
		matchMain_filter_start.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(filter_match!=2){
					filter_match=2;
					matchMain_filter_default_info.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_default_count.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_enroll_info.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_enroll_count.setTextColor(getResources().getColor(R.color.tr_gray));
					matchMain_filter_start_info.setTextColor(getResources().getColor(R.color.white));
					matchMain_filter_start_count.setTextColor(getResources().getColor(R.color.white));

					status_match="start";
					matchMain_filter_ll.setVisibility(View.GONE);
					matchMain_filter_text.setText("正在进行");
					getAppMatchQuery(status_match,"");
				}
			}
		});
		// Opening the panel first recolors the three entries to reflect filter_match, so they stay
		// right after the other panel changes it.
		matchMain_filter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				HttpMethodUtils.tracking("fiter","","mainView",random);
				if(matchMain_filter_ll.getVisibility()==View.VISIBLE){
					matchMain_filter_ll.setVisibility(View.GONE);
				}else{
					if(filter_match==0){
						matchMain_filter_default_info.setTextColor(getResources().getColor(R.color.white));
						matchMain_filter_default_count.setTextColor(getResources().getColor(R.color.white));
						matchMain_filter_enroll_info.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_enroll_count.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_start_info.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_start_count.setTextColor(getResources().getColor(R.color.tr_gray));
					}else if(filter_match==1){
						matchMain_filter_default_info.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_default_count.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_enroll_info.setTextColor(getResources().getColor(R.color.white));
						matchMain_filter_enroll_count.setTextColor(getResources().getColor(R.color.white));
						matchMain_filter_start_info.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_start_count.setTextColor(getResources().getColor(R.color.tr_gray));
					}else if(filter_match==2){
						matchMain_filter_default_info.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_default_count.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_enroll_info.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_enroll_count.setTextColor(getResources().getColor(R.color.tr_gray));
						matchMain_filter_start_info.setTextColor(getResources().getColor(R.color.white));
						matchMain_filter_start_count.setTextColor(getResources().getColor(R.color.white));
					}
					matchMain_filter_ll.setVisibility(View.VISIBLE);
				}
				
			}
		});

		// Tapping the panel's background closes it.
		matchMain_filter_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				matchMain_filter_ll.setVisibility(View.GONE);
			}
		});

		// Toggles the my filter panel and its cover, highlighting the title only while it is not
		// pinned.
		my_filter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(my_filter_ll.getVisibility()==View.VISIBLE){
					if(!myIsTop){
						my_redline.setVisibility(View.GONE);
						my_title.setBackgroundDrawable(null);
					}
					my_filter_ll.setVisibility(View.GONE);
					bottom_filter.setVisibility(View.GONE);
					my_filter.setImageResource(R.drawable.ico_filter);
				}else{
					if(!myIsTop){
						my_redline.setVisibility(View.VISIBLE);
						my_title.setBackgroundResource(R.color.tr_gray1);
					}
					my_filter_ll.setVisibility(View.VISIBLE);
					bottom_filter.setVisibility(View.VISIBLE);
					my_filter.setImageResource(R.drawable.ico_filter_red);
				}
			}
		});
		
		// Swallows clicks so they don't reach the views behind the filter panel
		my_filter_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
			}
		});

		my_filter_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!myIsTop){
					my_redline.setVisibility(View.GONE);
					my_title.setBackgroundDrawable(null);
				}
				my_filter_ll.setVisibility(View.GONE);
				bottom_filter.setVisibility(View.GONE);
				my_filter.setImageResource(R.drawable.ico_filter);
			}
		});
		
		// Pull refresh reloads events and then chats. Load-more only closes the indicator, because
		// chats come in one list.
		chatListView.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				getMatchEventHome();
				chatListView.complete();
			}
			@Override
			public void onLoadMore(){
				chatListView.complete();
			}
		});
		 // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem argeeItem = new SwipeMenuItem(
                        getApplicationContext());
                argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.tr_red)));
                argeeItem.setWidth(DeviceUtils.dip2px(MainActivity.this,80));
                argeeItem.setTitle("删除");
                argeeItem.setTitleSize(16);
                argeeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(argeeItem);
            }
        };
        // Turns on both pull refresh and load-more in the chat list.
        chatListView.setListViewMode(RefreshSwipeMenuListView.BOTH);
        // set creator
        chatListView.setMenuCreator(creator);
		chatListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                    // The position is checked against the list, so a stale position after a reload
                    // does nothing.
                    if (chatList!= null&& chatList.chat_list!=null&&chatList.chat_list.size() > position) {
                        String to_user_name = chatList.chat_list.get(position).tousername.user_name;
                        switch (index) {
                            case 0:
                                // delete
                            	chatList.chat_list.remove(position);
                            	if(chatListAdapter!=null){
                            		chatListAdapter.notifyDataSetChanged();
                            	}
                            	// The row is removed locally first; the server delete runs
                            	// afterwards, and its reply is not read.
                            	deleteChatlist(to_user_name);
                          
                                break;
                         
                            default:
                                break;
                        }
                    }
            }
        });
		// Opens the chat with the tapped contact, using the row id as the chat_list index. It
		// clears that row's unread count first, so the list redraws without the badge.
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LastChat lastChat=chatList.chat_list.get((int) arg3); 
				lastChat.unread_count=0;
				if(chatListAdapter!=null){
            		chatListAdapter.notifyDataSetChanged();
            	}
				Intent intent=new Intent(MainActivity.this,ChatActivity.class);
				intent.putExtra("other_username",lastChat.tousername.user_name);
				intent.putExtra("other_nickname",lastChat.tousername.nick_name);
				intent.putExtra("other_avatar_url",lastChat.tousername.avatar_url);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
				
			}
		});
		
		// Toggles the adapter's edit mode and swaps the button text; nothing happens before the
		// first chat reply creates the adapter.
		message_edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				if(chatListAdapter!=null){
					chatListAdapter.isEdit=!chatListAdapter.isEdit;
					if(chatListAdapter.isEdit){
						message_edit.setText("删除");
					}else{
						message_edit.setText("编辑");
					}
				}
			}
		});
		
		// Reloads page one of the selected sub-tab.
		mydjq_listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mydjq_listView.onRefreshComplete();
				if (mydjq_pose == 0) {
					getMatchMydjqPlayer();
				} else if (mydjq_pose == 1) {
					getMatchMydjqManager();
				}
			}
		});
		
		// Shares isLoad_my and loadTime_my with the my list, so only one next-page request runs
		// for these lists at a time.
		mydjq_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					mydjq_listView.isRefreshable = true;
				} else {
					mydjq_listView.isRefreshable = false;
				}
				// Recomputes the pinned switch on every scroll callback.
				refreshMydjqPosition();
				// The next page of the selected sub-tab is requested, and only while page_no is
				// below pages.
				if (visibleItemCount + firstVisibleItem == totalItemCount && !isLoad_my && System.currentTimeMillis() - loadTime_my > 1000L) {
					if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null && mydjq_pose==0) {
						if (playerMatchs1d5.page_no < playerMatchs1d5.pages) {
							loadTime_my = System.currentTimeMillis();
							isLoad_my = true;
							getNextMatchMydjqPlayer(playerMatchs1d5.page_no+1);
						}
					} else if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null &&   mydjq_pose==1) {
						if (managerMatchs1d5.page_no < managerMatchs1d5.pages) {
							loadTime_my = System.currentTimeMillis();
							isLoad_my = true;
							getNextMatchMydjqManager(managerMatchs1d5.page_no+1);
						}
					}
				}
			}
		});
		// Same pull-refresh and paging rule as the other lists, for myMatchs, with
		// refreshMyPosition updating the header.
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					myListView.isRefreshable = true;
				} else {
					myListView.isRefreshable = false;
				}
				refreshMyPosition();
				if (visibleItemCount + firstVisibleItem == totalItemCount && myMatchs != null && myMatchs.match_list != null && !isLoad_my
						&& System.currentTimeMillis() - loadTime_my > 1000L) {
					if (myMatchs.page_no < myMatchs.pages) {
						loadTime_my = System.currentTimeMillis();
						isLoad_my = true;
						getNextMatchMy(myMatchs.page_no + 1);
					}
				}
			}
		});
		// Same rule for matchMatchs, with refreshMatchPosiont moving the game strip and shrinking
		// the banner.
		match_matchListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem==0){
					match_matchListView.isRefreshable=true;
				}else{
					match_matchListView.isRefreshable=false;
				}
				refreshMatchPosiont();
				if(visibleItemCount+firstVisibleItem==totalItemCount&&matchMatchs!=null&&matchMatchs.match_list!=null&&!isLoad_match&&System.currentTimeMillis()-loadTime_match>1000){
					if(matchMatchs.page_no<matchMatchs.pages){
						loadTime_match=System.currentTimeMillis();
						isLoad_match=true;
						getNextMatchQuery(matchMatchs.page_no+1);
					}
				}
			}
		});

		// Selects the dot whose index equals the new page and deselects all the others.
		eyeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if(eyePointHolders!=null&&eyePointHolders.size()>0){
					for(int i=0;i<eyePointHolders.size();i++){
						if(eyePointHolders.get(i).index==index){
							eyePointHolders.get(i).choose.setVisibility(View.VISIBLE);
							eyePointHolders.get(i).unchoose.setVisibility(View.GONE);
						}else{
							eyePointHolders.get(i).choose.setVisibility(View.GONE);
							eyePointHolders.get(i).unchoose.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		}
	}


	/**
	 * Applies state changes from other screens. Logging out resets the screen to the match main
	 * tab, a new login reloads the user's games, and a pending mydjq refresh reloads the selected
	 * sub-tab. After that, the current tab is refreshed and edited matches are merged into every
	 * cached list.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A new tracking value for each visit.
		random = System.currentTimeMillis();
		MyImageLord.loadUrlImageNoSave(bottom_my_ico, MainApplication.getApplication().getTouxiang(), R.drawable.notouxiang, R.drawable.notouxiang);
		// A logout seen on the message or mydjq tab. Filters are reset, the mydjq data and adapter
		// are dropped, MY_NEED_REFRESH is set, and the match main tab is shown and reloaded.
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
			// Clearing the adapter makes the next mydjq reply create a new one.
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
		// The message and mydjq tabs refresh on every return.
		if (pose == 2) {
			getMatchEventHome();
		}

		if (pose == 3) {
			getUserShow();
		}

		// needRefreshList holds copies of matches edited elsewhere. Each one is copied onto every
		// cached match with the same id, then the list is emptied.
		Log.e("refreshSiez",""+Match1d5.needRefreshList.size());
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

				// Any hit in the match main list also sets refreshMatch.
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
				// Player and manager hits only count toward a redraw while their sub-tab is
				// showing, because the two sub-tabs share one adapter.
				if(playerMatchs1d5!=null&&playerMatchs1d5.match_list!=null&&playerMatchs1d5.match_list.size()>0){
					for(int j=0;j<playerMatchs1d5.match_list.size();j++){
						Match1d5 match1d52 = playerMatchs1d5.match_list.get(j);
						if(match1d5.id == match1d52.id){
							Match1d5.updateMatchFromMatch(match1d52,match1d5);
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
			// Emptied so that the same edits are not merged again on the next resume.
			Match1d5.needRefreshList = new ArrayList<Match1d5>();
		}

		// Saved for the next onResume comparison; the to-do card is fetched only for a logged-in
		// user.
		isLogin = MainApplication.getApplication().isLogin();
		if(MainApplication.getApplication().isLogin()){
			getMatchTodoAppNewest();
		}else{
			matchMain_todo.setVisibility(View.GONE);
		}

	}


	@Override
	protected void onDestroy() {
		// The threads stop on their own after their current sleep, and the receiver and chat
		// connection are released.
		if (getServerTimeThread != null) {
			getServerTimeThread.isStop = true;
		}
		if (refreshEyeThread != null) {
			refreshEyeThread.isStop = true;
		}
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
		// Resets only the my filter panel to "all" (index 0) and status_my; it neither reloads nor
		// closes the panel.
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
		// The match part resets filter_match and the match main labels and title. The match filter
		// panel's own colors are left as they were.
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

		// A new empty cache, because the cached lists belong to the old status.
		matchMaps = new HashMap<String, Matchs1d5>();
		status_match = "all";
	}

	/**
	 * Reloads page one of the match main list with the current status.
	 */
	private void init() {

		getAppMatchQuery(status_match,"");

	}

	/**
	 * Requests the user's games by uid; getUserGameHandler builds games and then calls init.
	 */
	private void getUserGame() {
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

	/**
	 * Pins the player/manager switch under the title as the mydjq list scrolls. y is how far the
	 * header has scrolled up; below 178 dp the switch rides at 220 dp - y, and beyond that, or
	 * once the header row is gone, it sticks at 42 dp with the title filled.
	 */
	private void refreshMydjqPosition(){
		final int y = -mydjq_header.getTop();
		if (mydjq_title != null && mydjq_title.getHeight() != 0) {
			// Runs when the offset changed, or when the header row has scrolled away but the
			// switch is not pinned yet, which catches a fast fling.
			if (mydjqListViewY != y||(!mydjqIsTop&&mydjq_listView.getFirstVisiblePosition()>1)) {
				mydjqListViewY = y;
				final RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) mydjq_button
						.getLayoutParams();
				// Example, on a screen where dip2px maps 1 dp to 1 px: y = 100 gives topMargin 220
				// - 100 = 120; y = 200 pins it at 42.
				if ((y < DeviceUtils.dip2px(this, 178))&&mydjq_listView.getFirstVisiblePosition()<=1) {
					bLayoutParams.topMargin = DeviceUtils.dip2px(this, 220) - y;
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

				// The new margin is applied on a later UI-thread turn, after this scroll callback
				// returns.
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
		// Pins the my title once the header has scrolled 188 dp or left the list, and shrinks
		// my_bg by the scrolled distance.
		final int y = -my_header.getTop();
		if (my_title != null && my_title.getHeight() != 0&&my_bg!=null)
			if (myListViewY != y||(my_bg.getHeight()!=my_title.getHeight()&&myListView.getFirstVisiblePosition()>1)||(!myIsTop&&myListView.getFirstVisiblePosition()>1)) {
				myListViewY = y;

				// Measured once, so later shrinking does not change the base height.
				if(myBgHeigth==0){
					myBgHeigth = my_bg.getMeasuredHeight();
				}
				// While unpinned, the nickname shows in the header; once pinned, the small avatar
				// and the red line take its place in the title.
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

				// With the header row gone, the background collapses to 0 height.
				final RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) my_bg.getLayoutParams();
				if(my_bg.getHeight()!=my_title.getHeight()&&myListView.getFirstVisiblePosition()>1){
					bLayoutParams.height=0;
				}else if(my_title != null && my_title.getHeight() != 0){
					// Example: a 300 px background with y = 120 gets height 180; y = 350 gives a
					// negative result, so the height becomes 0.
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
		// Moves the game strip and shrinks the banner as the match list scrolls, with the same
		// offset rule as the my list. Below 188 dp the strip sits at 230 dp - y; beyond that it
		// pins at 42 dp and the search button appears.
		final int y = -matchHeader.getTop();
		if (match_title != null && match_title.getHeight() != 0&&eyeRl!=null)
			if (	matchListViewY != y||(eyeRl.getHeight()!=match_title.getHeight()&&match_matchListView.getFirstVisiblePosition()>1)||(!matchIsTop&&match_matchListView.getFirstVisiblePosition()>1)) {
				matchListViewY = y;
				if(matchEyeHeight==0){
					matchEyeHeight = eyeRl.getMeasuredHeight();
				}

				final RelativeLayout.LayoutParams bLayoutParams = (RelativeLayout.LayoutParams) match_gameList_ll
						.getLayoutParams();
				// Example, where dip2px maps 1 dp to 1 px: y = 50 puts the strip at 230 - 50 =
				// 180.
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
				// The margin is applied on a later UI-thread turn; the banner height below is
				// applied at once.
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

				// Example: a 200 px banner with y = 50 becomes 150 px tall; y = 250 collapses it
				// to 0.
				final RelativeLayout.LayoutParams bLayoutParams2 = (RelativeLayout.LayoutParams) eyeRl
						.getLayoutParams();
				if(  match_title != null && match_title.getHeight() != 0){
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
	 * Requests the user's profile with uid and access_token; getUserShowHandler fills the mydjq
	 * header.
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
						values.put("uid",((MainApplication) getApplicationContext()).getUid());
						values.put("access_token",((MainApplication) getApplicationContext()).getAccess_token());
						HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)+ HttpUtil.MATCH_USER_SHOW, values,getUserShowHandler);
					}
				});
	}

	/**
	 * Loads page one of the my list (20 per page) with the given status and key. It also clears
	 * MY_NEED_REFRESH, hides the error overlay, and shows the loading dialog.
	 */
	public void getMatchMydjq(final String status, final String key) {
		MY_NEED_REFRESH = false;
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("status");
				list.add("key");
				list.add("uid");
				list.add("page");
				list.add("page_count");
				list.add("access_token");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("page", "1");

				values.put("status", status);
				values.put("key", key);

				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", "1");
				values.put("page_count", "20");
				values.put("access_token", MainApplication.getApplication().getAccess_token());

				values.put("values", list);

				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_MYDJQ, values, getMatchMydjqHandler);
			}
		});
	}

	/**
	 * Loads page one of the player sub-tab (20 per page, empty key). The reply goes to
	 * getMatchMydjqPlayerHandler.
	 */
	private void getMatchMydjqPlayer() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", "1");
				values.put("page_count", "20");

				values.put("values", list);
				// The values entry lists the names of the other parameters in the map.
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_PLAYER, values,
						getMatchMydjqPlayerHandler);
			}
		});
	}

	/**
	 * Adds the paging footer before requesting the given player page;
	 * getNextMatchMydjqPlayerHandler removes it.
	 */
	private void getNextMatchMydjqPlayer(final int page) {
		mydjq_listView.addFooterView(myMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", page + "");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_PLAYER, values,
						getNextMatchMydjqPlayerHandler);
			}
		});
	}

	/**
	 * Same as the player version for the manager list; the reply goes to
	 * getNextMatchMydjqManagerHandler.
	 */
	private void getNextMatchMydjqManager(final int page) {
		mydjq_listView.addFooterView(myMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", page + "");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_MANAGER, values,
						getNextMatchMydjqManagerHandler);
			}
		});
	}

	/**
	 * Loads page one of the manager sub-tab, hiding the error overlay and showing the loading
	 * dialog.
	 */
	private void getMatchMydjqManager() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", "1");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_MANAGER, values,
						getMatchMydjqManagerHandler);
			}
		});
	}

	/**
	 * Loads page one of the match main list for game_id with the given status and key. It hides
	 * the error overlay and the empty-list info first.
	 */
	private void getAppMatchQuery(final String status, final String key) {
		connectError.setVisibility(View.GONE);
		matchMain_info.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				// uid and access_token are sent only for a logged-in user, both in the map and in
				// the list of parameter names.
				if (MainApplication.getApplication().isLogin()) {
					list.add("uid");
					list.add("access_token");
				}

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", "1");
				values.put("status", status);
				values.put("page_count", "20");
				values.put("key", key);
				if (MainApplication.getApplication().isLogin()) {
					values.put("uid", MainApplication.getApplication().getUid() + "");
					values.put("access_token", MainApplication.getApplication().getAccess_token());
				}
				values.put("values", list);

				HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_QUERY,
						values, getAppMatchQueryHandler);
			}
		});
	}

	/**
	 * Requests a later page of the match main list after adding the paging footer;
	 * getNextAppMatchQueryHandler removes it.
	 */
	private void getNextAppMatchQuery(final int page) {
		matchMain_listView.addFooterView(matchMain_more);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				if (MainApplication.getApplication().isLogin()) {
					list.add("uid");
					list.add("access_token");
				}

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", page + "");
				// Reads status_match when the task runs, so the page follows the filter in force
				// at that moment.
				values.put("status", status_match);
				values.put("page_count", "20");
				values.put("key", "");
				values.put("values", list);

				if (MainApplication.getApplication().isLogin()) {
					values.put("uid", MainApplication.getApplication().getUid() + "");
					values.put("access_token", MainApplication.getApplication().getAccess_token());
				}

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_QUERY,
						values, getNextAppMatchQueryHandler);
			}
		});
	}

	/**
	 * Requests the active advertisement list; the reply goes to
	 * getVariaAdvertisementActivelistHandler.
	 */
	private void getVariaAdvertisementActivelist() {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.VARIA_ADVERTISEMENT_ACTIVILIST,
						getVariaAdvertisementActivelistHandler);
			}
		});
	}

	/**
	 * Loads page one of the match list for game_id with the given status and key; the reply goes
	 * to getMatchQueryHandler.
	 */
	private void getMatchQuery(final String status, final String key) {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", "1");
				values.put("status", status);
				values.put("page_count", "20");
				values.put("key", key);

				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_QUERY, values, getMatchQueryHandler);
			}
		});
	}

	/**
	 * Requests a later page of the my list with the current status_my after adding the my footer.
	 */
	private void getNextMatchMy(final int page) {
		myListView.addFooterView(myMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("status");
				list.add("key");
				list.add("uid");
				list.add("page");
				list.add("page_count");
				list.add("access_token");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("page", "1");

				values.put("status", status_my);
				values.put("key", "");

				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", page + "");
				values.put("page_count", "20");
				values.put("access_token", MainApplication.getApplication().getAccess_token());

				values.put("values", list);

				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_MYDJQ, values, getNextMatchMyHandler);
			}
		});
	}

	/**
	 * Requests a later page of the match list after adding matchMore; the reply also triggers an
	 * enroll-status request.
	 */
	private void getNextMatchQuery(final int page) {
		match_matchListView.addFooterView(matchMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", page + "");
				values.put("status", status_match);
				values.put("page_count", "20");
				values.put("key", "");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_QUERY, values,
						getNextMatchQueryHandler);
			}
		});
	}

	/**
	 * Fetches the banner list; getMatchBigeyesHandler rebuilds the pager.
	 */
	private void getMatchBigeyes() {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.MATCH_BIGEYES, getMatchBigeyesHandler);
			}
		});
	}

	/**
	 * Fetches the news strip list; getMatchSmalleyesHandler sets a new adapter.
	 */
	private void getMatchSmalleyes() {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.MATCH_SMALLEYES, getMatchSmalleyesHandler);
			}
		});
	}

	/**
	 * Posts uid, access_token and a list of {"match_id": id} objects. postMyDjqStatusHandler
	 * merges the reply into myMatchs; a JSON error skips the request.
	 */
	private void postMyDjqStatus(final List<Long> ids) {

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", MainApplication.getApplication().getUid());
					jsonObject.put("access_token",
							MainApplication.getApplication().getAccess_token());
					JSONArray jsonArray = new JSONArray();
					if (ids != null && ids.size() > 0) {
						for (int i = 0; i < ids.size(); i++) {
							JSONObject idJsonObject = new JSONObject();
							idJsonObject.put("match_id", ids.get(i));
							jsonArray.put(idJsonObject);
						}
					}
					jsonObject.put("list", jsonArray);

					HttpUtil.postJson(HttpUtil.getMATCH_IP3(MainActivity.this)
							+ HttpUtil.MATCH_MYDJQSTATUS, jsonObject,
							postMyDjqStatusHandler);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * For logged-in users only, posts uid, access_token and match_id_list as a plain array of ids.
	 * postMatchEnrollHandler copies each user's enroll flag into matchMatchs.
	 */
	private void postMatchEnroll(final List<Long> ids) {
		if (MainApplication.getApplication().isLogin()) {
			MainApplication.getApplication().executorService.execute(new Runnable() {

				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", MainApplication.getApplication().getUid());

						JSONArray jsonArray = new JSONArray();
						if (ids != null && ids.size() > 0) {
							for (int i = 0; i < ids.size(); i++) {
								jsonArray.put(ids.get(i));
							}
						}
						jsonObject.put("match_id_list", jsonArray);
						jsonObject.put("access_token",
								MainApplication.getApplication().getAccess_token());

						HttpUtil.postJson(
								HttpUtil.getMATCH_IP3(MainActivity.this)
										+ HttpUtil.MATCH_USER_ENROLL,
								jsonObject, postMatchEnrollHandler);
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Requests the event summary with the loading dialog shown; getMatchEventHomeHandler then
	 * chains to the chat list.
	 */
	private void getMatchEventHome() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("uid");
				list.add("access_token");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());

				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.MATCH_EVENT_HOME, values,
						getMatchEventHomeHandler);
			}
		});
	}

	/**
	 * Deletes the chat between this user and to_user_name on the chat server.
	 */
	private void deleteChatlist(final String to_user_name) {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("user_name");
				list.add("to_user_name");
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("user_name", MainApplication.getApplication().getUsername());
				values.put("to_user_name", to_user_name);
				values.put("values", list);
				HttpUtil.delete2(HttpUtil.getCHAT_IP(MainActivity.this)
						+ HttpUtil.CHAT_LIST, values, deleteChatlistHandler);
			}
		});
	}

	/**
	 * Opens the login screen for a logged-out user. Otherwise it fetches the chat list by
	 * username, showing the dialog only when asked, and the Receiver asks for none.
	 */
	private void getChatList(boolean needProfress) {
		if (!MainApplication.getApplication().isLogin()) {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (needProfress) {
				progressDialog = DialogUtil.showLoadingDialog(this,
						progressDialog);
			}

			MainApplication.getApplication().executorService.execute(new Runnable() {

				@Override
				public void run() {
					List<String> list = new ArrayList<String>();
					list.add("id");
					HashMap<String, Object> values = new HashMap<String, Object>();
					values.put("id", MainApplication.getApplication().getUsername());
					values.put("values", list);
					HttpUtil.get(HttpUtil.getCHAT_IP(MainActivity.this)
							+ HttpUtil.CHAT_LIST, values, getChatListHandler);
				}
			});
		}
	}

	/**
	 * For a logged-in user, opens a dialog with two choices. text1 opens AlbumActivity for ALBUM,
	 * text2 opens PhotoChooseActivity for CAMERA, and cancel closes the dialog; onActivityResult
	 * then saves and uploads the picked image.
	 */
	public void updatabgShow() {
		if (((MainApplication) getApplication()).isLogin()) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View myView = inflater.inflate(R.layout.dialog_setself, null);
			final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
			dialog.setContentView(myView);

			TextView title = (TextView) myView
					.findViewById(R.id.dialog_setself_title);
			TextView text1 = (TextView) myView
					.findViewById(R.id.dialog_setself_text1);
			TextView text2 = (TextView) myView
					.findViewById(R.id.dialog_setself_text2);
			TextView cancel = (TextView) myView
					.findViewById(R.id.dialog_setself_cancel);

			title.setText("修改个人背景");
			text1.setText("相册");
			text2.setText("拍照");
			cancel.setText("取消");
			DialogUtil.showDialog(dialog);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			text1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
						Intent intent = new Intent(MainActivity.this,
								AlbumActivity.class);
						intent.putExtra("feedback", true);
						startActivityForResult(intent, ALBUM);
						dialog.dismiss();
					}
				}
			});

			text2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
						// 照片
						Intent intent = new Intent(MainActivity.this,
								PhotoChooseActivity.class);
						startActivityForResult(intent, CAMERA);
						dialog.dismiss();
					}
				}
			});
		}
	}
	/**
	 * Requests the newest to-do item for this uid with time 0; getMatchTodoAppNewestHandler fills
	 * the card.
	 */
	private void getMatchTodoAppNewest() {
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {

				List<String> gets = new ArrayList<String>();
				gets.add("uid");
				gets.add("time");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MainApplication.getApplication().getUid());
				params.put("time", 0);
				params.put("values", gets);
				HttpUtil.get2(
						HttpUtil.getAPP_IP() + HttpUtil.MATCH_TODO_APP_NEWEST,
						params, getMatchTodoAppNewestHandler);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back needs two presses within 2000 ms to leave. Example: a press at t = 0 shows the
		// toast and is consumed; a press at t = 1500 falls through to the default handling, while
		// one at t = 2500 shows the toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(System.currentTimeMillis() - lastbacktime >= 2000){
				lastbacktime = System.currentTimeMillis();
				Toast.makeText(this,"再按一次退出电竞圈",Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the background pickers, the match creation screens, the scanner and the game
	 * chooser, each by its request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK leave everything unchanged.
		if (requestCode == ALBUM) {
			// 打开相册
			if (resultCode == RESULT_OK && data != null) {
				// The picked image is compressed, written over filePath and remembered as bgFile.
				// A null path or failed compression leaves bgFile as it was.
				String filename = data.getStringExtra("path");
				if (filename != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, filename);
					if (bitmap != null) {
						FileUtils.createFileDir("cameras");
						byte[] bgInfo = BitmapUtils.bitmapToBytes(bitmap);
						FileUtils.saveConfig(bgInfo, filePath);
						File file = new File(filePath);
						bgFile = file;
					}
				}
				// The upload runs on the executor, and its reply goes to postBgFileHandler, which
				// posts the file id as the new background.
				if (bgFile != null && bgFile.exists()) {
					progressDialog = DialogUtil.showLoadingDialog(this,
							progressDialog);
					// 上传背景图
					MainApplication.getApplication().executorService
							.execute(new Runnable() {
								@Override
								public void run() {
									HttpUtil.postFile(
											HttpUtil.getFILE_IP(MainActivity.this)
													+ HttpUtil.FILE_UPLOAD,
											"camera.jpg", bgFile
													.getAbsolutePath(),
											postBgFileHandler);
								}
							});
				}
			}
		} else if (requestCode == CAMERA) {
			// 打开摄像头
			if (resultCode == RESULT_OK) {
				// Same save and upload steps as the album branch, for the camera picker's path.
				String filename = data.getStringExtra("path");
				if (filename != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, filename);
					if (bitmap != null) {
						FileUtils.createFileDir("cameras");
						byte[] bgInfo = BitmapUtils.bitmapToBytes(bitmap);
						FileUtils.saveConfig(bgInfo, filePath);
						File file = new File(filePath);
						bgFile = file;
					}
				}
				progressDialog = DialogUtil.showLoadingDialog(this,
						progressDialog);
				if (bgFile != null && bgFile.exists()) {
					// 上传背景图
					MainApplication.getApplication().executorService
							.execute(new Runnable() {
								@Override
								public void run() {
									HttpUtil.postFile(
											HttpUtil.getFILE_IP(MainActivity.this)
													+ HttpUtil.FILE_UPLOAD,
											"camera.jpg", bgFile
													.getAbsolutePath(),
											postBgFileHandler);
								}
							});
				}
			}
		}else if (requestCode ==CREATE_MATCH){
		// A created or edited match changes the manager list, so it is reloaded.
		if (resultCode == RESULT_OK){
			getMatchMydjqManager();
		}
		}else if (requestCode ==EDIT_MATCH){
			if (resultCode == RESULT_OK){
				getMatchMydjqManager();
			}
		}else if (requestCode == SCAN ){
			if(resultCode ==RESULT_OK){
				// The scanned text must start with HttpUtil.getCODE_IP() and carry more after it.
				// Example: that prefix followed by "123" gives id 123. A non-number, or 0, leaves
				// id at 0, so nothing is sent.
				String iid = data.getStringExtra("code");
				Log.e("code",iid);
				if(iid !=null && iid.startsWith(HttpUtil.getCODE_IP()) && iid.length()> HttpUtil.getCODE_IP().length()){
					iid = iid.substring(HttpUtil.getCODE_IP().length());
					long id  = 0;
					try {
						id = Long.parseLong(iid);
					}catch (Exception e){

					}
					Log.e("id",""+id);
					// scan_id is set before the request so that the handler opens this match.
					if(id !=0){
						scan_id = id;
						MainApplication.getApplication().executorService
								.execute(new Runnable() {
									@Override
									public void run() {

										List<String> gets = new ArrayList<String>();
										gets.add("id");

										HashMap<String, Object> params = new HashMap<String, Object>();
										params.put("id", scan_id);
										params.put("values", gets);

										HttpUtil.get(HttpUtil.getMATCH_IP4(MainActivity.this)
														+ HttpUtil.MATCH_ENROLL_SCANCHECK,
												params, getMatchEnrollScancheckHandler);
									}
								});
					}
				}
			}
		}else if (requestCode==CHANGE_GAME){
			// A different game is saved in MainApplication, its icon and search text are updated
			// as in onCreate, and page one is reloaded; choosing the same game does nothing.
			if(resultCode ==RESULT_OK) {
				int gg_id  = data.getIntExtra("game_id",game_id);
				if(gg_id !=game_id){
					game_id = gg_id;
					MainApplication.getApplication().setGameId(game_id);
					if(game_id ==0){
						matchMain_game_ico.setImageResource(R.drawable.ico_home_match_all);
						matchMain_search_text.setText("在全部游戏中赛事搜索");
					}else{
						if(allGames!=null && allGames.size()>0){
							for (int i = 0; i < allGames.size(); i++) {
								if (allGames.get(i).id == game_id) {
									MyImageLord.loadUrlGameImage(matchMain_game_ico, allGames.get(i).thumbnail_url);
									matchMain_search_text.setText("在"+allGames.get(i).name+"中赛事搜索");
								}
							}
						}
					}
					getAppMatchQuery(status_match,"");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides bbsFragment within the given transaction when it exists.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (bbsFragment != null) {
			fragmentTransaction.hide(bbsFragment);
		}
	}

	/**
	 * Adds bbsFragment to home_fragmentcontent the first time only, then hides and shows it in one
	 * transaction, so the show wins and the fragment ends up visible.
	 */
	private void initFragment1() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (bbsFragment == null) {
			bbsFragment = new BBSFragment();
			fragmentTransaction.add(R.id.home_fragmentcontent, bbsFragment);
		}
		hideFragment(fragmentTransaction);

		fragmentTransaction.show(bbsFragment);
		fragmentTransaction.commit();
	}
	/**
	 * Tracks the scan and opens the scanner for a SCAN result.
	 */
	public void gotoZXing(){
		HttpMethodUtils.tracking("scan","","mainView",random);
		Intent intent = new Intent(MainActivity.this,CaptureActivity.class);
		startActivityForResult(intent, SCAN);
	}
	/**
	 * EasyPermissions calls this again once RC_CAMERA_AND_WRITE is fully granted, so the scanner then
	 * opens from here.
	 */
	@AfterPermissionGranted(RC_CAMERA_AND_WRITE)
	public void getPermissions(){
		// Both camera and external storage write permission are needed before the scanner opens.
		String[] perms = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if(EasyPermissions.hasPermissions(this,perms)){
			gotoZXing();
		}else {
				EasyPermissions.requestPermissions(this
						, "需要您允许访问相机权限"
						, RC_CAMERA_AND_WRITE
						, perms);
		}
	}

	/**
	 * Forwards the platform's permission result so that EasyPermissions can call the callbacks and
	 * the annotated method.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Nothing happens here; the annotated getPermissions opens the scanner after a full grant.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {


	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// The rationale text is shown in the settings dialog, whose cancel button only shows a
		// toast.
		String perm_content ="相机或相册无法打开，因为您拒绝了打开相机必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。";
		// Only the camera request (RC_CAMERA_AND_WRITE) sends the user to the app settings screen.
		if(requestCode ==RC_CAMERA_AND_WRITE ){
			new AppSettingsDialog.Builder(this)
					.setTitle("权限设置")
					.setRationale(perm_content)
					.setRequestCode(RC_CAMERA_AND_WRITE)
					.setNegativeButton("取消"
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(MainActivity.this
											, "您没有授予相关权限", Toast.LENGTH_SHORT)
											.show();
								}
							})
					.build()
					.show();
		}
	}

	/**
	 * Updates the chat list when a chat broadcast arrives. The sender's row gets the new text, the
	 * current time, one more unread, and moves to the top; an unknown sender triggers a silent
	 * reload of the whole list.
	 */
	public class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "phone" extra is matched against each row's tousername.user_name.
			String phone = intent.getStringExtra("phone");
			String chat = intent.getStringExtra("content");
			Log.e("mainrec",phone+":"+chat);
			String tousername = phone;
			LastChat lastChat = null;
			int index = -1;
			// The red point on the message button appears only when another tab is showing;
			// opening the message tab hides it.
			if(pose !=2){
				message_redpoint.setVisibility(View.VISIBLE);
			}
			if(chatList!=null && chatList.chat_list !=null && chatList.chat_list.size()> 0){
				for (int i = 0; i < chatList.chat_list.size(); i++) {
					// The loop does not stop at the first hit, so if two rows share the name, the
					// last one is updated and moved.
					if(chatList.chat_list.get(i).tousername.user_name.equals(tousername)){
						lastChat = chatList.chat_list.get(i);
						lastChat.last_chat = chat;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = new Date();
						String timestamp = sdf.format(date);
						lastChat.update_time = timestamp;
						lastChat.unread_count++;
						index = i;
					}
				}
			}

			// Moving the row to index 0 keeps the most recent chat first.
			if(index!=-1 && lastChat !=null){
				chatList.chat_list.remove(index);
				chatList.chat_list.add(0,lastChat);
				if(chatListAdapter !=null){
					chatListAdapter.notifyDataSetChanged();
				}
			}else if(chatList!=null && chatList.chat_list !=null) {
				getChatList(false);
			}


		}

	}
}
