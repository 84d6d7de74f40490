/*
 * Shows a two-tab to-do screen: a player tab lists the user's own matches, and a manager tab lists
 * items awaiting arbitration plus a collapsible bottom panel that summarizes unsubmitted results.
 * Each list is fetched through the shared Retrofit/RxJava service on an io thread, with results
 * handled on the main thread. The first page is requested with time 0 and 20 items, and later
 * pages use the last row's happened_time and are appended as the user scrolls to the bottom. The
 * player tab loads in onCreate, the manager tab loads the first time it is opened, and
 * pull-to-refresh or a RESULT_OK return reloads the matching data.
 */
package cn.ralretix.android.matchmenu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.TodoArbitrateAdapter;
import com.pelrotor.adapter.TodoMatchAdapter;
import com.pelrotor.adapter.TodoPlayersAdapter;
import com.pelrotor.bean.ManageVs;
import com.pelrotor.bean.ManageVsList;
import com.pelrotor.bean.PlayerVs;
import com.pelrotor.bean.PlayerVsList;
import com.pelrotor.bean.Unsubmit;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodoActivity extends DJQBaseActivity {

    /**
     * Set to the wall-clock time in milliseconds on every onResume; it is public and static, so it
     * can be read without an instance.
     */
    public static long random;
    /**
     * Request codes matched in onActivityResult, each mapped to one reload method; a child screen
     * must be started with one of these codes for its return to trigger a reload.
     */
    public static int PLAYER = 1, MANAGER = 2, UNSUBMIT = 3;
    /**
     * True while a next-page request is in flight; set by either scroll listener and cleared in
     * the next-page observers' onFinish. Both lists share this flag, so a pending page on one tab
     * also blocks paging on the other.
     */
    private boolean isLoad;
    private View back;
    private MyListView playerListView;
    private MyListView managerListView;
    private PlayerVsList playerVsList;
    private TodoPlayersAdapter todoPlayersAdapter;
    private ManageVsList managerVsList;
    private TodoArbitrateAdapter todoArbitrateAdapter;
    private Dialog progressDialog;
    private View player_novs;//用于显示无数据状态
    private View manager_novs;//用于显示无数据状态
    private View player_ll;
    private View manager_ll;
    private TextView player;
    private ImageView player_line;
    private TextView manager;
    private ImageView manager_line;
    /**
     * Selected tab: 0 is the player tab (the int default, matching the initial layout) and 1 is
     * the manager tab.
     */
    private int pose;
    /**
     * Time in milliseconds when the last next-page request started; both scroll listeners require
     * more than 1000 ms to have passed since then.
     */
    private long loadTime;
    /**
     * Last parsed unsubmitted-results response; it stays null until getMatchTodoAppUnsubmit
     * succeeds, and the manager tab refetches while it or its data is null.
     */
    private Unsubmit unsubmit;
    private TodoMatchAdapter todoMatchAdapter;
    private ListView manager_matchlist;
    private View manager_match_bottom;
    private TextView manager_match_count;
    private TextView manager_match_info;
    private View manager_match;
    private View manager_match_top;
    private View manager_match_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);

        back = findViewById(R.id.todo_back);
        playerListView = (MyListView) findViewById(R.id.todo_player_list);
        managerListView = (MyListView) findViewById(R.id.todo_manager_list);
        player = (TextView) findViewById(R.id.todo_player);
        player_novs = findViewById(R.id.todo_player_novs);
        manager_novs = findViewById(R.id.todo_manager_novs);

        player_line = (ImageView) findViewById(R.id.todo_player_line);
        manager = (TextView) findViewById(R.id.todo_manager);
        manager_line = (ImageView) findViewById(R.id.todo_manager_line);
        player_ll = findViewById(R.id.todo_player_ll);
        manager_ll = findViewById(R.id.todo_manager_ll);

        manager_match = findViewById(R.id.todo_manager_match);
        manager_match_top = findViewById(R.id.todo_manager_match_top);
        manager_matchlist = (ListView) findViewById(R.id.todo_manager_matchlist);

        manager_match_bottom = findViewById(R.id.todo_manager_bottom);
        manager_match_count = (TextView) findViewById(R.id.todo_manager_bottom_count);
        manager_match_info = (TextView) findViewById(R.id.todo_manager_bottom_info);
        manager_match_view = findViewById(R.id.todo_manager_bottom_view);

        // The bottom bar starts hidden and only appears once getMatchTodoAppUnsubmit returns at
        // least one item.
        manager_match_bottom.setVisibility(View.GONE);

        // Toggles the panel and its top overlay together, so they are always shown or hidden as a
        // pair.
        manager_match_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (manager_match.getVisibility()==View.VISIBLE){
                    manager_match.setVisibility(View.GONE);
                    manager_match_top.setVisibility(View.GONE);
                } else{
                    manager_match.setVisibility(View.VISIBLE);
                    manager_match_top.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the overlay or the panel itself closes both, which is the only way to dismiss
        // them other than the toggle.
        manager_match_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                manager_match.setVisibility(View.GONE);
                manager_match_top.setVisibility(View.GONE);
            }
        });

        manager_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                manager_match.setVisibility(View.GONE);
                manager_match_top.setVisibility(View.GONE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, TodoActivity.this)) {
                    // overridePendingTransition runs right after finish, so the slide-out
                    // animation applies to this exit.
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)) {
                    // Reselecting the current tab returns early, so it neither restyles the tabs
                    // nor refetches data.
                    if (pose == 0) {
                        return;
                    }
                    pose = 0;
                    player_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
                    player.setTextColor(getResources().getColor(R.color.white));

                    manager_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
                    manager.setTextColor(getResources().getColor(R.color.tr_dark));

                    player_ll.setVisibility(View.VISIBLE);
                    manager_ll.setVisibility(View.GONE);

                    // Refetches only when no data or no adapter exists yet; switching back to a
                    // tab that already loaded keeps the cached list.
                    if (playerVsList == null || playerVsList.player_vs_list == null || todoPlayersAdapter == null) {
                        getMatchTodoAppPlayer();
                    }
                }

            }
        });

        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)) {
                    if (pose == 1) {
                        return;
                    }
                    pose = 1;
                    player_line.setBackgroundColor(getResources().getColor(R.color.tr_grayl));
                    player.setTextColor(getResources().getColor(R.color.tr_dark));

                    manager_line.setBackgroundColor(getResources().getColor(R.color.tr_red));
                    manager.setTextColor(getResources().getColor(R.color.white));

                    player_ll.setVisibility(View.GONE);
                    manager_ll.setVisibility(View.VISIBLE);

                    // The manager tab's two sources are checked separately, so the first open
                    // fetches both and later opens fetch only whichever one is still missing.
                    if (managerVsList == null || managerVsList.manage_vs_list == null || todoArbitrateAdapter == null) {
                        getMatchTodoAppArbitrate();
                    }

                    if (unsubmit == null || unsubmit.data == null || todoMatchAdapter == null) {
                        getMatchTodoAppUnsubmit();
                    }
                }
            }
        });

        playerListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is completed before the request starts, so it closes at
                // once instead of waiting for the response.
                playerListView.onRefreshComplete();
                getMatchTodoAppPlayer();
            }
        });

        managerListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing the manager list reloads both the arbitration list and the
                // unsubmitted-results bar.
                managerListView.onRefreshComplete();
                getMatchTodoAppArbitrate();
                getMatchTodoAppUnsubmit();
            }
        });

        playerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at position 0, so a pull
                // in mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    playerListView.isRefreshable = true;
                } else {
                    playerListView.isRefreshable = false;
                }
                // True when the last row is on screen; for example, firstVisibleItem 15 plus
                // visibleItemCount 5 equals a totalItemCount of 20.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    if (playerVsList != null && playerVsList.player_vs_list != null) {
                        // Throttle: with loadTime at 10000 and the current time at 10800, the 800
                        // ms gap is not over 1000, so no page is requested.
                        if (!isLoad && (System.currentTimeMillis() - loadTime) > 1000 && playerVsList.player_vs_list.size() > 0) {
                            PlayerVs playerVs = playerVsList.player_vs_list.get(playerVsList.player_vs_list.size() - 1);
                            // When the last row's happened_time equals the list's query_time, no
                            // further page is requested, which ends the paging.
                            if (playerVs.happened_time != playerVsList.query_time) {
                                // The timestamp and flag are set before the request, so repeated
                                // onScroll calls while it is in flight are ignored.
                                loadTime = System.currentTimeMillis();
                                isLoad = true;
                                getNextMatchTodoAppPlayer(playerVs.happened_time);
                            }
                        }
                    }
                }
            }
        });

        managerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    managerListView.isRefreshable = true;
                } else {
                    managerListView.isRefreshable = false;
                }
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    if (managerVsList != null && managerVsList.manage_vs_list != null) {
                        // Uses the same shared isLoad/loadTime gate and the same query_time stop
                        // rule as the player list.
                        if (!isLoad && (System.currentTimeMillis() - loadTime) > 1000 && managerVsList.manage_vs_list.size() > 0) {
                            ManageVs manageVs = managerVsList.manage_vs_list.get(managerVsList.manage_vs_list.size() - 1);
                            if (manageVs.happened_time != managerVsList.query_time) {
                                loadTime = System.currentTimeMillis();
                                isLoad = true;
                                getNextMatchTodoAppArbitrate(manageVs.happened_time);
                            }
                        }
                    }
                }
            }
        });

        // Only the player tab loads at start, because pose begins at 0.
        getMatchTodoAppPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        random = System.currentTimeMillis();
    }

    /**
     * 比赛待办列表 选手未提交赛果接口第一次获取或刷新
     */
    private void getMatchTodoAppPlayer() {
        // Any open progress dialog is dismissed before the request starts.
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        // Hides the empty view while the request is in flight; the callbacks decide whether it
        // shows again.
        player_novs.setVisibility(View.GONE);
        // lastTime 0 with size 20 asks for the first page; getNextMatchTodoAppPlayer calls the
        // same service method with a real timestamp.
        HttpMethodUtils.getInstance().apiService
                .getNextMatchTodoAppPlayer(MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Replaces the cached list wholesale, discarding any pages appended by
                        // earlier scrolling.
                        playerVsList = PlayerVsList.getPlayerVsList(JsonParser.decode(data));
                        if (playerVsList != null && (playerVsList.player_vs_list != null)) {
                            // Reuses the existing adapter when there is one, so the ListView keeps
                            // the same adapter instance across refreshes.
                            if (todoPlayersAdapter != null) {
                                todoPlayersAdapter.setItems(playerVsList.player_vs_list);
                                todoPlayersAdapter.notifyDataSetChanged();
                            } else {
                                todoPlayersAdapter = new TodoPlayersAdapter(TodoActivity.this, playerVsList.player_vs_list);
                                playerListView.setAdapter(todoPlayersAdapter);
                            }
                        }

                        // The empty view shows when the parsed result is null, its list is null,
                        // or the list is empty.
                        if (playerVsList != null && playerVsList.player_vs_list != null && playerVsList.player_vs_list.size() != 0) {
                            player_novs.setVisibility(View.GONE);
                        } else {
                            player_novs.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // On failure the cache is left alone, and the empty view reflects whatever
                        // list is still held from an earlier load.
                        if (playerVsList != null && playerVsList.player_vs_list != null && playerVsList.player_vs_list.size() != 0) {
                            player_novs.setVisibility(View.GONE);
                        } else {
                            player_novs.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 比赛待办列表 选手未提交赛果接口历史数据
     *
     * @param lastTime 上一页最后一条的时间    第一页传0
     */
    private void getNextMatchTodoAppPlayer(long lastTime) {
        HttpMethodUtils.getInstance().apiService
                .getNextMatchTodoAppPlayer(MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), lastTime, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        PlayerVsList newPlayerVsList = PlayerVsList.getPlayerVsList(JsonParser.decode(data));
                        // A page is merged only when a first page is already cached; if
                        // playerVsList is null, the response is dropped.
                        if (newPlayerVsList != null && (newPlayerVsList.player_vs_list != null) && (playerVsList != null) && (playerVsList.player_vs_list != null)) {
                            // A response whose query_time matches the cached one is treated as
                            // already merged and skipped. Otherwise query_time advances, so a
                            // second identical response adds nothing.
                            if (newPlayerVsList.query_time != playerVsList.query_time) {
                                playerVsList.query_time = newPlayerVsList.query_time;
                                if (newPlayerVsList.player_vs_list.size() > 0) {
                                    for (int i = 0; i < newPlayerVsList.player_vs_list.size(); i++) {
                                        PlayerVs mPlayer = newPlayerVsList.player_vs_list.get(i);
                                        if (mPlayer != null) {
                                            // Null entries in the page are skipped, so the list
                                            // never holds null rows.
                                            playerVsList.player_vs_list.add(mPlayer);
                                        }
                                    }
                                }
                            }
                        }
                        // The adapter is notified even when nothing was appended.
                        if (todoPlayersAdapter != null) {
                            todoPlayersAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // A failed page only shows a toast; the list and the empty view stay as
                        // they were.
                        Toast.makeText(TodoActivity.this, HttpMethodUtils.getErrorDescription(errCode, msg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing isLoad lets onScroll request the next page again, still subject
                        // to the 1000 ms gap.
                        isLoad = false;
                    }
                });
    }

    /**
     * 比赛待办列表 管理员待仲裁列表第一次获取或刷新
     */
    private void getMatchTodoAppArbitrate() {
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        // Like the player first page, this hides the empty view during the request and replaces
        // managerVsList when it succeeds.
        manager_novs.setVisibility(View.GONE);
        HttpMethodUtils.getInstance().apiService
                .getMatchTodoAppArbitrate(MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        managerVsList = ManageVsList.getManageVsList(JsonParser.decode(data));
                        if (managerVsList != null && (managerVsList.manage_vs_list != null)) {
                            if (todoArbitrateAdapter != null) {
                                todoArbitrateAdapter.setItems(managerVsList.manage_vs_list);
                                todoArbitrateAdapter.notifyDataSetChanged();
                            } else {
                                todoArbitrateAdapter = new TodoArbitrateAdapter(TodoActivity.this, managerVsList.manage_vs_list);
                                managerListView.setAdapter(todoArbitrateAdapter);
                            }
                        }

                        if (managerVsList != null && managerVsList.manage_vs_list != null && managerVsList.manage_vs_list.size() != 0) {
                            manager_novs.setVisibility(View.GONE);
                        } else {
                            manager_novs.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        if (managerVsList != null && managerVsList.manage_vs_list != null && managerVsList.manage_vs_list.size() != 0) {
                            manager_novs.setVisibility(View.GONE);
                        } else {
                            manager_novs.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is dismissed again once the request completes, whether it
                        // succeeded or failed.
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }

                    }
                });
    }

    /**
     * 比赛待办列表 管理员待仲裁列表加载更多，追加到当前列表之后
     *
     * @param lastTime 上一页最后一条的时间
     */
    private void getNextMatchTodoAppArbitrate(long lastTime) {
        HttpMethodUtils.getInstance().apiService
                .getMatchTodoAppArbitrate(MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), lastTime, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ManageVsList newManageVsList = ManageVsList.getManageVsList(JsonParser.decode(data));
                        // Merging follows the same rules as the player list: a first page must be
                        // cached, a repeated query_time is ignored, and null items are skipped.
                        if (newManageVsList != null && (newManageVsList.manage_vs_list != null) && (managerVsList != null) && (managerVsList.manage_vs_list != null)) {
                            if (newManageVsList.query_time != managerVsList.query_time) {
                                managerVsList.query_time = newManageVsList.query_time;
                                for (int i = 0; i < newManageVsList.manage_vs_list.size(); i++) {
                                    ManageVs mManage = newManageVsList.manage_vs_list.get(i);
                                    if (mManage != null) {
                                        managerVsList.manage_vs_list.add(mManage);
                                    }
                                }
                            }
                        }
                        if (todoArbitrateAdapter != null) {
                            todoArbitrateAdapter.notifyDataSetChanged();
                        }

                        // Unlike the player next page, this also updates the empty view, and a
                        // failure changes that view instead of showing a toast.
                        if (managerVsList != null && managerVsList.manage_vs_list != null && managerVsList.manage_vs_list.size() != 0) {
                            manager_novs.setVisibility(View.GONE);
                        } else {
                            manager_novs.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        if (managerVsList != null && managerVsList.manage_vs_list != null && managerVsList.manage_vs_list.size() != 0) {
                            manager_novs.setVisibility(View.GONE);
                        } else {
                            manager_novs.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing isLoad here reopens paging for both lists, because the flag is
                        // shared.
                        isLoad = false;
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }

                    }
                });
    }

    /**
     * 比赛待办列表 提交赛果待办列表
     */
    private void getMatchTodoAppUnsubmit() {
        // Passes only the uid with the fixed arguments 1 and 1024; the result is fetched in this
        // single request, and no next-page method exists for it.
        HttpMethodUtils.getInstance().apiService
                .getMatchTodoAppUnsubmit(MainApplication.getApplication().getUid(), 1, 1024)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        unsubmit = Unsubmit.getUnsubmit(JsonParser.decode(data));
                        if (unsubmit != null && unsubmit.data != null && unsubmit.data.size() > 0) {
                            manager_match_bottom.setVisibility(View.VISIBLE);
                            // event_num fills the count label and match_num fills the sentence
                            // below it.
                            manager_match_count.setText(unsubmit.event_num + "");
                            manager_match_info.setText("属于" + unsubmit.match_num + "场不同的赛事");
                            // Each success builds a new adapter and replaces the previous one,
                            // rather than updating it in place.
                            todoMatchAdapter = new TodoMatchAdapter(TodoActivity.this, unsubmit.data);
                            manager_matchlist.setAdapter(todoMatchAdapter);
                        } else {
                            // An empty, null or unparsable response hides the bar, along with any
                            // count from an earlier load.
                            manager_match_bottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // On failure only a toast is shown, and the bar keeps its previous
                        // visibility and text.
                        Toast.makeText(TodoActivity.this, HttpMethodUtils.getErrorDescription(errCode, msg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads, and only the source that matches the request code; for example,
        // a MANAGER return reloads the arbitration list but not the unsubmitted bar. Any other
        // code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PLAYER) {
                getMatchTodoAppPlayer();
            } else if (requestCode == MANAGER) {
                getMatchTodoAppArbitrate();
            } else if (requestCode == UNSUBMIT) {
                getMatchTodoAppUnsubmit();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
