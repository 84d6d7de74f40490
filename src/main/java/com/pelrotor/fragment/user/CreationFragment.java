/*
 * Shows one user's creations in a RecyclerView, loading batches of pageCount records at a time by
 * a happen_time cursor, for the uid kept in step with the owning MyInfoFragment. The view is built
 * once and reused. The first load runs when the tab becomes visible after a view is attached,
 * later loads come from scrolling to the final item, and refresh() restarts from cursor 0.
 * refreshSeq tags each request so replies to requests sent before the latest refresh are dropped.
 * Records are merged into dataList by id, and nullData() then picks between the list and an
 * empty-state panel.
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

import com.pelrotor.adapter.usercenter.UserCenterCreationAdapter;
import com.pelrotor.bean.TopicDetailService;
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
public class CreationFragment extends Fragment {
    UserCenterCreationAdapter adapter;
    RecyclerView listView;
    NestedScrollView nestedScrollView;
    TextView tvHint;
    private View rootView;
    /**
     * The same list object is passed to the adapter in initData(); it is cleared, filled and
     * edited in place and never replaced.
     */
    private List<TopicRecord> dataList = new ArrayList<TopicRecord>();
    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    int page = 1, pageCount = 10, total = 0;
    /**
     * Cursor sent with each request: 0 after a refresh, otherwise the happen_time of the last
     * record in dataList.
     */
    private long time = 0;
    public int userType = 0;
    public long uid = 0L;
    /**
     * Offset last reported by computeVerticalScrollOffset() in the scroll listener, replayed by
     * setScollTo().
     */
    private int scrollY = 0;
    private boolean isRefresh = false;
    private int refreshSeq = 0;
    private MyInfoFragment myInfoFragment;
    private int isVisibleCount;

    public CreationFragment() {
    }

    /**
     * Keeps the parent so onResume() can read its current uid; with the no-argument constructor
     * myInfoFragment stays null and onResume() stops after the super call.
     */
    @SuppressLint("ValidFragment")
    public CreationFragment(MyInfoFragment myInfoFragment) {
        this.myInfoFragment = myInfoFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewInitiated) {
            isViewInitiated = false;
            getTopicList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so list, adapter and scroll listener
        // are set up only on the first call, while isViewInitiated is set on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_creation, container, false);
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
                scrollY = recyclerView.computeVerticalScrollOffset();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Each scroll event that leaves the final item fully visible sends a request with
                // the current cursor, so several can go out with the same cursor; isExists() keeps
                // their repeated records out of the list.
                if (lastVisibleItem == linearLayoutManager.getItemCount() - 1) {
                    getTopicList();
                }
            }
        });
    }

    private void initData() {
        listView.setNestedScrollingEnabled(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserCenterCreationAdapter(dataList, getActivity(), userType);
        listView.setAdapter(adapter);
        if (isVisibleCount == 0) {
            isVisibleCount = 1;
        }

    }

    private void initView(View rootView) {
        tvHint = rootView.findViewById(R.id.tv_hint);
        nestedScrollView = rootView.findViewById(R.id.nsv_null);
        // The empty-state panel starts hidden; nullData() decides after each reply which of it and
        // the list is shown.
        nestedScrollView.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.rl_content);
    }

    public void getTopicList() {
        // The loading dialog is shown only for the first load or a refresh, so paging at the
        // bottom runs without it.
        if(dataList==null||dataList.size()==0||isRefresh){
            DialogUtil.showLoadingNew(getActivity());
        }
        // Captures the refresh generation. For example, seq is 2 here, refresh() then raises
        // refreshSeq to 3, and when this reply arrives onSuccess returns without touching the list
        // or hiding the dialog.
        final int seq = refreshSeq;
        HttpMethodUtils.getInstance().apiService.getCreatation(uid, time, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String o) {
                        if (seq != refreshSeq) {
                            return;
                        }
                        DialogUtil.hideLoadingNew();
                        List<Map<String, Object>> stringObjectMap = JsonParser.decodeList(o);
                        // If the decoded list is null, dataList is left as it is and only the
                        // empty-state check runs.
                        if (stringObjectMap != null) {
                            // The old records are cleared only when the refresh reply arrives, so
                            // the previous list stays on screen while the request is pending.
                            if (isRefresh) {
                                isRefresh = false;
                                dataList.clear();
                            }
                            for (int i = 0; i < stringObjectMap.size(); i++) {
                                TopicRecord topicRecord = TopicRecord.getTopicRecord(stringObjectMap.get(i));
                                if (!isExists(topicRecord)) {
                                    dataList.add(topicRecord);
                                }
                            }
                            if (dataList.size() > 0) {
                                // If the last record held has happen_time 700, the next request
                                // sends 700 as its cursor.
                                time = dataList.get(dataList.size() - 1).happen_time;
                                adapter.notifyDataSetChanged();
                            }
                        }
                        nullData();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.e("aaaa", msg);
                        // Cursor, list and isRefresh stay unchanged on failure, so the next bottom
                        // scroll retries with the same cursor and a failed refresh still clears
                        // the list on the next successful reply.
                        DialogUtil.hideLoadingNew();
                        nullData();
                    }
                });
    }

    private void nullData() {
        if (dataList == null || dataList.size() == 0) {
            nestedScrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvHint.setText("您还没有创作任何东西哦~");
        } else {
            listView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares ids with equals() over the whole list, so each merged batch costs list size times
     * batch size comparisons; false is returned when no id matches.
     */
    public boolean isExists(TopicRecord topicRecord) {
        boolean isExists = false;
        for (TopicRecord topic : dataList) {
            if (topic.id.equals(topicRecord.id)) {
                return true;
            }
        }
        return isExists;
    }

    /**
     * isRefresh makes the reply clear the list, the refreshSeq bump makes replies still pending be
     * ignored, and time is reset before the request reads it.
     */
    public void refresh() {
        isRefresh = true;
        refreshSeq++;
        time = 0;
        getTopicList();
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

    @Override
    public void onResume() {
        super.onResume();
        if (myInfoFragment == null) {
            return;
        }
        long newUid = myInfoFragment.uid;
        if (uid!=newUid){
            uid = newUid;
            dataList.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
    }

    /**
     * Scrolls by the saved offset from wherever the list is now, so it returns to the earlier spot
     * only when starting from the top.
     */
    public void setScollTo() {
        listView.scrollBy(0, scrollY);
    }

    public void setScollTop() {
        listView.scrollToPosition(0);
    }
}
