/*
 * Runs a three-tab search screen for topics, users and matches, with one shared text field, a
 * ViewPager holding one list page per tab, and pose (1 to 3) tracking the selected tab. Tab clicks
 * and page swipes both go through startAnim. When its animation ends, it restyles the tabs,
 * updates pose, syncs the pager, and starts a search if that tab's list is empty or was built for
 * a different key. Searches run on the application's executor and post results to per-tab
 * Handlers. First-page handlers replace the list and adapter; next-page handlers append only the
 * page that directly follows. Every searched key is prepended once to a persisted history list.
 */
package cn.ralretix.android.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.example.MultiAlbum.DeviceInfo;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchNewAdapter;
import com.pelrotor.adapter.TopicAdapter;
import com.pelrotor.adapter.UserSearchAdapter;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.bean.TopicDetailService;
import com.pelrotor.bean.TopicRecord;
import com.pelrotor.bean.TopicSearchList;
import com.pelrotor.bean.UserSearch;
import com.pelrotor.bean.UserSearchList;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.MyListView;
import com.pelrotor.view.MyListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class SearchActivity.
 */
public class SearchActivity extends DJQBaseActivity {

	/** The Constant TOPIC_DETAIL. */
	public static int TOPIC_DETAIL = 0x111;
	
	/** The plain views. */
	private View back, more, topic_no, user_no, match_no, topic_error, user_error,
			topic_error_refresh, user_error_refresh, match_error_refresh, match_error, match_line,
			topic_line, user_rl, match_rl, topic_rl, user_line;
	
	/** The key. */
	private EditText key;
	
	/** The text views. */
	private TextView topic_bt, user_bt, match_bt, topic_noinfo, user_noinfo, match_noinfo,
			topic_error_description, user_error_description, match_error_description;
	
	/** The empty-result images. */
	private ImageView topic_noimg, user_noimg, match_moimg;
	
	/** The list views. */
	private MyListView topic_listview, user_listview, match_listview;
	
	/** The page views. */
	private List<View> pageViews;
	
	/** The view pager. */
	private ViewPager viewPager;
	
	/** The page adapter. */
	private AdPageAdapter pageAdapter;
	
	/** The is load. */
	private boolean isLoad = false;
	
	/** The match new adapter. */
	private MatchNewAdapter matchNewAdapter;
	
	/** The topic adapter. */
	private TopicAdapter topicAdapter;
	
	/** The user search adapter. */
	private UserSearchAdapter userSearchAdapter;
	
	/** The matchs1d5. */
	private Matchs1d5 matchs1d5;
	
	/** The progress dialog. */
	private Dialog progressDialog;
	
	/** The topic search list. */
	private TopicSearchList topicSearchList;
	
	/** The immersion bar. */
	protected ImmersionBar mImmersionBar;
	
	/** The view. */
	private View view;
	
	/** The user search list. */
	private UserSearchList userSearchList;
	
	/** The load time. */
	private long loadTime;
	
	/** The pose. */
	private int pose = 1;
	
	/** The native words. */
	private List<String> nativeWords = new ArrayList<>();

	/** The gson. */
	private Gson gson = new Gson();

