/*
 * Runs a keyword search over matches in two tabs, player (pose 0) and manager (pose 1). Each tab
 * keeps its own paged result, which is fetched on the shared executor and delivered to a Handler
 * on the UI thread. One Match2Adapter serves both tabs: switching tabs swaps its list and type,
 * reusing the cached result or fetching page one when there is none. Reaching the list's end
 * appends the next page, and each append handler accepts only the immediately following page. A
 * RefreshThread started in onCreate and stopped in onDestroy redraws the list every 60 seconds,
 * and onResume merges updated matches from Match1d5.needRefreshList into both caches.
 */
package cn.ralretix.android.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>赛事搜索</b>
 * <p/>
 */
public class MydjqSearchActivity extends DJQBaseActivity {

    /**
     * more is the footer inflated in onCreate; it is added while a next-page request runs and
     * removed by both next-page handlers, whatever the outcome.
     */
    private View back, more;
    /**
     * Result panel, made visible by a successful first-page search and hidden again by tapping
     * title.
     */
    private View result;
    private View title;
    /**
     * Shows the keyword followed by the active tab's total in brackets, for example "abc(42)".
     */
    private TextView text;
    private TextView search, cancel;
    private MyListView listView;
    private EditText editkey;
    /**
     * Passed back into DialogUtil.showLoadingDialog on each search so the existing dialog can be
     * handed over; the first-page handlers dismiss it.
     */
    private Dialog progressDialog;

    //轮询刷新赛事状态
    private RefreshThread refreshThread;

    /**
     * 是否正在加载更多
     */
    private boolean isLoad = false;
    /**
     * Time in milliseconds of the last next-page request; the scroll listener needs more than 1000
     * ms since it, and an accepted page resets it to 0 so the following page can load at once.
     */
    private long loarTime = 0;

    private TextView player, manager;
    private ImageView player_line, manager_line;
    /**
     * Per-tab caches, null until that tab's first successful search; a new search replaces them
     * and next pages are appended into their match_list.
     */
    private Matchs1d5 playerMatchs1d5, managerMatchs1d5;

    /**
     * Created lazily by whichever first-page handler succeeds first, then reused by both tabs
     * through setMatchs and setType.
     */
    private Match2Adapter mydjqAdapter;

    private int game_id;

    /**
     * Error panel shown when a first-page request fails; its refresh button only hides it and
     * sends no request.
     */
    private View connectError, connectError_refresh;
    private TextView connectError_description;

