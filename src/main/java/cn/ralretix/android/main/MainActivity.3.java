package cn.ralretix.android.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.old.NewsActivity;
import com.pelrotor.adapter.HomeMatchAdapter;
import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.adapter.SmallEyesAdapter;
import com.pelrotor.bean.Adverts;
import com.pelrotor.bean.Bigeyes;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Covers the deprecated PagerAdapter overloads and Handler constructor used below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * Passed with every big-eye tracking call.
	 */
	public static long random;

    // 首页各标签页
    private View mydjq, message, match;
    // 底部导航
    private ImageView bottom_match_ico;
    private TextView bottom_match_info;
    private ImageView bottom_message_ico;
    private TextView bottom_message_info;
    private CircleImageView bottom_my_ico;
    private TextView bottom_my_info;
    // 连接错误提示
    private View connectError;
    private TextView connectError_description;
    private Dialog progressDialog;
    // 我的电竞圈
    private View myMore;
    private HomeMatchAdapter myMatchAdapter;
    private MyListView myListView;
    private Matchs1d5 myMatchs;
    /**
     * Reset to 0 after a page is accepted.
     */
    private long loadTime_my = 0;
    private boolean isLoad_my = false;
    // 赛事
    private boolean isLoad_match = false;
    private View matchMore;
    private HomeMatchAdapter matchMatchAdapter;
    private Match2Adapter match2Adapter;
    private MyListView match_matchListView;
    private Map<String, Matchs1d5> matchMaps;
    private Matchs1d5 matchMatchs;
    private long loadTime_match = 0;
    private Matchs1d5 matchMainMatchs;
    private MyListView matchMain_listView;
    private View matchMain_more;
    /**
     * Selected game, used as the matchMaps key and as the filter for later pages.
     */
    int game_id = 0;
    // 大眼睛、小眼睛
    private ViewPager eyeViewPager;
    List<View> pageViews;
    private AdPageAdapter bigeyesAdapter;
    private List<Bigeyes> bigeyes;
    private HorizontalListView match_newsListView;
    private List<Bigeyes> smalleyes;
    private SmallEyesAdapter smallEyesAdapter;
    // 大眼睛的触摸状态
    boolean pageb;
    float pagex;
    float pagey;
    // 滑动选点
    class EyePointHolder {
        int index;
        View ll;
        View choose;
        View unchoose;
    }
    List<EyePointHolder> eyePointHolders;
    private LinearLayout eyePoint;
    private Adverts adverts;

    /**
     * Pages are the prebuilt views themselves. Each view serves as its own page key, which is why
     * isViewFromObject compares identity.
     */
    private final class AdPageAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdPageAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Uses the View-container overloads, which are deprecated; the class-level suppression
         * covers them.
         */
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

    /**
     * Created on the activity's thread, so replies are handled on the UI thread and may touch
     * views directly. Appends the next page to the main match list.
     */
    private Handler getNextAppMatchQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (newMatchs != null && newMatchs.match_list != null && matchMainMatchs != null
                            && matchMainMatchs.match_list != null
                            && matchMainMatchs.page_no + 1 == newMatchs.page_no) {
                        matchMainMatchs.page_no = newMatchs.page_no;
                        matchMainMatchs.count = newMatchs.count;
                        if (newMatchs.match_list.size() > 0) {
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                Match1d5 match = newMatchs.match_list.get(i);
                                matchMainMatchs.match_list.add(match);
                            }
                            if (match2Adapter != null) {
                                match2Adapter.notifyDataSetChanged();
                            }
                        }
                        loadTime_match = 0;
                    }
                }
            }
            // Cleared on every reply, including failed or rejected ones, so the next scroll to the
            // bottom can start another load.
            isLoad_match = false;
            matchMain_listView.removeFooterView(matchMain_more);
        }
    };

    /**
     * Loads the first page of matches for game_id, replacing the current list and caching it in
     * matchMaps.
     */
    private Handler getMatchQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    isOK = true;
                    matchMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (matchMaps == null) {
                        matchMaps = new HashMap<String, Matchs1d5>();
                    }
                    // The cache is keyed by game_id as a string. The parsed result is stored even
                    // when it is null.
                    matchMaps.put("" + game_id, matchMatchs);
                    if (matchMatchs != null && matchMatchs.match_list != null) {
                        if (matchMatchAdapter == null) {
                            matchMatchAdapter = new HomeMatchAdapter(MainActivity.this,
                                    matchMatchs.match_list, HomeMatchAdapter.TYPE_OHTER);
                            match_matchListView.setAdapter(matchMatchAdapter);
                        } else {
                            matchMatchAdapter.setMatchs(matchMatchs.match_list);
                            matchMatchAdapter.notifyDataSetChanged();
                        }
                    }
                    if (matchMatchs.match_list.size() > 0) {
                        List<Long> ids = new ArrayList<Long>();
                        for (int i = 0; i < matchMatchs.match_list.size(); i++) {
                            ids.add(Long.valueOf(matchMatchs.match_list.get(i).id));
                        }
                        postMatchEnroll(ids);
                    }
                    match_matchListView.setVisibility(View.VISIBLE);
                    match.setVisibility(View.VISIBLE);
                    mydjq.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                    bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                    bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                    bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                }
            }
            // On a failed reply the error panel replaces the match tab.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(json));
                connectError.setVisibility(View.VISIBLE);
                match.setVisibility(View.GONE);
            } else if (matchMatchs != null && matchMatchs.match_list != null
                    && matchMatchs.match_list.size() == 0) {
            }
            // The progress dialog is dismissed for both success and failure.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    private Handler getVariaAdvertisementActivelistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                adverts = Adverts.getAdverts(JsonParser.decode(json));
            }
        }
    };

    /**
     * Appends the next page to the game-filtered match list.
     */
    private Handler getNextMatchQueryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (newMatchs != null && newMatchs.match_list != null && matchMatchs != null
                            && matchMatchs.match_list != null
                            && matchMatchs.page_no + 1 == newMatchs.page_no) {
                        matchMatchs.page_no = newMatchs.page_no;
                        matchMatchs.count = newMatchs.count;
                        if (newMatchs.match_list.size() > 0) {
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                Match1d5 match = newMatchs.match_list.get(i);
                                // Only matches of the currently selected game_id join the list, so
                                // other games from the same page are not shown here.
                                if (match != null && match.game_id == game_id) {
                                    matchMatchs.match_list.add(match);
                                }
                            }
                            if (matchMatchAdapter != null) {
                                matchMatchAdapter.notifyDataSetChanged();
                            }
                        }
                        // Enroll ids are taken from every match in the reply, including those
                        // filtered out above by game_id.
                        if (newMatchs.match_list.size() > 0) {
                            List<Long> ids = new ArrayList<Long>();
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                ids.add(Long.valueOf(newMatchs.match_list.get(i).id));
                            }
                            postMatchEnroll(ids);
                        }
                        loadTime_match = 0;
                    }
                }
            }
            // Reset and footer removal happen even when the reply is an error, so the list never
            // stays stuck in the loading state.
            isLoad_match = false;
            match_matchListView.removeFooterView(matchMore);
        }
    };

    /**
     * Appends the next page of my matches and posts their status ids.
     */
    private Handler getNextMatchMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    Matchs1d5 newMatchs = Matchs1d5.getMatchs(JsonParser.decode(json));
                    if (newMatchs != null && newMatchs.match_list != null && myMatchs != null
                            && myMatchs.match_list != null
                            && myMatchs.page_no + 1 == newMatchs.page_no) {
                        myMatchs.page_no = newMatchs.page_no;
                        myMatchs.count = newMatchs.count;
                        if (newMatchs.match_list.size() > 0) {
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                Match1d5 match = newMatchs.match_list.get(i);
                                // Null entries in a page are skipped.
                                if (match != null) {
                                    myMatchs.match_list.add(match);
                                }
                            }
                            if (myMatchAdapter != null) {
                                myMatchAdapter.notifyDataSetChanged();
                            }
                        }
                        loadTime_my = 0;
                        if (newMatchs.match_list.size() > 0) {
                            List<Long> ids = new ArrayList<Long>();
                            for (int i = 0; i < newMatchs.match_list.size(); i++) {
                                ids.add(Long.valueOf(newMatchs.match_list.get(i).id));
                            }
                            // Only ids from the new page are posted, not the whole list.
                            postMyDjqStatus(ids);
                        }
                    }
                }
            }
            // Reset and footer removal happen even when the reply is an error, so the list never
            // stays stuck in the loading state.
            isLoad_my = false;
            myListView.removeFooterView(myMore);
        }
    };

    private Handler getMatchNewDetaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Rebuilds the big-eye pager and its indicator dots from scratch on each successful reply.
     */
    private Handler getMatchBigeyesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    List<Map<String, Object>> maps = JsonParser.decodeList(json);
                    // Always a new list, so an empty or unparsable reply leaves an empty pager
                    // with no dots.
                    bigeyes = new ArrayList<Bigeyes>();
                    if (maps != null && maps.size() > 0) {
                        for (int i = 0; i < maps.size(); i++) {
                            Bigeyes n = Bigeyes.getBigeyes(maps
                                    .get(i));
                            if (n != null) {
                                bigeyes.add(n);
                            }
                        }
                    }

                    pageViews = new ArrayList<View>();

                    // Old dots are removed first, or a second load would append a second row.
                    eyePoint.removeAllViews();
                    eyePointHolders = new ArrayList<EyePointHolder>();
                    for (int i = 0; i < bigeyes.size(); i++) {
                        ImageView imageView = new ImageView(MainActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        MyImageLord.loadUrlOtherImage(imageView, bigeyes.get(i).img_url);
                        pageViews.add(imageView);

                        EyePointHolder eyePointHolder = new EyePointHolder();
                        eyePointHolder.ll = LayoutInflater.from(MainActivity.this).inflate(R.layout.eye_choose, null);
                        eyePointHolder.index = i;
                        eyePointHolder.choose = eyePointHolder.ll.findViewById(R.id.eye_choose);
                        eyePointHolder.unchoose = eyePointHolder.ll.findViewById(R.id.eye_unchoose);
                        // The first dot starts selected because a new adapter shows item 0.
                        if (eyePointHolder.index == 0) {
                            eyePointHolder.choose.setVisibility(View.VISIBLE);
                            eyePointHolder.unchoose.setVisibility(View.GONE);
                        } else {
                            eyePointHolder.choose.setVisibility(View.GONE);
                            eyePointHolder.unchoose.setVisibility(View.VISIBLE);
                        }
                        eyePointHolders.add(eyePointHolder);

                        eyePoint.addView(eyePointHolder.ll);
                    }

                    // A new adapter is set each time, so the pager restarts at the first item.
                    bigeyesAdapter = new AdPageAdapter(pageViews);
                    eyeViewPager.setAdapter(bigeyesAdapter);

                    // Tells a tap from a swipe. A tap opens the item; a swipe is left to the
                    // ViewPager.
                    eyeViewPager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                pagex = event.getX();
                                pagey = event.getY();
                                pageb = true;
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // 横向移动超过10像素视为滑动，不算点击
                                if (pagex + 10 < event.getX()
                                        || pagex - 10 > event.getX()) {
                                    pageb = false;
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_UP && pageb
                                    && !ClickUtil.isFastDoubleClick(v, MainActivity.this)) {

                                // Every accepted tap is tracked before navigation, whatever the
                                // item type.
                                HttpMethodUtils.tracking("bigeyes",
                                        "" + bigeyes.get(eyeViewPager.getCurrentItem()).id, "mainView", random);

                                // Type 0 with an http link opens in NewsActivity. Type 2 requests
                                // match details off the UI thread. Any other type is only tracked.
                                if (bigeyes.get(eyeViewPager.getCurrentItem()).type == 0 && bigeyes.get(eyeViewPager.getCurrentItem()).link != null && bigeyes.get(eyeViewPager.getCurrentItem()).link.startsWith("http")) {
                                    final Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                                    intent.putExtra("url",
                                            bigeyes.get(eyeViewPager.getCurrentItem()).link);
                                    MainActivity.this.startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                                } else if (bigeyes.get(eyeViewPager.getCurrentItem()).type == 2) {
                                    final Runnable runnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            List<String> values = new ArrayList<String>();
                                            values.add("id");
                                            HashMap<String, Object> nextMap = new HashMap<String, Object>();
                                            nextMap.put("id", bigeyes.get(eyeViewPager.getCurrentItem()).link);
                                            nextMap.put("values", values);
                                            HttpUtil.get2(HttpUtil.getMATCH_IP(MainActivity.this) + HttpUtil.MATCH_NEW_DETAIL, nextMap,
                                                    getMatchNewDetaHandler);
                                        }
                                    };
                                    // The network call runs on the application executor, not on
                                    // the UI thread.
                                    MainApplication.getApplication().executorService.execute(runnable);
                                }
                            }
                            // Returning false lets the ViewPager still receive the events, so
                            // paging keeps working.
                            return false;
                        }
                    });

                }
            }
        }

    };

    private Handler getMatchSmalleyesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that fails the error check leaves the previous small-eye list and adapter in
            // place.
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (HttpUtil.checkError(json, true, true, false)) {
                    List<Map<String, Object>> maps = JsonParser.decodeList(json);
                    smalleyes = new ArrayList<Bigeyes>();
                    if (maps != null && maps.size() > 0) {
                        for (int i = 0; i < maps.size(); i++) {
                            Bigeyes n = Bigeyes.getBigeyes(maps.get(i));
                            if (n != null) {
                                smalleyes.add(n);
                            }
                        }
                    }
                    // A new adapter is made per reply; an empty reply gives an empty list rather
                    // than keeping the old items.
                    smallEyesAdapter = new SmallEyesAdapter(MainActivity.this, smalleyes);
                    match_newsListView.setAdapter(smallEyesAdapter);
                }
            }
        }
    };

}
