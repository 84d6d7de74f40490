/*
 * Binds a list of advert banners into a RecyclerView, each row showing a resized cover image with
 * an overlay that depends on the banner's link type, and opening a matching screen on tap. The
 * constructor computes the image size and the resize query suffix from the screen width, and fills
 * two status-to-text maps. onBindViewHolder passes each banner to the holder's update. update
 * calls showDetail to toggle sections and fill them through one of the showX helpers, then
 * installs a touch listener. That listener drives a press-to-shrink animation and, on release,
 * calls OnClick, which switches on the same link type to open a browser or an in-app activity. The
 * press state lives in two adapter fields shared by all rows, and OnClick expects the context to
 * be an Activity.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.PlateH5Activity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.rn.RnActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.advert.AdvertBanner;
import com.pelrotor.bean.advert.FeatureBanner;
import com.pelrotor.bean.advert.MatchBanner;
import com.pelrotor.bean.advert.TopicBanner;
import com.pelrotor.bean.advert.WEEsotericBanner;
import com.pelrotor.fragment.main.HomeFragment;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Log;
import com.pelrotor.view.RoundedImageView;
import com.pelrotor.view.RoundedTopImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has a single view type, so every holder this adapter creates and binds is an AdverHodler.
 */
public class AdverBannerAdapter extends RecyclerView.Adapter{
    /**
     * Link-type values compared with banner.getLink_type() in both showDetail and OnClick; a
     * banner whose type matches none of these six gets no section changes and no tap action.
     */
    public static final String WEB = "WEB";
    public static final String MATCH_DETAIL = "MATCH_DETAIL";
    public static final String FEATURE = "FEATURE";
    public static final String WE_ESOTERIC_HERO = "WE_ESOTERIC_HERO";
    public static final String ESOTERIC_DETAIL = "ESOTERIC_DETAIL";
    public static final String COMMUNITY_THREAD = "COMMUNITY_THREAD";

    /**
     * Maps a status key to the label that prefixes the time line in showMatch, followed by "：" and
     * the chosen timestamp.
     */
    private Map<String, String> matchStatus = new HashMap<>();
    /**
     * Maps a status key to the short badge text for tvMatchStatus; it uses the same keys as
     * matchStatus.
     */
    private Map<String, String> matchStatusShowText = new HashMap<>();
    /**
     * Status keys used alongside Match.STATUS_VERIFIED; showMatch compares match.getStatus()
     * against each of them.
     */
    public static final String ENROLL_START = "ENROLL_START";
    public static final String ENROLL_END = "ENROLL_END";
    public static final String START = "START";
    public static final String END = "END";
    /**
     * Used for inflating, image sizing and starting activities; OnClick casts it to Activity for
     * the transition, so it must be an Activity whenever taps are handled.
     */
    private Context context;

    /**
     * Read by position; getItemCount treats null as an empty list.
     */
    private List<AdvertBanner> list;

    /**
     * Press state shared by every row: true from ACTION_DOWN until the press is cancelled by a
     * move or consumed as a tap.
     */
    private boolean needchange = false;
    /**
     * True once the shrink animation has ended while the press was still live, which tells the
     * cancel and release paths to play the grow-back animation instead of just clearing it.
     */
    private boolean endanim = false;

