/*
 * Shows the user's match events as a paged list: page 1 (20 items) is fetched on create, on
 * pull-to-refresh and from the error view's refresh button, later pages are appended when the list
 * is scrolled to its end, and a read-all button marks every event read. Requests use RxJava
 * observables that run on the IO scheduler and deliver on the main thread; read-all also sends an
 * HttpUtil request on the application executor, and its reply arrives on a Handler. All paths
 * share matchEvents and matchEventAdapter: the adapter is built from matchEvents.data, and later
 * pages are added to that same list before notifyDataSetChanged. isLoad and loadTime keep paging
 * to one request at a time and at most one per second.
 */
package cn.ralretix.android.main;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.MatchEventAdapter;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.bean.MatchEvents;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchEventActivity extends DJQBaseActivity{
	private View back;
	/**
	 * Footer row inflated from progress_load; getNextMatchEvent adds it while a page is loading,
	 * and both outcomes of that request remove it.
	 */
	private View more;
	private View readall;
	private MyListView listView;
	private TextView nodata;
	private View connectError;
	private TextView connectError_description;
	private View connectError_refresh; 
	
	private boolean isLoad;//是否正在加载更多
	/**
	 * Time in milliseconds of the last next-page request; onScroll starts a new one only when more
	 * than 1000 ms have passed since then.
	 */
	private long loadTime;
	
	//数据
	private MatchEvents matchEvents;
	/**
	 * Rebuilt on every successful page-1 load, so read state applied to an earlier adapter does
	 * not carry over.
	 */
	private MatchEventAdapter matchEventAdapter;
	
	private Dialog progressDialog; // 加载数据的进度框
	
	/** Set once the current read-all request has succeeded. */
	private boolean readallDone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_matchevent);
		
		back = findViewById(R.id.matchevent_back);
		// Inflated with no parent so it can be attached to the list later as a footer.
		more = LayoutInflater.from(MatchEventActivity.this).inflate(R.layout.progress_load, null);
		readall = findViewById(R.id.matchevent_readall);
		listView = (MyListView) findViewById(R.id.matchevent_list);
		nodata = (TextView) findViewById(R.id.matchevent_nodata);
		connectError = findViewById(R.id.matchevent_connecterror);
		connectError_description = (TextView) findViewById(R.id.connecterror_description);
		connectError_refresh = findViewById(R.id.connecterror_refresh);

		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
		});
		
		connectError_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					getMatchEvent();
				}
			}
		});
		
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The refresh header is closed at once, before the data arrives; the result is
				// applied by getMatchEvent's callback.
				listView.onRefreshComplete();
				
				getMatchEvent();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is only allowed while the first row is at the top.
				if (firstVisibleItem == 0) {
					listView.isRefreshable = true; 
				} else {
					listView.isRefreshable = false;
				}
				
				// Fires once the last row is visible, e.g. first 15 + 5 visible = 20 total; it
				// also needs loaded data, no load in progress and more than one second since the
				// last request.
				if (visibleItemCount + firstVisibleItem == totalItemCount && matchEvents != null && matchEvents.data != null && !isLoad && System.currentTimeMillis()-loadTime > 1 * 1000){
					// With page 1 of 3 loaded, this asks for page 2 and passes on the timestamp
					// from the loaded result; once page equals pages, nothing more is requested.
					if (matchEvents.page < matchEvents.pages) {
						// Set before the request so further scroll events cannot start a
						// duplicate; the callbacks in getNextMatchEvent clear it on success and on
						// failure.
						isLoad = true;
						loadTime = System.currentTimeMillis();
						getNextMatchEvent(matchEvents.page + 1, matchEvents.timestamp);
					}
				}
			}
		});
		readall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					matchEventReadall();
				}
			}
		});
		
		getMatchEvent();
	}
	
	private void matchEventReadall() {
		// Starts two requests at once: page 1 is fetched again through Retrofit, and the read-all
		// call goes through HttpUtil.get2 to getMatchEventReadallHandler. Either may finish first.
		// Clearing the flag here stops an earlier success from marking the new list read before
		// this call succeeds.
		readallDone = false;
	    // The current dialog is passed in and the returned one is kept, so both responses can
	    // dismiss it.
	    progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);	    
		//Retrofit方式
	    Observable<String> api = HttpMethodUtils.getInstance().apiService
				.getMatchEvent(MainApplication.getApplication().getUid(), 20, 1, MainApplication.getApplication().getAccess_token());	    	
		api.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new BaseObserver<String>(){
				@Override
				public void onSuccess(String json) {			
					boolean isOK = false;
					if (HttpUtil.checkError(json, true, true, false)) {
						isOK = true;					
						// Replaces matchEvents, which resets paging to the page in this response
						// and drops any pages appended earlier.
						matchEvents = MatchEvents.getMatchEvents(JsonParser.decode(json));
						if (matchEvents != null && matchEvents.data != null) {
							matchEventAdapter = new MatchEventAdapter(MatchEventActivity.this, matchEvents.data);
							listView.setAdapter(matchEventAdapter);
						}

						listView.setVisibility(View.VISIBLE);			
					} 	
				
					// On a failed check the error view shows the description taken from the same
					// JSON, and the list is hidden.
					if (!isOK) {
						connectError.setVisibility(View.VISIBLE);
						connectError_description.setText(HttpUtil.getErrorDescription(json));
						
						listView.setVisibility(View.GONE);
					} else {			
						// Covers the case where the read-all reply arrived first: the adapter was
						// just rebuilt from fresh data, so allread is applied again to the new
						// one.
						if (readallDone && matchEvents != null && matchEvents.data != null && matchEventAdapter != null) {
							matchEventAdapter.allread();
							matchEventAdapter.notifyDataSetChanged();
						}
						connectError.setVisibility(View.GONE);
						// A null result or an empty list both count as no data.
						if (matchEvents == null || matchEvents.data == null || matchEvents.data.size()==0){
							nodata.setVisibility(View.VISIBLE);
						} else {
							nodata.setVisibility(View.GONE);
						}
					}	
					
					if(progressDialog != null){
						DialogUtil.dismissDialog(progressDialog);	
					}	
				}
				
				@Override
				public void onFail(int code, String message) {
					// A failed request only shows the message; the views and the dialog are left
					// as they are.
					Toast.makeText(MatchEventActivity.this, message, Toast.LENGTH_SHORT).show();
				}		
			});
		
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Besides the two values, the map lists their key names under "values" for
				// HttpUtil.get2.
				List<String> list = new ArrayList<String>();
				list.add("uid");
				list.add("access_token");

				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("uid", MainApplication.getApplication().getUid());
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("values", list);
				// The URL is the match server address plus MATCH_EVENT_READALL; the reply is
				// posted to getMatchEventReadallHandler on the main thread.
				HttpUtil.get2(HttpUtil.getMATCH_IP(MatchEventActivity.this)+HttpUtil.MATCH_EVENT_READALL, values, getMatchEventReadallHandler);				
			}
		});			    
	}
	
	/** 设置赛事一览全部已读接口处理程序 */
	private Handler getMatchEventReadallHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes whatever the outcome.
			if(progressDialog != null){
				DialogUtil.dismissDialog(progressDialog);	
			}
			
			if (msg != null && msg.obj != null) {
				String retMsgs = msg.obj.toString();
				if (HttpUtil.checkError(retMsgs, true, true, false)) {
					ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(retMsgs));
					// Only error_code REP000 counts as success; any other reply changes nothing
					// and shows no message.
					if (reMessage != null && "REP000".equals(reMessage.error_code)) {
						Toast.makeText(MatchEventActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
						// Recorded so that a page-1 reply arriving after this one marks its
						// rebuilt adapter read as well.
						readallDone = true;
						
						if (matchEvents != null && matchEvents.data != null && matchEvents.data.size() > 0) {
							matchEventAdapter.allread();
							if (matchEventAdapter != null) {
								matchEventAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	};
	
	/** 获取赛事一览的消息处理程序 */
	private Handler getMatchEveHandler = new Handler() {
		public void handleMessage(Message msg) {
			String retMsgs = "";
			boolean isOK = false;
			if (msg != null && msg.obj != null) {
				retMsgs = msg.obj.toString();
				if (HttpUtil.checkError(retMsgs, true, true, false)) {
					isOK = true;
					matchEvents = MatchEvents.getMatchEvents(JsonParser.decode(retMsgs));
					if (matchEvents != null && matchEvents.data != null) {
						matchEventAdapter = new MatchEventAdapter(MatchEventActivity.this, matchEvents.data);
						listView.setAdapter(matchEventAdapter);
					}

					listView.setVisibility(View.VISIBLE);
				}
			}
			
			if (!isOK) {
				connectError.setVisibility(View.VISIBLE);
				connectError_description.setText(HttpUtil.getErrorDescription(retMsgs));
				
				listView.setVisibility(View.GONE);
			} else {
				if (matchEvents == null || matchEvents.data == null || matchEvents.data.size()==0){
					nodata.setVisibility(View.VISIBLE);
				}
			}
			
			if(progressDialog != null){
				DialogUtil.dismissDialog(progressDialog);	
			}
		}
	};
	
	/** 获取下一页赛事一览的消息处理程序 */
	private Handler getNextMatchEventHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String retMsgs = msg.obj.toString();
				if (HttpUtil.checkError(retMsgs, true, true, false)) {
					MatchEvents newMatchEvents = MatchEvents.getMatchEvents(JsonParser.decode(retMsgs));
					if (matchEvents != null && matchEvents.data != null && newMatchEvents != null && newMatchEvents.data != null) {
						if ((matchEvents.page + 1) == newMatchEvents.page) {
							matchEvents.page = newMatchEvents.page;
							
							if (newMatchEvents.data.size() > 0) {
								for (int i = 0; i < newMatchEvents.data.size(); i++) {
									MatchEvent matchEvent = newMatchEvents.data.get(i);
									if (matchEvent != null) {
										matchEvents.data.add(matchEvent);
									}
								}
								
								if (matchEventAdapter != null) {
									matchEventAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
			
			listView.removeFooterView(more);
			isLoad = false;
		}
	};
	
	/**获取赛事一览接口处理程序*/
	private void getMatchEvent() {    
		//Retrofit方式
	    Observable<String> api = HttpMethodUtils.getInstance().apiService
				.getMatchEvent(MainApplication.getApplication().getUid(), 20, 1, MainApplication.getApplication().getAccess_token());	    	
		// Always asks for page 1 with 20 items and no timestamp. On success it replaces the list
		// and its adapter, so this doubles as a full refresh. It never shows the progress dialog,
		// but closes it if one is open.
		api.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new BaseObserver<String>(){
				@Override
				public void onSuccess(String json) {			
					boolean isOK = false;
					if (HttpUtil.checkError(json, true, true, false)) {
						isOK = true;							
						matchEvents = MatchEvents.getMatchEvents(JsonParser.decode(json));
						if (matchEvents != null && matchEvents.data != null) {
							matchEventAdapter = new MatchEventAdapter(MatchEventActivity.this, matchEvents.data);
							listView.setAdapter(matchEventAdapter);
						}

						listView.setVisibility(View.VISIBLE);			
					} 	
				
					if (!isOK) {
						connectError.setVisibility(View.VISIBLE);
						connectError_description.setText(HttpUtil.getErrorDescription(json));
						
						listView.setVisibility(View.GONE);
					} else {			
						connectError.setVisibility(View.GONE);
						if (matchEvents == null || matchEvents.data == null || matchEvents.data.size()==0){
							nodata.setVisibility(View.VISIBLE);
						} else {
							nodata.setVisibility(View.GONE);
						}
					}	
					
					if(progressDialog != null){
						DialogUtil.dismissDialog(progressDialog);	
					}	
				}
				
				@Override
				public void onFail(int code, String message) {
					Toast.makeText(MatchEventActivity.this, message, Toast.LENGTH_SHORT).show();
				}		
			});
	}
	
	/**获取下一页赛事一览接口处理程序*/
	private void getNextMatchEvent(int page, long timestamp) {
		// Added before the request and removed in both callbacks, so the footer is never left in
		// place.
		listView.addFooterView(more);
		//Retrofit方式
	    Observable<String> api = HttpMethodUtils.getInstance().apiService
				.getMatchEvent(MainApplication.getApplication().getUid(), 20, page, MainApplication.getApplication().getAccess_token(), timestamp);	    	
		api.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new BaseObserver<String>(){
				@Override
				public void onSuccess(String json) {			
					if (HttpUtil.checkError(json, true, true, false)) {					
						MatchEvents newMatchEvents = MatchEvents.getMatchEvents(JsonParser.decode(json));	
						if (matchEvents != null && matchEvents.data != null && newMatchEvents != null && newMatchEvents.data != null) {
							// A page is appended only if it directly follows the current one. For
							// example, with page 2 loaded, a reply for page 3 is added and page
							// becomes 3. If a refresh reset page to 1 while page 3 was loading, 3
							// ≠ 2 and the reply is dropped.
							if ((matchEvents.page + 1) == newMatchEvents.page) {
								matchEvents.page = newMatchEvents.page;
								
								if (newMatchEvents.data.size() > 0) {
									for (int i = 0; i < newMatchEvents.data.size(); i++) {
										MatchEvent matchEvent = newMatchEvents.data.get(i);
										// Null entries in the reply are skipped rather than added
										// to the shared list.
										if (matchEvent != null) {
											matchEvents.data.add(matchEvent);
										}
									}
									
									if (matchEventAdapter != null) {
										matchEventAdapter.notifyDataSetChanged();
									}
								}
							}
						}			
					} 	
					
					// Runs even when the error check fails, so paging can be tried again.
					listView.removeFooterView(more);
					isLoad = false;		
				}
				
				@Override
				public void onFail(int code, String message) {
					Toast.makeText(MatchEventActivity.this, message, Toast.LENGTH_SHORT).show();
					// 加载失败时也要结束加载状态，否则无法再次加载更多
					listView.removeFooterView(more);
					isLoad = false;
				}		
			});
		
	}
	
}