	/**
	 * The font scale is pinned by changing the shared Configuration and pushing it back with
	 * updateConfiguration on every call. This also happens on each getColor lookup done while
	 * styling the tabs, so the override is re-applied whenever resources are fetched.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// 不随系统字体变化
		config.fontScale = 1.0f;
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The history list is loaded before any search can run, because addKey checks and prepends
		// to nativeWords.
		initNativeWord();
		setContentView(R.layout.activity_search);
		back = findViewById(R.id.search_back);
		// One loading footer is inflated once and shared by all three lists. A next-page request
		// adds it to the list being paged, and that page's handler removes it.
		more = LayoutInflater.from(this).inflate(R.layout.progress_load, null);
		key = findViewById(R.id.search_key);
		topic_bt = findViewById(R.id.search_topic_bt);
		user_bt = findViewById(R.id.search_user_bt);
		match_bt = findViewById(R.id.search_match_bt);
		topic_line = findViewById(R.id.search_topic_line);
		user_line = findViewById(R.id.search_user_line);
		match_line = findViewById(R.id.search_match_line);
		viewPager = findViewById(R.id.search_viewpager);
		// All three pages inflate the same layout, so their child ids are identical. Each lookup
		// below must go through its own page root; the activity's findViewById would not reach
		// these detached views.
		topic_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
		user_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
		match_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
		topic_listview = topic_rl.findViewById(R.id.view_list_listview);
		user_listview = user_rl.findViewById(R.id.view_list_listview);
		match_listview = match_rl.findViewById(R.id.view_list_listview);
		topic_no = topic_rl.findViewById(R.id.view_list_no);
		user_no = user_rl.findViewById(R.id.view_list_no);
		match_no = match_rl.findViewById(R.id.view_list_no);
		topic_noimg = topic_rl.findViewById(R.id.view_list_noimg);
		user_noimg = user_rl.findViewById(R.id.view_list_noimg);
		match_moimg = match_rl.findViewById(R.id.view_list_noimg);
		topic_noinfo = topic_rl.findViewById(R.id.view_list_notext);
		user_noinfo = user_rl.findViewById(R.id.view_list_notext);
		match_noinfo = match_rl.findViewById(R.id.view_list_notext);
		topic_error = topic_rl.findViewById(R.id.view_list_connecterror);
		user_error = user_rl.findViewById(R.id.view_list_connecterror);
		match_error = match_rl.findViewById(R.id.view_list_connecterror);
		topic_error_description = topic_rl.findViewById(R.id.connecterror_description);
		user_error_description = user_rl.findViewById(R.id.connecterror_description);
		match_error_description = match_rl.findViewById(R.id.connecterror_description);
		topic_error_refresh = topic_rl.findViewById(R.id.connecterror_refresh);
		user_error_refresh = user_rl.findViewById(R.id.connecterror_refresh);
		match_error_refresh = match_rl.findViewById(R.id.connecterror_refresh);
		topic_listview.setGray();
		user_listview.setGray();
		match_listview.setGray();
		topic_noimg.setImageResource(R.drawable.ico_search_notopic);
		user_noimg.setImageResource(R.drawable.ico_search_nouser);
		match_moimg.setImageResource(R.drawable.ico_search_nomatch);
		topic_noinfo.setText("没有找到相关帖子");
		user_noinfo.setText("没有找到相关用户");
		match_noinfo.setText("没有找到相关赛事");
		view = findViewById(R.id.top_view);
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true)
				.init();
		// The "key" extra prefills the search field, and "pose" picks the starting tab, defaulting
		// to 1. A pose outside 1 to 3 matches none of the branches further down, so no tab is
		// styled and no initial search runs.
		Intent intent = getIntent();
		if (intent != null) {
			String k = intent.getStringExtra("key");
			if (k != null) {
				key.setText(k);
			}
			pose = intent.getIntExtra("pose", 1);
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no, R.anim.out_of_right);
			}
		});

		// A tab click is ignored during fast double clicks and when the tab is already selected.
		// Otherwise the underline of the current tab slides toward the chosen slot, and
		// startAnim's end callback does the real switching.
		topic_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				if (pose == 1) {
					return;
				}
				if (pose == 2) {
					startAnim(2, 1, user_line);
				}
				else if (pose == 3) {
					startAnim(3, 1, match_line);
				}
			}
		});

		user_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				if (pose == 2) {
					return;
				}
				if (pose == 1) {
					startAnim(1, 2, topic_line);
				}
				else if (pose == 3) {
					startAnim(3, 2, match_line);
				}
			}
		});

		match_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					return;
				}
				if (pose == 3) {
					return;
				}
				if (pose == 1) {
					startAnim(1, 3, topic_line);
				}
				else if (pose == 2) {
					startAnim(2, 3, user_line);
				}
			}
		});

		pageViews = new ArrayList<>();
		pageViews.add(topic_rl);
		pageViews.add(user_rl);
		pageViews.add(match_rl);
		pageAdapter = new AdPageAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		// The pager index is 0-based while pose is 1-based, hence arg0+1. When startAnim has
		// already set pose and moved the pager, the selection equals pose and nothing is
		// re-animated. Example: with pose 1, swiping to index 2 calls startAnim(1, 3, topic_line).
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.e("fafawf", arg0 + "  " + pose);
				if (arg0+1 == pose) {
					return;
				}
				if (pose == 1) {
					startAnim(pose, arg0+1, topic_line);
				}
				else if (pose == 2) {
					startAnim(pose, arg0+1, user_line);
				}
				else if (pose == 3) {
					startAnim(pose, arg0+1, match_line);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Pull-to-refresh is closed at once and the first-page search is rerun. That search shows
		// its own loading dialog, so the list's refresh header is not kept open while waiting.
		topic_listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				topic_listview.onRefreshComplete();
				getTopicSearch();
			}
		});

		topic_error_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getTopicSearch();
			}
		});

		// Pull-to-refresh is allowed only while the first row is at the top. Next-page loading
		// starts when the last row is visible, data exists, no page load is in flight, more than
		// 1000 ms have passed since the last one, and page_no is below pages. Example: page_no 2
		// of 5 requests page 3. isLoad and loadTime are shared by all three tabs.
		topic_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (firstVisibleItem == 0) {
					topic_listview.isRefreshable = true;
				}
				else {
					topic_listview.isRefreshable = false;
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (topicSearchList != null && topicSearchList.topic_list != null) {
						if (isLoad == false) {
							if (System.currentTimeMillis() - loadTime > 1000) {
								if (topicSearchList.page_no < topicSearchList.pages) {
									isLoad = true;
									loadTime = System.currentTimeMillis();
									getNextTopicSearch(topicSearchList.page_no + 1);
								}
							}
						}
					}
				}
			}
		});

		// Same refresh handling as the topic list, for the user search.
		user_listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				user_listview.onRefreshComplete();
				getUserSearch();
			}
		});

		user_error_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getUserSearch();
			}
		});

		// Same paging rule as the topic list, driven by userSearchList's page_no and pages and the
		// shared isLoad and loadTime.
		user_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (firstVisibleItem == 0) {
					user_listview.isRefreshable = true;
				}
				else {
					user_listview.isRefreshable = false;
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (userSearchList != null && userSearchList.user_list != null) {
						if (isLoad == false) {
							if (System.currentTimeMillis() - loadTime > 1000) {
								if (userSearchList.page_no < userSearchList.pages) {
									isLoad = true;
									loadTime = System.currentTimeMillis();
									getNextUserSearch(userSearchList.page_no + 1);
								}
							}
						}
					}
				}
			}
		});

		// Same refresh handling as the topic list, for the match search.
		match_listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				match_listview.onRefreshComplete();
				getMatchSearch();
			}
		});

		match_error_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getMatchSearch();
			}
		});

		// Same paging rule as the topic list, driven by matchs1d5's page_no and pages.
		match_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (firstVisibleItem == 0) {
					match_listview.isRefreshable = true;
				}
				else {
					match_listview.isRefreshable = false;
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (matchs1d5 != null && matchs1d5.match_list != null) {
						if (isLoad == false) {
							if (System.currentTimeMillis() - loadTime > 1000) {
								if (matchs1d5.page_no < matchs1d5.pages) {
									isLoad = true;
									loadTime = System.currentTimeMillis();
									getNextMatchSearch(matchs1d5.page_no + 1);
								}
							}
						}
					}
				}
			}
		});

		// The starting tab gets the same styling startAnim applies at its end, just without the
		// animation. A search runs only if the field was prefilled, so an empty start shows no
		// "enter content" toast.
		if (pose == 1) {
			if (key.getText().toString().length() > 0) {
				getTopicSearch();
			}
			topic_bt.setTextColor(getResources().getColor(R.color.tr_deep));
			topic_bt.setTypeface(null, Typeface.BOLD);
			topic_line.setVisibility(View.VISIBLE);
			user_bt.setTextColor(getResources().getColor(R.color.tr_dark));
			user_bt.setTypeface(null, Typeface.NORMAL);
			user_line.setVisibility(View.INVISIBLE);
			match_bt.setTextColor(getResources().getColor(R.color.tr_dark));
			match_bt.setTypeface(null, Typeface.NORMAL);
			match_line.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(0);
		}
		else if (pose == 2) {
			if (key.getText().toString().length() > 0) {
				getUserSearch();
			}
			topic_bt.setTextColor(getResources().getColor(R.color.tr_dark));
			topic_bt.setTypeface(null, Typeface.NORMAL);
			topic_line.setVisibility(View.INVISIBLE);
			user_bt.setTextColor(getResources().getColor(R.color.tr_deep));
			user_bt.setTypeface(null, Typeface.BOLD);
			user_line.setVisibility(View.VISIBLE);
			match_bt.setTextColor(getResources().getColor(R.color.tr_dark));
			match_bt.setTypeface(null, Typeface.NORMAL);
			match_line.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(1);
		}
		else if (pose == 3) {
			if (key.getText().toString().length() > 0) {
				getMatchSearch();
			}
			topic_bt.setTextColor(getResources().getColor(R.color.tr_dark));
			topic_bt.setTypeface(null, Typeface.NORMAL);
			topic_line.setVisibility(View.INVISIBLE);
			user_bt.setTextColor(getResources().getColor(R.color.tr_dark));
			user_bt.setTypeface(null, Typeface.NORMAL);
			user_line.setVisibility(View.INVISIBLE);
			match_bt.setTextColor(getResources().getColor(R.color.tr_deep));
			match_bt.setTypeface(null, Typeface.BOLD);
			match_line.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(2);
		}

		// Enter searches on the current tab. Returning false lets the EditText go on handling the
		// key itself.
		key.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (pose == 1) {
						getTopicSearch();
					}
					else if (pose == 2) {
						getUserSearch();
					}
					else if (pose == 3) {
						getMatchSearch();
					}
				}
				return false;
			}
		});
	}

	/**
	 * The stored history is read as a JSON string array. Any parse failure is printed and leaves
	 * the list empty. The result is copied into an ArrayList because Arrays.asList is fixed-size
	 * and addKey inserts at index 0. An empty result keeps the initial empty list.
	 */
	private void initNativeWord() {
		String s = MainApplication.getApplication().getNativeSearchWord();
		List<String> list = new ArrayList<>();
		try {
			list = Arrays.asList(new Gson().fromJson(s, String[].class));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			nativeWords = new ArrayList<>(list);
		}
	}

