/*
 * Shows a paged list of matches for the chosen game, under a top bar that fades in as the list
 * scrolls. getMatchQuery loads page 1 (20 items) on the app executor, and getMatchQueryHandler
 * replaces matchMatchs and the adapter with the result. Reaching the end of the list calls
 * getNextMatchQuery, and its handler appends the next page into the same list only if the list it
 * started from is still current. isLoad, loadTime and loadingMatchs are shared by the scroll
 * listener and both handlers so that only one next-page request runs at a time. The host activity
 * calls setGame to switch games and showAlert to update the bell icon.
 */
package com.pelrotor.fragment.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.main.MainAppSearchActivity;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.main.MatchMainGameActivity;
import cn.ralretix.android.matchcreate.MatchCreateFirstActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.MessageActivity;

import com.facebook.react.ReactRootView;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchNewAdapter;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchFragment extends Fragment {

    private View top;

    public ImageView alarm;

    private View topline;

    private TextView game_name;

    private View scan;

    private View search;

    private View create;

    private MyListView listView;

    /**
     * Latest first-page result. Next pages are appended into its match_list, and its page_no and
     * pages decide whether another page is requested.
     */
    public Matchs1d5 matchMatchs;

    /**
     * Built over matchMatchs.match_list, so appending to that list and calling
     * notifyDataSetChanged shows the new rows without building a new adapter.
     */
    public MatchNewAdapter matchNewAdapter;

    private View header;

    private TextView header_game_name;

    private View more;

    /**
     * True while a next-page request is pending. The scroll listener sets it, and
     * getNextMatchQueryHandler clears it whatever the outcome.
     */
    private boolean isLoad;

    /**
     * matchMatchs as it was when a next page was requested. The handler compares identity, so a
     * page that arrives after a refresh or a game change has replaced matchMatchs is dropped.
     */
    private Matchs1d5 loadingMatchs;

    private View no;

    private View error;

    private ImageView no_img;

    private TextView no_info;

    private TextView error_description;

    private View error_refresh;

    /**
     * Time of the last next-page request. The scroll listener waits more than 1000 ms after it,
     * and a successful append resets it to 0.
     */
    private long loadTime;

    private Dialog progressDialog;

    /**
     * Sent as game_id with every query. It stays 0 until setGame passes a different id.
     */
    public int game_id = 0;

    private ReactRootView reactRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_match, container, false);

        initBar(view);
        initView(view);
        return view;
    }

    private void initBar(View view) {
        View top_view = view.findViewById(R.id.top_view);
        // Gives the spacer the status bar's height, so the layout below starts under the status
        // bar.
        top_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(getActivity())));
        top_view.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time is keyed by the class's
        // simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initView(View view) {
        // The footer and header are inflated with no parent. The footer is attached only while a
        // next page loads, and the header carries the game name and opens the game chooser.
        more = LayoutInflater.from(getActivity()).inflate(R.layout.progress_load,
                null);
        header = LayoutInflater.from(getActivity()).inflate(R.layout.match_header,
                null);
        alarm = (ImageView) view
                .findViewById(R.id.match_alarm);
        header_game_name = (TextView) header
                .findViewById(R.id.match_header_gamename);
        top = view
                .findViewById(R.id.match_top);
        topline = view
                .findViewById(R.id.match_topline);
        game_name = (TextView) view
                .findViewById(R.id.match_gamename);
        listView = (MyListView) view
                .findViewById(R.id.view_list_listview);
        no = view
                .findViewById(R.id.view_list_no);
        no_img = (ImageView) view
                .findViewById(R.id.view_list_noimg);
        no_info = (TextView) view
                .findViewById(R.id.view_list_notext);
        error = view
                .findViewById(R.id.view_list_connecterror);
        error_description = (TextView) view
                .findViewById(R.id.connecterror_description);
        error_refresh = view
                .findViewById(R.id.connecterror_refresh);
        scan = view
                .findViewById(R.id.match_scan);
        search = view
                .findViewById(R.id.match_search);
        create = view
                .findViewById(R.id.match_create);

        listView.setGray();
        listView.addHeaderView(header);
        // Empty-state image and text, shown by getMatchQueryHandler when a successful load has no
        // rows.
        no_img.setImageResource(R.drawable.ico_search_nomatch);
        no_info.setText("暂无相关赛事");

        // Sets the bell's first state from the host's unread counts: red if any of the four counts
        // is above 0. If unreadCounts is null, the icon is left as laid out.
        if (getActivity() instanceof MainNewActivity) {
            MainNewActivity mainNewActivity = (MainNewActivity) getActivity();
            if (mainNewActivity.unreadCounts != null) {
                if (mainNewActivity.unreadCounts.unread_thumbsup > 0
                        || mainNewActivity.unreadCounts.unread_message > 0
                        || mainNewActivity.unreadCounts.unread_at > 0
                        || mainNewActivity.unreadCounts.unread_comment > 0) {
                    showAlert(true);
                } else {
                    showAlert(false);
                }
            }
        }
        // First load, page 1 with all statuses and no key.
        getMatchQuery("all", "");

        error_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMatchQuery("all", "");
            }
        });
        //小铃铛
        alarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps. The bell passes its view to the guard, while the
                // other buttons pass only the activity.
                if (ClickUtil.isFastDoubleClick(v, getActivity())) {
                    return;
                }
                // Logged-in users open their messages. Others are sent to login, and after logging
                // in they must tap again.
                if (MainApplication.getApplication().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            MessageActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no);
                } else {
                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                }

            }
        });
        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(getActivity())) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        MatchMainGameActivity.class);
                intent.putExtra("game_id", game_id);
                // The request is started from the host activity, so the CHOOSE_GAME result goes to the
                // activity's onActivityResult, not this fragment's. The header click below uses
                // the same code.
                getActivity().startActivityForResult(intent, MainNewActivity.CHOOSE_GAME);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.no);
            }
        });
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(getActivity())) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        MatchMainGameActivity.class);
                intent.putExtra("game_id", game_id);
                getActivity().startActivityForResult(intent, MainNewActivity.CHOOSE_GAME);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.no);
            }
        });
        create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(getActivity())) {
                    return;
                }
                if (MainApplication.getApplication().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            MatchCreateFirstActivity.class);
                    // The CREATE_MATCH result also goes to the host activity, as above.
                    getActivity().startActivityForResult(intent, MainNewActivity.CREATE_MATCH);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no);
                } else {
                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Pull-to-refresh reloads page 1. onRefreshComplete runs right after the request is
        // queued, not when it ends, and the loading dialog covers the wait.
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getMatchQuery("all", "");

                listView.onRefreshComplete();

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Treats the list as at rest only when item 0 is visible and its top is exactly 0.
                // Otherwise the top bar becomes clickable, and its divider shows only if there are
                // rows.
                if (!(firstVisibleItem == 0 && listView.getChildAt(0) != null && listView
                        .getChildAt(0).getTop() == 0)) {
                    if (matchNewAdapter != null && matchNewAdapter.getCount() > 0) {
                        topline.setVisibility(View.VISIBLE);
                    } else {
                        topline.setVisibility(View.INVISIBLE);
                    }

                    top.setEnabled(true);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                    top.setEnabled(false);
                }

                if (matchNewAdapter != null && matchNewAdapter.getCount() != 0) {
                    if ((firstVisibleItem == 0 || firstVisibleItem == 1)
                            && listView.getChildAt(0) != null) {
                        // Fades the top bar in as the first child scrolls up. Example: with a
                        // header 200 px high and the child's top at -50, alpha = 50/200 = 0.25; at
                        // -200 it is 1.
                        top.setAlpha(-((float) listView.getChildAt(0).getTop()) / header.getHeight());
                    } else {
                        top.setAlpha(1);
                    }
                } else {
                    // With no rows, the bar stays fully transparent whatever the scroll position.
                    top.setAlpha(0);
                }

                // Pull-to-refresh is allowed only while the first item is visible.
                if (firstVisibleItem == 0) {
                    listView.isRefreshable = true;
                } else {
                    listView.isRefreshable = false;
                }

                // Asks for the next page when the last item is visible, a list is loaded, no load
                // is pending and more than 1000 ms have passed since the last request. Example:
                // page_no 2 and pages 5 request page 3, while page_no 5 of 5 requests nothing.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && matchMatchs != null && matchMatchs.match_list != null
                        && !isLoad && System.currentTimeMillis() - loadTime > 1000) {
                    if (matchMatchs.page_no < matchMatchs.pages) {
                        isLoad = true;
                        loadTime = System.currentTimeMillis();
                        getNextMatchQuery(matchMatchs.page_no + 1);
                    }
                }
            }
        });


        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(getActivity())) {
                    return;
                }
                Intent searchapp_intent = new Intent(getActivity(), MainAppSearchActivity.class);
                searchapp_intent.putExtra("pose", 3);
                getActivity().startActivity(searchapp_intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(getActivity())) {
                    return;
                }
                MainNewActivity mainNewActivity = (MainNewActivity) getActivity();
                mainNewActivity.gotoScan();
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler getMatchQueryHandler = new Handler() {
        public void handleMessage(Message msg) {
            String json = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    isOK = true;
                    matchMatchs = Matchs1d5
                            .getMatchs(JsonParser.decode(json));

                    // The adapter is rebuilt only when the parse gives a list. Otherwise the list
                    // view is still made visible and the empty-state check below shows the empty
                    // view.
                    if (matchMatchs != null && matchMatchs.match_list != null) {
                        matchNewAdapter = new MatchNewAdapter(getActivity(),
                                matchMatchs.match_list, "");
                        listView.setAdapter(matchNewAdapter);
                    }
                    listView.setVisibility(View.VISIBLE);
                }
            }
            // A null message or a failed check shows the error view with HttpUtil's description
            // and hides the list. The loading dialog is dismissed on every path.
            if (!isOK) {
                error_description
                        .setText(HttpUtil.getErrorDescription(json));
                error.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else if (matchMatchs == null || matchMatchs.match_list == null
                    || matchMatchs.match_list.size() == 0) {
                no.setVisibility(View.VISIBLE);
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    private void getNextMatchQuery(int index) {
        // Records which list this request extends. getNextMatchQueryHandler later checks it by
        // identity.
        loadingMatchs = matchMatchs;
        // The progress footer stays until getNextMatchQueryHandler removes it, whether the request
        // succeeds or fails.
        listView.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        List<String> param_name = new ArrayList<String>();
                        param_name.add("game_id");
                        param_name.add("page");
                        param_name.add("status");
                        param_name.add("page_count");
                        param_name.add("uid");
                        param_name.add("key");
                        Map<String, Object> param_values = new HashMap<String, Object>();
                        param_values.put("game_id", "" + game_id);
                        // index is the requested page number. Page size is 20, as in
                        // getMatchQuery, and status and key are fixed to "all" and empty.
                        param_values.put("page", "" + index);
                        param_values.put("status", "all");
                        param_values.put("page_count", "20");
                        param_values.put("uid",
                                "" + MainApplication.getApplication().getUid());
                        param_values.put("key", "");
                        param_values.put("values", param_name);

                        // Runs on the executor thread, and both the URL and the request use
                        // getActivity() from there.
                        String url = HttpUtil.getMATCH_IP(getActivity())
                                + HttpUtil.MATCH_APP_QUERY;
                        HttpUtil.get(url, param_values, getNextMatchQueryHandler);
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler getNextMatchQueryHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 matchMatchs2 = Matchs1d5
                            .getMatchs(JsonParser.decode(json));
                    // Accepts the page only if both lists exist, matchMatchs is still the list
                    // recorded at request time, and the response is exactly the next page.
                    // Example: with page_no 2, only a response with page_no 3 is appended, and a
                    // repeated or stale page is ignored.
                    if (matchMatchs2 != null && matchMatchs2.match_list != null
                            && matchMatchs != null && matchMatchs.match_list != null
                            && matchMatchs == loadingMatchs
                            && matchMatchs.page_no + 1 == matchMatchs2.page_no) {
                        matchMatchs.page_no = matchMatchs2.page_no;
                        matchMatchs.count = matchMatchs2.count;
                        // Null entries are skipped. The adapter is notified only if the page had
                        // rows, though page_no and count are updated either way.
                        if (matchMatchs2.match_list.size() > 0) {
                            for (int i = 0; i < matchMatchs2.match_list.size(); i++) {
                                Match1d5 mm = matchMatchs2.match_list.get(i);
                                if (mm != null) {
                                    matchMatchs.match_list.add(mm);
                                }
                            }
                            if (matchNewAdapter != null) {
                                matchNewAdapter.notifyDataSetChanged();
                            }
                        }
                        // Resetting to 0 lets the next scroll to the end request a page at once,
                        // without the 1000 ms wait.
                        loadTime = 0;
                    }
                }
            }
            // Cleared on every path, including rejected or failed responses, so a later scroll can
            // try again once the 1000 ms gap has passed.
            isLoad = false;
            listView.removeFooterView(more);
        }
    };


    /**
     * Hides the empty and error views, shows the loading dialog (reusing progressDialog) and
     * requests page 1 for game_id. Every caller in this class passes "all" and an empty key.
     */
    public void getMatchQuery(final String status, final String key) {
        no.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        progressDialog = DialogUtil.showLoadingDialog(getActivity(),
                progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        List<String> param_name = new ArrayList<String>();
                        param_name.add("game_id");
                        param_name.add("page");
                        param_name.add("status");
                        param_name.add("page_count");
                        param_name.add("key");
                        param_name.add("uid");
                        Map<String, Object> param_values = new HashMap<String, Object>();
                        param_values.put("game_id", "" + game_id);
                        param_values.put("page", "1");
                        param_values.put("status", status);
                        param_values.put("page_count", "20");
                        param_values.put("key", key);
                        param_values.put("uid",
                                "" + MainApplication.getApplication().getUid());
                        param_values.put("values", param_name);

                        String url = HttpUtil.getMATCH_IP(getActivity())
                                + HttpUtil.MATCH_APP_QUERY;
                        HttpUtil.get(url, param_values, getMatchQueryHandler);
                    }
                });
    }

    /**
     * Reloads only when the id changes. Passing the current id does nothing, and the names are not
     * updated either.
     */
    public void setGame(int game_ids, String game_names) {
        if (game_id != game_ids) {
            game_id = game_ids;
            game_name.setText(game_names);
            header_game_name.setText(game_names);
            getMatchQuery("all", "");
        }
    }

    /**
     * alarm is null until initView runs, so a call made before the view exists has no effect.
     */
    public void showAlert(boolean mboolean) {
        if (alarm != null) {
            if (mboolean) {
                alarm.setImageResource(R.drawable.ico_alarm_red);
            } else {
                alarm.setImageResource(R.drawable.ico_alarm);
            }
        }
    }

}