    public AdverBannerAdapter(Context context, List<AdvertBanner> list) {
        this.context = context;
        this.list = list;
        // Image width is the screen width minus 40dp of margin; for example, a 1080 px screen at
        // density 3 gives 1080 - 120 = 960.
        phoneWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context,40);
        IMG_WIDTH = phoneWidth;
        // Keeps a 670:640 width-to-height ratio with integer division: 960 * 640 / 670 = 614400 /
        // 670 = 917.
        IMG_HEIGHT = (IMG_WIDTH * 640) / (670);
        // Two resize suffixes for image URLs: one fixes only the width, the other fits the image
        // inside the computed box. The box variant is the one assigned to oss.
        oss1 = "?x-oss-process=image/resize,w_" + phoneWidth;
        oss2 = "?x-oss-process=image/resize,m_lfit,h_" + IMG_HEIGHT + ",w_" + IMG_WIDTH;
        oss = oss2;
        // Must run before any bind, because showMatch reads both maps.
        initMatchStutas();
    }

    /**
     * Puts the same five keys into both maps, so a status found in one is also found in the other.
     */
    private void initMatchStutas(){
        matchStatus.put(Match.STATUS_VERIFIED,"创建赛事");
        matchStatusShowText.put(Match.STATUS_VERIFIED,"尚未开始");
        matchStatus.put(ENROLL_START,"报名开始");
        matchStatusShowText.put(ENROLL_START,"报名参赛");
        matchStatus.put(ENROLL_END,"报名结束");
        matchStatusShowText.put(ENROLL_END,"报名结束");
        matchStatus.put(START,"比赛进行");
        matchStatusShowText.put(START,"正在比赛");
        matchStatus.put(END,"比赛结束");
        matchStatusShowText.put(END,"比赛结束");
    }

    /**
     * Set once in the constructor and applied to every bound image, so all rows share one size.
     */
    private int IMG_WIDTH;
    private int IMG_HEIGHT;
    String oss1;
    String oss2;
    String oss3;
    /**
     * The suffix actually appended to banner image URLs in update and update2.
     */
    String oss;
    int phoneWidth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_advert_banner,null);
        return new AdverHodler(view);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns AdverHodler.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AdverHodler)holder).update(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns zero for both a null and an empty list, so list.get is never reached with a null
        // list.
        return list==null||list.size()==0 ? 0 : list.size();
    }

    /**
     * Holds the views of one item_advert_banner row. Holders are recycled, so each bind has to set
     * every view the current banner depends on.
     */
    class AdverHodler extends RecyclerView.ViewHolder{
    RelativeLayout rlContent;
    ImageView bgShadow;
    ImageView ivWEImg;
    CircleImageView ivUserImg;
    CircleImageView ivGameImg;
    ImageView bgImg;
    View llHead;
    View llTitle;
    View llUserInfo;
    View llLable;
    View tvAdvertLable;
    View llMatch;
    View llSubject;

    TextView tvWeek;
    TextView tvDate;
    TextView tvTitleFu;
    TextView tvTitleZhu;
    TextView tvUserName;
    TextView tvApplyTime;
    TextView tvMatchUserNum;
    TextView tvMatchBonus;
    TextView tvMatchStatus;
    TextView tvSubjectFuTitle;
    TextView tvSubjectZhuTitle;


        public AdverHodler(View itemView) {
            super(itemView);
            rlContent = itemView.findViewById(R.id.rl_root);
            // The casts require the layout to supply the rounded image view types for the shadow
            // and the background.
            bgShadow = (RoundedTopImageView) itemView.findViewById(R.id.iv_bg_shadow);
            ivWEImg = itemView.findViewById(R.id.iv_we_img);
            ivUserImg = itemView.findViewById(R.id.iv_user_img);
            ivGameImg = itemView.findViewById(R.id.iv_game_img);
            bgImg = (RoundedImageView) itemView.findViewById(R.id.iv_bg);
            llHead = itemView.findViewById(R.id.ll_head);
            llTitle = itemView.findViewById(R.id.ll_title);
            llUserInfo = itemView.findViewById(R.id.ll_user_info);
            llLable = itemView.findViewById(R.id.ll_lable);
            tvAdvertLable = itemView.findViewById(R.id.tv_advert_lable);
            llMatch = itemView.findViewById(R.id.ll_match_info);
            llSubject = itemView.findViewById(R.id.ll_subject);

            tvWeek = itemView.findViewById(R.id.tv_week);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTitleFu = itemView.findViewById(R.id.tv_title_fu);
            tvTitleZhu = itemView.findViewById(R.id.tv_title_zhu);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
            tvMatchUserNum = itemView.findViewById(R.id.tv_match_user_num);
            tvMatchBonus = itemView.findViewById(R.id.tv_match_bonus);
            tvMatchStatus = itemView.findViewById(R.id.tv_match_status);
            tvSubjectFuTitle = itemView.findViewById(R.id.tv_subject_fu_title);
            tvSubjectZhuTitle = itemView.findViewById(R.id.tv_subject_zhu_title);
        }

        //按下缩小，抬起或滑动时恢复，抬起时触发点击
        @SuppressLint("ClickableViewAccessibility")
        public void update(int pos, AdvertBanner banner) {
            // The week and date header appears only for banners flagged to show the time.
            llHead.setVisibility(banner.isShowTime() ? View.VISIBLE : View.GONE);
            tvWeek.setText(banner.getWeekTime());
            tvDate.setText(banner.getDateTime());


            //图片加载
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();
            // Forces the background to the constructor's size so the view box matches the resize
            // box requested in the URL.
            params.width = IMG_WIDTH;
            params.height = IMG_HEIGHT;
            bgImg.setLayoutParams(params);
            Log.e("wh",params.width+"  "+params.height);

            // The no-image drawable serves as both the placeholder and the error image.
            MyImageLord.loadUrlImage(bgImg, banner.getIcon_url()+oss,R.drawable.noimage,R.drawable.noimage);

            // Sets section visibility before the listener, so a recycled row with a known link
            // type never keeps the previous banner's layout.
            showDetail(banner);

            // The listener is replaced on every bind and captures this bind's banner, so a tap
            // opens the banner now shown in the row.
            bgImg.setOnTouchListener(new View.OnTouchListener() {
                // Y of the latest ACTION_DOWN, used as the anchor for the move threshold.
                int y = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        y = (int) event.getY();

                        // Starts a live press; clearing endanim keeps a previous press from
                        // triggering the grow-back path.
                        needchange = true;
                        endanim = false;

                        // Keeps parents such as the list from taking the gesture while the press
                        // is live; this is released again on cancel or on release.
                        rlContent.requestDisallowInterceptTouchEvent(true);
                        Animation animation = AnimationUtils.loadAnimation(context,R.anim.scale_start);
                        rlContent.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // If the press was cancelled before the shrink ended, the view
                                // stays at its normal scale.
                                if(needchange){
                                    // Pins the row at 95% once the shrink animation ends, so it
                                    // stays small while the finger is down.
                                    rlContent.setScaleX((float) 0.95);
                                    rlContent.setScaleY((float) 0.95);
                                    endanim = true;
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else if (2 == event.getAction()) {

                        // Cancels the press once the finger drifts more than 10dp above or below
                        // the down point, which is 30 px at density 3; horizontal movement is not
                        // checked.
                        if (needchange && (y + DeviceUtils.dip2px(context, 10) < event.getY() ||
                                y - DeviceUtils.dip2px(context, 10) > event.getY()) ) {
                            needchange = false;
                            // If the shrink has finished, the scale is reset and scale_end plays
                            // so the row grows back. If it is still running, it is cleared and the
                            // scale is reset at once.
                            if(endanim){
                                rlContent.setScaleX((float) 1);
                                rlContent.setScaleY((float) 1);
                                Animation animation = AnimationUtils.loadAnimation(context,R.anim.scale_end);
                                rlContent.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }else{
                                rlContent.clearAnimation();
                                rlContent.setScaleX((float) 1);
                                rlContent.setScaleY((float) 1);
                            }
                            // Gives the gesture back to the parent so that a vertical drag can
                            // scroll the list.
                            rlContent.requestDisallowInterceptTouchEvent(false);

                        }
                    }  else if (1 == event.getAction()) {
                        if(endanim){
                            rlContent.setScaleX((float) 1);
                            rlContent.setScaleY((float) 1);
                            Animation animation = AnimationUtils.loadAnimation(context,R.anim.scale_end);
                            rlContent.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }else{
                            rlContent.clearAnimation();
                            rlContent.setScaleX((float) 1);
                            rlContent.setScaleY((float) 1);
                        }
                        rlContent.requestDisallowInterceptTouchEvent(false);
                        // Only a press never cancelled by movement counts as a tap, and the flag
                        // is cleared first so one press gives at most one OnClick.
                        if(needchange){
                            needchange = false;
                            OnClick(banner);
                        }
                    }
                    // Every event is consumed, so touches reach OnClick through this listener
                    // rather than the normal click path.
                    return true;
                }
            });
            // Runs the same action for clicks raised through performClick instead of touch.
            bgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClick(banner);
                }
            });
        }

        //平滑放大
        public void update2(int pos, AdvertBanner banner) {
            llHead.setVisibility(banner.isShowTime() ? View.VISIBLE : View.GONE);
            tvWeek.setText(banner.getWeekTime());
            tvDate.setText(banner.getDateTime());

            Glide.with(context).load(banner.getIcon_url()+oss).placeholder(R.drawable.noimage).into(bgImg);

            showDetail(banner);

            rlContent.setOnTouchListener(new View.OnTouchListener() {
                int y = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        y = (int) event.getY();
                        banner.setZoom(true);
                        // Pivot 0.5, 0.5 relative to the view is its centre.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5,
                                ScaleAnimation.RELATIVE_TO_SELF,(float) 0.5);
                        scaleAnimation.setDuration(200);
                        rlContent.setAnimation(scaleAnimation);
                    }

                    if (1 == event.getAction()) {
                        banner.setZoom(false);

                        // Pivot 1, 1 relative to the view is its bottom-right corner.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1,
                                ScaleAnimation.RELATIVE_TO_SELF,1);
                        scaleAnimation.setDuration(200);
                        rlContent.setAnimation(scaleAnimation);

                        int yy = (int) event.getY();
                        // The threshold here is 10 raw pixels, not dp: a down at y = 100 and an up
                        // at y = 108 counts as a tap, while an up at y = 111 does not.
                        if (Math.abs(yy - y) <= 10) {
                            OnClick(banner);
                        }
                    }
                    return true;
                }
            });

        }

        /**
         * Each case sets all seven section views, so a recycled row is fully reset;
         * ESOTERIC_DETAIL and COMMUNITY_THREAD share one layout. A type that matches no case
         * changes nothing, and the row keeps its last binding.
         */
        private void showDetail(AdvertBanner banner){
            switch (banner.getLink_type()) {
                // Web banners show the shadow, the titles and the advert label; their text comes
                // straight from the banner, and showWeb adds nothing.
                case WEB://网页
                    bgShadow.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.VISIBLE);
                    llUserInfo.setVisibility(View.GONE);
                    llLable.setVisibility(View.GONE);

                    tvAdvertLable.setVisibility(View.VISIBLE);
                    llSubject.setVisibility(View.GONE);
                    llMatch.setVisibility(View.GONE);
                    tvTitleFu.setText(banner.getDescription());
                    tvTitleZhu.setText(banner.getTitle());

                    showWeb(banner);
                    break;
                case MATCH_DETAIL://赛事
                    bgShadow.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.VISIBLE);
                    llUserInfo.setVisibility(View.VISIBLE);
                    llLable.setVisibility(View.VISIBLE);

                    tvAdvertLable.setVisibility(View.GONE);
                    llSubject.setVisibility(View.GONE);
                    llMatch.setVisibility(View.VISIBLE);

                    showMatch(banner);
                    break;
                // Feature banners hide the shadow and the title block; their titles go into the
                // subject block instead.
                case FEATURE://特色专题
                    bgShadow.setVisibility(View.GONE);
                    llTitle.setVisibility(View.GONE);
                    llUserInfo.setVisibility(View.GONE);
                    llLable.setVisibility(View.VISIBLE);

                    tvAdvertLable.setVisibility(View.GONE);
                    llSubject.setVisibility(View.VISIBLE);
                    llMatch.setVisibility(View.GONE);

                    showFeature(banner);
                    break;
                case WE_ESOTERIC_HERO://英雄攻略
                    bgShadow.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.VISIBLE);
                    llUserInfo.setVisibility(View.VISIBLE);
                    llLable.setVisibility(View.VISIBLE);

                    tvAdvertLable.setVisibility(View.GONE);
                    llSubject.setVisibility(View.GONE);
                    llMatch.setVisibility(View.GONE);

                    showWEEsoteric(banner);
                    break;
                case ESOTERIC_DETAIL://普通的帖子和攻略
                case COMMUNITY_THREAD:
                    bgShadow.setVisibility(View.VISIBLE);
                    llTitle.setVisibility(View.VISIBLE);
                    llUserInfo.setVisibility(View.VISIBLE);
                    llLable.setVisibility(View.VISIBLE);

                    tvAdvertLable.setVisibility(View.GONE);
                    llSubject.setVisibility(View.GONE);
                    llMatch.setVisibility(View.GONE);

                    showTopic(banner);
                    break;
            }
        }

        /**
         * Fills the match views only when the banner carries a match; otherwise they keep what an
         * earlier bind put there.
         */
        private void showMatch(AdvertBanner banner) {
            MatchBanner match = banner.getMatch();

            if (match != null) {
                ivUserImg.setVisibility(View.VISIBLE);
                ivWEImg.setVisibility(View.GONE);
                llLable.setBackgroundResource(R.drawable.ico_banner_white_bg);
                tvTitleFu.setText(banner.getDescription());
                tvTitleZhu.setText(banner.getTitle());
                MyImageLord.loadUrlTouxiangImage(ivUserImg, match.getOrganizer_avatar());
                tvUserName.setText(match.getOrganizer_name());

                //比赛时间
                if (Match.STATUS_VERIFIED.equals(match.getStatus())) {
                    String startTime = "暂无";
                    if(match.getCreate_time()!=null&&match.getCreate_time().length()>=10){
                        // Drops the first two characters and turns every hyphen into a slash, so
                        // "abcd-ef-gh" becomes "cd/ef/gh".
                        startTime = match.getCreate_time().substring(2).replaceAll("-", "/");
                    }
                    tvApplyTime.setText(matchStatus.get(match.getStatus()) + "：" + startTime);
                }
                else if(ENROLL_START.equals(match.getStatus())){
                    String startTime = "暂无";
                    if(match.getEnroll_start_time()!=null&&match.getEnroll_start_time().length()>=10){
                        startTime = match.getEnroll_start_time().substring(2).replaceAll("-", "/");
                    }
                    tvApplyTime.setText(matchStatus.get(match.getStatus()) + "：" + startTime);
                }
                else if(ENROLL_END.equals(match.getStatus())){
                    String startTime = "暂无";
                    if(match.getEnroll_end_time()!=null&&match.getEnroll_end_time().length()>=10){
                        startTime = match.getEnroll_end_time().substring(2).replaceAll("-", "/");
                    }
                    tvApplyTime.setText(matchStatus.get(match.getStatus()) + "：" + startTime);
                }
                else if(START.equals(match.getStatus())){
                    String startTime = "暂无";
                    if(match.getStart_time()!=null&&match.getStart_time().length()>=10){
                        startTime = match.getStart_time().substring(2).replaceAll("-", "/");
                    }
                    tvApplyTime.setText(matchStatus.get(match.getStatus()) + "：" + startTime);

                }
                else if(END.equals(match.getStatus())){
                    String startTime = "暂无";
                    if(match.getEnd_time()!=null&&match.getEnd_time().length()>=10){
                        startTime = match.getEnd_time().substring(2).replaceAll("-", "/");
                    }
                    tvApplyTime.setText(matchStatus.get(match.getStatus()) + "：" + startTime);
                }
                else {
                    // An unknown status clears the time line, and the badge below then receives
                    // null from the map.
                    tvApplyTime.setText("");
                }

                //报名人数
                if (match.is_nolimited_enroll) {
                    tvMatchUserNum.setText("已报名："+match.getEnroll_count() + "人");
                } else {
                    tvMatchUserNum.setText("已报名："+match.getEnroll_count() + "/" + match.getMax_enroll_count() + "人");
                }
                //奖励
                if(match.getPrice()!=null&&match.getPrice().length()>0){
                    tvMatchBonus.setText(match.getPrice());
                }else{
                    tvMatchBonus.setText("暂无奖励");
                }

                //状态
                tvMatchStatus.setText(matchStatusShowText.get(match.getStatus()));

                // The game icon comes from the application's game cache by game id; when the game
                // is not cached, the icon is left unchanged.
                if(match!=null&& MainApplication.getApplication().getGame(match.getGame_id())!=null ){
                    MyImageLord.loadUrlImage(ivGameImg,MainApplication.getApplication().getGame(match.getGame_id()).thumbnail_url,R.drawable.noimage,R.drawable.noimage);
                }
            }
        }

        /**
         * The label background is set whether or not the feature is present; the titles and icon
         * are filled only when it is.
         */
        private void showFeature(AdvertBanner banner) {
            FeatureBanner feature = banner.getFeature();
            llLable.setBackgroundResource(R.drawable.ico_banner_white_bg);

            if (feature != null) {
                tvSubjectFuTitle.setText(banner.getDescription());
                tvSubjectZhuTitle.setText(banner.getTitle());
                MyImageLord.loadUrlImage(ivGameImg, feature.getFeature_avatar(),R.drawable.noimage,R.drawable.noimage);
            }
        }

        /**
         * Shows the author avatar and hides the catalog icon, the reverse of showWEEsoteric,
         * because both use the same two slots.
         */
        private void showTopic(AdvertBanner banner) {
            TopicBanner topic = banner.getTopic();
            llLable.setBackgroundResource(R.drawable.ico_banner_white_bg);
            ivUserImg.setVisibility(View.VISIBLE);
            ivWEImg.setVisibility(View.GONE);

            if (topic != null) {
                tvTitleFu.setText(banner.getDescription());
                tvTitleZhu.setText(banner.getTitle());
                tvUserName.setText(topic.getTopic_autor());
                MyImageLord.loadUrlTouxiangImage(ivUserImg, topic.getTopic_autor_avatar());
                MyImageLord.loadUrlImage(ivGameImg, topic.getForum_avatar(),R.drawable.noimage,R.drawable.noimage);
            }
        }

        /**
         * The main title joins the nickname and the catalog name, so "A" and "B" give "A-B"; the
         * user line shows the topic name beside a fixed catalog icon.
         */
        private void showWEEsoteric(AdvertBanner banner) {
            WEEsotericBanner weEsoteric = banner.getWe_esoteric();
            llLable.setBackgroundResource(R.drawable.ico_banner_white_bg);
            ivUserImg.setVisibility(View.GONE);
            ivWEImg.setVisibility(View.VISIBLE);

            if (weEsoteric != null) {
                tvTitleFu.setText(banner.getDescription());
                tvTitleZhu.setText(weEsoteric.getNick_name()+"-"+weEsoteric.getCatalog_name());
                tvUserName.setText(weEsoteric.getTopic_name());
                ivWEImg.setImageResource(R.drawable.ico_mulu_white);
                MyImageLord.loadUrlImage(ivGameImg, weEsoteric.getForum_avatar(),R.drawable.noimage,R.drawable.noimage);
            }

        }

        /**
         * Web banners need nothing beyond the titles that showDetail already filled.
         */
        private void showWeb(AdvertBanner banner) {

        }

        /**
         * Switches on the link type. While HomeFragment.pullOrDown is set, the tap is swallowed
         * and the flag is cleared, so exactly one tap is skipped each time the flag is set.
         */
        private void OnClick(AdvertBanner banner) {
            //刷新时候不能点击,刷新回弹的时候不能点
            if(HomeFragment.pullOrDown){
                HomeFragment.pullOrDown = false;
            }else{
                switch (banner.getLink_type()) {
                    case WEB://网页
                        // Only http or https addresses open, through an ACTION_VIEW intent; any
                        // other address does nothing.
                        if ( banner != null && banner.getLink_address() != null
                                && (banner.getLink_address().startsWith("http://") || banner.getLink_address().startsWith("https://"))) {
                            Uri uri = Uri.parse(banner.getLink_address());
                            Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intentWeb);
                        }
                        break;
                    case MATCH_DETAIL://赛事
                        Intent intentM = new Intent(context, MatchDetailNewActivity.class);
                        // The link address must be a numeric id, because it is parsed to a long
                        // for the match_id extra.
                        intentM.putExtra("match_id", Long.parseLong(banner.getLink_address()));
                        context.startActivity(intentM);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                        break;
                    case FEATURE://特色专题
                        if (banner.getFeature() == null) {
                            break;
                        }
                        Intent intentF = new Intent(context, PlateH5Activity.class);
                        // isTest picks the host. A missing feature skips the tap. Example: style
                        // "a" and address "7" give ".../feature/a.html?id=7".
                        String url = (MainApplication.isTest
                                ? "https://test-share-web.example/feature/"
                                : "https://share-web.example/feature/")
                                + banner.getFeature().getStyle()+".html?id=" + banner.getLink_address();
                        intentF.putExtra("title", banner.getTitle());
                        intentF.putExtra("content", banner.getDescription());
                        intentF.putExtra("img_url", banner.getIcon_url());
                        intentF.putExtra("url", url);
                        context.startActivity(intentF);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                        break;
                    case WE_ESOTERIC_HERO://英雄攻略
                        // Builds a route object with page "heroDetail", isNewRoot true and a
                        // params object holding esoteric_id and the banner's catalog_id, then
                        // passes it as a string to RnActivity.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("page", "heroDetail");
                            jsonObject.put("isNewRoot", true);
                            JSONObject obj = new JSONObject();
                            obj.put("esoteric_id", "5cff9a35-015f-4465-b69e-7595c19d4345");
                            obj.put("catalog_id", banner.getWe_esoteric().getCatalog_id());
                            jsonObject.put("params", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intentWE = new Intent(context, RnActivity.class);
                        intentWE.putExtra("route", jsonObject.toString());
                        intentWE.putExtra("notUserCenter", true);
                        context.startActivity(intentWE);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        break;
                    case ESOTERIC_DETAIL://普通的帖子和攻略
                    case COMMUNITY_THREAD:
                        //拼接topic_type
                        String str = banner.getLink_type();
                        if(ESOTERIC_DETAIL.equals(str)){
                            str = "ESOTERIC";
                        }else{
                            str = "TOPIC";
                        }
                        Intent intent = new Intent(context, TopicDetailActivity.class); // 这个页面需要传递主题贴ID过去
                        intent.putExtra("topic_id", banner.getLink_address());
                        intent.putExtra("topic_type",str);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                        break;
                }
            }

        }

    }

}
