/*
 * Shows one user's dynamics in a RecyclerView, loading batches of pageCount Inline records by a
 * happen_time cursor, for the uid kept in step with the owning MyInfoFragment. The view is built
 * once and its first request goes out as soon as the list is set up. More batches follow when
 * scrolling shows the final item, guarded by isLoading. refresh() restarts the cursor and bumps
 * refreshSeq so replies to earlier requests are ignored, and the list is replaced only when the
 * refresh reply arrives. After each reply nullData() chooses between the list and an empty-state
 * panel.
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

import com.pelrotor.adapter.usercenter.UserCenterDynamicAdapter;
import com.pelrotor.bean.Inline;
import com.pelrotor.bean.TopicDetailService;
import com.pelrotor.fragment.main.MyInfoFragment;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("ValidFragment")
public class DynamicFragment extends Fragment {

    UserCenterDynamicAdapter adapter;
    RecyclerView listView;
    NestedScrollView nestedScrollView;
    TextView tvHint;
    private View rootView;
    /**
     * The same list object given to the adapter; it is filled, cleared and edited in place.
     */
    List<Inline> dataList = new ArrayList<Inline>();

    public int userType = 0;
    public long uid = 0L;
    private int pageCount = 10;
    /**
     * happen_time of the last record in the latest non-empty reply, or 0 after a refresh.
     */
    private long time = 0;
    private boolean isRefresh = false;
    /**
     * Set when a request goes out and cleared by its reply; replies skipped by the refreshSeq
     * check leave it for the newer request to clear.
     */
    private boolean isLoading = false;
    private int refreshSeq = 0;
    private MyInfoFragment myInfoFragment;


    public DynamicFragment() {
    }

    @SuppressLint("ValidFragment")
    public DynamicFragment(MyInfoFragment myInfoFragment) {
        this.myInfoFragment = myInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the kept view, with adapter, listener and first request already done.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_dynamic, container, false);
            initView(rootView);
            initData();
            setListening();
        }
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
                // No total is tracked here. Every scroll event that shows the final item fully
                // sends a request with the current cursor, unless one is pending. With no items
                // both sides are -1, so this also matches.
                if (lastVisibleItem == linearLayoutManager.getItemCount() - 1 && !isLoading) {
                    getMyDynamic();
                }
            }
        });
    }

    private void initData() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserCenterDynamicAdapter(dataList, getActivity(), userType);
        listView.setAdapter(adapter);
        // The first request uses the uid set at this moment; onResume() then refreshes if the
        // parent's uid differs.
        getMyDynamic();
    }

    private void initView(View rootView) {
        tvHint = rootView.findViewById(R.id.tv_hint);
        nestedScrollView = rootView.findViewById(R.id.nsv_null);
        nestedScrollView.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.rl_content);
    }

    /**
     * 获取我的动态
     */
    private void getMyDynamic() {
        // The loading dialog is shown only for the first load or a refresh, so bottom paging runs
        // without it.
        if(dataList==null||dataList.size()==0||isRefresh){
            DialogUtil.showLoadingNew(getActivity());
        }
        // Captures the refresh generation; replies whose seq no longer equals refreshSeq belong to
        // a request sent before the latest refresh.
        final int seq = refreshSeq;
        isLoading = true;
        HttpMethodUtils.getInstance().apiService.getMyDynamic(uid, time, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Inline>>() {
                    @Override
                    public void onSuccess(List<Inline> inlines) {
                        if (seq != refreshSeq) {
                            return;
                        }
                        DialogUtil.hideLoadingNew();
                        isLoading = false;
                        if (inlines != null) {
                            if (isRefresh) {
                                isRefresh = false;
                                dataList.clear();
                            }
                            // An empty batch leaves the cursor unchanged, so bottom scrolls keep
                            // asking with the same time. The list is still redrawn, which also
                            // shows a refresh's clear.
                            if (inlines.size() > 0) {
                                time = inlines.get(inlines.size() - 1).happen_time;
                                // Records are appended as received, with no id check against those
                                // already held.
                                dataList.addAll(inlines);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        nullData();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The dialog is hidden even for a reply to an outdated request; only the
                        // state changes below are skipped for it.
                        DialogUtil.hideLoadingNew();
                        if (seq != refreshSeq) {
                            return;
                        }
                        // Cursor and list stay as they were, so the next bottom scroll repeats the
                        // same request.
                        isLoading = false;
                        nullData();
                    }
                });
    }

    /**
     * 无数据时显示暂无数据
     */
    private void nullData() {
        if (dataList == null || dataList.size() == 0) {
            nestedScrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvHint.setText("暂无任何动态哦");
        } else {
            listView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the cursor and bumps the generation before sending, so a bottom-scroll reply still
     * pending is dropped and cannot append after the new first batch.
     */
    public void refresh() {
        isRefresh = true;
        refreshSeq++;
        time = 0;
        getMyDynamic();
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
     * Applies a change made elsewhere to the record at getTopicIndex(): DELETE removes it, UPDATE
     * copies comment count, thumbs-up state and thumbs-up count, and any other type only redraws.
     * The index must match the record's current position in dataList.
     */
    public void update(TopicDetailService topicDetailService) {
        if ("DELETE".equals(topicDetailService.getType())) {
            dataList.remove(topicDetailService.getTopicIndex());
        } else if ("UPDATE".equals(topicDetailService.getType())) {
            dataList.get(topicDetailService.getTopicIndex()).comment_count = topicDetailService.getData().getComment_count();
            dataList.get(topicDetailService.getTopicIndex()).is_thumbs_up = topicDetailService.getData().isIs_thumbs_up();
            dataList.get(topicDetailService.getTopicIndex()).thumbs_up_count = topicDetailService.getData().getThumbs_up_count();
        }
        adapter.notifyDataSetChanged();
    }

    public void setScollTop() {
        listView.scrollToPosition(0);

    }
}
