/*
 * Runs a match search screen with two modes, chosen by the "type" intent extra. In "match" mode a
 * keyword first returns hinted game ids, which are shown as a game strip, and then the first page
 * of matches for the selected game. In "my" mode the keyword goes straight to the user's own match
 * query. Requests run on the application's executor and reply through Handlers that update views
 * on the UI thread, caching each first page per game in matchMaps. After each page, a follow-up
 * request patches enrollment or role fields into the shown rows; scrolling to the bottom loads
 * later pages, and a background thread triggers a redraw each minute.
 */
package cn.ralretix.android.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.HomeMatchAdapter;
import com.pelrotor.adapter.MainMatchGameAdapter;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchUserEnroll;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.bean.MyDjqMatchStatus;
import com.pelrotor.bean.QueryPre;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛事搜索界面
 */
public class MatchSearchActivity2 extends DJQBaseActivity
{
    /**
     * 搜索框左边取消按钮
     */
    private View cancel;

    /**
     * 输入框
     */
    private EditText editkey;

    /**
     * 搜索按钮
     */
    private TextView search;

    /**
     * 游戏搜索结果
     */
    private HorizontalListView gameListView;

    /**
     * 结果列表
     */
    private MyListView resultListView;

    /**
     * 搜索结果
     */
    private View result;

    /**
     * 返回按钮
     */
    private View resultBack;

    /**
     * 搜索结果文字（关键字和数量）
     */
    private TextView resultText;

    /**
     * 搜索结果标题条
     */
    private View resultTitle;

    /**
     * 加载更多按钮
     */
    private View more;

    /**
     * 链接失败显示的页面
     */
    private View connectError;

    /**
     * 链接失败重试按钮
     */
    private View connectError_refresh;

    /**
     * 链接失败错误信息
     */
    private TextView connectError_description;

    /**
     * 是否正在加载更多
     */
    private boolean isLoad = false;

    /**
     * 加载时间，用于防止误操作发送，造成加载多个相同的请求
     */
    private long loarTime = 0;

    /**
     * 所有赛事搜索数据游戏
     */
    private List<Game> games;


    /**
     * 所有赛事展示adpater
     */
    private HomeMatchAdapter homeMatchAdapter;


    /**
     * 游戏adapter
     */
    private MainMatchGameAdapter mainMatchGameAdapter;

    /**
     * 当前选中的赛事游戏id
     */
    private int game_id;

    /**
     * 赛事数据
     */
    private Matchs1d5 matchMatchs;

    /**
     * 更新赛事数据每1分钟更新1次
     */
    private RefreshThread refreshThread;


    // 显示所有赛事，显示我的点鲸圈赛事
    private String type = "match";

    /**
     * 加载对话框
     */
    private Dialog progressDialog;


    /**
     * 所有赛事游戏，点击事件监听
     */
    private Handler chooseGameHandler = new Handler()
    {

        // msg.what is read as an index into games; an index outside the list, or a null list, is
        // ignored. games is only filled in "match" mode, so in "my" mode nothing here runs.
        public void handleMessage(android.os.Message msg)
        {
            final int position = msg.what;
            if (games != null && position < games.size())
            {
                game_id = games.get(position).id;
                // Clears a pending next-page load so the newly chosen game can page right away; a
                // late page reply for the old game is then screened by the page number and game id
                // checks in getNextMatchListHandler.
                if (isLoad)
                {
                    isLoad = false;
                    resultListView.removeFooterView(more);
                }
                // 当选择游戏时，保持对应数据加载
                if (matchMaps.get(game_id + "") == null || matchMaps.get(game_id + "").match_list == null
                        || matchMaps.get(game_id + "").match_list.size() <= 0)
                {
                    // No cached rows for this game (missing, null list or empty list), so the
                    // first page is fetched again with the current keyword, and the loading dialog
                    // is shown.
                    getMatchListView(editkey.getText().toString());
                }
                else
                {
                    // matchMatchs now refers to the same object that is stored in matchMaps, so
                    // later next-page appends also grow the cached list for this game.
                    matchMatchs = matchMaps.get(game_id + "");
                    // 加载本地数据
                    if (homeMatchAdapter != null)
                    {
                        // The adapter is pointed at this game's cached list, so switching between
                        // games already fetched sends no request.
                        homeMatchAdapter.setMatchs(matchMaps.get(game_id + "").match_list);
                        homeMatchAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Only "match" mode reaches this branch, so the adapter is always built
                        // with TYPE_OHTER here.
                        homeMatchAdapter = new HomeMatchAdapter(MatchSearchActivity2.this,
                                matchMaps.get(game_id + "").match_list, HomeMatchAdapter.TYPE_OHTER);
                        resultListView.setAdapter(homeMatchAdapter);
                    }
                    // Shows the keyword with the server's all_count, e.g. keyword "cup" with
                    // all_count 12 gives "cup(12)".
                    resultText.setText(editkey.getText().toString() + "(" + matchMatchs.all_count + ")");
                }
            }
        };
    };

