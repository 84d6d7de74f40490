/*
 * Shows a user profile page: a collapsing header with avatar, counts, level and title, above four
 * tabbed child lists in a ViewPager. onCreateView binds the views and calls getUserShow, which
 * loads a PersonInfo on an IO thread and, back on the main thread, fills the header through
 * initUserInfo. The first load then builds the tabs and listeners through initTabLayout, and later
 * loads only refresh the visible tab. The same fragment serves the signed-in user's own page
 * (userType 0) and another user's page, and userType and isTAUser decide what the header buttons
 * do. EventBus messages and onResume trigger reloads.
 */
package com.pelrotor.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatAccusationActivity;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.MessageActivity;
import cn.ralretix.android.user.MySettingActivity;
import cn.ralretix.android.user.UserFansaActivity;
import cn.ralretix.android.user.UserInfoSettingActivity;
import cn.ralretix.android.user.UserTitleActivity;

import com.pelrotor.adapter.usercenter.UserFragmentPagerAdapter;
import com.pelrotor.bean.PersonInfo;
import com.pelrotor.bean.TopicDetailService;
import com.pelrotor.eventbus.MessageEvent;
import com.pelrotor.fragment.user.CreationFragment;
import com.pelrotor.fragment.user.DynamicFragment;
import com.pelrotor.fragment.user.FavoriteFragment;
import com.pelrotor.fragment.user.GameMatchFragment;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的资料
 */