	/**
	 * Besides registering the activity and the analytics page, this merges any match entries in
	 * Match1d5.needRefreshList into the loaded match list, pairing them by id. Once one entry
	 * matches, the adapter is notified on each later pass of the outer loop. needRefreshList is
	 * only read here, not cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.currentActivity = this;
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		if (Match1d5.needRefreshList != null && Match1d5.needRefreshList.size() > 0) {
			boolean refreshMatch = false;
			for (int i = 0; i < Match1d5.needRefreshList.size(); i++) {
				Match1d5 match = Match1d5.needRefreshList.get(i);
				if (matchs1d5 != null && matchs1d5.match_list != null
						&& matchs1d5.match_list.size() > 0) {
					for (int j = 0; j < matchs1d5.match_list.size(); j++) {
						Match1d5 listMatch = matchs1d5.match_list.get(j);
						if (match.id == listMatch.id) {
							Match1d5.updateMatchFromMatch(listMatch, match);
							refreshMatch = true;
						}
					}
				}
				if (refreshMatch && matchNewAdapter != null) {
					matchNewAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Adds the key.
	 *
	 * @param key
	 * 		the key
	 */
	private void addKey(String key) {
		// Only exact matches count as duplicates, and an existing key is not moved. Example:
		// ["a","b"] plus "c" becomes ["c","a","b"] and is written back as JSON; adding "a" again
		// changes nothing and skips the write.
		boolean result = false;
		for (String k : nativeWords) {
			if (k.equals(key)) {
				result = true;
				break;
			}
		}
		if (result) {
			return;
		}
		nativeWords.add(0, key);
		MainApplication.getApplication().setNativeSearchWord(gson.toJson(nativeWords));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The ImmersionBar set up in onCreate is released here.
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}

