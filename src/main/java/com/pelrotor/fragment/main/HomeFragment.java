/*
 * Shows a paged list of advert banners in a pull-to-refresh list and runs a once-a-day sign-in
 * request. onCreateView sizes the status-bar spacer, binds the adapter to advertBanners, fetches
 * page 1, wires the refresh, load-more and pull listeners, and checks sign-in. Each response goes
 * through coverView, which merges it into the shared advertBanners list and labels every banner
 * with date and weekday text relative to MainApplication.serverTime. The page counter and total
 * are shared by the listeners and the request callbacks, and onDestroy cancels a pending request.
 */
package com.pelrotor.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.AdverBannerAdapter;
import com.pelrotor.bean.UserAccess;
import com.pelrotor.bean.advert.AdvertBanner;
import com.pelrotor.bean.advert.AdvertData;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.RefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主页
 */

public class HomeFragment extends Fragment {
    /**
     * Page number sent with the next request: onRefresh resets it to 1, onLoad raises it, and
     * onFail lowers it again so a failed load can be retried.
     */
    private int page = 1;
    private int pageSize = 20;
    private AdverBannerAdapter adverBannerAdapter;
    private RefreshRecyclerView refreshRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Last direction reported by the pull listener; it is static and public, so every instance
     * shares it and other classes can read it.
     */
    public static boolean pullOrDown = false;