public class MyInfoFragment extends Fragment {
    /**
     * When true, the header shows a back arrow and a "more" icon instead of the settings and
     * message icons, and the settings area acts as a back button.
     */
    public boolean isTAUser = false;
    /**
     * 0 means the page belongs to the signed-in user: initDate and onResume take uid from the
     * application, and the edit area opens profile editing instead of following. Any other value
     * shows another user's page.
     */
    public int userType = 0;
    /**
     * Selects how getUserShow looks the user up: 0 means by nickName, otherwise by this id. After
     * each successful load it is overwritten with the id the server returns, so later reloads
     * always go by id.
     */
    public long uid = 0;
    /**
     * Used only while uid is 0, as the lookup key for getPersonInfoByNickName.
     */
    public String nickName = "";
    private SwipeRefreshLayout srl;
    /**
     * Set by pull-to-refresh so that the next successful load refreshes the current tab instead of
     * building the tabs. It is cleared on both success and failure.
     */
    private boolean isRefresh = false;
    /**
     * Index of the selected pager page, matching the order of fragmentList: 0 dynamic, 1 creation,
     * 2 game match, 3 favorite. fragmentMoveTop, refreshFragment and onEvent rely on this mapping.
     */
    private int fragmentIndex = 0;
    /**
     * Last profile returned by getUserShow; null until the first load succeeds, and initUserInfo
     * does nothing while it is null.
     */
    PersonInfo personInfo;
    private UserFragmentPagerAdapter pagerAdapter;
    CreationFragment creationFragment;
    DynamicFragment dynamicFragment;
    FavoriteFragment favoriteFragment;
    public GameMatchFragment gameMatchFragment;
    /**
     * Pages and titles are filled in parallel by initTabLayout, so the title at index i labels the
     * fragment at index i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private View stateBar;
    private ImageView ivAlarmRed;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    private ImageView ivMessage;
    private LinearLayout llEd;
    private LinearLayout llFans;
    private LinearLayout llTabLayout1;
    private LinearLayout llTabLayout2;
    private LinearLayout llSetting;
    private ImageView ivEdIcon;
    private TextView tvTitleDes;
    private LinearLayout llAtten;
    private ImageView ivBgB;
    private CircleImageView userImg;
    private ImageView ivTitle;
    private TextView tvName;
    private TextView tvDes;
    private TextView tvTopName;
    private ImageView ivTopBg;
    private TextView tvEdHint;
    private ImageView ivSetting;
    private TextView tvLive;
    private TextView tvAtten;
    private TextView tvFans;
    private TextView tvPraise;
    private TextView tvCredits;
    private ProgressBar pbCredits;
    /**
     * Two tab strips are bound to the same pager: one inside the header and one that the app bar
     * offset listener swaps in once the header has scrolled far enough.
     */
    private TabLayout tabLayout1;
    private TabLayout tabLayout2;
    private ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myinfo, container, false);
        // The check avoids a second registration when the view is created again for the same
        // fragment instance; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The views must be bound before initDate, because the load callbacks write straight into
        // them.
        initView2(rootView);
        initDate();
        return rootView;
    }

    private void initDate() {
        // For the user's own page the id is always taken from the application; for other users it
        // keeps whatever uid or nickName was set before the view was created.
        if (userType == 0) {
            uid = MainApplication.getApplication().getUid();
        }
        getUserShow();
    }

    /**
     * Wires the pager, refresh, app bar and header clicks. It runs from the end of initTabLayout,
     * after the tabs exist, because setTabLayoutTextBold replaces each existing tab's view.
     */
    private void setListening() {
        setTabLayoutTextBold();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                fragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While the pager is dragged sideways, swipe-refresh is turned off so the
                // horizontal drag is not taken as a pull. It is turned back on once the drag
                // ends, whether the page settles or goes straight to idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    srl.setEnabled(false);
                } else {
                    srl.setEnabled(true);
                }
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                getUserShow();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the header is fully expanded, so every tab except the
                // visible one is scrolled back to its top.
                if (verticalOffset == 0) {
                    fragmentMoveTop();
                }
                // Pull-to-refresh is allowed only while the header is fully expanded, so
                // collapsing the header does not start a refresh.
                if (verticalOffset >= 0) {
                    srl.setEnabled(true);
                } else {
                    srl.setEnabled(false);
                }
                // off is how far the header must collapse before the sticky tab strip replaces the
                // inline one. For example, with a 900 px app bar and 110 dp equal to 330 px, off
                // is 570, so an offset of -600 shows tab strip 2.
                int off = appBarLayout.getHeight() - DeviceUtils.dip2px(getActivity(), 110);
                if (verticalOffset <= 0 - off) {
                    llTabLayout2.setVisibility(View.VISIBLE);
                    llTabLayout1.setVisibility(View.INVISIBLE);
                } else {
                    llTabLayout2.setVisibility(View.GONE);
                    llTabLayout1.setVisibility(View.VISIBLE);
                }
                // The top bar fades in over the first 60 dp of collapse. With 60 dp equal to 180
                // px, an offset of -90 gives alpha 0.5 and -180 gives 1. Deeper offsets give
                // values above 1, which are clamped to 1 below, and positive offsets give negative
                // values, which leave the alpha unchanged.
                int alpOff = DeviceUtils.dip2px(getActivity(), 60);
                float alp = 0 - (verticalOffset * 1.0f) / alpOff;
                if (0 <= alp && alp <= 1) {
                    ivTopBg.setAlpha(alp);
                    tvTopName.setAlpha(alp);
                }
                if (alp >= 1) {
                    ivTopBg.setAlpha(1);
                    tvTopName.setAlpha(1);
                }
            }
        });

        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the user's own page this opens settings. Otherwise the area is drawn as a
                // back arrow by initUserInfo, so it closes the host activity with a slide-out
                // animation.
                if (userType == 0 && !isTAUser) {
                    Intent intent = new Intent(MainApplication.currentActivity, MySettingActivity.class);
                    MainApplication.currentActivity.startActivity(intent);
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the user's own page this opens messages; on any other page it shows the
                // report sheet from showBottom.
                if (userType == 0 && !isTAUser) {
                    Intent intent = new Intent(MainApplication.currentActivity, MessageActivity.class);
                    MainApplication.currentActivity.startActivity(intent);
                } else {
                    showBottom();
                }
            }
        });

        llEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two handlers above, this checks only userType, so the own page always
                // edits and any other page toggles following.
                if (userType == 0) {
                    Intent intent = new Intent(MainApplication.currentActivity, UserInfoSettingActivity.class);
                    MainApplication.currentActivity.startActivity(intent);
                } else {
                    attendClick();
                }
            }
        });

        llAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow and fans lists open the same activity, told apart by the "type"
                // extra, with the nickname and id taken from the loaded personInfo.
                Intent intent = new Intent(MainApplication.currentActivity, UserFansaActivity.class);
                intent.putExtra("type", "follow");
                intent.putExtra("nickname", personInfo.nick_name);
                intent.putExtra("uid", personInfo.uid);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        llFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainApplication.currentActivity, UserFansaActivity.class);
                intent.putExtra("type", "fans");
                intent.putExtra("nickname", personInfo.nick_name);
                intent.putExtra("uid", personInfo.uid);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        ivTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages with userType 1 ignore taps on the title badge; all other pages open the
                // title screen with the current title_id.
                if(userType==1) return;
                Intent intent = new Intent(MainApplication.currentActivity, UserTitleActivity.class);
                intent.putExtra("title_id", personInfo.title_id);
                MainApplication.currentActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
    }

    //滑动到顶部
    private void fragmentMoveTop() {
        // Each check skips the visible page so the user's position there is kept. The indices
        // follow fragmentList: dynamic 0, creation 1, game match 2, favorite 3.
        if (creationFragment != null && fragmentIndex != 1) {
            creationFragment.setScollTop();
        }
        if (dynamicFragment != null && fragmentIndex != 0) {
            dynamicFragment.setScollTop();
        }
        if (favoriteFragment != null && fragmentIndex != 3) {
            favoriteFragment.setScollTop();
        }
        if (gameMatchFragment != null && fragmentIndex != 2) {
            gameMatchFragment.setScollTop();
        }
    }


    /**
     * Redraws the whole header from personInfo. It is called after each load and after each follow
     * or unfollow, so every branch sets both of its states explicitly.
     */
    private void initUserInfo() {
        if (personInfo == null)
            return;
        if (isTAUser) {
            ivSetting.setImageResource(R.drawable.src_images_return_white);
            ivMessage.setImageResource(R.drawable.ico_user_more);
            // For another user's page with userType 0 the "more" icon is hidden altogether.
            if(userType==0) {
                ivMessage.setVisibility(View.GONE);
            }
        } else {
            ivSetting.setImageResource(R.drawable.ico_user_setting);
            ivMessage.setImageResource(R.drawable.ico_hint);
        }

        if (userType == 0) {
            tvTitleDes.setText("我的称号");
            tvEdHint.setText("编辑个人资料");
            ivEdIcon.setVisibility(View.VISIBLE);
        } else {
            tvTitleDes.setText("TA的称号");
            // The follow button text and background follow is_follow, which attendClick flips
            // after a successful request.
            if (personInfo.is_follow) {
                tvEdHint.setText("已关注");
                llEd.setBackgroundResource(R.drawable.bg_shap_000_20);
            } else {
                tvEdHint.setText("关注");
                llEd.setBackgroundResource(R.drawable.bg_shap_ff5454_20);

            }
            ivEdIcon.setVisibility(View.GONE);
        }

        MyImageLord.loadUrlTouxiangImage(userImg, personInfo.avatar_url);
        // Tapping the avatar opens the image pager with a one-item list at position 0, started
        // from the application's main activity.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(personInfo.avatar_url);
                Intent intent = new Intent(MainApplication.getApplication().mainNewActivity, ImagePagerActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("position", 0);
                MainApplication.getApplication().mainNewActivity.startActivity(intent);
                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });

        tvName.setText(personInfo.nick_name);
        tvTopName.setText(personInfo.nick_name);

        // An empty or null description is replaced with a fixed placeholder sentence.
        tvDes.setText(TextUtils.isEmpty(personInfo.description) ? "这个家伙很懒，什么也没有留下。" : personInfo.description);

        tvAtten.setText(personInfo.followed_count + "");
        tvFans.setText(personInfo.followed_me_count + "");
        // Counts above 9999 are shown in units of 万 (ten thousand) with one decimal place,
        // truncated rather than rounded. For 123456 the string is "123456", so the text becomes
        // "12" + "." + "3" + "万" = "12.3万".
        if (personInfo.thumbs_up_count > 9999) {
            String c = personInfo.thumbs_up_count + "";
            if (c.length() > 4) {
                tvPraise.setText(c.substring(0, c.length() - 4) + "." + c.substring(c.length() - 4, c.length() - 3) + "万");
            } else {
                tvPraise.setText(personInfo.thumbs_up_count + "");
            }
        } else {
            tvPraise.setText(personInfo.thumbs_up_count + "");
        }

        MyImageLord.loadUrlImage(ivTitle, personInfo.title_icon, R.color.white, R.color.white);
        tvLive.setText(personInfo.level + "");
        int current_exp = personInfo.current_exp;
        int max_exp = personInfo.max_exp;
        tvCredits.setText(current_exp + "/" + max_exp);
        // Progress is a percentage truncated to an int; for example, 30 of 120 exp gives 0.25 *
        // 100 = 25.
        int progress = (int) ((current_exp * 1.0f) / max_exp * 100);
        pbCredits.setProgress(progress);
        int pgB = R.drawable.banner_unknown_l;
        int topBg = R.drawable.banner_b_s;
        // Gender 0 keeps the unknown banner, 1 selects one gendered banner and any other value the
        // other. The top bar background is the same for every gender.
        if (personInfo.gender != 0) {
            if (personInfo.gender == 1) {
                pgB = R.drawable.banner_b_l;
            } else {
                pgB = R.drawable.banner_g_l;
            }
        }
        ivBgB.setImageResource(pgB);
        ivTopBg.setImageResource(topBg);
    }

    private void initTabLayout() {
        // Both lists are cleared first, so calling this again does not append duplicate pages or
        // titles.
        titles.clear();
        fragmentList.clear();
        creationFragment = new CreationFragment(this);
        dynamicFragment = new DynamicFragment(this);
        favoriteFragment = new FavoriteFragment(this);
        gameMatchFragment = new GameMatchFragment(this);
        // Each child page gets the same userType and uid as this page, so its content is loaded
        // for the same user.
        creationFragment.userType = userType;
        creationFragment.uid = uid;
        gameMatchFragment.userType = userType;
        gameMatchFragment.uid = uid;
        dynamicFragment.userType = userType;
        dynamicFragment.uid = uid;
        favoriteFragment.userType = userType;
        favoriteFragment.uid = uid;
        // This insertion order fixes the page indices used by fragmentIndex, fragmentMoveTop,
        // refreshFragment and onEvent.
        fragmentList.add(dynamicFragment);
        fragmentList.add(creationFragment);
        fragmentList.add(gameMatchFragment);
        fragmentList.add(favoriteFragment);
        titles.add("动态");
        titles.add("创作");
        titles.add("赛事");
        titles.add("收藏");
        pagerAdapter = new UserFragmentPagerAdapter(getFragmentManager(), getActivity(), fragmentList, titles);
        // A limit of 3 with four pages keeps every page alive, so switching tabs does not recreate
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Both strips are set up with the same pager, so selecting a tab in either one moves the
        // pager and the other strip follows.
        tabLayout1.setupWithViewPager(viewPager);
        tabLayout1.getTabAt(0).select();
        tabLayout2.setupWithViewPager(viewPager);
        tabLayout2.getTabAt(0).select();
        // Listeners are added only after the adapter and tabs exist, because the tab styling needs
        // the tabs created by setupWithViewPager.
        setListening();
    }

    private void initView2(View rootView) {
        srl = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        stateBar = rootView.findViewById(R.id.state_bar);
        ivAlarmRed = (ImageView) rootView.findViewById(R.id.iv_alarm_red);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivTopBg = (ImageView) rootView.findViewById(R.id.iv_top_bg);
        llSetting = (LinearLayout) rootView.findViewById(R.id.ll_setting);
        llTabLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_tablayout1);
        llTabLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_tablayout2);

        llEd = (LinearLayout) rootView.findViewById(R.id.ll_user_edit);
        llAtten = (LinearLayout) rootView.findViewById(R.id.ll_atten);
        llFans = (LinearLayout) rootView.findViewById(R.id.ll_fans);
        ivEdIcon = (ImageView) rootView.findViewById(R.id.iv_ed_icon);
        tvTitleDes = (TextView) rootView.findViewById(R.id.tv_title_des);
        userImg = (CircleImageView) rootView.findViewById(R.id.iv_user_img);
        ivBgB = (ImageView) rootView.findViewById(R.id.iv_bg_b);
        tvEdHint = (TextView) rootView.findViewById(R.id.tv_ed_hint);
        ivTitle = (ImageView) rootView.findViewById(R.id.iv_title);
        ivSetting = (ImageView) rootView.findViewById(R.id.iv_setting);
        ivMessage = (ImageView) rootView.findViewById(R.id.iv_message);
        pbCredits = (ProgressBar) rootView.findViewById(R.id.pb_credits);
        tvLive = (TextView) rootView.findViewById(R.id.tv_live);
        tvCredits = (TextView) rootView.findViewById(R.id.tv_credits);
        tvName = (TextView) rootView.findViewById(R.id.tv_user_name);
        tvDes = (TextView) rootView.findViewById(R.id.tv_user_des);
        tvAtten = (TextView) rootView.findViewById(R.id.tv_atten);
        tvFans = (TextView) rootView.findViewById(R.id.tv_fans);
        tvPraise = (TextView) rootView.findViewById(R.id.tv_praise);
        tvTopName = (TextView) rootView.findViewById(R.id.tv_top_user_name);
        tabLayout1 = (TabLayout) rootView.findViewById(R.id.tab_layout1);
        tabLayout2 = (TabLayout) rootView.findViewById(R.id.tab_layout2);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }


    /**
     * Shows or hides the red dot next to the message icon.
     */
    public void showAlert(boolean b) {
        ivAlarmRed.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void getUserShow() {
        Observable<PersonInfo> observable;
        // A uid of 0 means only a nickname is known, and that lookup sends no access token;
        // lookups by id send the current token.
        if (uid == 0) {
            observable = HttpMethodUtils.getInstance().apiService.getPersonInfoByNickName(nickName);
        } else {
            observable = HttpMethodUtils.getInstance().apiService.getPersonInfo(MainApplication.getApplication().getAccess_token(), uid);
        }

        // The request runs on an IO thread and the result is delivered on the main thread, because
        // the callbacks update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PersonInfo>() {
                    @Override
                    public void onSuccess(PersonInfo info) {
                        personInfo = info;
                        // The server's id replaces the local uid, so a page opened by nickname
                        // reloads by id afterwards.
                        uid = personInfo.uid;
                        initUserInfo();
                        // The tabs are built only on the first non-refresh load; every later load,
                        // including those from EventBus and onResume, refreshes the visible tab
                        // instead.
                        if (!isRefresh && pagerAdapter == null) {
                            initTabLayout();
                        } else {
                            refreshFragment();
                        }
                        isRefresh = false;
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        isRefresh = false;
                        srl.setRefreshing(false);
                        // A 404 means the user does not exist: a toast is shown and the host
                        // activity closes 2 seconds later. getActivity is checked because the
                        // fragment may have been detached by then.
                        if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            ToastUtils.show("用户不存在哦");
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }, 2000);

                        } else {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });

    }

    /**
     * Reloads only the visible page, chosen by fragmentIndex with the same index mapping as
     * fragmentList. It assumes initTabLayout has already created the child fragments.
     */
    public void refreshFragment() {
        switch (fragmentIndex) {
            case 0:
                dynamicFragment.refresh();
                break;
            case 1:
                creationFragment.refresh();
                break;
            case 2:
                gameMatchFragment.refresh();
                break;
            case 3:
                favoriteFragment.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bottom sheet shown on another user's page, offering only report and cancel.
     */
    private void showBottom() {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_options_topic_item, null);
        dialog.setContentView(view);
        // Clearing the parent's background lets the sheet's own rounded layout show. The try block
        // catches the exception raised if the view has no parent.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tv_line = view.findViewById(R.id.tv_line);
        TextView tv_m = (TextView) view.findViewById(R.id.tv_m);
        View tv_secret = view.findViewById(R.id.tv_secret);
        // The divider and the tv_m option in the shared layout are hidden, leaving report and
        // cancel.
        tv_line.setVisibility(View.GONE);
        tv_m.setVisibility(View.GONE);

        tv_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reporting requires a signed-in user; without an access token the login screen
                // opens instead.
                if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
                    getActivity().startActivity(new Intent(getActivity(), LoginNewActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), ChatAccusationActivity.class);
                    intent.putExtra("avatar_url", personInfo.avatar_url);
                    intent.putExtra("nick_name", personInfo.nick_name);
                    intent.putExtra("user_name", personInfo.user_name);
                    intent.putExtra("type", "USER");
                    getActivity().startActivity(intent);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Already-followed users get a confirmation dialog before unfollowing; otherwise the follow
     * request is sent at once.
     */
    private void attendClick() {
        final long uid = personInfo.uid;
        if (personInfo.is_follow) {
            showNormalMoreAttenDialog(uid);
        } else {
            Umeng.click(getActivity(), "follow_user_inTopic");
            Observable<String> observable = HttpMethodUtils.getInstance().apiService.followUser(MainApplication.getApplication().getAccess_token(), uid + "");
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // is_follow is flipped only after the server confirms, then
                            // initUserInfo redraws the follow button.
                            personInfo.is_follow = !personInfo.is_follow;
                            initUserInfo();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.show("关注失败");
                        }
                    });
        }
    }

    /**
     * 普通取关
     */
    private void showNormalMoreAttenDialog(final long uid) {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(getActivity());
        normalMoreButtonDialog.setTitle("真的要取消关注吗？");
        normalMoreButtonDialog.setMessage("");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The builder puts the confirm label on the negative button, so
                    // BUTTON_NEGATIVE performs the unfollow.
                    case DialogInterface.BUTTON_NEGATIVE:// "确认"。取关
                        HttpMethodUtils.getInstance().apiService.unfollowUser(MainApplication.getApplication().getAccess_token(), uid + "")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        personInfo.is_follow = !personInfo.is_follow;
                                        initUserInfo();
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        ToastUtils.show("关注失败");
                                    }
                                });
                        // The dialog closes right after the request is sent; the header updates
                        // later in onSuccess.
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:// "取消"
                        dialog.dismiss();
                        break;

                    // No neutral button is set on this builder, so this case is not reached from
                    // the dialog below.
                    case DialogInterface.BUTTON_NEUTRAL:// "中立"
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };

        // 取消。
        normalMoreButtonDialog.setPositiveButton("手滑了", setListener);

        // 确认。
        normalMoreButtonDialog.setNegativeButton("是的", setListener);

        AlertDialog alertDialog = normalMoreButtonDialog.create();

        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        // When the signed-in user changes while this own-profile page is kept, the page switches
        // to the new id, returns to the first tab and reloads. On the first resume, initDate has
        // already set uid, so no second load happens.
        if (userType == 0 && uid != MainApplication.getApplication().getUid()) {
            uid = MainApplication.getApplication().getUid();
            viewPager.setCurrentItem(0);
            getUserShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume, under the same class name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Builds a tab's custom view; the title comes from titles, so it must run after initTabLayout
     * has filled that list.
     */
    private View getTabView(int currentPosition) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_layout_text, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        textView.setText(titles.get(currentPosition));
        return view;
    }

    /**
     * Selected tabs are bold in the selected color, unselected tabs are normal weight in the
     * unselected color. The text is copied from the tab each time because the custom view replaces
     * the tab's built-in label.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        if (isSelect) {
            TextView tabSelect = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabSelect.setText(tab.getText());
            tabSelect.setTextColor(Color.parseColor("#282828"));
        } else {
            TextView tabUnSelect = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
            tabUnSelect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabUnSelect.setTextColor(Color.parseColor("#a2a2a2"));
            tabUnSelect.setText(tab.getText());
        }
    }

    /**
     * Each tab in both strips gets a custom view before any styling, since updateTabTextView reads
     * tab.getCustomView(). Then the currently selected tab is highlighted and listeners keep the
     * style in step with later selections.
     */
    private void setTabLayoutTextBold() {
        for (int i = 0; i < tabLayout1.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout1.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
        for (int i = 0; i < tabLayout2.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout2.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
        updateTabTextView(tabLayout1.getTabAt(tabLayout1.getSelectedTabPosition()), true);
        updateTabTextView(tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()), true);
        tabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread because the handlers touch views and child
     * fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String mes = event.getMessage();
        // These three messages reload the whole profile; the child fragments are then refreshed
        // through getUserShow's success path.
        if ("USER_TITLE".equals(mes) || "USER_ED_DATA".equals(mes) || "GOTO_USER_FANS".equals(mes)) {
            getUserShow();
        }
        // A changed topic is passed only to the visible page, and only when that page is the
        // dynamic or creation tab; the other tabs ignore it.
        if ("TOPIC_OPERATION".equals(mes)) {
            Bundle bundle = event.getBundle();
            if (bundle != null && bundle.getSerializable("data") != null) {
                TopicDetailService detailService = (TopicDetailService) bundle.getSerializable("data");
                if (fragmentIndex == 0) {
                    dynamicFragment.update(detailService);
                } else if (fragmentIndex == 1) {
                    creationFragment.update(detailService);
                }
            }
        }
    }
}
