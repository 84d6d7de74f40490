/*
 * Shows a paginated list of users for one uid: either the users it follows (selectType 0) or its
 * fans (selectType 1), switched by two tabs. A tab switch or a pull-to-refresh resets the shared
 * page counter to 1 and reloads. Scrolling to the end increments page when the loaded count is
 * below the server total, gated by isLoad and a one-second gap. Both loaders request 20 rows per
 * page. Page 1 rebuilds the adapter and later pages append to it. A response for a tab that is no
 * longer selected is dropped. Closing the screen posts an EventBus event and answers the static JS
 * callback.
 */
package cn.ralretix.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.facebook.react.bridge.Callback;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.UserSearchAdapter;
import com.pelrotor.bean.UserFansData;
import com.pelrotor.bean.UserSearch;
import com.pelrotor.eventbus.MessageEvent;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户的关注列表和粉丝列表
 */

public class UserFansaActivity extends DJQBaseActivity {

    private MyListView listView;
    private View view_list_no;
    private ImmersionBar mImmersionBar;
    private View view;
    private View back;
    private TextView tvUserName;
    private TextView tvNotView;
    private ImageView ivNotView;
    /**
     * A footer progress row inflated once. It is added while a later page loads and removed on
     * success, on failure, or when the tab has changed.
     */
    private View more;
    private TextView tvAtten;
    private TextView tvAttenNot;
    private View lineLeft;
    private View lineRight;
    /**
     * Replaced on every page-1 load and bound to whichever tab's list was loaded.
     */
    private UserSearchAdapter adapter;
    /**
     * Also read inside each response, so results from the other tab are ignored.
     */
    private int selectType = 0; //0:关注  1:粉丝
    /**
     * Shared by both tabs; every tab switch or refresh sets it back to 1 before loading.
     */
    private int page = 1;
    /**
     * -1 until the first response for that tab. Since size < -1 is false, for example 0 < -1,
     * scroll loading stays off until a page has arrived.
     */
    private int userFansTotal = -1;
    private int userFollowTotal = -1;


