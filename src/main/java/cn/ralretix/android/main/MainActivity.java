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

public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
	private ImageView bottom_match_ico, bottom_message_ico;
	private CircleImageView bottom_my_ico;
	private TextView bottom_match_info, bottom_message_info, bottom_my_info;
	private View bottom_match_bt, bottom_message_bt, bottom_my_bt, connectError, connectError_refresh, bottom_filter;
    private TextView connectError_description;
	private View match, message, my, mydjq;
	private TextView match_filter_default, match_filter_start, match_filter_enroll;
	private View match_filter_ll, match_filter_cancel;
	private View match_search, match_scan, match_redline,match_gameList_ll;
	private ImageView match_filter;
	private MyListView match_matchListView;
	private HorizontalListView match_gameListView,match_newsListView;
	private View message_redpoint;// 消息tab消息红点
	private TextView message_edit;// 消息tab编辑按钮
	private MyListView myListView;
	private View my_create, my_setting, my_search, my_redline;// 我的tab创建比赛,我的tab设置,我的tab搜索,我的tab时间线红框
	private View my_header;
	private View my_title;
	private ImageView my_filter;
	private View my_filter_ll, my_filter_cancel;
	private TextView my_filter_all, my_filter_start, my_filter_enroll,
			my_filter_end, my_filter_edit, my_filter_confirm;
	private ImageView my_bg, my_touxiang, my_touxiang2;
	private TextView my_nickname;
	private HomeMatchAdapter myMatchAdapter;
	private ChatListAdapter chatListAdapter;
	private Dialog progressDialog;
	private Match2Adapter match2Adapter;
	private Adverts adverts;
	private Newest newest;
	private List<MUserGame> userGames;
	private List<Game> games,allGames;
	private Matchs1d5 playerMatchs1d5,matchMainMatchs,matchMatchs,managerMatchs1d5,myMatchs;
	private boolean isLogin = false;
	private MatchEvents matchEvents;
	private ChatList chatList;
	private MainMatchGameAdapter mainMatchGameAdapter;
	private Map<String, Matchs1d5> matchMaps;
	private List<Bigeyes> bigeyes,smalleyes;
	private SmallEyesAdapter smallEyesAdapter ;
	private LinearLayout eyePoint;
	private RelativeLayout eyeRl;
	private AdPageAdapter bigeyesAdapter;
	private ViewPager eyeViewPager;
	List<EyePointHolder> eyePointHolders;
	List<View> pageViews;
	boolean pageb;
	float pagex, pagey;
	private File bgFile;
	/**
	 * Resolved once when the activity is constructed, from the external storage root.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/djq/cameras/userbg.jpg";
	private View match_title;
	private View matchHeader, matchMore, myMore;
	private BBSFragment bbsFragment;
	private HomeMatchAdapter matchMatchAdapter;
	/**
	 * 4 marks the match tab as the one shown.
	 */
	private int pose = 4;
	private static final int RC_CAMERA_AND_WRITE = 1;
	
	//比赛
	private Match2Adapter mydjqAdapter;
	private View mydjq_title;
	private View mydjq_setting, mydjq_search, mydjq_create;
	private View mydjq_header, mydjq_button,mydjq_edit;
	private ImageView mydjq_touxiang, mydjq_touxiang2;
	private TextView mydjq_nickname;
	private TextView mydjq_manager, mydjq_player,mydjq_country;
	private MyListView mydjq_listView;
 	private ImageView mydjq_player_line, mydjq_manager_line,mydjq_country_ico;
 	//我的比赛tab
	private View matchMain, matchMain_search, matchMain_scan,matchMain_filter;
	private View matchMain_header;
	private View matchMain_filter_ll;
	private View matchMain_filter_default, matchMain_filter_start,matchMain_filter_enroll;
	private TextView matchMain_filter_start_count,matchMain_filter_default_count,matchMain_filter_enroll_count;
	private TextView matchMain_filter_start_info,matchMain_filter_default_info,matchMain_filter_enroll_info;
	private TextView matchMain_filter_text;
	private MyListView matchMain_listView;
	// 我的比赛tab比赛预览
	private View matchMain_info;
 	private View matchMain_game,matchMain_todo,matchMain_more;
 	private TextView matchMain_search_text,matchMain_todo_info,matchMain_todo_matchname,matchMain_todo_nickname;
 	private ImageView matchMain_game_ico,matchMain_todo_touxiang;
    //消息tab
    private View message_eventcenter_ll;
    private ImageView message_eventcenter_touxiang;
    private TextView message_eventcenter_content,message_eventcenter_count,message_eventcenter_time;
    private Receiver chatReceiver;
    private RefreshSwipeMenuListView chatListView;

	public static final int CREATE_MATCH = 1,EDIT_MATCH = 2;
	public static boolean MY_NEED_REFRESH = false,MEESGE_NEED_REFRESH = false;
	
	// 没有参与的比赛时切回比赛tab
	private Handler noplayerHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Acts only when another tab is showing, since pose 4 is the match tab this handler
			// switches to.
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
				// The match list is fetched only if never loaded, but the to-do preview is
				// refreshed on every switch.
				if (matchMainMatchs == null) getAppMatchQuery(status_match, "");
				getMatchTodoAppNewest();
			}
		};
	};
	private int mydjq_pose = 0;
	private int filter_matchMian = 0,filter_match = 0, filter_my = 0;
	private boolean isLoad_my = false, isLoad_match = false;
	private long loadTime_my = 0;
	private long loadTime_match = 0;

	int game_id = 0;
	int matchListViewY = 0, matchEyeHeight = 0;
	boolean matchIsTop = false;
	int myListViewY = 0,  myBgHeigth = 0;
	boolean myIsTop = false;
	int  mydjqListViewY = 0;
	boolean mydjqIsTop = false;

	private String status_match = "all", status_my = "all";
	public static boolean isChangeGame = false;
	public GetServerTimeThread getServerTimeThread;
	public RefreshEyeThread refreshEyeThread;
	public static long random;
	private Handler chooseGameHandler = new Handler() {
		public void handleMessage(Message msg) {
			int position = msg.what;
			// msg.what is a position in games. Positions past the end, or a null list, are
			// ignored.
			if (games != null && position < games.size()) {
				game_id = games.get(position).id;
				// A pending load-more footer from the previous game is removed before switching,
				// so it does not hang under the new list.
				if(isLoad_match){
					isLoad_match = false;
					match_matchListView.removeFooterView(matchMore);
				}
    			if (matchMaps == null) matchMaps = new HashMap<String, Matchs1d5>();
				// The cache is keyed by the game id as a string. A missing entry or an empty list
				// counts as uncached and triggers a fresh query.
				if (matchMaps.get(game_id+"") == null || matchMaps.get(game_id+"").match_list == null || matchMaps.get(game_id+"").match_list.size() <= 0) {
					getMatchQuery(status_match, "");
				} else {
	    			matchMatchs = matchMaps.get(game_id+"");
					if (matchMatchAdapter != null) {
						matchMatchAdapter.setMatchs(matchMaps.get(game_id+"").match_list);
						matchMatchAdapter.notifyDataSetChanged();
					} else {
						// The adapter is made only on the first cached hit. Later switches just
						// swap its list.
						matchMatchAdapter = new HomeMatchAdapter(MainActivity.this,matchMaps.get(game_id+"").match_list,HomeMatchAdapter.TYPE_OHTER);
						match_matchListView.setAdapter(matchMatchAdapter);
					}
				}
			}
		};
	};

	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		// 构造函数
		// 初始化视图数据
		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		// 获取总共的项数
		@Override
		public int getCount() {
			return views.size();
		}

		// 创建条目
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity is enough to match a view to its key.
			return view == object;
		}
	}

	public static final int CHANGE_GAME = 255;
    public static final int SCAN = 240;
	public static int ALBUM = 241, CAMERA = 242;
	class EyePointHolder {
		View ll, choose, unchoose;
		int index;
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Server time reply. A null message or payload, or a failed check, leaves the clock
			// untouched.
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, false, false)) {
					ServerTime serverTime = ServerTime.getServerTime(JsonParser.decode(jsonData));
					if (serverTime != null){
                        // A missing time object still refreshes both adapters below, so their
                        // time-based rows redraw.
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
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, false, false)) {
					List<Map<String, Object>> maps = JsonParser
							.decodeList(jsonData);
					// userGames and games are rebuilt only when the check passes. Otherwise the
					// previous lists stay.
					userGames = new ArrayList<MUserGame>();
					if (maps != null && maps.size() != 0) {
						for (int i = 0; i < maps.size(); i++) {
							MUserGame mUserGame = MUserGame.getMUserGame(maps
									.get(i));
							userGames.add(mUserGame);
						}
					}
					games = new ArrayList<Game>();
					// games keeps the order of userGames and holds only ids also found in
					// allGames. A duplicate id in userGames gives a duplicate entry. allGames must
					// be non-null here.
					for (int i = 0; i < userGames.size(); i++) {
						for (int j = 0; j < allGames.size(); j++) {
							if (userGames.get(i).m_game_id == allGames.get(j).id ) {
								games.add(allGames.get(j));
							}
						}
					}

				}
				// init() runs whenever a payload arrived, even if the check failed.
				init();
			}
		};
	};
	private Handler getMatchBuilderFitForThreshold = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, false, false)) {
					// Passing the threshold check only opens a loading dialog. The actual choice
					// of a new or resumed match is made in getMatchBuilderQueryHandler.
					progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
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
					// The limit dialog needs both the "threshold_reached" error and a count in
					// error_description. Any other failure falls back to a toast.
					if (reMessage == null || reMessage.error == null||!reMessage.error.equals("threshold_reached")||reMessage.error_description==null) {
						Toast.makeText(MainActivity.this,HttpUtil.getErrorDescription(jsonData), Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setMessage("您正在运营的比赛已达到"+reMessage.error_description+"场的上限，请先完成部分赛事后再创建或者联系示例平台客服 （QQ：123456789）");
						builder.setPositiveButton("确认", null);
						builder.show();
					}
				}
			}
		};
	};
	private Handler getMatchBuilderQueryHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
			if (msg != null && msg.obj != null) {
				String jsonData = msg.obj.toString();
				if (HttpUtil.checkError(jsonData, true, true, false)) {
					List<Map<String, Object>> maps = JsonParser.decodeList(jsonData);
					// No match under construction means a new one is started with match_id 0.
					if (maps == null||maps.size()<=0) {
						Intent intent = new Intent(MainActivity.this,MatchCreateFirstActivity.class);
						intent.putExtra("match_id", 0);
						startActivityForResult(intent, CREATE_MATCH);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
					} else {
						Match match = Match.getMatch((maps.get(0)));
							// Only the first returned match is resumed, and nothing opens if it
							// has no id.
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

	class GetServerTimeThread extends Thread{
		int i = 0;
		boolean isStop = false;
		@Override
		public void run() {
			while(!isStop){
				try {
					// Each one-second tick adds 1000 ms to the shared server clock, so it keeps
					// advancing between syncs. An interrupt is caught and the loop goes on, so
					// only setting isStop ends it, and only at the next loop check.
					sleep(1000);
					i ++;
					MainApplication.serverTime += 1000;
					// 每分钟与服务器时间同步一次
					if (i%60==0) {
						new Thread() {
							@Override
							public void run() {
								// The request runs on its own thread so this one-second tick loop
								// is never held up by network time.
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
		boolean isStop = false;
		@Override
		public void run() {
			while(true){
				try {
					// The stop flag is read only after the full 5 s sleep, and an interrupt does
					// not end the loop, so the thread can run up to 5 s after isStop is set.
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isStop) {
					super.run();
					return;
				}
				if (eyeViewPager != null && bigeyes != null && bigeyes.size() > 0) {
					int item = eyeViewPager.getCurrentItem();
					item ++;
					// Wraps past the last big image back to the first. With 3 images shown at item
					// 2, item becomes 3 and wraps to 0.
					if (item >= bigeyes.size()) {
						item = 0;
					}
					final int index = item;
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The page change is posted to the UI thread because ViewPager
								// must be changed there.
								eyeViewPager.setCurrentItem(index);
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
