/*
 * Shows one fixed tactics article: it requests the WEEsoteric detail for a constant id and lists
 * its content in a RecyclerView inside a NestedScrollView. initView must run before setListening,
 * which attaches a listener to the scroll view it found, and before the request's success callback
 * fills the title and the adapter. The header title and line appear only once the page has
 * scrolled away from the top.
 */
package cn.ralretix.android.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.WeEsotericDetailAdapter;
import com.pelrotor.bean.weesoteric.WEEsoteric;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 小战术页面。
 */
public class MiniStrategyActivity extends Activity {
    /**
     * Id of the single detail record this page requests.
     */
    private final String ESOTERIC_ID = "5cff9a35-015f-4465-b69e-7595c19d4345";

    private TextView tvPagerTitle;
    private RecyclerView rlContent;
    private WeEsotericDetailAdapter adapter;
    private NestedScrollView scrollView;
    private View back;
    private WEEsoteric weEsoteric;
    protected ImmersionBar mImmersionBar;

    private LinearLayoutManager manager;

    private View view;
    private ImageView topLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ministrategy);
        initView();
        initData();
        setListening();
        back = findViewById(R.id.ministrategy_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity.
        MainApplication.currentActivity = MiniStrategyActivity.this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void setListening() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top, the header title and its line are removed from the layout; any
                // other offset shows them.
                if (scrollY == 0) {
                    tvPagerTitle.setVisibility(View.GONE);
                    topLine.setVisibility(View.GONE);
                } else {
                    tvPagerTitle.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        scrollView = findViewById(R.id.nest_scorllview);
        tvPagerTitle = findViewById(R.id.tv_pager_title);
        rlContent = findViewById(R.id.rl_content);
        topLine = findViewById(R.id.top_line);
        // With nested scrolling off, the RecyclerView does not scroll by itself; all scrolling is
        // left to the outer NestedScrollView that the listener watches.
        rlContent.setNestedScrollingEnabled(false);
        rlContent.setHasFixedSize(true);
    }

    private void initData() {
        getWEEsotericDetail();
    }


    private void getWEEsotericDetail() {
        // The loading dialog is dismissed in onFinish. On failure nothing else happens, so the
        // page stays empty.
        DialogUtil.showLoadingNew(this);
        HttpMethodUtils.getInstance().apiService.getWEEsotericDetail(MainApplication.getApplication().getAccess_token(), ESOTERIC_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WEEsoteric>() {
                    @Override
                    public void onSuccess(WEEsoteric detail) {
                        // Stored before initCover runs, because initCover reads this field.
                        weEsoteric = detail;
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

    private void initCover() {
        tvPagerTitle.setText(weEsoteric.getTitle());
        // The layout manager and the adapter are created only once data is available; before that
        // the RecyclerView has no adapter.
        manager = new LinearLayoutManager(this);
        adapter = new WeEsotericDetailAdapter(this, weEsoteric);
        rlContent.setLayoutManager(manager);

        rlContent.setAdapter(adapter);
    }

}