    /**
     * Each tab keeps its own list; a successful page-1 load clears and refills it.
     */
    private List<UserSearch> userFansList = new ArrayList<>();
    private List<UserSearch> userFollowList = new ArrayList<>();
    private long uid;
    private String nickname;
    /**
     * Static callback (set by the JS bridge). It is answered and cleared in onDestroy.
     */
    public static Callback  callback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate rather than onResume, so it points here only from creation onward.
        MainApplication.currentActivity = this;
        setContentView(R.layout.activity_user_fans);
        view = findViewById(R.id.top_view);
//        沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        // initView must run first, because initData writes tvUserName and the loaders use
        // listView.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        back = findViewById(R.id.iv_back);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        view_list_no = findViewById(R.id.view_list_no);   //没有数据的空白页
        tvNotView = (TextView) findViewById(R.id.view_list_notext);
        ivNotView = (ImageView) findViewById(R.id.view_list_noimg);
        more = LayoutInflater.from(this).inflate(R.layout.progress_load, null);
        listView = (MyListView) findViewById(R.id.lv_content);
        tvAtten = (TextView) findViewById(R.id.tv_atten);
        tvAttenNot = (TextView) findViewById(R.id.tv_atten_not);
        lineLeft = findViewById(R.id.iv_line_left);
        lineRight = findViewById(R.id.iv_line_right);
        listView.setGray();
    }

    private void initData() {
        String type = getIntent().getStringExtra("type");
        // Falls back to the logged-in user's uid when the intent has none.
        uid = getIntent().getLongExtra("uid", MainApplication.getApplication().getUid());
       nickname = getIntent().getStringExtra("nickname");
        // A null or empty nickname shows the logged-in user's own nickname instead.
        if(nickname!=null&&nickname.length()>0){
            tvUserName.setText(nickname);
        }else {
            tvUserName.setText(MainApplication.getApplication().getNickname());
        }
        // Any type other than "follow", including null, opens the fans tab.
        if ("follow".equals(type)) {
            selectType = 0;
            getUserFollows();
        } else {
            selectType = 1;
            getUserFans();
        }
        showLine();
    }

    /**
     * Highlights the selected tab: deep color and fake bold text on it, dark plain text on the
     * other, and the underline shown only beneath it.
     */
    private void showLine() {
        if (selectType == 0) {
            tvAtten.setTextColor(getResources().getColor(R.color.tr_deep));
            tvAtten.getPaint().setFakeBoldText(true);
            tvAttenNot.setTextColor(getResources().getColor(R.color.tr_dark));
            tvAttenNot.getPaint().setFakeBoldText(false);
            lineRight.setVisibility(View.INVISIBLE);
            lineLeft.setVisibility(View.VISIBLE);
        } else {
            tvAttenNot.setTextColor(getResources().getColor(R.color.tr_deep));
            tvAttenNot.getPaint().setFakeBoldText(true);
            tvAtten.setTextColor(getResources().getColor(R.color.tr_dark));
            tvAtten.getPaint().setFakeBoldText(false);
            lineLeft.setVisibility(View.INVISIBLE);
            lineRight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // Posts GOTO_USER_FANS on close, answers the JS callback with the same notice and drops it.
        EventBus.getDefault().post(new MessageEvent("GOTO_USER_FANS"));
        if (callback != null)
            callback.invoke("GOTO_USER_FANS");
        callback = null;
    }

    private void setListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFansaActivity.this.finish();
            }
        });

        tvAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already selected does nothing, so it does not trigger a
                // duplicate reload.
                if (selectType != 0) {
                    selectType = 0;
                    showLine();
                    page = 1;
                    getUserFollows();
                }
            }
        });

        tvAttenNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != 1) {
                    selectType = 1;
                    showLine();
                    page = 1;
                    getUserFans();
                }
            }
        });

        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is closed at once; the page-1 reload then runs with its
                // own loading dialog.
                listView.onRefreshComplete();
                page = 1;
                if (selectType == 0) {
                    getUserFollows();
                } else {
                    getUserFans();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is visible.
                if (firstVisibleItem == 0) {
                    listView.isRefreshable = true;
                } else {
                    listView.isRefreshable = false;
                }
                // True when the last row is on screen, for example when firstVisibleItem is 10,
                // visibleItemCount is 10 and totalItemCount is 20.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {   //最后一个
                    // Loads more only while the active tab has fewer rows than its total; for
                    // example, 40 loaded of 45 gives a next page, while 45 of 45 does not.
                    if (selectType == 0 ? userFollowList.size() < userFollowTotal
                            : userFansList.size() < userFansTotal) {
                        // isLoad blocks a second trigger until onFinish clears it, and loadTime
                        // requires at least 1000 ms between triggers.
                        if (!isLoad && System.currentTimeMillis() - loadTime > 1000) {
                            isLoad = true;
                            loadTime = System.currentTimeMillis();
                            //自动加载更多
                            page++;
                            if (selectType == 0) {
                                getUserFollows();
                            } else {
                                getUserFans();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Initialized at construction, so no automatic load can start during the first second after
     * the activity is created.
     */
    long loadTime = System.currentTimeMillis();   //一秒内只允许加载一次
    boolean isLoad;

    public void getUserFans() {
        // Page 1 only closes the refresh header; a later page shows the footer progress row while
        // it loads.
        if (page == 1) {
            listView.onRefreshComplete();
        } else {  //分页加载
            listView.addFooterView(more);
        }
        DialogUtil.showLoadingNew(this);
        // The request runs on the io scheduler and is delivered on the main thread, so the
        // callbacks can update views directly.
        HttpMethodUtils.getInstance().apiService
                .getUserFans(MainApplication.getApplication().getAccess_token(), uid, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserFansData>() {
                    @Override
                    public void onSuccess(UserFansData userFansData) {
                        if (selectType != 1) {   // response for a tab no longer shown
                            listView.removeFooterView(more);
                            return;
                        }
                        if (userFansData != null) {
                            // The total is updated on every accepted response, and the scroll
                            // listener uses it to decide whether more pages exist.
                            userFansTotal = userFansData.getTotal();
                            if (page == 1) {   //第一页
                                // A total of 0 on page 1 only swaps in the empty view; the list
                                // and adapter are left as they were.
                                if (userFansData.getTotal() == 0) {
                                    showNotDataView();  //无数据页面
                                } else {
                                    view_list_no.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    userFansList.clear();
                                    userFansList.addAll(userFansData.getList());
                                    adapter = new UserSearchAdapter(UserFansaActivity.this, userFansList, "");
                                    adapter.setShowDes(true);
                                    listView.setAdapter(adapter);
                                }
                            } else {  //直接刷新
                                // Later pages are appended to the list the adapter already holds,
                                // so only notifyDataSetChanged is needed.
                                userFansList.addAll(userFansData.getList());
                                adapter.notifyDataSetChanged();
                                listView.removeFooterView(more);
                            }

                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listView.removeFooterView(more);
                        // A failed later page is rolled back, so the next scroll to the end
                        // requests it again; for example, page 3 fails, page returns to 2, and the
                        // next trigger asks for 3 again. Page 1 is never decremented.
                        if (selectType == 1 && page > 1) {
                            page--;
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing isLoad here lets the scroll listener start the next page.
                        isLoad = false;
                        DialogUtil.hideLoadingNew();
                    }

                });


    }

    /**
     * Same flow as getUserFans for the follow tab. It writes userFollowTotal and userFollowList
     * and drops the response when selectType is no longer 0.
     */
    private void getUserFollows() {
        if (page == 1) {
            listView.onRefreshComplete();
        } else {  //分页加载
            listView.addFooterView(more);
        }
        DialogUtil.showLoadingNew(this);
        HttpMethodUtils
                .getInstance().apiService
                .getUserFollow(MainApplication.getApplication().getAccess_token(), uid, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserFansData>() {
                    @Override
                    public void onSuccess(UserFansData userFansData) {
                        if (selectType != 0) {   // response for a tab no longer shown
                            listView.removeFooterView(more);
                            return;
                        }
                        if (userFansData != null) {
                            // Drives the follow tab's load-more check in the scroll listener.
                            userFollowTotal = userFansData.getTotal();
                            if (page == 1) {   //第一页
                                if (userFansData.getTotal() == 0) {
                                    showNotDataView();  //无数据页面
                                } else {
                                    view_list_no.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    userFollowList.clear();
                                    userFollowList.addAll(userFansData.getList());
                                    adapter = new UserSearchAdapter(UserFansaActivity.this, userFollowList, "");
                                    adapter.setShowDes(true);
                                    listView.setAdapter(adapter);
                                }
                            } else {  //直接刷新
                                userFollowList.addAll(userFansData.getList());
                                adapter.notifyDataSetChanged();
                                listView.removeFooterView(more);
                            }

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listView.removeFooterView(more);
                        // Rolls back a failed later page only while the follow tab is still
                        // selected, so the fans tab's page is not changed.
                        if (selectType == 0 && page > 1) {
                            page--;
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isLoad = false;
                        DialogUtil.hideLoadingNew();
                    }
                });


    }

    /**
     * Hides the list behind the empty view. Both tabs use the same image, while the text depends
     * on selectType.
     */
    private void showNotDataView() {
        view_list_no.setVisibility(View.VISIBLE);
        if (selectType == 0) {
            ivNotView.setImageResource(R.drawable.ico_search_nouser);
            tvNotView.setText("您还没有关注过任何人哦~");
        } else {
            ivNotView.setImageResource(R.drawable.ico_search_nouser);
            tvNotView.setText("发表高质量帖子或回复可以吸引人气~");
        }
        listView.setVisibility(View.GONE);
    }


}