    /**
     * The list the adapter was built with; coverView refills it in place instead of replacing it,
     * so the adapter keeps seeing the same list.
     */
    private List<AdvertBanner> advertBanners = new ArrayList<>();
    /**
     * Total reported by the last non-empty response, compared with advertBanners.size() to decide
     * whether another page exists.
     */
    private int total = 0;
    private Subscription advertSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run before setListener, which uses refreshRecyclerView, and before any
        // response handler notifies the adapter it creates.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        initBar(rootView);
        initView(rootView);
        initData();
        setListener();
        userSign();
        return rootView;
    }

    /**
     * 初始化顶部的状态栏
     */
    private void initBar(View rootView) {
        View topView = rootView.findViewById(R.id.top_view);
        // The spacer's height is set to the status bar height, so the white strip fills the area
        // behind the status bar.
        topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(getActivity())));
        topView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }

    private void setListener() {
        refreshRecyclerView.setOnPullDownOrUpListener(new RefreshRecyclerView.OnPullDownOrUpListener() {
            @Override
            public void onPull(boolean b) {
                pullOrDown = b;
            }
        });
        refreshRecyclerView.setOnRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getAdvertBanner();
            }
        });
        refreshRecyclerView.setOnLoadListener(new RefreshRecyclerView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loads more only while the total is larger than what is held; e.g. with pageSize
                // 20, a total of 45 and 40 banners held raises page from 2 to 3, and at 45 held
                // nothing is requested.
                if (total > advertBanners.size()) {
                    page++;
                    getAdvertBanner();
                }
            }
        });
    }

    private void initData() {
        getAdvertBanner();
    }

    private void getAdvertBanner() {
        DialogUtil.showLoadingNew(getActivity());
        // Requests the current page with the stored access token on an IO thread and handles the
        // result on the main thread; the subscription is kept so that onDestroy can cancel it.
        advertSubscription = HttpMethodUtils.getInstance().apiService.getAdvertData(MainApplication.getApplication().getAccess_token(), page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<AdvertData>() {
            @Override
            public void onSuccess(AdvertData advertData) {
                coverView(advertData);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("TAG", errorMsg);
                // Undoes the increment made by onLoad so the next load asks for the same page
                // again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtil.hideLoadingNew();
                refreshRecyclerView.setRefreshing(false);
                refreshRecyclerView.setLoading(false);
            }
        });
    }

    private void coverView(AdvertData advertData) {
        // An empty or missing page returns without touching total or the shown list, so a refresh
        // that yields nothing leaves the old banners in place.
        if (advertData == null || advertData.getList() == null || advertData.getList().size() == 0) {
            return;
        }
        total = advertData.getTotal();
        List<AdvertBanner> banners = advertData.getList();
        // On page 1 the old banners are dropped; otherwise they are put in front of the new page,
        // and the combined list is then copied back into advertBanners in order.
        if (page == 1) {
            advertBanners.clear();
        }
        banners.addAll(0, advertBanners);
        advertBanners.clear();

        String time = "";
        for (AdvertBanner banner : banners) {
            // Banners without a publish time are skipped, so they are never shown.
            if (TextUtils.isEmpty(banner.getPublish_time())) {
                continue;
            }
            // The date part before the first space decides the header: only the first banner of
            // each run with the same date part gets showTime true, e.g. date parts D1, D1, D2 give
            // true, false, true.
            String tempTime = banner.getPublish_time().split(" ")[0];
            if (time.equals(tempTime)) {
                banner.setShowTime(false);
            } else {
                time = tempTime;
                banner.setShowTime(true);
            }
            long timeTemp = 0;
            try {
                timeTemp = StringUtils.stringToLong(banner.getPublish_time(), "yyyy-MM-dd hh:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A banner from the same day as MainApplication.serverTime is labelled 今日推荐 and gets
            // month, day and weekday in weekTime; any other banner gets the weekday alone and a
            // month-and-day date.
            if (isSameData(timeTemp, MainApplication.serverTime)) {
                String weekTime = StringUtils.getTimeForCN(banner.getPublish_time(), "MM 月 dd 日") + "  " + StringUtils.getWeek(banner.getPublish_time());
                banner.setWeekTime(weekTime);

                banner.setDateTime("今日推荐");
            } else {
                String weekTime = StringUtils.getWeek(banner.getPublish_time());
                String dateTime = StringUtils.getTimeForCN(banner.getPublish_time(), "MM 月 dd 日");
                banner.setWeekTime(weekTime);
                banner.setDateTime(dateTime);
            }

            advertBanners.add(banner);
        }
        adverBannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again repeats the daily sign-in check, which returns at once if today's
        // sign is already recorded.
        if (!hidden) {
            userSign();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initView(View rootView) {
        refreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rl_content);
        adverBannerAdapter = new AdverBannerAdapter(getActivity(), advertBanners);
        refreshRecyclerView.getRecyclerView().setAdapter(adverBannerAdapter);
    }

    @Override
    public void onDestroy() {
        // Cancels a request still in flight and hides the loading dialog that getAdvertBanner
        // opened for it.
        if (advertSubscription != null && !advertSubscription.isUnsubscribed()) {
            advertSubscription.unsubscribe();
            DialogUtil.hideLoadingNew();
        }
        super.onDestroy();
    }

    /**
     * 进行用户签到判断
     */
    public void userSign() {
        //如果今天签到过、则return
        if (isSameData(MainApplication.getApplication().getLastSignTime(), MainApplication.serverTime)) {
            return;
        }
        // On success the day count and experience from the response appear in a long toast and
        // setLastSingTime records the sign, so later calls the same day return early; a failure is
        // only logged, so the next check tries again.
        HttpMethodUtils.getInstance().apiService.getAccess(MainApplication.getApplication().getAccess_token()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserAccess>() {
            @Override
            public void onSuccess(UserAccess userAccess) {
                String msg = "签到成功\n" + "连续签到" + userAccess.getAccess_days() + "天\n" + "获得" + userAccess.getExp() + "点经验";
                ToastUtils.showLong(msg);
                MainApplication.getApplication().setLastSingTime();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("TAG", errorMsg);
            }
        });
    }

    /**
     * 判断两个时间戳是否是同一天
     */
    public static boolean isSameData(long currentTime, long lastTime) {
        // Formats both millisecond timestamps as second-precision text and parses them back, then
        // compares them by calendar day in the default time zone; e.g. 23:59:59 and 00:00:01 on
        // the next day give false. Any exception gives false.
        try {
            Calendar nowCal = Calendar.getInstance();
            Calendar dataCal = Calendar.getInstance();
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

            String data1 = df1.format(currentTime);
            String data2 = df2.format(lastTime);

            Date now = df1.parse(data1);
            Date date = df2.parse(data2);
            nowCal.setTime(now);
            dataCal.setTime(date);

            return isSameDay(nowCal, dataCal);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // 是否为同一天
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Same day means equal era, year and day of year; a null calendar gives false.
        if (cal1 == null || cal2 == null) {
            return false;
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
                .get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }


}