    /**
     * 刷新赛事
     */
    Handler refereshHandler = new Handler()
    {
        // Only redraws the current rows from data already held; nothing is fetched. RefreshThread
        // posts here once every 60 seconds.
        public void handleMessage(android.os.Message msg)
        {
            if (homeMatchAdapter != null)
            {
                homeMatchAdapter.notifyDataSetChanged();
            }
        };
    };

    /**
     * 点击搜索后返回的数据
     */
    private Map<String, Matchs1d5> matchMaps;



    /**
     * 获取报名赛事信息状态
     */
    private Handler postMatchEnrollHandler = new Handler()
    {
        // Handles the reply to postMatchEnroll, which is expected to be a JSON list of entries
        // that each carry a match id and an enroll flag.
        public void handleMessage(android.os.Message msg)
        {
            if (msg != null && msg.obj != null)
            {
                String text = msg.obj.toString();
                // A reply that does not decode to a non-empty list leaves every row unchanged.
                List<Map<String, Object>> list = JsonParser.decodeList(text);
                if (list != null && list.size() > 0)
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        // Each entry is matched by id against the rows of the list shown now;
                        // entries whose id is not in that list change nothing.
                        MatchUserEnroll enroll = MatchUserEnroll.getMatchUserEnroll(list.get(i));
                        if (enroll != null)
                        {
                            if (matchMatchs != null && matchMatchs.match_list != null
                                    && matchMatchs.match_list.size() > 0)
                            {
                                for (int j = 0; j < matchMatchs.match_list.size(); j++)
                                {
                                    // All rows with the same id receive the flag, so a duplicated
                                    // match row is updated in each place.
                                    if (enroll.match_id == matchMatchs.match_list.get(j).id)
                                    {
                                        matchMatchs.match_list.get(j).enroll_status = enroll.is_ernoll;
                                    }
                                }
                            }
                            if (homeMatchAdapter != null)
                            {
                                homeMatchAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };
    };

    /**
     * 点击搜索按钮后显示数据,获取Match1d5数据列表
     */
    private Handler getMatchQueryHandler = new Handler()
    {
        // Handles the first page for both modes: getMatchListView routes "match" replies here
        // through its own reply handler, and getMatchMydjq sends "my" replies here directly.
        public void handleMessage(android.os.Message msg)
        {
            boolean isOk = false;
            String text = "";
            if (msg != null && msg.obj != null)
            {
                text = msg.obj.toString();
                // Only a reply that passes HttpUtil.checkError is parsed; otherwise isOk stays
                // false and the error branch below decides what to show.
                if (HttpUtil.checkError(text, true, true, false))
                {
                    isOk = true;
                    // matchMatchs is replaced even when parsing yields null, so a failed parse
                    // clears what the next-page logic and the status handlers work on.
                    matchMatchs = Matchs1d5.getMatchs(JsonParser.decode(text));
                    if (matchMaps == null)
                    {
                        matchMaps = new HashMap<>();
                    }
                    // Cached under the current game_id as a string. game_id is only assigned in
                    // "match" mode, so "my" results stay under "0". A null result is cached too,
                    // which makes chooseGameHandler fetch that game again.
                    matchMaps.put(game_id + "", matchMatchs);
                    if (matchMatchs != null && matchMatchs.match_list != null)
                    {
                        // The adapter is built once, and its type is fixed by the mode in effect
                        // at that moment; later results only swap in a new list.
                        if (homeMatchAdapter == null)
                        {
                            if ("my".equals(type))
                            {
                                homeMatchAdapter = new HomeMatchAdapter(MatchSearchActivity2.this, matchMatchs.match_list, HomeMatchAdapter.TYPE_MY);
                                resultListView.setAdapter(homeMatchAdapter);
                            }
                            else
                            {
                                homeMatchAdapter = new HomeMatchAdapter(MatchSearchActivity2.this, matchMatchs.match_list, HomeMatchAdapter.TYPE_OHTER);
                                resultListView.setAdapter(homeMatchAdapter);
                            }
                        }
                        else
                        {
                            homeMatchAdapter.setMatchs(matchMatchs.match_list);
                            homeMatchAdapter.notifyDataSetChanged();
                        }
                    }
                    if (matchMatchs != null)
                    {
                        if ("my".equals(type) && matchMatchs.match_list != null && matchMatchs.match_list.size() > 0)
                        {
                            // Collects the ids of the rows just loaded, e.g. rows with ids 7, 8
                            // and 9 give [7, 8, 9], for the follow-up status request that fills
                            // role, count and reward in "my" mode.
                            List<Long> list = new ArrayList<>();
                            for (int i = 0; i < matchMatchs.match_list.size(); i++)
                            {
                                list.add(matchMatchs.match_list.get(i).id);
                            }
                            postMyDjqStatus(list);
                        }
                        else if (matchMatchs.match_list != null && matchMatchs.match_list.size() > 0)
                        {
                            List<Long> list = new ArrayList<>();
                            for (int i = 0; i < matchMatchs.match_list.size(); i++)
                            {
                                list.add(matchMatchs.match_list.get(i).id);
                            }
                            postMatchEnroll(list);
                        }
                        if ("my".equals(type))
                        {
                            // "my" mode shows the server's total, while "match" mode shows
                            // all_count.
                            resultText.setText(editkey.getText().toString() + "(" + matchMatchs.total + ")");
                        }
                        else
                        {
                            resultText.setText(editkey.getText().toString() + "(" + matchMatchs.all_count + ")");
                        }
                    }
                }
            }
            // 当已经搜索到结果的时候进入这个方法则显示错误的结果
            if (!isOk && result.getVisibility() == View.VISIBLE)
            {
                // The error page is used only while the result panel is already visible. A failed
                // first search with no earlier rows falls through to the toast, and one that still
                // holds rows from an earlier game shows those rows.
                connectError_description.setText(HttpUtil.getErrorDescription(text));
                connectError.setVisibility(View.VISIBLE);
            }
            else if (matchMatchs == null || matchMatchs.match_list == null || matchMatchs.match_list.size() == 0)
            {
                // Empty results leave the result panel as it was and only raise a short toast.
                Toast.makeText(MatchSearchActivity2.this, "查无相关比赛", Toast.LENGTH_SHORT).show();;
            }
            else
            {
                result.setVisibility(View.VISIBLE);
            }

            // The loading dialog is dismissed on every path, whether the reply succeeded, failed
            // or was empty.
            if (progressDialog != null)
            {
                DialogUtil.dismissDialog(progressDialog);
            }
        };
    };

    /**
     * 点击我的点鲸圈->全部按钮返回数据
     */
    private Handler postMyDjqStatus = new Handler()
    {
        // Handles the reply to the postMyDjqStatus method; the Handler field and the method share
        // that name, and the method passes this field as its reply target.
        public void handleMessage(android.os.Message msg)
        {
            if (msg != null && msg.obj != null)
            {
                String text = msg.obj.toString();
                List<Map<String, Object>> list = JsonParser.decodeList(text);
                if (list != null && list.size() > 0)
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        // Each status entry is matched by match id to the shown rows; role, enroll
                        // count and total reward are copied onto every matching row.
                        MyDjqMatchStatus status = MyDjqMatchStatus.getMyDjqMatchStatus(list.get(i));
                        if (status != null)
                        {
                            if (matchMatchs != null && matchMatchs.match_list != null
                                    && matchMatchs.match_list.size() > 0)
                            {
                                for (int j = 0; j < matchMatchs.match_list.size(); j++)
                                {
                                    if (status.matchId == matchMatchs.match_list.get(j).id)
                                    {
                                        matchMatchs.match_list.get(j).user_role = status.role;
                                        matchMatchs.match_list.get(j).enroll_count = status.enroll_count;
                                        matchMatchs.match_list.get(j).total_reward = status.total_reward;
                                    }
                                }
                                if (homeMatchAdapter != null)
                                {
                                    homeMatchAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        };
    };

    /**
     * 获取下一页（滑动到底部数据）
     */
    private Handler getNextMatchListHandler = new Handler()
    {
        // Handles a later page for either mode. The rows are accepted only when the reply is
        // exactly the next page: with page_no 2 held, a reply for page 3 is appended, while a
        // second reply for page 3 arriving after that is dropped because 3 + 1 is not 3.
        public void handleMessage(android.os.Message msg)
        {
            if (msg != null && msg.obj != null)
            {
                String text = msg.obj.toString();
                if (HttpUtil.checkError(text, true, true, false))
                {
                    // A reply that fails HttpUtil.checkError or does not parse adds nothing, but
                    // still falls through to the footer cleanup at the end.
                    Matchs1d5 ms = Matchs1d5.getMatchs(JsonParser.decode(text));
                    if (ms != null && ms.match_list != null && matchMatchs != null && matchMatchs.match_list != null
                            && matchMatchs.page_no + 1 == ms.page_no)
                    {
                        // page_no moves forward here, which is what the scroll listener compares
                        // with pages to decide whether more pages remain.
                        matchMatchs.page_no = ms.page_no;
                        matchMatchs.count = ms.count;

                        if (ms.match_list.size() > 0)
                        {
                            for (int i = 0; i < ms.match_list.size(); i++)
                            {
                                Match1d5 m = ms.match_list.get(i);
                                // Outside "my" mode, rows from another game are not appended, because
                                // the list being grown belongs to the game currently selected.
                                if (m != null && ("my".equals(type) || m.game_id == game_id))
                                {
                                    // Rows are appended in place to matchMatchs.match_list, which
                                    // is also the list cached in matchMaps for the selected game.
                                    matchMatchs.match_list.add(m);
                                }
                            }
                            if (homeMatchAdapter != null)
                            {
                                homeMatchAdapter.notifyDataSetChanged();
                            }
                        }
                        if ("my".equals(type) && ms.match_list.size() > 0)
                        {
                            // Status is requested only for the rows in this page, not for rows
                            // that were already shown; in "match" mode the request goes through
                            // postMatchEnroll, which sends nothing unless the user is logged in.
                            List<Long> list = new ArrayList<>();
                            for (int i = 0; i < ms.match_list.size(); i++)
                            {
                                list.add(ms.match_list.get(i).id);
                            }
                            postMyDjqStatus(list);
                        }
                        else if (ms.match_list.size() > 0)
                        {
                            List<Long> list = new ArrayList<>();
                            for (int i = 0; i < ms.match_list.size(); i++)
                            {
                                list.add(ms.match_list.get(i).id);
                            }
                            postMatchEnroll(list);
                        }
                        // Resetting the time lets the next page load as soon as the user reaches
                        // the bottom again, without waiting out the one-second gap the scroll
                        // listener enforces.
                        loarTime = 0;
                    }
                }
            }
            // Runs for every reply, including failed ones, so the footer always goes away and a
            // later scroll can try the load again.
            resultListView.removeFooterView(more);
            isLoad = false;
        };
    };

    /**
     * 获取输入搜索文字后返回含有文字的游戏列表
     */
    private Handler getMatchQueryPreHandler = new Handler()
    {
        // Handles the keyword hint reply in "match" mode. The dialog is dismissed first because
        // getMatchListView at the end shows its own.
        public void handleMessage(android.os.Message msg)
        {
            if (progressDialog != null)
            {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null)
            {
                String text = msg.obj.toString();
                if (HttpUtil.checkError(text, true, true, false))
                {
                    // An empty or missing hint list ends the search with a toast; no match query
                    // is sent and the game strip is left unchanged.
                    QueryPre pre = QueryPre.getQueryPre(JsonParser.decode(text));
                    if (pre == null || pre.hints == null || pre.hints.size() == 0)
                    {
                        Toast.makeText(MatchSearchActivity2.this, "查无相关的比赛", Toast.LENGTH_SHORT).show();;
                        return;
                    }
                    // games is rebuilt from scratch. If the application's game catalogue is empty,
                    // the list stays empty and the strip adapter is not replaced, yet the match
                    // query still runs with the previous game_id.
                    games = new ArrayList<>();
                    if (MainApplication.getApplication().getGames() == null
                            || MainApplication.getApplication().getGames().size() <= 0)
                    {

                    }
                    else
                    {
                        // The result keeps the catalogue's order, not the hint order, and a hint
                        // id that appears twice adds its game twice. E.g. catalogue [2, 3, 5] with
                        // hints [5, 2] gives games [2, 5].
                        for (int i = 0; i < MainApplication.getApplication().getGames().size(); i++)
                        {
                            for (int j = 0; j < pre.hints.size(); j++)
                            {
                                if (MainApplication.getApplication().getGames().get(i).id == pre.hints.get(j))
                                {
                                    // New Game objects are built, so setting isChoose below
                                    // changes only these copies and not the entries in the
                                    // application's catalogue.
                                    Game game = new Game();
                                    game.id = MainApplication.getApplication().getGames().get(i).id;
                                    game.name = MainApplication.getApplication().getGames().get(i).name;
                                    game.thumbnail_url = MainApplication.getApplication().getGames().get(i).thumbnail_url;
                                    games.add(game);
                                }
                            }
                        }
                        // The first game is marked as chosen and, in "match" mode, becomes
                        // game_id; in the example above game_id becomes 2.
                        for (int i = 0; i < games.size(); i++)
                        {
                            if (i == 0)
                            {
                                games.get(i).isChoose = true;
                                if (!"my".equals(type))
                                {
                                    // 默认选择第一个游戏
                                    game_id = games.get(i).id;
                                }
                            }
                            else
                            {
                                games.get(i).isChoose = false;;
                            }
                        }
                        // The adapter receives chooseGameHandler, which is how taps in the strip
                        // reach chooseGameHandler.
                        mainMatchGameAdapter = new MainMatchGameAdapter(MatchSearchActivity2.this, games, chooseGameHandler);
                        gameListView.setAdapter(mainMatchGameAdapter);
                    }
                    // Loads the first page for the selected game with the keyword as it stands in
                    // the edit box now.
                    getMatchListView(editkey.getText().toString());
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The refresh thread runs for the whole life of the activity and is stopped in onDestroy
        // through its isStop flag.
        super.onCreate(savedInstanceState);
        if (refreshThread != null)
        {
            refreshThread.isStop = true;
        }
        refreshThread = new RefreshThread();
        refreshThread.start();
        setContentView(R.layout.activity_matchsearch2);

        // type is overwritten by the extra. If the extra is absent it becomes null, and then
        // neither the "match" nor the "my" branches below react to search, retry or paging.
        Intent intent = getIntent();
        if (intent != null)
        {
            // 显示全部比赛或点鲸圈比赛
            type = intent.getStringExtra("type");
        }

        editkey = (EditText) findViewById(R.id.matchsearch_editkey);
        search = (TextView) findViewById(R.id.matchsearch_search);
        cancel = findViewById(R.id.matchsearch_cancel);

        result = findViewById(R.id.search_resault);
        resultBack = findViewById(R.id.matchsearch_resault_back);
        resultText = (TextView) findViewById(R.id.matchsearch_text);
        resultTitle = findViewById(R.id.matchsearch_result_title);

        gameListView = (HorizontalListView) findViewById(R.id.matchsearch_gamelist);
        resultListView = (MyListView) findViewById(R.id.matchsearch_list);

        connectError = findViewById(R.id.matchsearch_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView) findViewById(R.id.connecterror_description);

        // The footer view is inflated once, then added before each next-page request and removed
        // when its reply arrives.
        more = LayoutInflater.from(this).inflate(R.layout.progress_load, null);
        // 显示点鲸圈比赛
        if ("my".equals(type))
        {
            gameListView.setVisibility(View.GONE);
        }
        // The search button stays disabled until the text watcher below sees a non-empty keyword.
        search.setEnabled(false);
        editkey.requestFocus();
        // Waits one second on a worker thread, then shows the soft keyboard on the UI thread,
        // leaving the layout time to settle after the first draw.
        MainApplication.getApplication().executorService.execute(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        DeviceUtils.showSoftInput(MatchSearchActivity2.this);
                    }
                });
            }
        });

        // 执行下拉刷新动作，只有滚动条在列表顶部时有效
        resultListView.setonRefreshListener(new MyListView.OnRefreshListener()
        {
            public void onRefresh()
            {
                // The pull state is cleared at once instead of waiting for the reply; the loading
                // dialog shown by the fetch stands in for the progress indicator.
                resultListView.onRefreshComplete();
                if ("match".equals(type))
                {
                    getMatchListView(editkey.getText().toString());
                }
                else if ("my".equals(type))
                {
                    getMatchMydjq("all", editkey.getText().toString());
                }
            }
        });
        // listView滑动控制监听， 如果已经滚动到底部，则增加底部显示的脚标
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1)
            {

            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Pull-to-refresh is allowed only while the first item is visible, i.e. the list
                // is scrolled to its top.
                if (firstVisibleItem == 0)
                {
                    resultListView.isRefreshable = true;
                }
                else
                {
                    resultListView.isRefreshable = false;
                }
                // The last item is visible when first plus visible equals the total, e.g. first 15
                // and visible 5 with 20 items in all.
                if ((visibleItemCount + firstVisibleItem == totalItemCount))
                {
                    // A next page is requested only when nothing is loading, more than one second
                    // has passed since the last attempt, and page_no is still below pages.
                    if (matchMatchs != null && matchMatchs.match_list != null && !isLoad
                            && System.currentTimeMillis() - loarTime > 1000
                            && matchMatchs.page_no < matchMatchs.pages)
                    {
                        // Both guards are set before the request, because onScroll fires many
                        // times during one gesture and would otherwise send the same page again.
                        loarTime = System.currentTimeMillis();
                        isLoad = true;
                        if ("match".equals(type))
                        {
                            getNextMatchQuery(matchMatchs.page_no + 1, editkey.getText().toString());
                        }
                        else if ("my".equals(type))
                        {
                            getNextMatchMy(matchMatchs.page_no + 1, editkey.getText().toString());
                        }
                    }
                }
            }
        });
        // 重新加载
        connectError_refresh.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Retry hides the error page and repeats the first-page request for the current
                // mode and keyword.
                connectError.setVisibility(View.GONE);
                if ("match".equals(type))
                {
                    getMatchListView(editkey.getText().toString());
                }
                else if ("my".equals(type))
                {
                    getMatchMydjq("all", editkey.getText().toString());
                }
            }
        });
        // 点击返回
        resultBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // 点击标题条,可以返回搜索界面
        resultTitle.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hides only the result panel, bringing back the search view; the cached results
                // and the adapter are kept.
                result.setVisibility(View.GONE);
            }
        });
        // 编辑框发生变化时，修改"搜索"按钮状态
        editkey.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The button's enabled state and text color follow whether the box holds any text
                // at all, so whitespace alone still counts as input.
                if (editkey.getText().toString().length() != 0)
                {
                    search.setEnabled(true);
                    search.setTextColor(getResources().getColor(R.color.white));
                }
                else
                {
                    search.setEnabled(false);
                    search.setTextColor(getResources().getColor(R.color.tr_dark));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // 搜索
        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps on the same view within 500 ms are ignored, so a double tap does not send
                // two searches.
                if (!ClickUtil.isFastDoubleClick(v, 500))
                {
                    if ("match".equals(type))
                    {
                        getMatchQueryPre(editkey.getText().toString());
                    }
                    else if ("my".equals(type))
                    {
                        getMatchMydjq("all", editkey.getText().toString());
                    }
                }
            }
        });
        // 输入框左侧按钮，点击后返回上一个界面
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Records this activity as the application's current one each time it comes to the front.
        MainApplication.currentActivity = MatchSearchActivity2.this;

        // Applies rows queued in Match1d5.needRefreshList to the cached lists. matchMaps is always
        // non-null here, because matchMatchs is only ever set where the map already exists.
        if (matchMatchs != null && matchMatchs.match_list != null && matchMatchs.match_list.size() > 0
                && Match1d5.needRefreshList != null && Match1d5.needRefreshList.size() != 0)
        {

            boolean isChange = false;
            for (int i = 0; i < Match1d5.needRefreshList.size(); i++)
            {
                Match1d5 m = Match1d5.needRefreshList.get(i);
                // Each queued row is looked up in the cache under its own game_id, so rows of
                // games that are not selected are updated as well; games with no cached rows are
                // skipped.
                if (matchMaps.get(m.game_id + "") == null || matchMaps.get(m.game_id + "").match_list == null
                        || matchMaps.get(m.game_id + "").match_list.size() <= 0)
                {
                    continue;
                }
                for (int j = 0; j < matchMaps.get(m.game_id + "").match_list.size(); j++)
                {
                    Match1d5 mm = matchMaps.get(m.game_id + "").match_list.get(j);
                    if (m.id == mm.id)
                    {
                        // Matching is by match id inside that game's list, and the cached row is
                        // updated in place from the queued one.
                        Match1d5.updateMatchFromMatch(mm, m);
                        if (m.game_id == game_id)
                        {
                            isChange = true;
                        }
                    }
                }
            }
            // A redraw is needed only when a row of the selected game changed, since only that
            // game's list is on screen.
            if (isChange)
            {
                homeMatchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // The thread checks isStop after each one-second sleep, so it ends within about a second
        // of destruction.
        if (refreshThread != null)
        {
            refreshThread.isStop = true;
        }
        super.onDestroy();
    }

    // 获取我的点鲸圈等
    public void getMatchMydjq(final String status, final String key)
    {
        // Fetches the first page, 20 rows, of the user's own matches filtered by status and
        // keyword. The reply goes to getMatchQueryHandler, the same handler used by the "match"
        // search.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        // 获取全部信息
        MainApplication.getApplication().executorService.execute(new Runnable()
        {
            public void run()
            {
                String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_MYDJQ;
                List<String> list = new ArrayList<String>();
                list.add("status");
                list.add("key");
                list.add("uid");
                list.add("page");
                list.add("page_count");
                list.add("access_token");
                // Besides the values themselves, the list of parameter names is sent under
                // "values", for HttpUtil.get.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("page", "1");
                params.put("status", status);
                params.put("key", key);
                params.put("uid", MainApplication.getApplication().getUid() + "");
                params.put("page", "1");
                params.put("page_count", "20");
                params.put("access_token", MainApplication.getApplication().getAccess_token());
                params.put("values", list);
                HttpUtil.get(url, params, getMatchQueryHandler);
            }
        });
    }

    // "我的点鲸圈"获取下一页，加载更多
    private void getNextMatchMy(final int page, final String key)
    {
        // Adds the footer before the request; getNextMatchListHandler removes it and clears isLoad
        // when the reply arrives.
        resultListView.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable()
        {
            public void run()
            {
                String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_MYDJQ;
                List<String> list = new ArrayList<String>();
                list.add("status");
                list.add("key");
                list.add("uid");
                list.add("page");
                list.add("page_count");
                list.add("access_token");
                Map<String, Object> params = new HashMap<String, Object>();
                // The "page" entry is written twice, and the second write with the requested page
                // number is the one the map keeps.
                params.put("page", "1");
                params.put("status", "all");
                params.put("key", key);
                params.put("uid", MainApplication.getApplication().getUid() + "");
                params.put("page", page + "");
                params.put("page_count", "20");
                params.put("access_token", MainApplication.getApplication().getAccess_token());
                params.put("values", list);
                HttpUtil.get(url, params, getNextMatchListHandler);
            }
        });
    }

    // 获取赛事报名状态
    private void postMatchEnroll(final List<Long> list)
    {
        // Nothing is sent unless the user is logged in, so the enroll status of rows stays as
        // parsed from the match query.
        if (MainApplication.getApplication().isLogin())
        {
            MainApplication.getApplication().executorService.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_USER_ENROLL;
                    // Body is {uid, match_id_list: [ids], access_token}; ids [7, 8] become
                    // match_id_list [7, 8].
                    JSONObject object = new JSONObject();
                    try
                    {
                        object.put("uid", MainApplication.getApplication().getUid());
                        JSONArray array = new JSONArray();
                        if (list != null && list.size() > 0)
                        {
                            for (int i = 0; i < list.size(); i++)
                            {
                                array.put(list.get(i));
                            }
                        }
                        object.put("match_id_list", array);
                        object.put("access_token", MainApplication.getApplication().getAccess_token());
                        // Any exception while building or posting is swallowed, so
                        // postMatchEnrollHandler simply never runs and the rows stay unchanged.
                        HttpUtil.postJson(url, object, postMatchEnrollHandler);
                    }
                    catch (Exception e)
                    {
                    }

                }
            });
        }
    }

    // 获取点鲸圈信息
    private void postMyDjqStatus(final List<Long> list)
    {
        // Unlike postMatchEnroll, this request is not gated on login.
        MainApplication.getApplication().executorService.execute(new Runnable()
        {

            @Override
            public void run()
            {
                String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_MYDJQSTATUS;

                JSONObject object = new JSONObject();
                try
                {
                    object.put("uid", MainApplication.getApplication().getUid());
                    object.put("access_token", MainApplication.getApplication().getAccess_token());

                    JSONArray array = new JSONArray();
                    if (list != null && list.size() > 0)
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            // Each id is wrapped as its own object, e.g. [7, 8] becomes list
                            // [{match_id: 7}, {match_id: 8}].
                            JSONObject o = new JSONObject();
                            o.put("match_id", list.get(i));
                            array.put(o);
                        }
                    }
                    object.put("list", array);
                    // The reply is routed to the Handler field of the same name; a failure while
                    // building the request is swallowed and no reply comes.
                    HttpUtil.postJson(url, object, postMyDjqStatus);
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    // 获取搜索“搜索关键字”结果
    private void getMatchListView(final String key)
    {
        // The loading dialog is shown here and dismissed by getMatchQueryHandler, or by the reply
        // handler below when the reply is dropped.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        // A reply for a game that is no longer selected is neither shown nor cached.
        final int requestGameId = game_id;
        // This handler is created on the UI thread when the search starts, so it delivers the
        // reply there.
        final Handler replyHandler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                // E.g. a request sent for game 4 whose reply arrives after the user has picked
                // game 6 is dropped: only the dialog is closed, and nothing is shown or cached for
                // game 4.
                if (requestGameId == game_id)
                {
                    getMatchQueryHandler.handleMessage(msg);
                }
                else if (progressDialog != null)
                {
                    DialogUtil.dismissDialog(progressDialog);
                }
            };
        };
        // 获取全部信息
        MainApplication.getApplication().executorService.execute(new Runnable()
        {
            public void run()
            {
                // Fetches page 1 of up to 20 matches with status "all" for the chosen game and
                // keyword.
                String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_QUERY;
                List<String> list = new ArrayList<String>();
                list.add("game_id");
                list.add("page");
                list.add("status");
                list.add("page_count");
                list.add("key");

                Map<String, Object> params = new HashMap<String, Object>();
                // game_id is the one selected when this method is called.
                params.put("game_id", requestGameId + "");
                params.put("page", "1");
                params.put("status", "all");
                params.put("page_count", "20");
                params.put("key", key);
                params.put("values", list);
                HttpUtil.get(url, params, replyHandler);
            }
        });
    }

    // 获取搜索结果“加载更多”内容
    private void getNextMatchQuery(final int page, final String key)
    {
        // Adds the footer before the request, paired with the removal in getNextMatchListHandler.
        resultListView.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable()
        {
            public void run()
            {
                String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_QUERY;
                List<String> list = new ArrayList<String>();
                list.add("game_id");
                list.add("page");
                list.add("status");
                list.add("page_count");
                list.add("key");
                Map<String, Object> params = new HashMap<String, Object>();
                // game_id is read when the worker runs, not when the load started; rows of any
                // other game are dropped by the filter in getNextMatchListHandler.
                params.put("game_id", game_id + "");
                params.put("page", page + "");
                params.put("status", "all");
                params.put("page_count", "20");
                params.put("key", key);
                params.put("values", list);
                HttpUtil.get(url, params, getNextMatchListHandler);
            }
        });
    }

    // 获取搜索结果里面的游戏项目
    private void getMatchQueryPre(final String text)
    {
        // Asks for the game ids that match the keyword; getMatchQueryPreHandler turns them into
        // the game strip and then starts the match query.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        // 获取全部信息
        MainApplication.getApplication().executorService.execute(new Runnable()
        {
            public void run()
            {
                String url = HttpUtil.getMATCH_IP3(MatchSearchActivity2.this) + HttpUtil.MATCH_QUERY_PRE;
                List<String> list = new ArrayList<String>();
                list.add("key");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("key", text);
                params.put("values", list);
                // Only the keyword is sent; the reply goes to getMatchQueryPreHandler.
                HttpUtil.get(url, params, getMatchQueryPreHandler);
            }
        });
    }

    /**
     * 每分钟通知刷新一次赛事列表的线程
     */
    class RefreshThread extends Thread
    {
        /**
         * Counts elapsed seconds; each 60th tick posts one redraw message.
         */
        int i = 0;
        /**
         * Volatile so that the write made on the UI thread in onCreate or onDestroy is seen by
         * this thread's loop check.
         */
        volatile boolean isStop = false;

        /**
         * An interrupt during the sleep is only logged and does not stop the loop; only isStop
         * ends it.
         */
        public void run()
        {
            while (!isStop)
            {
                try
                {
                    sleep(1000);
                    i++;
                    // E.g. at i = 60, 120 and 180 a message goes to refereshHandler, which redraws
                    // the rows once a minute.
                    if (i % 60 == 0)
                    {
                        refereshHandler.sendEmptyMessage(0);
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }
}
