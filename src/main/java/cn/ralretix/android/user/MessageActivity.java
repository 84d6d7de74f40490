package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchEventAdapter;
import com.pelrotor.adapter.MessageAdapter;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.bean.MatchEvents;
import com.pelrotor.bean.Messages;
import com.pelrotor.bean.UnreadCounts;
import com.pelrotor.device.DeviceInfo;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the message center with four pager pages: match events, @ mentions, comments and
 * thumbs-up. Each page has its own list, empty view and error view. Page 1 of a list is loaded on
 * first visit or refresh, and later pages load when scrolled to the bottom.
 */
public class MessageActivity extends DJQBaseActivity {

    private View back;
    private TextView event_bt;
    private TextView at_bt;
    private TextView comment_bt;
    private TextView up_bt;
    private View event_line;
    private View at_line;
    private View comment_line;
    private View up_line;
    private TextView event_count;
    private TextView at_count;
    private TextView comment_count;
    private TextView up_count;

    private View event_rl;
    private View at_rl;
    private View comment_rl;
    private View up_rl;
    private MyListView event_listview;
    private MyListView up_listview;
    private MyListView at_listview;
    private MyListView comment_listview;

    private View event_no;
    private View at_no;
    private View comment_no;
    private View more;
    private ViewPager viewPager;
    /**
     * This is the 1-based tab in the range 1..4: events, @, comments, thumbs-up. The pager index
     * is 0-based, so the two agree when pose == index + 1. pose changes only when the underline
     * animation ends, about 200 ms after the tap.
     */
    private int pose = 1;//第一个
    List<View> pageViews;
    private AdPageAdapter pageAdapter;
    public static String MESSAGE = "cn.ralretix.andoird.unreadmessage";
    private MessageReceiver receiver;

    /**
     * One flag is shared by all four lists, so only one next-page request can be in flight at a
     * time across every tab. Each next-page handler clears it on every exit path. If a path
     * skipped that, paging would stop on all tabs.
     */
    private boolean isLoad = false;
    private long loadTime;

    //服务器时间
    private long atTime;
    private long commentTime;
    private long upTime;
    private Dialog progressDialog;

    private Messages atMessages;
    private MessageAdapter atMessageAdapter;
    private Messages commentMessages;
    private MessageAdapter commentMessageAdapter;
    private Messages upMessages;
    private MessageAdapter upMessageAdapter;
    private MatchEvents matchEvents;
    private MatchEventAdapter matchEventAdapter;
    private View up_no;
    private View event_error;
    private TextView event_error_description;
    private View event_error_refresh;
    private View at_error;
    private TextView at_error_description;
    private View at_error_refresh;
    private View comment_error;
    private TextView comment_error_description;
    private View comment_error_refresh;
    private View up_error;
    private TextView up_error_description;
    private View up_error_refresh;
    protected ImmersionBar mImmersionBar;
    private View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        back = findViewById(R.id.message_back);
        // A single footer view is shared by all four lists. It is added just before a next-page
        // request and removed in the matching handler. Because isLoad allows only one request at a
        // time, it sits in at most one list at once.
        more = LayoutInflater.from(this).inflate(R.layout.progress_load, null);
        event_bt = (TextView) findViewById(R.id.message_event_bt);
        at_bt = (TextView) findViewById(R.id.message_at_bt);
        comment_bt = (TextView) findViewById(R.id.message_comment_bt);
        up_bt = (TextView) findViewById(R.id.message_up_bt);

        event_line = findViewById(R.id.message_event_line);
        at_line = findViewById(R.id.message_at_line);
        comment_line = findViewById(R.id.message_comment_line);
        up_line = findViewById(R.id.message_up_line);

        event_count = (TextView) findViewById(R.id.message_event_count);
        at_count = (TextView) findViewById(R.id.message_at_count);
        comment_count = (TextView) findViewById(R.id.message_comment_count);
        up_count = (TextView) findViewById(R.id.message_up_count);