    /**
     * Comes from the "pose" intent extra and selects which request search and pull-to-refresh send
     * and which cache scrolling and onResume use.
     */
    int pose = 0;  //0--选手  1--管理员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (refreshThread != null) {
            refreshThread.isStop = true;
        }
        // The thread runs until isStop is set in onDestroy; nothing else stops it.
        refreshThread = new RefreshThread();
        refreshThread.start();

        setContentView(R.layout.activity_mydjqsearch);

        Intent intent = getIntent();
        if(intent != null){
            // A missing "pose" extra leaves the player tab active.
            pose = intent.getIntExtra("pose", 0);
        }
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

        player = (TextView) findViewById(R.id.mydjqsearch_player);
        player_line = (ImageView) findViewById(R.id.mydjqsearch_player_line);
        manager = (TextView) findViewById(R.id.mydjqsearch_manager);
        manager_line = (ImageView) findViewById(R.id.mydjqsearch_manager_line);

        more = LayoutInflater.from(this).inflate(R.layout.progress_load, null);//获取底部布局

        // Search stays disabled until editkey holds text; the TextWatcher below switches it on and
        // off.
        search.setEnabled(false);

        editkey.requestFocus();

        // Sleeping one second on the executor delays the keyboard without blocking the UI thread,
        // and runOnUiThread moves the showSoftInput call back onto it.
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showSoftInput(MydjqSearchActivity.this);
                    }
                });
            }
        });

        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Fast repeat taps are dropped, and tapping the tab that is already active changes
                // nothing.
                if(ClickUtil.isFastDoubleClick(arg0)){return;}
                if(pose == 0){return;}
                pose = 0;
                player_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
                player.setTextColor(getResources().getColor(R.color.white));
                manager_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
                manager.setTextColor(getResources().getColor(R.color.tr_dark));
                // With cached player results, the shared adapter is pointed back at them and the
                // count label is rebuilt from the current keyword without a request; otherwise
                // page one is fetched.
                if(playerMatchs1d5 != null && playerMatchs1d5.match_list != null && mydjqAdapter != null){
                    mydjqAdapter.setMatchs(playerMatchs1d5.match_list);
                    mydjqAdapter.setType(Match2Adapter.TYPE_PLAYER);
                    mydjqAdapter.notifyDataSetChanged();
                    text.setText(editkey.getText().toString() + "(" + playerMatchs1d5.total + ")");
                }else{
                    getMatchMydjqPlayer();
                }
            }
        });

        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ClickUtil.isFastDoubleClick(arg0)){return;}
                if(pose == 1){return;}
                pose = 1;
                player_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
                player.setTextColor(getResources().getColor(R.color.tr_dark));
                manager_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
                manager.setTextColor(getResources().getColor(R.color.white));
                // Mirror of the player tab: cached manager results are shown directly, otherwise
                // page one is requested from the manager endpoint.
                if(managerMatchs1d5 != null && managerMatchs1d5.match_list != null && mydjqAdapter != null){
                    mydjqAdapter.setMatchs(managerMatchs1d5.match_list);
                    mydjqAdapter.setType(Match2Adapter.TYPE_MANAGER);
                    mydjqAdapter.notifyDataSetChanged();
                    text.setText(editkey.getText().toString() + "(" + managerMatchs1d5.total + ")");
                }else{
                    getMatchMydjqManager();
                }
            }
        });

        // Opening with pose 1 gives the manager tab the same highlight colours its click handler
        // sets; no request is sent, so the list stays empty until search is tapped.
        if(pose == 1){
            player_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
            player.setTextColor(getResources().getColor(R.color.tr_dark));
            manager_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
            manager.setTextColor(getResources().getColor(R.color.white));
        }

        editkey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Tracks emptiness only: typing one character enables search with white text, and
                // deleting the last one disables it with dark text.
                if (editkey.getText().toString().length() != 0) {
                    search.setEnabled(true);
                    search.setTextColor(getResources().getColor(R.color.white));
                } else {
                    search.setEnabled(false);
                    search.setTextColor(getResources().getColor(R.color.tr_dark));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Always fetches page one for the active tab, which replaces that tab's cache; a
                // pose other than 0 or 1 sends nothing.
                if(pose == 0){
                    getMatchMydjqPlayer();
                }else if(pose == 1){
                    getMatchMydjqManager();
                }
            }
        });

        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                // The pull indicator is closed before the request starts; the loading dialog shown
                // by the request stands in for it.
                listView.onRefreshComplete();
                if(pose == 0){
                    getMatchMydjqPlayer();
                }else if(pose == 1){
                    getMatchMydjqManager();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is on screen.
                if (firstVisibleItem == 0) {
                    listView.isRefreshable = true;
                } else {
                    listView.isRefreshable = false;
                }
                // The last row is visible when first plus visible equals total, for example 15 + 5
                // = 20. A next page is then requested only if no load is running, more than 1000
                // ms have passed and page_no is below pages; with page_no 1 and pages 3, page 2 is
                // requested.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (!isLoad) {
                        if (System.currentTimeMillis() - loarTime > 1000){
                            if(pose == 0) {
                                if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null
                                        && playerMatchs1d5.page_no < playerMatchs1d5.pages) {
                                    // The timestamp and isLoad are set before the request so that
                                    // further scroll events during loading are ignored.
                                    loarTime = System.currentTimeMillis();
                                    isLoad = true;
                                    getNextMatchMydjqPlayer(playerMatchs1d5.page_no + 1);
                                }
                            }else if(pose == 1){
                                if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null
                                        && managerMatchs1d5.page_no < managerMatchs1d5.pages) {
                                    loarTime = System.currentTimeMillis();
                                    isLoad = true;
                                    getNextMatchMydjqManager(managerMatchs1d5.page_no + 1);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Only hides the error panel; the user must tap search again to retry.
        connectError_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                connectError.setVisibility(View.GONE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MydjqSearchActivity.this.finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MydjqSearchActivity.this.finish();
            }
        });

        // Tapping the title collapses the result panel without clearing the cached results.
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
        // Match1d5.needRefreshList holds updated matches. Each one is copied by id into every
        // matching entry of both caches through updateMatchFromMatch(target, source), and the list
        // is not cleared here.
        if(Match1d5.needRefreshList != null && Match1d5.needRefreshList.size() > 0) {
            boolean refreshMy = false;
            for (int i = 0; i < Match1d5.needRefreshList.size(); i++) {
                Match1d5 match1d5 = Match1d5.needRefreshList.get(i);
                if(playerMatchs1d5 != null && playerMatchs1d5.match_list != null && playerMatchs1d5.match_list.size() > 0){
                    for(int j = 0;j < playerMatchs1d5.match_list.size();j ++){
                        Match1d5 match1d52 = playerMatchs1d5.match_list.get(j);
                        if(match1d5.id == match1d52.id){
                            Match1d5.updateMatchFromMatch(match1d52, match1d5);
                            // Only a change in the visible tab's list calls for a redraw; the
                            // hidden tab's data is updated silently.
                            if (pose == 0) {
                                refreshMy = true;
                            }
                        }
                    }
                }
                if(managerMatchs1d5 != null && managerMatchs1d5.match_list != null && managerMatchs1d5.match_list.size() > 0) {
                    for (int j = 0;j < managerMatchs1d5.match_list.size();j ++){
                        Match1d5 match1d52 = managerMatchs1d5.match_list.get(j);
                        if (match1d5.id == match1d52.id) {
                            Match1d5.updateMatchFromMatch(match1d52, match1d5);
                            if (pose == 1) {
                                refreshMy = true;
                            }
                        }
                    }
                }
                // This check sits inside the outer loop, so once a visible match has changed, the
                // adapter is notified after each remaining entry.
                if(refreshMy && mydjqAdapter != null){
                    mydjqAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the volatile flag ends the thread's loop after its current one-second sleep; the
        // thread is not interrupted.
        if (refreshThread != null) {
            refreshThread.isStop = true;
        }
        super.onDestroy();
    }

    private void getMatchMydjqPlayer() {
        // Hides any earlier error and shows the loading dialog before the request is handed to the
        // executor.
        connectError.setVisibility(View.GONE);
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                // HttpUtil.get receives the parameter names in this order under "values",
                // alongside the values themselves.
                List<String> list = new ArrayList<String>();
                list.add("key");
                list.add("access_token");
                list.add("uid");
                list.add("page");
                list.add("page_count");
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("key", editkey.getText().toString());
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("uid", "" + MainApplication.getApplication().getUid());
                // The first search always asks for page 1 at 20 per page; later pages come from
                // getNextMatchMydjqPlayer.
                values.put("page", "1");
                values.put("page_count", "20");
                values.put("values", list);
                // The response arrives in getMatchMydjqPlayerHandler, which was created on the
                // main thread and so runs there.
                HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_MYDJQ_PLAYER, values, getMatchMydjqPlayerHandler);
            }
        });
    }

    //异步获取赛事(选手)
    private Handler getMatchMydjqPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            // When the message or its payload is missing, isOK stays false and the error panel is
            // shown.
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    // On success the cache is replaced even if parsing yields null; the adapter is
                    // then created on first use, or else repointed at the new list and switched to
                    // the player type.
                    playerMatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null) {
                        if (mydjqAdapter == null) {
                            mydjqAdapter = new Match2Adapter(MydjqSearchActivity.this, playerMatchs1d5.match_list,Match2Adapter.TYPE_PLAYER);
                            listView.setAdapter(mydjqAdapter);
                        } else {
                            mydjqAdapter.setMatchs(playerMatchs1d5.match_list);
                            mydjqAdapter.setType(Match2Adapter.TYPE_PLAYER);
                            mydjqAdapter.notifyDataSetChanged();
                        }
                    }
                    // The result panel appears on any response that passes checkError, including
                    // one whose list failed to parse.
                    result.setVisibility(View.VISIBLE);
                    if (playerMatchs1d5 != null) {
                        text.setText(editkey.getText().toString() + "(" + playerMatchs1d5.total + ")");
                    }
                }
            }
            // On failure HttpUtil.getErrorDescription turns the response into the panel text; the
            // dialog is dismissed on both paths.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
            }else{
                if(playerMatchs1d5 != null && playerMatchs1d5.match_list != null && playerMatchs1d5.match_list.size() == 0){
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    private void getNextMatchMydjqPlayer(final int page) {
        // The footer is added on the UI thread before the request, and the next-page handler
        // removes it.
        listView.addFooterView(more);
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
                values.put("key", editkey.getText().toString());
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("uid", "" + MainApplication.getApplication().getUid());
                // page is the cached page_no + 1, computed by the scroll listener.
                values.put("page", "" + page);
                values.put("page_count", "20");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_MYDJQ_PLAYER, values, getNextMatchMydjqPlayerHandler);
            }
        });
    }

    //异步获取新的赛事(选手)
    private Handler getNextMatchMydjqPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (newMatchs != null && newMatchs.match_list != null) {
                        // A page is appended only when its page_no is exactly one past the cached
                        // one. With cached page 2, a reply for page 3 is appended, while a stale
                        // reply is dropped, for example one for page 2 after a new search reset
                        // the cache to page 1.
                        if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null && playerMatchs1d5.page_no + 1 == newMatchs.page_no) {
                            playerMatchs1d5.page_no = newMatchs.page_no;
                            // Only page_no and count are taken from the new page; total and pages
                            // keep their first-page values, and null entries are skipped.
                            playerMatchs1d5.count = newMatchs.count;
                            if (newMatchs.match_list.size() > 0) {
                                for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                    Match1d5 match = newMatchs.match_list.get(i);
                                    if (match != null) {
                                        playerMatchs1d5.match_list.add(match);
                                    }
                                }
                                if (mydjqAdapter != null) {
                                    mydjqAdapter.notifyDataSetChanged();
                                }
                            }
                            // Reset only when a page is accepted, so the next page can load
                            // without waiting; a rejected or failed reply leaves the 1000 ms gap
                            // in force.
                            loarTime = 0;
                        }
                    }
                }
            }
            // Cleared on every path, failure included, so scrolling to the end again can retry.
            isLoad = false;
            listView.removeFooterView(more);
        }
    };

    /**
     * Same flow as getMatchMydjqPlayer, but against the manager endpoint, with the reply going to
     * getMatchMydjqManagerHandler.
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
                values.put("key", editkey.getText().toString());
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("uid", "" + MainApplication.getApplication().getUid());
                values.put("page", "1");
                values.put("page_count", "20");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_MYDJQ_MANAGER, values, getMatchMydjqManagerHandler);
            }
        });
    }

    //异步获取赛事(管理员)
    private Handler getMatchMydjqManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    // Replaces the manager cache and switches the shared adapter to TYPE_MANAGER,
                    // just as the player handler does for its tab.
                    managerMatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null) {
                        if (mydjqAdapter == null) {
                            mydjqAdapter = new Match2Adapter(MydjqSearchActivity.this, managerMatchs1d5.match_list,Match2Adapter.TYPE_MANAGER);
                            listView.setAdapter(mydjqAdapter);
                        } else {
                            mydjqAdapter.setMatchs(managerMatchs1d5.match_list);
                            mydjqAdapter.setType(Match2Adapter.TYPE_MANAGER);
                            mydjqAdapter.notifyDataSetChanged();
                        }
                    }
                    if (managerMatchs1d5 != null) {
                        text.setText(editkey.getText().toString() + "(" + managerMatchs1d5.total + ")");
                    }
                    result.setVisibility(View.VISIBLE);
                }
            }
            // Failure shows the error panel with the decoded description; the loading dialog is
            // dismissed either way.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
            }else{
                if(managerMatchs1d5 != null && managerMatchs1d5.match_list != null && managerMatchs1d5.match_list.size() == 0){
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * Requests the given manager page with the footer shown; getNextMatchMydjqManagerHandler
     * appends the reply.
     */
    private void getNextMatchMydjqManager(final int page) {
        listView.addFooterView(more);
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
                values.put("key", editkey.getText().toString());
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("uid", "" + MainApplication.getApplication().getUid());
                values.put("page", "" + page);
                values.put("page_count", "20");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_MYDJQ_MANAGER, values, getNextMatchMydjqManagerHandler);
            }
        });
    }

    //异步获取新的赛事(管理员)
    private Handler getNextMatchMydjqManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (newMatchs != null && newMatchs.match_list != null) {
                        // Same next-page check as the player handler: only page_no + 1 is
                        // appended, and page_no and count are updated from it.
                        if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null && managerMatchs1d5.page_no + 1 == newMatchs.page_no) {
                            managerMatchs1d5.page_no = newMatchs.page_no;
                            managerMatchs1d5.count = newMatchs.count;
                            if (newMatchs.match_list.size() > 0) {
                                for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                    Match1d5 match = newMatchs.match_list.get(i);
                                    if (match != null) {
                                        managerMatchs1d5.match_list.add(match);
                                    }
                                }
                                if (mydjqAdapter != null) {
                                    mydjqAdapter.notifyDataSetChanged();
                                }
                            }
                            loarTime = 0;
                        }
                    }
                }
            }
            // Cleared on every path, so another load can start after a failure.
            isLoad = false;
            listView.removeFooterView(more);
        }
    };

    /**
     * 自动刷新列表,每60秒一次
     */
    Handler refereshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No request is sent; the adapter only rebinds the rows it already holds.
            if (mydjqAdapter != null) {
                mydjqAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Counts one-second sleeps in i and posts to refereshHandler each time i is a multiple of 60,
     * at 60, 120 and so on, so about once a minute. isStop is volatile so the write made by
     * onDestroy on the UI thread is seen by this loop. An interrupt is caught and the loop goes
     * on, and super.run() does nothing because the thread was built without a Runnable.
     */
    class RefreshThread extends Thread {
        int i = 0;
        volatile boolean isStop = false;

        public void run() {
            while (!isStop) {
                try {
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
