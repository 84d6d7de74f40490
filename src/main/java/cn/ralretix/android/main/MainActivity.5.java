package cn.ralretix.android.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.matchmenu.TodoActivity;
import cn.ralretix.android.start.GuideActivity;
import cn.ralretix.android.user.LoginActivity;
import cn.ralretix.android.user.MySettingActivity;

import com.demo.selfqrcode.CaptureActivity;
import com.pelrotor.adapter.ChatListAdapter;
import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.bean.ChatList;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.LastChat;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.bean.Version;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.rn.RNTestActivity;
import com.pelrotor.swipe.RefreshSwipeMenuListView;
import com.pelrotor.swipe.SwipeMenu;
import com.pelrotor.swipe.SwipeMenuCreator;
import com.pelrotor.swipe.SwipeMenuItem;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.XMPPUtils;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Home screen with three panels (matchMain, message, mydjq) switched by the bottom buttons, with
 * pose recording which one is shown. Permission results come back through EasyPermissions.
 */
public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Static, so every instance shares one value. It is passed as the last argument to every
	 * tracking call in this class.
	 */
	public static long random;

	private List<Game> allGames;
	
	/**
	 * Which bottom tab is showing: 4 matchMain, 2 message, 3 mydjq. Starting at 4 makes the match
	 * tab button a no-op until another tab is chosen.
	 */
	private int pose=4;
	
	private HorizontalListView match_newsListView;
	boolean pageb;
	float pagex,pagey;
	/**
	 * 0 means all games. Any other value is matched against the id field of allGames.
	 */
	int game_id=0;
	
	private View matchMain;
	private View matchMain_header;
	private MyListView matchMain_listView;
	private View matchMain_more;
	private View matchMain_info;
	private View matchMain_search;
	private View matchMain_game;

	private View matchMain_todo;
	private ImageView matchMain_todo_touxiang;
	private TextView matchMain_todo_info;
	private TextView matchMain_todo_matchname;
	private TextView matchMain_todo_nickname;
	
	private boolean isLogin=false;
	private Matchs1d5 playerMatchs1d5;
	private Matchs1d5 managerMatchs1d5;
	private View mydjq;
	private View mydjq_header;
	private MyListView mydjq_listView;
	private Match2Adapter mydjqAdapter;
	/**
	 * One holder per pager indicator dot. A holder's index is compared with the selected page
	 * number.
	 */
	List<EyePointHolder> eyePointHolders;
	/**
	 * Shared by the mydjq list and the my list, so a page load in either one blocks paging in both
	 * until isLoad_my is cleared. The time is the start of the last request, in milliseconds.
	 */
	private long loadTime_my=0l;
	private boolean isLoad_my=false;
	/**
	 * 0 shows the player list and 1 the manager list. The value is also passed as the "pose" extra
	 * to the mydjq search screen.
	 */
	private int mydjq_pose=0;
	
	/**
	 * Selected match filter: 0 all, 1 enroll, 2 start. The match-tab panel and the matchMain panel
	 * both use it, so picking an option in one panel makes the same option a no-op in the other.
	 */
	private int filter_match=0;
	/**
	 * Selected my filter, 0 to 5. These map in order to status_my values "all", "edit",
	 * "enroll_start", "enroll_end", "start" and "end".
	 */
	private int filter_my=0;
	
	private View match;
	private View matchMore;
	private View matchHeader;
	private ViewPager eyeViewPager;
	private MyListView match_matchListView;
	private HorizontalListView match_gameListView;
	private View match_gameList_ll;
	private View my;
	private MyListView myListView;
	private ImageView my_bg;
	private ImageView my_touxiang;
	private ImageView my_touxiang2;
	private TextView my_nickname;
	private Matchs1d5 myMatchs;
	private View my_header;
	private View myMore;
	
	private CircleImageView bottom_my_ico;
	private TextView bottom_my_info;
	
	/**
	 * Shared by the matchMain list and the match list in the same way: one flag and one timestamp
	 * gate next-page loads for both.
	 */
	private boolean isLoad_match=false;
	private long loadTime_match=0l;
	
	/**
	 * Public so other code can reach the running thread; replaced on every pass through onCreate.
	 */
	public GetServerTimeThread getServerTimeThread;
	public RefreshEyeThread refreshEyeThread;

	private Matchs1d5 matchMainMatchs;
	private Matchs1d5 matchMatchs;
	
	private TextView message_edit;
	
	private View my_setting;
	private View mydjq_setting;

	private TextView match_filter_default;
	private TextView match_filter_enroll;
	private TextView match_filter_start;
	
	/**
	 * When true, opening or closing the match filter leaves the title background and the red line
	 * untouched.
	 */
	boolean matchIsTop=false;

	/**
	 * Same rule as matchIsTop, for the my title and the my red line.
	 */
	boolean myIsTop=false;
	
	private String status_match="all";
	
	private String status_my="all";
	
	private View match_search;
	
	private View my_search;
	
	private View match_filter_cancel;
	
	private RelativeLayout eyeRl;
	
	private View mydjq_title;
	private View mydjq_search;
	private View mydjq_button;
	private TextView mydjq_player;
	private TextView mydjq_manager;
	private ImageView mydjq_player_line;
	private ImageView mydjq_manager_line;
	private ImageView mydjq_touxiang;
	
	private View message;
	private RefreshSwipeMenuListView chatListView;
	private ChatList chatList;
	private ChatListAdapter chatListAdapter;
	
	private View message_eventcenter_ll;
	private TextView message_eventcenter_content;
	private ImageView message_eventcenter_touxiang;
	private TextView message_eventcenter_time;
	private TextView message_eventcenter_count;
	
	private ImageView match_filter;
	private View match_filter_ll;

	private View my_filter_ll;
	private ImageView my_filter;
	private View my_filter_cancel;
	private TextView my_filter_confirm;
	private TextView my_filter_end;
	private TextView my_filter_start;
	private TextView my_filter_enroll;
	private TextView my_filter_edit;
	private TextView my_filter_all;
	
	private ImageView matchMain_game_ico;
	
	private TextView matchMain_search_text;

	private View bottom_match_bt;
	private ImageView bottom_match_ico;
	private TextView bottom_match_info;

	private View bottom_my_bt;
	private View bottom_message_bt;
	private ImageView bottom_message_ico;
	private TextView bottom_message_info;
	
	private View match_title;

	private View my_title;
	
	private View match_redline;
	private View my_redline;
	private View my_create;
	private View mydjq_create;
	private View mydjq_edit;
	private ImageView mydjq_touxiang2;
	private TextView mydjq_nickname;
	private ImageView mydjq_country_ico;
	private TextView mydjq_country;
	private View matchMain_filter;
	private TextView matchMain_filter_text;
	private View matchMain_filter_ll;
	private TextView matchMain_filter_default_info;
	private TextView matchMain_filter_default_count;
	private TextView matchMain_filter_enroll_info;
	private TextView matchMain_filter_enroll_count;
	private TextView matchMain_filter_start_info;
	private TextView matchMain_filter_start_count;
	private View matchMain_filter_default;
	private View matchMain_filter_enroll;
	private View matchMain_filter_start;
	private View bottom_filter;
	private View matchMain_scan;
	private View match_scan;
	
	private Receiver chatReceiver;
	
	private Dialog progressDialog;
	private View connectError;
	private View connectError_refresh;
	private TextView connectError_description;
	/**
	 * Replaced with a new empty map each time the match-tab filter changes. The matchMain filter
	 * options leave it as it is.
	 */
	private Map<String,Matchs1d5> matchMaps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home2);
		super.onCreate(savedInstanceState);

		// Close the activity when started in multi-window mode
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
			Context systemRedId = null;
			try {
				systemRedId = createPackageContext("com.android.systemui",
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				int dock_non_resizeble_failed_to_dock_textId = systemRedId
						.getResources().getIdentifier(
								"dock_non_resizeble_failed_to_dock_text",
								"string", systemRedId.getPackageName());
				String dock_non_resizeble_failed_to_dock_text = systemRedId
						.getResources().getString(dock_non_resizeble_failed_to_dock_textId);
			} catch (PackageManager.NameNotFoundException e1) {
			}
			// This branch only finishes the activity. Nothing else in onCreate runs, so no
			// receiver is registered, no thread is started and every view field stays null.
			finish();
		}else{
		// The chat connection is only opened for a logged-in user.
		if(MainApplication.getApplication().isLogin()){
			XMPPUtils.login(this);
		}
		// The guide opens whenever the stored code differs from the installed version code. On
		// first run the stored value is missing and reads as 0. The new code is written before the
		// guide starts, so each version code shows the guide only once.
		SharedPreferences sp = getSharedPreferences("config", 0);
		int code = sp.getInt("guidecode", 0);
		if(Version.getVersionCode(this)!=code){
			SharedPreferences.Editor et=sp.edit();
			et.putInt("guidecode", Version.getVersionCode(this));
			// commit() writes synchronously, so the new code is saved before the guide activity is
			// launched.
			et.commit();
			Intent intent=new Intent(MainActivity.this,GuideActivity.class);
			startActivity(intent);
		}
		
		// Chat broadcasts with action XMPPUtils.CHATMESSAGE reach this activity only after
		// onCreate has got this far.
		IntentFilter chatIntentFilter=new IntentFilter();
		chatIntentFilter.addAction(XMPPUtils.CHATMESSAGE);
		chatReceiver=new Receiver();
		registerReceiver(chatReceiver, chatIntentFilter);
		
		// Any earlier thread is told to stop through its isStop flag before the field is replaced,
		// so no more than one thread of each kind is left running for this instance.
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
		
		// Login state is captured once here. The bottom-tab handlers ask MainApplication again on
		// every tap instead.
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
		
		
		// Header views are added before any adapter is set. On platform versions before KitKat,
		// ListView requires addHeaderView to be called before setAdapter.
		message_eventcenter_ll=LayoutInflater.from(this).inflate(R.layout.home_message_eventceter, null);
        chatListView.addHeaderView(message_eventcenter_ll);
        message_eventcenter_content=(TextView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_content);
        message_eventcenter_touxiang=(ImageView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_touxiang);
        message_eventcenter_time=(TextView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_time);
        message_eventcenter_count=(TextView)message_eventcenter_ll.findViewById(R.id.home_message_eventcenter_count);
		message_edit=(TextView)findViewById(R.id.home_message_edit);
		
		matchMain_scan=findViewById(R.id.home_matchmain_scan);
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
		
		matchMain_more=LayoutInflater.from(this).inflate(R.layout.progress_load, null);
		matchMain_listView=(MyListView)findViewById(R.id.home_matchmain_list);

		matchMain_info=findViewById(R.id.home_matchmain_info);
		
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

		
		
		match_matchListView.addHeaderView(matchHeader);
		
		matchMore=LayoutInflater.from(this).inflate(R.layout.progress_load, null);
		
		match_gameList_ll=findViewById(R.id.home_match_game_ll);
		
		
		connectError=findViewById(R.id.home_connecterror);
		connectError_refresh=findViewById(R.id.connecterror_refresh);
		connectError_description=(TextView)findViewById(R.id.connecterror_description);
		
		allGames=MainApplication.getApplication().getGames();
		MyImageLord.loadUrlImageNoSave(bottom_my_ico, MainApplication.getApplication().getTouxiang(),R.drawable.notouxiang,R.drawable.notouxiang);
		game_id=MainApplication.getApplication().getGameId();
		// When the id is not 0 and no game matches it, the icon and search text keep whatever the
		// layout gives them.
		if(game_id==0){
			matchMain_game_ico.setImageResource(R.drawable.ico_home_match_all);
			matchMain_search_text.setTag("在全部游戏中赛事搜索");
		}else{
			if(allGames!=null&&allGames.size()>0){
				// The loop does not stop at the first hit, so if ids repeat, the last matching
				// game sets the icon and text.
				for(int i=0;i<allGames.size();i++){
					if(allGames.get(i).id==game_id){
						MyImageLord.loadUrlGameImage(matchMain_game_ico, allGames.get(i).thumbnail_url);
						matchMain_search_text.setText("在"+allGames.get(i).name+"中赛事搜索");
					}
				}
			}
		}

		// init() runs before the my and mydjq views below are looked up, so those fields are still
		// null while it runs.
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
		mydjq_listView.addHeaderView(mydjq_header);
		mydjq_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("search","","mydjqView",random);
				Intent intent=new Intent(MainActivity.this,MydjqSearchActivity.class);
				// 0 is the player list and 1 the manager list.
				intent.putExtra("pose",mydjq_pose);//0是参与者，1是管理者
				startActivity(intent);
			}
		});
		mydjq_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0)) {
					return;
				}
				// Tapping the tab that is already selected does nothing, which avoids a reload.
				if(mydjq_pose==0){
					return;
				}
				mydjq_pose=0;
				mydjq_player_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
				mydjq_player.setTextColor(getResources().getColor(R.color.white));
				mydjq_manager_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
				mydjq_manager.setTextColor(getResources().getColor(R.color.tr_dark));
				// A player list already loaded is reused without a request. Only when it, or the
				// adapter, is missing is the list fetched.
				if(playerMatchs1d5!=null&&playerMatchs1d5.match_list!=null&&mydjqAdapter!=null){
					mydjqAdapter.setMatchs(playerMatchs1d5.match_list);
					mydjqAdapter.setType(Match2Adapter.TYPE_PLAYER);
					mydjqAdapter.notifyDataSetChanged();
				}else{
					getMatchMydjqPlayer();
				}
			}
		});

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
				// Reuses the loaded manager list in the same way, otherwise fetches it.
				if(managerMatchs1d5!=null&&managerMatchs1d5.match_list!=null&&mydjqAdapter!=null){
					mydjqAdapter.setMatchs(managerMatchs1d5.match_list);
					mydjqAdapter.setType(Match2Adapter.TYPE_MANAGER);
					mydjqAdapter.notifyDataSetChanged();
				}else{
					getMatchMydjqManager();
				}
			}
		});
		
		matchMain_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0, MainActivity.this)) {
					return;
				}
				// Scanning from the match home goes through the permission request rather than
				// opening the scanner directly.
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
		matchMain_listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {				
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only while the first row, the header, is at the top.
				// Otherwise a downward drag mid-list would trigger a refresh.
				if (firstVisibleItem == 0) {
					matchMain_listView.isRefreshable = true;
				} else {
					matchMain_listView.isRefreshable = false;
				}
				// Loads the next page only when the last row is visible, a first page exists, no
				// load is in flight and more than 1000 ms have passed since the last request. For
				// example, page_no 2 with pages 5 requests page 3, and page_no 5 with pages 5
				// requests nothing.
				if (visibleItemCount + firstVisibleItem == totalItemCount && matchMainMatchs != null && matchMainMatchs.match_list != null && !isLoad_match
						&& System.currentTimeMillis() - loadTime_match > 1000L) {
					if (matchMainMatchs.page_no < matchMainMatchs.pages) {
						loadTime_match = System.currentTimeMillis();
						// Setting the flag before the call keeps repeated onScroll callbacks from
						// sending the same page request again.
						isLoad_match = true;
						getNextAppMatchQuery(matchMainMatchs.page_no + 1);
					}
				}
			}
		});
		match_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While the filter panel is open, the scan button closes the panel instead of
				// opening the scanner.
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
					// Request code 240 marks the result as coming from the scanner.
					startActivityForResult(intent,240);	
				}
			}
		});
		matchMain_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("gameChoose","","mainView",random);
				Intent intent=new Intent(MainActivity.this,MatchMainGameActivity.class);
				intent.putExtra("game_id",game_id);
				// Request code 255 marks the result as coming from the game chooser, which
				// receives the current game_id.
				startActivityForResult(intent,255);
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

		matchMain_listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh indicator is closed straight away; the query's result arrives later
				// and does not depend on it.
				matchMain_listView.onRefreshComplete();
				getAppMatchQuery(status_match,"");
			}
		});

		match_matchListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				match_matchListView.onRefreshComplete();
				getMatchQuery(status_match,"");
				getMatchBigeyes();
				getMatchSmalleyes();
			}
		});
		
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myListView.onRefreshComplete();
				getMatchMydjq(status_my,"");
			}
		});
		
		bottom_message_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(pose==2){
					return;
				}
				// Without a login the tap opens the login screen and pose stays as it was.
				if(!MainApplication.getApplication().isLogin()){//未登录
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					pose=2;
					// Opening the message tab clears the unread red dot.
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
					// Any connection error shown for the previous tab is hidden on a tab switch.
					connectError.setVisibility(View.GONE);
					getMatchEventHome();
				}
			}
		});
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
				if(matchMainMatchs==null){
					getAppMatchQuery(status_match,"");
				}
				getMatchTodoAppNewest();
			}
		});
		
		my_header.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				updatabgShow();
			}
		});
		
		my_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
				// The request runs on the shared executor, off the main thread. Its reply goes to
				// getMatchBuilderFitForThreshold.
				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						// "values" holds the names of the three other parameters and is sent along
						// with them.
						List<String> values = new ArrayList<String>();
						values.add("access_token");
						values.add("uid");
						values.add("type");

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("access_token", MainApplication.getApplication().getAccess_token());
						// The uid is sent as a string.
						params.put("uid", "" + MainApplication.getApplication().getUid());
						params.put("type", "MATCH");
						params.put("values", values);
						HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this) + HttpUtil.MATCH_BUILDER_FIT_FOR_THRESHOLD, params, getMatchBuilderFitForThreshold);
					}
				});
			}
		});
		
		mydjq_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				HttpMethodUtils.tracking("createMatch","","mydjqView",random);
				// Same request as my_create, preceded by a tracking event.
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
						// On entering the tab, a list is fetched only if the current role has none
						// yet. The user profile is requested on every entry.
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
		connectError_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Retries the request for whichever tab pose says is showing. Any other pose value
				// does nothing.
				if(pose==4){
					getAppMatchQuery(status_match,"");
				}else if(pose==2){
					getMatchEventHome();
				}else if(pose==3){
					// Any mydjq_pose other than 0 retries the manager list.
					if(mydjq_pose==0){
						getMatchMydjqPlayer();
					}else{
						getMatchMydjqManager();
					}
				}

			}
		});

		match_newsListView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	pagex = event.getX();
		        	pagey = event.getY();
		        	// pageb starts true on every touch and is cleared once the touch becomes a
		        	// drag.
		        	pageb=true;
		        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		            // A horizontal move of more than 10 px from the down point counts as a drag.
		            // For example, down at x=100 and a move to x=111 stops the parent list from
		            // intercepting, so the vertical list does not steal the sideways swipe.
		            if (pagex + 10 < event.getX() || pagex - 10 > event.getX() ) {
		                pageb=false;
		                match_matchListView. requestDisallowInterceptTouchEvent(true);  //禁止父亲拦截,但是儿子可以拦截上级，继而子类再转发给父类
		            }
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// Lifting the finger hands interception back to the parent list.
		        	match_matchListView. requestDisallowInterceptTouchEvent(false);
		        }
		        // Returning false lets the horizontal list still handle the event itself; this
		        // listener only observes it.
		        return false;
		    }
		});

		my_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
					return;
				}
				// With the filter panel open this button only closes it; otherwise it opens the
				// settings screen.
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
					
				}
					Intent i = new Intent(MainActivity.this,MySettingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
			}
		});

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
		
		match_filter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Toggles the panel. The title tint and the red line change only when matchIsTop
				// is false, while the scrim and filter icon always follow the panel.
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
		// The scrim closes whichever filter panel is open, then hides itself.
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
		match_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0, MainActivity.this)) {
					return;
				}
				// While the filter is open, the search button closes it instead of starting
				// search.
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
		my_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (ClickUtil.isFastDoubleClick(arg0, MainActivity.this)) {
					return;
				}
				// While the filter is open, the search button closes it instead of starting
				// search.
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
		// Closes without changing filter_match or reloading.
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

		my_filter_all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Each option does nothing if it is already selected. Otherwise it highlights
				// itself, greys the others, reloads with its status and closes the panel.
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

		match_filter_default.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Match-tab options reload with getMatchQuery. The matchMain options further down
				// reload with getAppMatchQuery and set the title text instead.
				if(filter_match!=0){
					filter_match=0;
					match_filter_default.setBackgroundResource(R.drawable.bg_item_choose);
					match_filter_default.setTextColor(getResources().getColor(R.color.white));
					
					match_filter_enroll.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_enroll.setTextColor(getResources().getColor(R.color.tr_dark));
					match_filter_start.setBackgroundColor(getResources().getColor(R.color.tr_gray3));
					match_filter_start.setTextColor(getResources().getColor(R.color.tr_dark));
					// Drops entries gathered under the previous filter before the list is queried
					// with the new status.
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
		
		matchMain_filter_default.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Uses the same filter_match as the match tab, so it does nothing when the match
				// tab already chose "all".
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
		matchMain_filter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				HttpMethodUtils.tracking("fiter","","mainView",random);
				if(matchMain_filter_ll.getVisibility()==View.VISIBLE){
					matchMain_filter_ll.setVisibility(View.GONE);
				}else{
					// The row colours are rebuilt from filter_match each time the panel opens,
					// because the match-tab panel may have changed the value since.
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

		matchMain_filter_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Tapping outside the rows closes the panel. Each row has its own listener.
				matchMain_filter_ll.setVisibility(View.GONE);
			}
		});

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

		// Closes without changing filter_my or reloading.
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
		
		chatListView.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				getMatchEventHome();
				// Completion is signalled right after the request starts. onLoadMore only
				// completes, because the chat list has no further pages.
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
                // The delete button is 80 dp wide, converted to pixels for this screen.
                argeeItem.setWidth(DeviceUtils.dip2px(MainActivity.this,80));
                argeeItem.setTitle("删除");
                argeeItem.setTitleSize(16);
                argeeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(argeeItem);
            }
        };
        chatListView.setListViewMode(0);
        // set creator
        chatListView.setMenuCreator(creator);
		chatListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                    // Checks the position against the current list size before touching it, since
                    // the list can shrink between the swipe and the tap.
                    if (chatList!= null&& chatList.chat_list!=null&&chatList.chat_list.size() > position) {
                        // The user name is read before the row is removed, because after
                        // remove(position) that index refers to a different chat or is past the
                        // end.
                        String to_user_name = chatList.chat_list.get(position).tousername.user_name;
                        // The creator adds a single menu item, so index 0 is delete and any other
                        // index is ignored.
                        switch (index) {
                            case 0:
                                // delete
                            	chatList.chat_list.remove(position);
                            	if(chatListAdapter!=null){
                            		chatListAdapter.notifyDataSetChanged();
                            	}
                            	deleteChatlist(to_user_name);
                          
                                break;
                         
                            default:
                                break;
                        }
                    }
            }
        });
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LastChat lastChat=chatList.chat_list.get((int) arg3); 
				// The unread count is cleared locally before the chat opens, so the badge
				// disappears at once.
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
		
		message_edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				if(chatListAdapter!=null){
					// Toggles the adapter's edit mode. The button shows "删除" in edit mode and "编辑"
					// otherwise. Nothing happens before the adapter exists.
					chatListAdapter.isEdit=!chatListAdapter.isEdit;
					if(chatListAdapter.isEdit){
						message_edit.setText("删除");
					}else{
						message_edit.setText("编辑");
					}
				}
			}
		});
		
		mydjq_listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mydjq_listView.onRefreshComplete();
				// Refresh reloads only the list for the current role.
				if (mydjq_pose == 0) {
					getMatchMydjqPlayer();
				} else if (mydjq_pose == 1) {
					getMatchMydjqManager();
				}
			}
		});
		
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
				// Called on every scroll callback, before the paging check, including when no page
				// is loaded.
				refreshMydjqPosition();
				// The page to load depends on mydjq_pose. Player and manager each keep their own
				// page_no and pages but share the isLoad_my throttle.
				if (visibleItemCount + firstVisibleItem == totalItemCount && !isLoad_my && System.currentTimeMillis() - loadTime_my > 1000L) {
					if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null && mydjq_pose==0) {
						if (playerMatchs1d5.page_no < playerMatchs1d5.pages) {
							loadTime_my = System.currentTimeMillis();
							isLoad_my = true;
							// For example, page_no 1 with pages 3 requests page 2 of the player
							// list.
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
				// Called on every scroll callback, before the paging check.
				refreshMyPosition();
				// Uses the same isLoad_my and loadTime_my as the mydjq list, so the two lists
				// cannot page at the same time.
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
				// Called on every scroll callback, before the paging check.
				refreshMatchPosiont();
				// Shares isLoad_match with the matchMain list, so only one of the two can fetch a
				// next page at a time.
				if(visibleItemCount+firstVisibleItem==totalItemCount&&matchMatchs!=null&&matchMatchs.match_list!=null&&!isLoad_match&&System.currentTimeMillis()-loadTime_match>1000){
					if(matchMatchs.page_no<matchMatchs.pages){
						loadTime_match=System.currentTimeMillis();
						isLoad_match=true;
						getNextMatchQuery(matchMatchs.page_no+1);
					}
				}
			}
		});

		eyeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The dot whose index equals the selected page shows its chosen image and every
				// other dot shows its unchosen one. If no holder has that index, all dots appear
				// unchosen.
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
	 * Declared here but assigned in onCreate like the other views.
	 */
	private LinearLayout eyePoint;

	/**
	 * Assigned in onCreate and hidden when the message tab is opened.
	 */
	private View message_redpoint;
	
}