	/**
	 * Loads the next page of the match search.
	 *
	 * @param page
	 * 		the page
	 */
	private void getNextMatchSearch(final int page) {
		// The footer is added on the UI thread before the background request. The parameters match
		// the first-page request except for page and key, which is read live from the field rather
		// than from matchKey. The "values" entry carries the parameter names alongside the values
		// for HttpUtil.get.
		match_listview.addFooterView(more);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("page");
				list.add("page_count");
				list.add("key");
				list.add("status");
				list.add("uid");
				list.add("game_id");
				Map<String, Object> values = new HashMap<>();
				values.put("page", page + "");
				values.put("page_count", "20");
				values.put("key", key.getText().toString());
				values.put("status", "all");
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("game_id", "0");
				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(SearchActivity.this) + HttpUtil.MATCH_SEARCH,
						values, getNextMatchSearchHander);
			}
		});
	}

	/** The match key. */
	private String matchKey = "";

	/** The getnext match search hander. */
	@SuppressLint("HandlerLeak")
	private Handler getNextMatchSearchHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A response is appended only when its page_no is exactly one past the current page,
			// so stale or repeated replies are dropped. Example: current 2 and reply 3 appends,
			// while reply 2 or 4 is ignored.
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false)) {
					Matchs1d5 nextMatchList = Matchs1d5.getMatchs(JsonParser.decode(data));
					if (matchs1d5 != null && matchs1d5.match_list != null) {
						if (nextMatchList != null && nextMatchList.match_list != null) {
							if (matchs1d5.page_no + 1 == nextMatchList.page_no) {
								matchs1d5.page_no = nextMatchList.page_no;
								if (nextMatchList.match_list.size() > 0) {
									for (int i = 0; i < nextMatchList.match_list.size(); i++) {
										Match1d5 match = nextMatchList.match_list.get(i);
										matchs1d5.match_list.add(match);
									}
									if (matchNewAdapter != null) {
										matchNewAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
			}
			// The footer is removed and isLoad cleared on every path, including errors and null
			// messages. Paging on all three tabs stays blocked until this runs.
			match_listview.removeFooterView(more);
			isLoad = false;
		}
	};

	/** The getmatch search hander. */
	@SuppressLint("HandlerLeak")
	private Handler getMatchSearchHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// errorDescription stays empty when there is no message or payload, and
			// HttpUtil.getErrorDescription turns that into the text shown.
			boolean isOK = false;
			String errorDescription = "";
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false)) {
					isOK = true;
					if (matchs1d5 != null && matchs1d5.match_list != null) {
						// The old list is emptied before the field is replaced, so the adapter
						// still attached shows no stale rows if parsing yields nothing.
						matchs1d5.match_list.clear();
					}
					matchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
					if (matchs1d5 != null && matchs1d5.match_list != null) {
						// A new adapter is built for each first-page result, carrying matchKey,
						// the key this search was started with.
						matchNewAdapter = new MatchNewAdapter(SearchActivity.this,
								matchs1d5.match_list, matchKey);
						match_listview.setAdapter(matchNewAdapter);
					}
					match_listview.setVisibility(View.VISIBLE);
				}
				else {
					errorDescription = data;
				}
			}
			if (isOK == false) {
				match_error.setVisibility(View.VISIBLE);
				String description = HttpUtil.getErrorDescription(errorDescription);
				match_error_description.setText(description);
				match_listview.setVisibility(View.GONE);
			}
			else {
				// A successful reply with no rows shows the "no match" view instead of the list.
				// The error and empty views were hidden in getMatchSearch, so exactly one state is
				// visible after this.
				if (matchs1d5 == null || matchs1d5.match_list == null
						|| matchs1d5.match_list.size() == 0) {
					match_no.setVisibility(View.VISIBLE);
					match_listview.setVisibility(View.GONE);
				}
			}
			// The loading dialog from getMatchSearch is dismissed on success, empty and error
			// alike.
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	};

	/**
	 * Starts a new match search with the current key.
	 */
	private void getMatchSearch() {

		// matchKey is stored before validation, so an empty field also records an empty key.
		// startAnim compares against it to decide whether to search again.
		matchKey = key.getText().toString();
		if (TextUtils.isEmpty(matchKey)) {
			ToastUtils.show("请输入搜索内容");
			return;
		}
		// The previous dialog is passed in and the returned one kept, so repeated searches reuse a
		// single field.
		progressDialog = DialogUtil.showLoadingDialog(SearchActivity.this, progressDialog);
		match_error.setVisibility(View.GONE);
		match_no.setVisibility(View.GONE);
		addKey(matchKey);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("page");
				list.add("page_count");
				list.add("key");
				list.add("status");
				list.add("uid");
				list.add("game_id");
				Map<String, Object> values = new HashMap<>();
				values.put("page", "1");
				values.put("page_count", "20");
				// matchKey is used instead of the field, so the request matches the key that was
				// validated and saved to history.
				values.put("key", matchKey);
				values.put("status", "all");
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("game_id", "0");
				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(SearchActivity.this) + HttpUtil.MATCH_SEARCH,
						values, getMatchSearchHander);
			}
		});
	}

	/** The getnext user search hander. */
	@SuppressLint("HandlerLeak")
	private Handler getNextUserSearchHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Same append rule as the match next-page handler: a reply is used only if its page_no
			// is one past userSearchList.page_no.
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false)) {
					UserSearchList nextUserSearchList = UserSearchList.getUserSearchList(JsonParser.decode(data));
					if (userSearchList != null && userSearchList.user_list != null) {
						if (nextUserSearchList != null && nextUserSearchList.user_list != null) {
							if (userSearchList.page_no + 1 == nextUserSearchList.page_no) {
								userSearchList.page_no = nextUserSearchList.page_no;
								if (nextUserSearchList.user_list.size() > 0) {
									for (int i = 0; i < nextUserSearchList.user_list.size(); i++) {
										UserSearch user = nextUserSearchList.user_list.get(i);
										userSearchList.user_list.add(user);
									}
									if (userSearchAdapter != null) {
										userSearchAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
			}
			// Cleanup on every path: drop the footer and release the shared isLoad flag.
			user_listview.removeFooterView(more);
			isLoad = false;
		}
	};

	/**
	 * Loads the next page of the user search.
	 *
	 * @param page
	 * 		the page
	 */
	private void getNextUserSearch(final int page) {
		// The user search sends only key, page and page_count. The key is read live from the
		// field.
		user_listview.addFooterView(more);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("key");
				list.add("page");
				list.add("page_count");
				Map<String, Object> values = new HashMap<>();
				values.put("key", key.getText().toString());
				values.put("page", page + "");
				values.put("page_count", "20");
				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(SearchActivity.this) + HttpUtil.USER_SEARCH, values,
						getNextUserSearchHander);
			}
		});
	}

	/** The user key. */
	private String userKey = "";

	/** The getuser search handler. */
	@SuppressLint("HandlerLeak")
	private Handler getUserSearchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// First-page user handler. On success it clears the old list, parses a new one and
			// attaches a fresh adapter tied to userKey. A failed reply shows the error view with a
			// description. An empty success shows the "no user" view. The dialog is dismissed in
			// every case.
			boolean isOK = false;
			String errorDescription = "";
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false)) {
					isOK = true;
					if (userSearchList != null && userSearchList.user_list != null) {
						userSearchList.user_list.clear();
					}
					userSearchList = UserSearchList.getUserSearchList(JsonParser.decode(data));
					if (userSearchList != null && userSearchList.user_list != null) {
						userSearchAdapter = new UserSearchAdapter(SearchActivity.this,
								userSearchList.user_list, userKey);
						user_listview.setAdapter(userSearchAdapter);
					}
					user_listview.setVisibility(View.VISIBLE);
				}
				else {
					errorDescription = data;
				}
			}
			if (isOK == false) {
				user_error.setVisibility(View.VISIBLE);
				String description = HttpUtil.getErrorDescription(errorDescription);
				user_error_description.setText(description);
				user_listview.setVisibility(View.GONE);
			}
			else {
				if (userSearchList == null || userSearchList.user_list == null
						|| userSearchList.user_list.size() == 0) {
					user_listview.setVisibility(View.GONE);
					user_no.setVisibility(View.VISIBLE);
				}
			}
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	};

	/**
	 * Starts a new user search with the current key.
	 */
	private void getUserSearch() {
		// userKey is captured before the empty check. An empty field only shows a toast and sends
		// nothing.
		userKey = key.getText().toString();
		if (TextUtils.isEmpty(userKey)) {
			ToastUtils.show("请输入搜索内容");
			return;
		}
		// Error and empty views are hidden before the request so the handler alone decides which
		// one appears.
		progressDialog = DialogUtil.showLoadingDialog(SearchActivity.this, progressDialog);
		user_error.setVisibility(View.GONE);
		user_no.setVisibility(View.GONE);
		addKey(userKey);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("key");
				list.add("page_count");
				list.add("page");
				HashMap<String, Object> values = new HashMap<>();
				values.put("key", userKey);
				values.put("page_count", "20");
				values.put("page", "1");
				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(SearchActivity.this) + HttpUtil.USER_SEARCH, values,
						getUserSearchHandler);
			}
		});
	}

	/** The getnext topic search hander. */
	@SuppressLint("HandlerLeak")
	private Handler getNextTopicSearchHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Next-page topic replies pass through clearTopic first, then follow the same
			// one-page-ahead append rule. A filtered page can add fewer rows, or none, while
			// page_no still advances.
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false)) {
					TopicSearchList nextTopicSearchList =
							clearTopic(TopicSearchList.getTopicSearchList(JsonParser.decode(data)));
					if (topicSearchList != null && topicSearchList.topic_list != null) {
						if (nextTopicSearchList != null && nextTopicSearchList.topic_list != null) {
							if (topicSearchList.page_no + 1 == nextTopicSearchList.page_no) {
								topicSearchList.page_no = nextTopicSearchList.page_no;
								if (nextTopicSearchList.topic_list.size() > 0) {
									for (int i = 0; i < nextTopicSearchList.topic_list.size(); i++) {
										TopicRecord topic = nextTopicSearchList.topic_list.get(i);
										topicSearchList.topic_list.add(topic);
									}
									if (topicAdapter != null) {
										topicAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
			}
			// Footer removal and isLoad reset happen whether or not the reply was usable.
			topic_listview.removeFooterView(more);
			isLoad = false;
		}
	};

	/**
	 * Loads the next page of the topic search.
	 *
	 * @param page
	 * 		the page
	 */
	private void getNextTopicSearch(final int page) {
		// The topic next-page request mirrors the user one, aimed at TOPIC_SEARCH.
		topic_listview.addFooterView(more);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("key");
				list.add("page");
				list.add("page_count");
				Map<String, Object> values = new HashMap<>();
				values.put("key", key.getText().toString());
				values.put("page", page + "");
				values.put("page_count", "20");
				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(SearchActivity.this) + HttpUtil.TOPIC_SEARCH, values,
						getNextTopicSearchHander);
			}
		});
	}

	/**
	 * 移除标题为"这是一个固定的标题格式"的帖子
	 */
	private TopicSearchList clearTopic(TopicSearchList topicSearchList) {
		// The list is filtered in place: kept rows are collected, the original list is cleared and
		// refilled, and the same object is returned. A null object, null list or empty list is
		// returned untouched. Both topic handlers rely on this before using a reply.
		if (topicSearchList == null || topicSearchList.topic_list == null ||
				topicSearchList.topic_list.size() == 0) {
			return topicSearchList;
		}
		List<TopicRecord> topics = topicSearchList.topic_list;
		List<TopicRecord> topicRecords = new ArrayList<>();
		for (TopicRecord topicRecord : topics) {
			if ("这是一个固定的标题格式".equals(topicRecord.title)) {
				continue;
			}
			topicRecords.add(topicRecord);
		}
		topicSearchList.topic_list.clear();
		topicSearchList.topic_list.addAll(topicRecords);
		return topicSearchList;
	}

	/** The topic key. */
	private String topicKey = "";

	/** The gettopic search hander. */
	@SuppressLint("HandlerLeak")
	private Handler getTopicSearchHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// First-page topic handler. Old rows are cleared, the reply is filtered through
			// clearTopic, and a new TopicAdapter is attached with topicKey. The failure, empty and
			// success views are chosen as in the match handler.
			boolean isOK = false;
			String errorDescription = "";
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (HttpUtil.checkError(data, true, true, false)) {
					isOK = true;
					if (topicSearchList != null && topicSearchList.topic_list != null) {
						topicSearchList.topic_list.clear();
					}
					topicSearchList = clearTopic(TopicSearchList.getTopicSearchList(JsonParser.decode(data)));
					if (topicSearchList != null && topicSearchList.topic_list != null) {
						topicAdapter = new TopicAdapter(SearchActivity.this,
								topicSearchList.topic_list, topicKey, 0);
						topic_listview.setAdapter(topicAdapter);
					}
					topic_listview.setVisibility(View.VISIBLE);
				}
				else {
					errorDescription = data;
				}
			}
			if (isOK == false) {
				topic_error.setVisibility(View.VISIBLE);
				String description = HttpUtil.getErrorDescription(errorDescription);
				topic_error_description.setText(description);

				topic_listview.setVisibility(View.GONE);
			}
			else {
				// Rows removed by clearTopic count here, so a reply holding only filtered titles
				// shows the "no topic" view.
				if (topicSearchList == null || topicSearchList.topic_list == null
						|| topicSearchList.topic_list.size() == 0) {
					topic_no.setVisibility(View.VISIBLE);
					topic_listview.setVisibility(View.GONE);
				}
			}
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	};

	/**
	 * Starts a new topic search with the current key.
	 */
	private void getTopicSearch() {
		// topicKey is captured before validation and later compared in startAnim to spot a changed
		// key.
		topicKey = key.getText().toString();
		if (TextUtils.isEmpty(topicKey)) {
			ToastUtils.show("请输入搜索内容");
			return;
		}
		progressDialog = DialogUtil.showLoadingDialog(SearchActivity.this, progressDialog);
		topic_error.setVisibility(View.GONE);
		topic_no.setVisibility(View.GONE);
		// History is updated before the request is sent, so a key is saved even if the search
		// fails.
		addKey(topicKey);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<>();
				list.add("key");
				list.add("page_count");
				list.add("page");
				HashMap<String, Object> values = new HashMap<>();
				values.put("key", topicKey);
				values.put("page_count", "20");
				values.put("page", "1");
				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(SearchActivity.this) + HttpUtil.TOPIC_SEARCH, values,
						getTopicSearchHander);
			}
		});
	}

	/**
	 * Start anim.
	 * 
	 * @param from
	 *            the from
	 * @param choose
	 *            the choose
	 * @param line
	 *            the line to animate
	 */
	public void startAnim(final int from, final int choose, View line) {
		// The slide distance is one third of the screen width per tab step. Example: a 1080 px
		// wide screen going from tab 1 to tab 3 moves 1080*2/3 = 720 px right, and from 3 to 1
		// moves 720 px left. No fill-after is set, so the moving line snaps back, and the end
		// callback swaps which line is visible.
		TranslateAnimation ta = new TranslateAnimation(0, DeviceInfo.getWidth(this) * (choose - from) / 3.0f, 0, 0);
		ta.setDuration(200);
		ta.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After restyling, a search runs only if the tab has no rows or the field differs
				// from the key that tab last searched. An empty field shows the "no results" view
				// instead of triggering the empty-key toast.
				if (choose == 1) {
					topic_bt.setTextColor(getResources().getColor(R.color.tr_deep));
					topic_bt.setTypeface(null, Typeface.BOLD);
					topic_line.setVisibility(View.VISIBLE);
					user_bt.setTextColor(getResources().getColor(R.color.tr_dark));
					user_bt.setTypeface(null, Typeface.NORMAL);
					user_line.setVisibility(View.INVISIBLE);
					match_bt.setTextColor(getResources().getColor(R.color.tr_dark));
					match_bt.setTypeface(null, Typeface.NORMAL);
					match_line.setVisibility(View.INVISIBLE);
					if (topicSearchList == null || topicSearchList.topic_list == null
							|| topicSearchList.topic_list.size() == 0
							|| key.getText().toString().equals(topicKey) == false) {
						if (key.getText().toString().length() == 0) {
							topic_listview.setVisibility(View.GONE);
							topic_no.setVisibility(View.VISIBLE);
						}
						else {
							getTopicSearch();
						}
					}
					// Any pull-to-refresh header left open on the newly shown list is closed.
					topic_listview.onRefreshComplete();
				}
				else if (choose == 2) {
					topic_bt.setTextColor(getResources().getColor(R.color.tr_dark));
					topic_bt.setTypeface(null, Typeface.NORMAL);
					topic_line.setVisibility(View.INVISIBLE);
					user_bt.setTextColor(getResources().getColor(R.color.tr_deep));
					user_bt.setTypeface(null, Typeface.BOLD);
					user_line.setVisibility(View.VISIBLE);
					match_bt.setTextColor(getResources().getColor(R.color.tr_dark));
					match_bt.setTypeface(null, Typeface.NORMAL);
					match_line.setVisibility(View.INVISIBLE);
					if (userSearchList == null || userSearchList.user_list == null
							|| userSearchList.user_list.size() == 0
							|| key.getText().toString().equals(userKey) == false) {
						if (key.getText().toString().length() == 0) {
							user_listview.setVisibility(View.GONE);
							user_no.setVisibility(View.VISIBLE);
						}
						else {
							getUserSearch();
						}
					}
					user_listview.onRefreshComplete();
				}
				else if (choose == 3) {
					topic_bt.setTextColor(getResources().getColor(R.color.tr_dark));
					topic_bt.setTypeface(null, Typeface.NORMAL);
					topic_line.setVisibility(View.INVISIBLE);
					user_bt.setTextColor(getResources().getColor(R.color.tr_dark));
					user_bt.setTypeface(null, Typeface.NORMAL);
					user_line.setVisibility(View.INVISIBLE);
					match_bt.setTextColor(getResources().getColor(R.color.tr_deep));
					match_bt.setTypeface(null, Typeface.BOLD);
					match_line.setVisibility(View.VISIBLE);
					if (matchs1d5 == null || matchs1d5.match_list == null
							|| matchs1d5.match_list.size() == 0
							|| key.getText().toString().equals(matchKey) == false) {
						if (key.getText().toString().length() == 0) {
							match_listview.setVisibility(View.GONE);
							match_no.setVisibility(View.VISIBLE);
						}
						else {
							getMatchSearch();
						}
					}
					match_listview.onRefreshComplete();
				}
				// pose changes only once the animation ends. A tab click then moves the pager,
				// while a swipe already sits on choose - 1, so the pager is left alone and
				// onPageSelected is not re-entered.
				pose = choose;
				if (viewPager.getCurrentItem() + 1 != choose && choose > 0) {
					viewPager.setCurrentItem(choose - 1);
				}
			}
		});
		// The animation runs on the underline of the tab being left.
		line.startAnimation(ta);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For topic-detail results carrying "topicIndex", the bundle's TopicDetailService type
		// decides the change. DELETE removes the row at that index. UPDATE copies the thumbs-up
		// count, the thumbs-up flag and the comment count into it. An index of -1 leaves the list
		// alone.
		if (requestCode == TOPIC_DETAIL &&
			data != null) {
			int index = data.getIntExtra("topicIndex", -1);
			topicIndex = index;
			if (index != -1) {
				Bundle bundle = data.getBundleExtra("data");
				TopicDetailService service = (TopicDetailService)bundle.get("data");
				if ("DELETE".equals(service.getType())) {
					// 删除
					topicSearchList.topic_list.remove(index);
					topicAdapter.notifyDataSetChanged();
				}
				else if ("UPDATE".equals(service.getType())) {
					// 更新
					topicSearchList.topic_list.get(index).thumbs_up_count = service.getData().getThumbs_up_count();
					topicSearchList.topic_list.get(index).is_thumbs_up = service.getData().isIs_thumbs_up();
					topicSearchList.topic_list.get(index).comment_count = service.getData().getComment_count();
					topicAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Holds the last topicIndex returned from a topic detail screen, or -1 when the result carried
	 * none.
	 */
	public int topicIndex = -1;

	/**
	 * The Class AdPageAdapter.
	 */
	private final class AdPageAdapter extends PagerAdapter {
		
		/** The views. */
		private List<View> views = null;

		/**
		 * Instantiates a new ad page adapter.
		 * 
		 * @param views
		 *            the views
		 */
		public AdPageAdapter(List<View> views) {
			// The adapter keeps the activity's pageViews list, so its pages are the same three
			// view instances for the activity's lifetime.
			this.views = views;
		}

		/**
		 * These are the View-container overloads. Removing and later re-adding the same stored
		 * view keeps each list's adapter and scroll state across page recycling.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * The stored page is added at child index 0 and returned as the page key. ViewPager orders
		 * pages by position, not by child order.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == obj;
		}
	}
}
