/*
 * Searches matches by keyword for the current game and shows them in a paged list. The search
 * button is enabled only while the edit field has text. Each request runs on the application's
 * executor, and its reply comes back through a Handler on the UI thread: a fresh search replaces
 * the shown results, and reaching the list's end appends the next page. queryId and nextQueryId
 * let a page reply be dropped when a newer search started after it was requested. A background
 * thread redraws the rows every minute, and onResume merges match updates from the static
 * Match1d5.needRefreshList into the rows already shown.
 */
package cn.ralretix.android.main;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchMainSearchActivity extends DJQBaseActivity {

	private EditText editkey;
	private TextView search;

	private View result;
	private TextView text;
	private View title;

	private MyListView listView;
	private Match2Adapter match2Adapter;

	private View back;
	private TextView cancel;

	private View connectError;
	private View connectError_refresh;
	private TextView connectError_description;

	/**
	 * Current result set: a successful search replaces it, and page loads append to it; its
	 * page_no and pages decide whether another page may be requested.
	 */
	private Matchs1d5 matchs;

	/**
	 * Read once in onCreate; the page handler treats 0 as "every game" when filtering appended
	 * rows.
	 */
	private int game_id;

	private Dialog progressDialog;

	private View more;
	/**
	 * isLoad is set when a page request starts and cleared when its reply is handled, so only one
	 * page request runs at a time.
	 */
	private boolean isLoad = false;
	/**
	 * Time of the last page request, used to allow at most one request per 1000 ms.
	 */
	private long loarTime = 0;
	/**
	 * queryId is incremented by every fresh search; nextQueryId copies it when a page request
	 * starts, so the page is appended only if no search ran in between.
	 */
	private int queryId = 0;
	private int nextQueryId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (refreshThread != null) {
			refreshThread.isStop = true;
		}
		// Started before the layout is set; onDestroy stops it through isStop.
		refreshThread = new RefreshThread();
		refreshThread.start();

		setContentView(R.layout.activity_matchmain_search);
		game_id = MainApplication.getApplication().getGameId();

		editkey = (EditText) findViewById(R.id.matchmain_editkey);
		search = (TextView) findViewById(R.id.matchmain_search);
		cancel = (TextView) findViewById(R.id.matchmain_cancel);

		result = findViewById(R.id.matchmain_search_result);
		title = findViewById(R.id.matchmain_search_title);
		text = (TextView) findViewById(R.id.matchmain_search_text);
		listView = (MyListView) findViewById(R.id.matchmain_search_list);

		back = findViewById(R.id.matchmain_search_back);

		connectError = findViewById(R.id.matchsearch_connecterror);
		connectError_refresh = findViewById(R.id.connecterror_refresh);
		connectError_description = (TextView) findViewById(R.id.connecterror_description);

		// Inflated once and reused as the footer shown while a next page loads.
		more = LayoutInflater.from(this).inflate(R.layout.progress_load, null);

		search.setEnabled(false);

		editkey.requestFocus();

		// Show the soft keyboard after a short delay so the layout is ready
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The delay runs on an executor thread, so the UI is not blocked; showing the
					// keyboard is then posted back to the UI thread.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				MatchMainSearchActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DeviceUtils.showSoftInput(MatchMainSearchActivity.this);

					}
				});

			}
		});

		editkey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// For example, typing "a" enables the button and turns it white, and deleting back
				// to empty disables it and turns it tr_dark.
				if (editkey.getText().toString().length() != 0) {
					search.setEnabled(true);
					search.setTextColor(getResources().getColor(R.color.white));
				} else {
					search.setEnabled(false);
					search.setTextColor(getResources().getColor(R.color.tr_dark));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getAppMatchQuery("all", "");
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The pull header is closed right away, and the loading dialog from the new query
				// shows progress instead.
				listView.onRefreshComplete();
				getAppMatchQuery("all", "");
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Pull-to-refresh is allowed only while the first row is visible.
				if (firstVisibleItem == 0) {
					listView.isRefreshable = true;
				} else {
					listView.isRefreshable = false;
				}

				// Load the next page once the end of the list is reached
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					// For example, with firstVisibleItem 15, visibleItemCount 5, totalItemCount
					// 20, page_no 1 and pages 3, page 2 is requested if no load is running and
					// over a second has passed.
					if (matchs != null && matchs.match_list != null && !isLoad
							&& System.currentTimeMillis() - loarTime > 1000) {

						if (matchs.page_no < matchs.pages) {
							loarTime = System.currentTimeMillis();
							isLoad = true;
							getNextAppMatchQuery(matchs.page_no + 1);
						}
					}
				}
			}
		});

		connectError_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				connectError.setVisibility(View.GONE);
				getAppMatchQuery("all", "");
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				result.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MainApplication.currentActivity = this;

		// Each changed match is copied into every shown row with the same id; the adapter is
		// redrawn only if a changed match belongs to the current game_id.
		if (matchs != null && matchs.match_list != null && matchs != null && matchs.match_list.size() > 0
				&& Match1d5.needRefreshList != null && Match1d5.needRefreshList.size() != 0) {

			boolean isChange = false;

			for (int i = 0; i < Match1d5.needRefreshList.size(); i++) {

				Match1d5 match1d5 = Match1d5.needRefreshList.get(i);

				for (int j = 0; j < matchs.match_list.size(); j++) {

					Match1d5 match1d52 = matchs.match_list.get(j);

					if (match1d5.id == match1d52.id) {
						Match1d5.updateMatchFromMatch(match1d52, match1d5);
						if (match1d5.game_id == game_id) {
							isChange = true;
						}
					}

				}
			}

			if (isChange) {
				match2Adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	protected void onDestroy() {
		// The thread sees the flag after its current one-second sleep and leaves its loop.
		if (refreshThread != null) {
			refreshThread.isStop = true;
		}
		super.onDestroy();
	}

	private void getAppMatchQuery(final String status, final String key) {
		connectError.setVisibility(View.GONE);
		// Makes any page reply that is still in flight stale, so it won't be appended to the new
		// results.
		queryId++;
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				// The names of the parameters are sent under "values" alongside the parameters;
				// uid and access_token are added only when logged in.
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
				values.put("page", "1");
				values.put("status", status);
				// Same page size as next-page requests, so page numbers line up.
				values.put("page_count", "20");
				// The keyword is read from the edit field when the task runs.
				values.put("key", editkey.getText().toString());
				if (MainApplication.getApplication().isLogin()) {
					values.put("uid", MainApplication.getApplication().getUid() + "");
					values.put("access_token", MainApplication.getApplication().getAccess_token());
				}
				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_QUERY, values, getAppMatchQueryHandler);
			}
		});

	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there; msg.obj carries
	 * the response text.
	 */
	private Handler getAppMatchQueryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String data = "";
			boolean isOK = false;

			if (msg != null && msg.obj != null) {
				data = msg.obj.toString();

				if (HttpUtil.checkError(data, true, true, false)) {
					isOK = true;

					// A successful reply replaces the results and adapter, returning the list to
					// page 1; the header shows the keyword with all_count, e.g. "dota(42)".
					matchs = Matchs1d5.getMatchs(JsonParser.decode(data));

					if (matchs != null && matchs.match_list != null) {
						match2Adapter = new Match2Adapter(MatchMainSearchActivity.this, matchs.match_list,
								Match2Adapter.TYPE_ALL);
						listView.setAdapter(match2Adapter);

						result.setVisibility(View.VISIBLE);
						text.setText(editkey.getText() + "(" + matchs.all_count + ")");

					}

				}

			}

			// A null message or a failed check shows the connect error and hides the results; a
			// passed check with no match_list shows neither.
			if (!isOK) {
				connectError_description.setText(HttpUtil.getErrorDescription(data));
				connectError.setVisibility(View.VISIBLE);
				result.setVisibility(View.GONE);
			} else {
				if (matchs != null && matchs.match_list != null && matchs.match_list.size() == 0) {
				}
			}

			// The loading dialog is dismissed on both the success and failure paths.
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}

		}
	};

	private void getNextAppMatchQuery(final int page) {

		// The footer stays until the reply handler removes it, whatever the outcome.
		listView.addFooterView(more);
		nextQueryId = queryId;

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
				values.put("status", "all");
				values.put("page_count", "20");
				values.put("key", editkey.getText().toString());
				values.put("values", list);
				if (MainApplication.getApplication().isLogin()) {
					values.put("uid", MainApplication.getApplication().getUid() + "");
					values.put("access_token", MainApplication.getApplication().getAccess_token());
				}
				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_QUERY, values, getNextAppMatchQueryHandler);
			}
		});

	}

	private Handler getNextAppMatchQueryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();

				if (HttpUtil.checkError(data, true, true, false)) {

					Matchs1d5 newmatchs = Matchs1d5.getMatchs(JsonParser.decode(data));

					// Only append the page that directly follows the current one
					if (newmatchs != null && newmatchs.match_list != null && matchs != null
							&& matchs.match_list != null && matchs.page_no + 1 == newmatchs.page_no
							&& nextQueryId == queryId) {

						// Only page_no and count are updated; the all_count in the header keeps
						// its first value.
						matchs.page_no = newmatchs.page_no;
						matchs.count = newmatchs.count;

						if (newmatchs != null && newmatchs.match_list != null && newmatchs.match_list.size() > 0) {
							for (int i = 0; i < newmatchs.match_list.size(); i++) {
								Match1d5 match = newmatchs.match_list.get(i);
								// Only matches of the current game_id are kept (0 means all games), so a page can add
								// fewer than 20 rows while page_no still advances by one.
								if (match != null && (game_id == 0 || match.game_id == game_id)) {
									matchs.match_list.add(match);
								}
							}

							if (match2Adapter != null) {
								match2Adapter.notifyDataSetChanged();
							}

						}

						// Clearing the time lets the next page be requested as soon as the end is
						// reached again, without waiting the 1000 ms.
						loarTime = 0;

					}
				}

			}

			// Cleared on every outcome, so a failed or stale page does not block further loads.
			isLoad = false;

			listView.removeFooterView(more);

		}

	};

	private RefreshThread refreshThread;

	/**
	 * Redraws the current rows without fetching anything.
	 */
	Handler refereshHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (match2Adapter != null) {
				match2Adapter.notifyDataSetChanged();
			}
		};
	};

	// Triggers a list refresh once every 60 seconds until stopped
	class RefreshThread extends Thread {

		/**
		 * Seconds counted since start; the message is sent at 60, 120, 180 and so on.
		 */
		int i = 0;

		volatile boolean isStop = false;

		@Override
		public void run() {

			while (!isStop) {
				try {
					// An interrupt is only printed and the loop goes on; only isStop ends it.
					sleep(1000);

					i++;

					if (i % 60 == 0) {
						refereshHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			super.run();
		}
	}
}