        // All four pages are inflated from the same layout, so their children share ids. Each
        // lookup below has to go through that page's own root view rather than the activity.
        event_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        at_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        comment_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);
        up_rl = LayoutInflater.from(this).inflate(R.layout.view_listview, null);


        event_listview = (MyListView) event_rl.findViewById(R.id.view_list_listview);
        up_listview = (MyListView) up_rl.findViewById(R.id.view_list_listview);
        at_listview = (MyListView) at_rl.findViewById(R.id.view_list_listview);
        comment_listview = (MyListView) comment_rl.findViewById(R.id.view_list_listview);

        event_no = event_rl.findViewById(R.id.view_list_no);
        at_no = at_rl.findViewById(R.id.view_list_no);
        comment_no = comment_rl.findViewById(R.id.view_list_no);
        up_no = up_rl.findViewById(R.id.view_list_no);

        //加载失败
        event_error = event_rl.findViewById(R.id.view_list_connecterror);
        event_error_description = (TextView) event_rl.findViewById(R.id.connecterror_description);
        event_error_refresh = event_rl.findViewById(R.id.connecterror_refresh);
        at_error = at_rl.findViewById(R.id.view_list_connecterror);
        at_error_description = (TextView) at_rl.findViewById(R.id.connecterror_description);
        at_error_refresh = at_rl.findViewById(R.id.connecterror_refresh);
        comment_error = comment_rl.findViewById(R.id.view_list_connecterror);
        comment_error_description = (TextView) comment_rl.findViewById(R.id.connecterror_description);
        comment_error_refresh = comment_rl.findViewById(R.id.connecterror_refresh);
        up_error = up_rl.findViewById(R.id.view_list_connecterror);
        up_error_description = (TextView) up_rl.findViewById(R.id.connecterror_description);
        up_error_refresh = up_rl.findViewById(R.id.connecterror_refresh);

        event_listview.setGray();
        at_listview.setGray();
        comment_listview.setGray();
        up_listview.setGray();

        viewPager = (ViewPager) findViewById(R.id.message_viewpager);

        //广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE);
        receiver = new MessageReceiver();
        // This receiver is registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(receiver, intentFilter);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The screen slides out to the right. The entering screen uses the "no" animation.
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        event_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too close together are ignored. Tapping the current tab does
                // nothing.
                if (ClickUtil.isFastDoubleClick(v))
                    return;
                if (pose == 1)
                    return;
                if (pose == 2) {
                    startAnim(2, 1, at_line);
                } else if (pose == 3) {
                    startAnim(3, 1, comment_line);
                } else if (pose == 4) {
                    startAnim(4, 1, up_line);
                }
            }
        });
        at_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v))
                    return;
                if (pose == 2)
                    return;
                if (pose == 1) {
                    startAnim(1, 2, event_line);
                } else if (pose == 3) {
                    startAnim(3, 2, comment_line);
                } else if (pose == 4) {
                    startAnim(4, 2, up_line);
                }
            }
        });
        comment_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v))
                    return;
                if (pose == 3)
                    return;
                if (pose == 1) {
                    startAnim(1, 3, event_line);
                } else if (pose == 2) {
                    startAnim(2, 3, at_line);
                } else if (pose == 4) {
                    startAnim(4, 3, up_line);
                }
            }
        });
        up_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v))
                    return;
                if (pose == 4)
                    return;
                if (pose == 1) {
                    startAnim(1, 4, event_line);
                } else if (pose == 2) {
                    startAnim(2, 4, at_line);
                } else if (pose == 3) {
                    startAnim(3, 4, comment_line);
                }
            }
        });

        pageViews = new ArrayList<View>();
        pageViews.add(event_rl);
        pageViews.add(at_rl);
        pageViews.add(comment_rl);
        pageViews.add(up_rl);
        pageAdapter = new AdPageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                Log.e("fafawf", index + "  " + pose);
                // This handles both swipes and pager moves made by the tabs. After a tab tap,
                // startAnim has already set pose to index + 1 before moving the pager, so this
                // test fails and no second animation starts. A swipe arrives with pose still on
                // the old tab, so the underline animates from there.
                if (index + 1 != pose) {
                    if (pose == 1) {
                        startAnim(pose, index + 1, event_line);
                    } else if (pose == 2) {
                        startAnim(pose, index + 1, at_line);
                    } else if (pose == 3) {
                        startAnim(pose, index + 1, comment_line);
                    } else if (pose == 4) {
                        startAnim(pose, index + 1, up_line);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the events tab, the first one, is loaded here. The other tabs load the first time
        // their animation ends.
        getMatchEvent();
        event_listview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull header is closed straight away. Progress for the reload is shown by the
                // loading dialog instead.
                event_listview.onRefreshComplete();
                getMatchEvent();
            }
        });
        event_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is at the top of the list.
                if (firstVisibleItem == 0) {
                    event_listview.isRefreshable = true;
                } else {
                    event_listview.isRefreshable = false;
                }
                // Paging starts only when the last row is visible and a first page has already
                // been parsed.
                if (visibleItemCount + firstVisibleItem != totalItemCount || matchEvents == null
                        || matchEvents.data == null)
                    return;
                if (!isLoad) {//不能连续加载
                    // This keeps at least 1000 ms between next-page requests, even after the
                    // previous one has finished.
                    if (System.currentTimeMillis() - loadTime > 1000) {
                        // The events list pages by page count. The three message lists below
                        // instead compare rows loaded against total.
                        if (matchEvents.page < matchEvents.pages) {
                            isLoad = true;
                            loadTime = System.currentTimeMillis();
                            // Event paging sends the timestamp returned with the events data, not
                            // a time captured locally.
                            getNextMatchEvent(matchEvents.page + 1, matchEvents.timestamp);
                        }
                    }
                }
            }
        });
        event_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMatchEvent();
            }
        });

        at_listview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                at_listview.onRefreshComplete();
                getAtList();
            }
        });
        at_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    at_listview.isRefreshable = true;
                } else {
                    at_listview.isRefreshable = false;
                }
                if (visibleItemCount + firstVisibleItem != totalItemCount || atMessages == null
                        || atMessages.messages == null)
                    return;
                if (!isLoad) {//不能连续加载
                    if (System.currentTimeMillis() - loadTime > 1000) {
                        // For example, with total 45 and 40 rows loaded across pages 1 and 2, this
                        // requests page 3. Once size reaches total, no further requests are sent.
                        if (atMessages.messages.size() < atMessages.total) {
                            isLoad = true;
                            loadTime = System.currentTimeMillis();
                            getNextAtList(atMessages.page + 1, atTime);
                        }
                    }
                }
            }
        });
        at_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAtList();
            }
        });

        comment_listview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                comment_listview.onRefreshComplete();
                getCommentList();
            }
        });
        comment_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    comment_listview.isRefreshable = true;
                } else {
                    comment_listview.isRefreshable = false;
                }
                if (visibleItemCount + firstVisibleItem != totalItemCount || commentMessages == null
                        || commentMessages.messages == null)
                    return;
                if (!isLoad) {//不能连续加载
                    if (System.currentTimeMillis() - loadTime > 1000) {
                        if (commentMessages.messages.size() < commentMessages.total) {
                            isLoad = true;
                            loadTime = System.currentTimeMillis();
                            getNextCommentList(commentMessages.page + 1, commentTime);
                        }
                    }
                }
            }
        });
        comment_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommentList();
            }
        });
        up_listview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                up_listview.onRefreshComplete();
                getUpList();
            }
        });
        up_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    up_listview.isRefreshable = true;
                } else {
                    up_listview.isRefreshable = false;
                }
                if (visibleItemCount + firstVisibleItem != totalItemCount || upMessages == null
                        || upMessages.messages == null)
                    return;
                if (!isLoad) {//不能连续加载
                    if (System.currentTimeMillis() - loadTime > 1000) {
                        if (upMessages.messages.size() < upMessages.total) {
                            isLoad = true;
                            loadTime = System.currentTimeMillis();
                            getNextUpList(upMessages.page + 1, upTime);
                        }
                    }
                }
            }
        });
        up_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUpList();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This activity is recorded as the current one each time it comes to the front.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        getAlertUnreadCounts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    public void startAnim(final int position, final int choose, View line) {
        // The shift is one quarter of the screen width per tab step. For example, a width of 1080
        // moving from tab 1 to tab 3 gives 1080 * 2 / 4 = 540 px. Only the old tab's underline
        // moves. When the animation ends, visibility is reset so only the chosen tab's line shows.
        TranslateAnimation animation = new TranslateAnimation(0,
                DeviceInfo.getWidth(this) * (choose - position) / 4.0f, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (choose == 1) {
                    event_bt.setTextColor(getResources().getColor(R.color.tr_red));
                    event_bt.setTypeface(null, Typeface.BOLD);
                    event_line.setVisibility(View.VISIBLE);

                    at_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    at_bt.setTypeface(null, Typeface.NORMAL);
                    at_line.setVisibility(View.INVISIBLE);

                    comment_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    comment_bt.setTypeface(null, Typeface.NORMAL);
                    comment_line.setVisibility(View.INVISIBLE);

                    up_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    up_bt.setTypeface(null, Typeface.NORMAL);
                    up_line.setVisibility(View.INVISIBLE);

                    // Each tab fetches page 1 only while its data is null or empty. Returning to a
                    // tab that already has rows keeps them as they are.
                    if (matchEvents == null || matchEvents.data == null || matchEvents.data.size() == 0) {
                        getMatchEvent();
                    }
                } else if (choose == 2) {
                    event_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    event_bt.setTypeface(null, Typeface.NORMAL);
                    event_line.setVisibility(View.INVISIBLE);

                    at_bt.setTextColor(getResources().getColor(R.color.tr_red));
                    at_bt.setTypeface(null, Typeface.BOLD);
                    at_line.setVisibility(View.VISIBLE);

                    comment_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    comment_bt.setTypeface(null, Typeface.NORMAL);
                    comment_line.setVisibility(View.INVISIBLE);

                    up_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    up_bt.setTypeface(null, Typeface.NORMAL);
                    up_line.setVisibility(View.INVISIBLE);

                    if (atMessages == null || atMessages.messages == null || atMessages.messages.size() == 0) {
                        getAtList();
                    }
                } else if (choose == 3) {
                    event_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    event_bt.setTypeface(null, Typeface.NORMAL);
                    event_line.setVisibility(View.INVISIBLE);

                    at_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    at_bt.setTypeface(null, Typeface.NORMAL);
                    at_line.setVisibility(View.INVISIBLE);

                    comment_bt.setTextColor(getResources().getColor(R.color.tr_red));
                    comment_bt.setTypeface(null, Typeface.BOLD);
                    comment_line.setVisibility(View.VISIBLE);

                    up_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    up_bt.setTypeface(null, Typeface.NORMAL);
                    up_line.setVisibility(View.INVISIBLE);

                    if (commentMessages == null || commentMessages.messages == null || commentMessages.messages.size() == 0) {
                        getCommentList();
                    }
                } else if (choose == 4) {
                    event_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    event_bt.setTypeface(null, Typeface.NORMAL);
                    event_line.setVisibility(View.INVISIBLE);

                    at_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    at_bt.setTypeface(null, Typeface.NORMAL);
                    at_line.setVisibility(View.INVISIBLE);

                    comment_bt.setTextColor(getResources().getColor(R.color.tr_deep));
                    comment_bt.setTypeface(null, Typeface.NORMAL);
                    comment_line.setVisibility(View.INVISIBLE);

                    up_bt.setTextColor(getResources().getColor(R.color.tr_red));
                    up_bt.setTypeface(null, Typeface.BOLD);
                    up_line.setVisibility(View.VISIBLE);

                    if (upMessages == null || upMessages.messages == null || upMessages.messages.size() == 0) {
                        getUpList();
                    }
                }
                // pose must be updated before setCurrentItem. setCurrentItem fires onPageSelected,
                // which compares the new page against pose. If the order were reversed, the pager
                // callback would see the old tab and start a second animation from it.
                pose = choose;
                // This moves the pager only when a tab tap caused the change. After a swipe the
                // pager is already on choose - 1.
                if (viewPager.getCurrentItem() + 1 != choose) {//把pager设置的和选项卡一致
                    if (choose > 0) {
                        viewPager.setCurrentItem(choose - 1);
                    }
                }
            }
        });
        line.startAnimation(animation);
    }

    /**
     * This adapter holds the four pages, which are inflated once. instantiateItem adds the held
     * view and returns that same view as the page key, and isViewFromObject compares by identity.
     * destroyItem detaches the view but keeps it in the list, so swiping back reattaches the same
     * page with its state.
     */
    private final class AdPageAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which hides that badge. The events badge is never
            // touched here.
            int unread_at = intent.getIntExtra("unread_at", 0);
            int unread_comment = intent.getIntExtra("unread_comment", 0);
            int unread_thumbsup = intent.getIntExtra("unread_thumbsup", 0);
            if (unread_at > 0) {
                at_count.setVisibility(View.VISIBLE);
                at_count.setText(unread_at + "");
            } else
                at_count.setVisibility(View.GONE);
            if (unread_comment > 0) {
                comment_count.setVisibility(View.VISIBLE);
                comment_count.setText(unread_comment + "");
            } else
                comment_count.setVisibility(View.GONE);
            if (unread_thumbsup > 0) {
                up_count.setVisibility(View.VISIBLE);
                up_count.setText(unread_thumbsup + "");
            } else
                up_count.setVisibility(View.GONE);
        }

    }

    /**
     * Unread counts are refetched on every resume, so badges are updated after returning from
     * another screen.
     */
    private void getAlertUnreadCounts() {
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> values = new HashMap<String, Object>();
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.ALERT_UNREAD_COUNTS, values, getAlertUnreadCountsHandler);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler getAlertUnreadCountsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty reply, or one that fails the check, leaves the badges as they were.
            if (msg == null || msg.obj == null) {
                return;
            }
            String data = msg.obj.toString();
            Log.e("data", "" + data);
            if (!HttpUtil.checkError(data, true, false, false)) {
                return;
            }
            UnreadCounts unreadCounts = UnreadCounts.getUnreadCounts(JsonParser.decode(data));
            if (unreadCounts != null) {
                if (unreadCounts.unread_at > 0) {
                    at_count.setVisibility(View.VISIBLE);
                    at_count.setText(unreadCounts.unread_at + "");
                } else
                    at_count.setVisibility(View.GONE);
                if (unreadCounts.unread_comment > 0) {
                    comment_count.setVisibility(View.VISIBLE);
                    comment_count.setText(unreadCounts.unread_comment + "");
                } else
                    comment_count.setVisibility(View.GONE);
                if (unreadCounts.unread_thumbsup > 0) {
                    up_count.setVisibility(View.VISIBLE);
                    up_count.setText(unreadCounts.unread_thumbsup + "");
                } else
                    up_count.setVisibility(View.GONE);
            }
        }

        ;
    };

    private void getNextUpList(final int page, final long timestamp) {
        up_listview.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("page_count");
                list.add("page");
                list.add("ts");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("page_count", "20");
                values.put("page", page + "");
                values.put("ts", timestamp + "");
                // The "values" entry lists the names of the parameters above. Page-1 requests put
                // ts first, while next-page requests put it last.
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MESSAGECENTER_THUMBSUP_LIST_TOME, values, getNextUpListHandler);
            }
        });
    }

    private void getUpList() {
        // One dialog field is shared by every list load. The previous dialog is passed in, and
        // each page-1 handler dismisses it when it finishes.
        progressDialog = DialogUtil.showLoadingDialog(MessageActivity.this,
                progressDialog);
        up_error.setVisibility(View.GONE);
        up_no.setVisibility(View.GONE);
        // Server time is read on the UI thread before the worker starts, and the worker reads the
        // field. Hiding the badge treats the thumbs-up count as seen once the list reloads.
        upTime = MainApplication.serverTime;
        up_count.setVisibility(View.GONE);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("ts");
                list.add("page_count");
                list.add("page");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("ts", upTime + "");
                values.put("page_count", "20");
                // Refresh always restarts at page 1 with 20 rows per page.
                values.put("page", "1");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MESSAGECENTER_THUMBSUP_LIST_TOME, values, getUpListHander);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler getUpListHander = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                // A check that passes counts as success even if parsing yields null. In that case
                // the empty view is shown, not the error view.
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    // Each page-1 response replaces the whole Messages object and builds a new
                    // adapter over its list. The next-page handler appends into
                    // upMessages.messages and notifies this adapter.
                    upMessages = Messages.getMessages(JsonParser.decode(data));
                    if (upMessages != null && upMessages.messages != null) {
                        upMessageAdapter = new MessageAdapter(MessageActivity.this, upMessages.messages, "UP");
                        up_listview.setAdapter(upMessageAdapter);
                    }
                    up_listview.setVisibility(View.VISIBLE);
                }
            }
            // On failure the list is hidden and the error view with its refresh button is shown.
            // Any earlier data is still kept in upMessages.
            if (isOK == false) {
                up_error.setVisibility(View.VISIBLE);
                up_error_description.setText(HttpUtil.getErrorDescription(data));
                up_listview.setVisibility(View.GONE);
            } else {
                if (upMessages == null || upMessages.messages == null || upMessages.messages.size() == 0) {
                    up_no.setVisibility(View.VISIBLE);
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }

        ;
    };

    @SuppressLint("HandlerLeak")
    private Handler getNextUpListHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                up_listview.removeFooterView(more);
                isLoad = false;
                return;
            }
            String data = msg.obj.toString();
            if (HttpUtil.checkError(data, true, true, false)) {
                Messages matchUps1 = Messages.getMessages(JsonParser.decode(data));
                // A page is appended only when the response is exactly one past the current page.
                // A late or repeated response for a page already merged is dropped, so rows are
                // not duplicated. If the response has zero rows, page still advances and nothing
                // is appended.
                if (upMessages != null && upMessages.messages != null && matchUps1 != null && matchUps1.messages != null
                        && upMessages.page + 1 == matchUps1.page) {
                    upMessages.page = matchUps1.page;
                    if (matchUps1.messages.size() > 0) {
                        for (int i = 0; i < matchUps1.messages.size(); i++) {
                            com.pelrotor.bean.Message matchUp1 = matchUps1.messages.get(i);
                            // Null entries in a page are skipped, so the adapter never receives a
                            // null row.
                            if (matchUp1 != null) {
                                upMessages.messages.add(matchUp1);
                            }
                        }
                        if (upMessageAdapter != null) {
                            upMessageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // The footer is removed and the flag cleared whether the response failed, did not
            // parse or was stale. This lets the next scroll to the bottom try again once the 1000
            // ms gap has passed.
            up_listview.removeFooterView(more);
            isLoad = false;
        }
    };

    private void getNextCommentList(final int page, final long timestamp) {
        comment_listview.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("page_count");
                list.add("page");
                list.add("ts");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("page_count", "20");
                values.put("page", page + "");
                values.put("ts", timestamp + "");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MESSAGECENTER_COMMENT_LIST_TOME, values, getNextCommentListHandler);
            }
        });
    }

    private void getCommentList() {
        progressDialog = DialogUtil.showLoadingDialog(MessageActivity.this,
                progressDialog);
        comment_error.setVisibility(View.GONE);
        comment_no.setVisibility(View.GONE);
        commentTime = MainApplication.serverTime;
        comment_count.setVisibility(View.GONE);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("ts");
                list.add("page_count");
                list.add("page");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("ts", commentTime + "");
                values.put("page_count", "20");
                values.put("page", "1");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MESSAGECENTER_COMMENT_LIST_TOME, values, getCommentListHander);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler getCommentListHander = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    commentMessages = Messages.getMessages(JsonParser.decode(data));
                    if (commentMessages != null && commentMessages.messages != null) {
                        commentMessageAdapter = new MessageAdapter(MessageActivity.this, commentMessages.messages, "COMMENT");
                        comment_listview.setAdapter(commentMessageAdapter);
                    }
                    comment_listview.setVisibility(View.VISIBLE);
                }
            }
            if (isOK == false) {
                comment_error.setVisibility(View.VISIBLE);
                comment_error_description.setText(HttpUtil.getErrorDescription(data));
                comment_listview.setVisibility(View.GONE);
            } else {
                if (commentMessages == null || commentMessages.messages == null || commentMessages.messages.size() == 0) {
                    comment_no.setVisibility(View.VISIBLE);
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }

        ;
    };

    @SuppressLint("HandlerLeak")
    private Handler getNextCommentListHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                comment_listview.removeFooterView(more);
                isLoad = false;
                return;
            }
            String data = msg.obj.toString();
            if (HttpUtil.checkError(data, true, true, false)) {
                Messages matchUps1 = Messages.getMessages(JsonParser.decode(data));
                if (commentMessages != null && commentMessages.messages != null && matchUps1 != null && matchUps1.messages != null
                        && commentMessages.page + 1 == matchUps1.page) {
                    commentMessages.page = matchUps1.page;
                    if (matchUps1.messages.size() > 0) {
                        for (int i = 0; i < matchUps1.messages.size(); i++) {
                            com.pelrotor.bean.Message matchUp1 = matchUps1.messages.get(i);
                            if (matchUp1 != null) {
                                commentMessages.messages.add(matchUp1);
                            }
                        }
                        if (commentMessageAdapter != null) {
                            commentMessageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            comment_listview.removeFooterView(more);
            isLoad = false;
        }
    };

    private void getNextAtList(final int page, final long timestamp) {
        at_listview.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("page_count");
                list.add("page");
                list.add("ts");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("page_count", "20");
                values.put("page", page + "");
                values.put("ts", timestamp + "");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MESSAGECENTER_AT_LIST_TOME, values, getNextAtListHandler);
            }
        });
    }

    private void getAtList() {
        progressDialog = DialogUtil.showLoadingDialog(MessageActivity.this,
                progressDialog);
        at_error.setVisibility(View.GONE);
        at_no.setVisibility(View.GONE);
        atTime = MainApplication.serverTime;
        at_count.setVisibility(View.GONE);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("ts");
                list.add("page_count");
                list.add("page");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("ts", atTime + "");
                values.put("page_count", "20");
                values.put("page", "1");
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MESSAGECENTER_AT_LIST_TOME, values, getAtListHander);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler getAtListHander = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    atMessages = Messages.getMessages(JsonParser.decode(data));
                    if (atMessages != null && atMessages.messages != null) {
                        atMessageAdapter = new MessageAdapter(MessageActivity.this, atMessages.messages, "AT");
                        at_listview.setAdapter(atMessageAdapter);
                    }
                    at_listview.setVisibility(View.VISIBLE);
                }
            }
            if (isOK == false) {
                at_error.setVisibility(View.VISIBLE);
                at_error_description.setText(HttpUtil.getErrorDescription(data));
                at_listview.setVisibility(View.GONE);
            } else {
                if (atMessages == null || atMessages.messages == null || atMessages.messages.size() == 0) {
                    at_no.setVisibility(View.VISIBLE);
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }

        ;
    };

    @SuppressLint("HandlerLeak")
    private Handler getNextAtListHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                at_listview.removeFooterView(more);
                isLoad = false;
                return;
            }
            String data = msg.obj.toString();
            if (HttpUtil.checkError(data, true, true, false)) {
                Messages matchUps1 = Messages.getMessages(JsonParser.decode(data));
                if (atMessages != null && atMessages.messages != null && matchUps1 != null && matchUps1.messages != null
                        && atMessages.page + 1 == matchUps1.page) {
                    atMessages.page = matchUps1.page;
                    if (matchUps1.messages.size() > 0) {
                        for (int i = 0; i < matchUps1.messages.size(); i++) {
                            com.pelrotor.bean.Message matchUp1 = matchUps1.messages.get(i);
                            if (matchUp1 != null) {
                                atMessages.messages.add(matchUp1);
                            }
                        }
                        if (atMessageAdapter != null) {
                            atMessageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            at_listview.removeFooterView(more);
            isLoad = false;
        }
    };

    private void getMatchEvent() {
        progressDialog = DialogUtil.showLoadingDialog(MessageActivity.this,
                progressDialog);
        event_error.setVisibility(View.GONE);
        event_no.setVisibility(View.GONE);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("uid");
                list.add("page_count");
                list.add("page");
                list.add("access_token");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("uid", "" + MainApplication.getApplication().getUid());
                values.put("page_count", "20");
                values.put("page", "1");
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MATCH_EVENT, values, getMatchEveHandler);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler getMatchEveHandler = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {

                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    matchEvents = MatchEvents.getMatchEvents(JsonParser.decode(data));
                    if (matchEvents != null && matchEvents.data != null) {
                        matchEventAdapter = new MatchEventAdapter(MessageActivity.this, matchEvents.data);
                        event_listview.setAdapter(matchEventAdapter);
                    }
                    event_listview.setVisibility(View.VISIBLE);
                    // The read-all request is sent only after page 1 of events loads successfully.
                    // Its handler dismisses the shared dialog a second time.
                    matchEventReadall();
                }
            }
            if (isOK == false) {
                event_error.setVisibility(View.VISIBLE);
                event_error_description.setText(HttpUtil.getErrorDescription(data));
                event_listview.setVisibility(View.GONE);
            } else {
                if (matchEvents == null || matchEvents.data == null || matchEvents.data.size() == 0) {
                    event_no.setVisibility(View.VISIBLE);
                }
            }
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }

        ;
    };

    private void matchEventReadall() {
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("uid");
                list.add("access_token");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("uid", MainApplication.getApplication().getUid());
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("values", list);
                HttpUtil.get2(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MATCH_EVENT_READALL, values, getMatchEventReadallHandler);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler getMatchEventReadallHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the null check, so it closes even when the response
            // is empty.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg == null || msg.obj == null) {
                return;
            }
            String data = msg.obj.toString();
            if (HttpUtil.checkError(data, true, true, false)) {
            }
        }

        ;
    };

    @SuppressLint("HandlerLeak")
    private Handler getNextMatchEventHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                event_listview.removeFooterView(more);
                isLoad = false;
                return;
            }
            String data = msg.obj.toString();
            if (HttpUtil.checkError(data, true, true, false)) {
                // Event pages follow the same rule as message pages: they are appended only if
                // they are exactly the next page, and null entries are skipped.
                MatchEvents matchMatchs1 = MatchEvents.getMatchEvents(JsonParser.decode(data));
                if (matchEvents != null && matchEvents.data != null && matchMatchs1 != null && matchMatchs1.data != null
                        && matchEvents.page + 1 == matchMatchs1.page) {
                    matchEvents.page = matchMatchs1.page;
                    if (matchMatchs1.data.size() > 0) {
                        for (int i = 0; i < matchMatchs1.data.size(); i++) {
                            MatchEvent match = matchMatchs1.data.get(i);
                            if (match != null) {
                                matchEvents.data.add(match);
                            }
                        }
                        if (matchEventAdapter != null) {
                            matchEventAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            event_listview.removeFooterView(more);
            isLoad = false;
        }
    };

    private void getNextMatchEvent(final int page, final long timestamp) {
        event_listview.addFooterView(more);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("uid");
                list.add("page_count");
                list.add("page");
                list.add("access_token");
                list.add("timestamp");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("uid", "" + MainApplication.getApplication().getUid());
                values.put("page_count", "20");
                values.put("page", "" + page);
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("timestamp", "" + timestamp);
                values.put("values", list);
                HttpUtil.get(HttpUtil.getMATCH_IP(MessageActivity.this) + HttpUtil.MATCH_EVENT, values, getNextMatchEventHandler);
            }
        });
    }


}
