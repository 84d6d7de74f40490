/*
 * Shows one fixed strategy item. When the view is created, it fetches the item by a constant id
 * with the user's access token on the IO scheduler. On the main thread it then fills the
 * description and title and hands the whole item to WeEsotericDetailAdapter for a RecyclerView. A
 * scroll listener swaps the description at the top for a title and divider once the page leaves
 * the top.
 */
package com.pelrotor.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.facebook.react.ReactRootView;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.WeEsotericDetailAdapter;
import com.pelrotor.bean.weesoteric.WEEsoteric;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MiniStrategyFragment extends Fragment {
    private NestedScrollView scrollView;
    private TextView tvDesc;
    private TextView tvPagerTitle;
    private RecyclerView rlContent;
    private LinearLayoutManager manager;
    private WeEsotericDetailAdapter adapter;
    private WEEsoteric weEsoteric;
    /**
     * Id of the single item this screen always requests.
     */
    private final String ESOTERIC_ID = "5cff9a35-015f-4465-b69e-7595c19d4345";
    private ImageView topLine;

    private ReactRootView reactRootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ministrategy, container, false);
        // initView must run before initData and setListening, because both use the views it looks
        // up.
        initBar(view);
        initView(view);
        initData();
        setListening();
        return view;
    }

    private void initBar(View view) {
        View top_view = view.findViewById(R.id.top_view);
        top_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(getActivity())));
        top_view.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    private void setListening() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the description shows. Any other offset hides it and shows the
                // title and divider instead.
                if (scrollY == 0) {
                    tvPagerTitle.setVisibility(View.GONE);
                    topLine.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.VISIBLE);
                } else {
                    tvDesc.setVisibility(View.GONE);
                    tvPagerTitle.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initView(View view) {
        scrollView = view.findViewById(R.id.nest_scorllview);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvPagerTitle = view.findViewById(R.id.tv_pager_title);
        rlContent = view.findViewById(R.id.rl_content);
        topLine = view.findViewById(R.id.top_line);
        // Turning off the RecyclerView's own nested scrolling lets it scroll as part of the
        // NestedScrollView, so the scroll listener sees all the movement.
        rlContent.setNestedScrollingEnabled(false);
        rlContent.setHasFixedSize(true);
    }

    private void initData() {
        getWEEsotericDetail();

    }

    private void getWEEsotericDetail() {
        DialogUtil.showLoadingNew(getActivity());
        // Subscribing on the IO scheduler and observing on the main thread lets onSuccess update
        // views directly.
        HttpMethodUtils.getInstance().apiService
                .getWEEsotericDetail(MainApplication.getApplication().getAccess_token(), ESOTERIC_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WEEsoteric>() {
                    @Override
                    public void onSuccess(WEEsoteric weEsoteric) {
                        MiniStrategyFragment.this.weEsoteric = weEsoteric;
                        initCover();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }

                });
    }

    /**
     * Runs only after weEsoteric has been set in onSuccess. The layout manager and adapter are
     * created here, so the list stays empty until data arrives.
     */
    private void initCover() {
        tvDesc.setText(weEsoteric.getDesc());
        tvPagerTitle.setText(weEsoteric.getTitle());
        manager = new LinearLayoutManager(getActivity());
        adapter = new WeEsotericDetailAdapter(getActivity(), weEsoteric);
        rlContent.setLayoutManager(manager);
        rlContent.setAdapter(adapter);
    }

}
