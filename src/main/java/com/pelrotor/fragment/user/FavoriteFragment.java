/*
 * Shows one user's favorites in a RecyclerView, paged by page number with pageCount records per
 * page, and uses the server's total to know when to stop. A view attach followed by the tab
 * becoming visible triggers refresh(), which restarts at page 1, and further pages load when
 * scrolling shows the final item. refreshSeq discards replies to requests sent before the latest
 * refresh, isLoading keeps to one paging request at a time, and page is rolled back on failure.
 * The uid follows the owning MyInfoFragment through onResume(), and nullData() switches between
 * the list and an empty-state panel.
 */
package com.pelrotor.fragment.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.adapter.usercenter.UserCenterFavoriteAdapter;
import com.pelrotor.bean.TopicFavorites;
import com.pelrotor.bean.TopicRecord;
import com.pelrotor.fragment.main.MyInfoFragment;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("ValidFragment")
public class FavoriteFragment extends Fragment {
    UserCenterFavoriteAdapter adapter;
    RecyclerView listView;
    NestedScrollView nestedScrollView;
    TextView tvHint;
    private View rootView;
    /**
     * The same list object given to the adapter; it is filled and cleared in place.
     */
    List<TopicRecord> dataList = new ArrayList<TopicRecord>();
    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;

    public int userType = 0;
    public long uid = 0L;
    /**
     * total comes from each reply and bounds paging, page is the 1-based page requested, and
     * pageCount is the page size. For example, total 25 with pageCount 10 gives pages 1, 2 and 3
     * holding 10, 10 and 5, after which dataList.size() equals total and paging stops.
     */
    int total = 0, page = 1, pageCount = 10;
    private boolean isRefresh = false;
    /**
     * Set when a request goes out and cleared by its reply; outdated replies leave it for the
     * newer request.
     */
    private boolean isLoading = false;
    private int refreshSeq = 0;
    private MyInfoFragment myInfoFragment;

    public FavoriteFragment() {
    }

    @SuppressLint("ValidFragment")
    public FavoriteFragment(MyInfoFragment myInfoFragment) {
        this.myInfoFragment = myInfoFragment;
    }

    /**
     * Reloads from page 1 once each time a new view is attached and the tab becomes visible.
     * Clearing the flag stops later visibility changes from reloading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewInitiated) {
            isViewInitiated = false;
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the kept view with its list, adapter and listener already set.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_favorite, container, false);
            initView(rootView);
            initData();
            setListening();
        }
        isViewInitiated = true;
        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setListening() {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem == linearLayoutManager.getItemCount() - 1) {
                    // Pages by number. The next page is asked for only while fewer records are
                    // held than the server's total and no request is pending. page is raised
                    // before the request and lowered again if it fails.
                    if (dataList.size() < total && !isLoading) {
                        page++;
                        getUserFavorList();
                    }
                }

            }
        });
    }

    private void initData() {
        listView.setNestedScrollingEnabled(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserCenterFavoriteAdapter(dataList, getActivity(), userType);
        listView.setAdapter(adapter);
    }


    private void initView(View rootView) {
        tvHint = rootView.findViewById(R.id.tv_hint);
        nestedScrollView = rootView.findViewById(R.id.nsv_null);
        nestedScrollView.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.rl_content);

    }

    /**
     * 我的收藏列表
     */
    private void getUserFavorList() {
        // The loading dialog is shown only for the first page or a refresh.
        if (dataList == null || dataList.size() == 0 || isRefresh) {
            DialogUtil.showLoadingNew(getActivity());
        }
        // Captures the refresh generation; a reply whose seq differs from refreshSeq is for a
        // request sent before the latest refresh.
        final int seq = refreshSeq;
        isLoading = true;
        HttpMethodUtils.getInstance().apiService.getUserFavorList(uid, page, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String o) {
                        if (seq != refreshSeq) {
                            return;
                        }
                        DialogUtil.hideLoadingNew();
                        isLoading = false;
                        // The reply is one JSON object from which TopicFavorites gives both total
                        // and this page's records; a null decode leaves list and total as they
                        // were.
                        Map<String, Object> stringObjectMap = JsonParser.decode(o);
                        if (stringObjectMap != null) {
                            TopicFavorites topicFavorites = TopicFavorites.getTopicFavorites(stringObjectMap);
                            // Read from every reply, so the paging bound follows whatever the
                            // server last reported.
                            total = topicFavorites.total;
                            // The old records are cleared only when the refresh reply arrives, so
                            // the previous list stays visible until then.
                            if (isRefresh) {
                                isRefresh = false;
                                dataList.clear();
                            }
                            if (topicFavorites.favors != null && topicFavorites.favors.size() > 0) {
                                dataList.addAll(topicFavorites.favors);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        nullData();

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.e("", msg);
                        // The dialog is hidden even for a reply to an outdated request; only the
                        // state changes below are skipped for it.
                        DialogUtil.hideLoadingNew();
                        if (seq != refreshSeq) {
                            return;
                        }
                        isLoading = false;
                        // Undoes the increment made in the scroll listener. For example, a failed
                        // page 3 drops page back to 2, so the next bottom scroll asks for page 3
                        // again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        nullData();
                    }
                });
    }

    /**
     * 我的收藏数据为空状态
     */
    private void nullData() {
        if (dataList == null || dataList.size() == 0) {
            nestedScrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvHint.setText("暂无收藏");
        } else {
            listView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * page returns to 1 before the request, and the generation bump drops any paging reply still
     * on its way, whose records would otherwise be appended after the new first page.
     */
    public void refresh() {
        isRefresh = true;
        refreshSeq++;
        page = 1;
        getUserFavorList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myInfoFragment == null) {
            return;
        }
        long newUid = myInfoFragment.uid;
        // On first resume uid is still 0, so any nonzero parent uid clears the list and refreshes
        // for that user.
        if (uid!=newUid){
            uid = newUid;
            dataList.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
    }

    /**
     * Jumps to the first item at once, without a smooth scroll.
     */
    public void setScollTop() {
        listView.scrollToPosition(0);
    }
}
