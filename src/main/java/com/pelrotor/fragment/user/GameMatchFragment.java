/*
 * Shows one user's matches as a paged RecyclerView list, loaded from the server through Rx, with
 * an empty-state view that replaces the list when no rows are held. refresh() raises a sequence
 * number, resets to page 1 and calls getMatchList(); the scroll listener calls it too, after
 * moving the page forward. A successful reply goes through initMatchList, which clears dataList
 * only when a refresh is pending, and then nullData() picks the list or the empty view. page,
 * isLoading and refreshSeq are shared by the listener and the callbacks. onResume copies uid from
 * the parent MyInfoFragment and reloads when it changed.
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

import com.pelrotor.adapter.usercenter.UserCenterMatchAdapter;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.fragment.main.MyInfoFragment;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("ValidFragment")
public class GameMatchFragment extends Fragment {
    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    private int isVisibleCount;
    public RecyclerView listView;
    public UserCenterMatchAdapter adapter;
    public List<Match1d5> dataList = new ArrayList<>();
    NestedScrollView nullView;
    TextView tvHint;
    int page = 1;
    int pageCount = 10;
    int total = 0;
    public int userType = 0;
    public long uid = 0;
    private boolean isRefresh = false;
    private boolean isLoading = false;
    /**
     * Raised by each refresh(). A request captures the value, and its callback stops early when
     * the value has moved on, so a late reply for an earlier user or refresh can't append stale
     * rows or clear isLoading.
     */
    private int refreshSeq = 0;
    private MyInfoFragment myInfoFragment;
    private View rootView;

    public GameMatchFragment() {
    }

    @SuppressLint("ValidFragment")
    public GameMatchFragment(MyInfoFragment myInfoFragment) {
        this.myInfoFragment = myInfoFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the tab becomes visible after onCreateView has set isViewInitiated.
        // Clearing the flag stops later visibility changes from loading again until the view is
        // created anew.
        if (isVisibleToUser && isViewInitiated) {
            isViewInitiated = false;
            refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so setup and the listener run once per fragment instance.
        // isViewInitiated is still set on every call, so the next visible hint reloads.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_game_match, container, false);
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

                // The cast depends on the LinearLayoutManager that initData installs.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //完全显示出来的第一个条目
                layoutManager.findFirstCompletelyVisibleItemPosition();
                //完全显示出来的最后一个条目
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Asks for the next page only when the last item is fully visible and fewer items
                // are held than the server's total and no request is pending. For example, with
                // total 25 and 20 loaded, page goes from 2 to 3, and back to 2 if that page fails.
                if (lastItemPosition == layoutManager.getItemCount() - 1 && dataList.size() < total && !isLoading) {
                    page++;
                    getMatchList();
                }

            }
        });
    }

    private void initData() {


        // The adapter is given dataList itself, so the later clear and addAll calls on that list
        // are what it shows after notifyDataSetChanged.
        adapter = new UserCenterMatchAdapter(getActivity(), dataList, userType);
        listView.setNestedScrollingEnabled(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        if (isVisibleCount == 0) {
            isVisibleCount = 1;
        }
    }

    private void initView(View rootView) {

        tvHint = (TextView) rootView.findViewById(R.id.tv_hint);
        nullView = (NestedScrollView) rootView.findViewById(R.id.nsv_null);
        nullView.setVisibility(View.GONE);
        listView = (RecyclerView) rootView.findViewById(R.id.rl_content);
    }

    private void getMatchList() {
        // The loading dialog appears only for a first fill or a refresh. Appending later pages
        // happens without it.
        if (dataList == null || dataList.size() == 0 || isRefresh) {
            DialogUtil.showLoadingNew(getActivity());
        }

        final int seq = refreshSeq;
        isLoading = true;
        HttpMethodUtils.getInstance().apiService.getUserCenterMatchList(uid, page, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // A stale reply returns before hiding the dialog or touching isLoading;
                        // the newer request's callback handles both.
                        if (seq != refreshSeq) {
                            return;
                        }
                        DialogUtil.hideLoadingNew();
                        isLoading = false;
                        // When parsing gives null, dataList is left as it was, isRefresh stays set
                        // for the next reply, and nullData still updates visibility.
                        Matchs1d5 matchs = Matchs1d5.getMatchs(JsonParser.decode(s));
                        if (matchs != null) {
                            initMatchList(matchs);
                        }
                        nullData();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        DialogUtil.hideLoadingNew();
                        Log.e("asd", errorMsg);
                        if (seq != refreshSeq) {
                            return;
                        }
                        isLoading = false;
                        // Rolling the page back lets the next scroll to the end retry the same
                        // page. Page 1 never goes below 1.
                        if (page > 1) {
                            page--;
                        }
                        nullData();
                    }
                });
    }

    private void initMatchList(Matchs1d5 s) {
        // total is overwritten by every reply and is the bound the scroll listener checks before
        // loading more.
        total = s.total;
        // Clearing here, once the reply has arrived, keeps the old rows on screen while page 1
        // loads.
        if (isRefresh) {
            isRefresh = false;
            dataList.clear();
        }
        if (s.match_list != null && s.match_list.size() > 0) {
            dataList.addAll(s.match_list);
        }
        adapter.notifyDataSetChanged();
    }

    private void nullData() {

        if (dataList == null || dataList.size() == 0) {
            nullView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvHint.setText("暂无比赛");
        } else {
            listView.setVisibility(View.VISIBLE);
            nullView.setVisibility(View.GONE);
        }
    }

    /**
     * Raising refreshSeq orphans any request still in flight, including a next-page load.
     * isLoading is then reset only by the new request's callback.
     */
    public void refresh() {
        isRefresh = true;
        refreshSeq++;
        page = 1;
        getMatchList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment built with the no-argument constructor has no parent, so uid is never synced
        // here.
        if (myInfoFragment == null) {
            return;
        }
        long parentUid = myInfoFragment.uid;
        // For example, if the parent's uid changes from 5 to 8, the list is emptied at once and
        // refresh() loads page 1 for 8.
        if (uid != parentUid) {
            uid = parentUid;
            dataList.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
    }

    public void setScollTop() {
        listView.scrollToPosition(0);
    }
}
