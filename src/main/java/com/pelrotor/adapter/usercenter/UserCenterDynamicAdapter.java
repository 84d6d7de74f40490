/*
 * Binds a user's activity feed into a RecyclerView. Each Inline is one event (a new post, a
 * comment, a like, a mention or a favorite), and every event is drawn into the same row layout by
 * switching which views are visible. onCreateViewHolder inflates the row, and onBindViewHolder
 * passes the item and its position to DynamicHodler.update, which sets texts, images and click
 * handlers from feed_type and target_type. Comment bodies first go through getAtString, which
 * turns {at:@name } markers into tappable @name links, and then through setExpressionDetail, which
 * lays images over bracketed expression codes. The like button calls userThumbs, which sends a
 * request and, on success, edits the shared Inline and refreshes the list.
 */
package com.pelrotor.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.rn.RnActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.Inline;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * There is a single view type, so every row is a DynamicHodler. Holders are recycled between items
 * of different feed types, so each bind must set every view that its branch relies on.
 */
public class UserCenterDynamicAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. Items the caller adds appear after a notify call, and
     * userThumbs edits these Inline elements in place.
     */
    private List<Inline> list;
    /**
     * Used to inflate rows, load images with Glide, resolve colors and open the login screen.
     * Other navigation goes through MainApplication.currentActivity instead.
     */
    private Context      context;

    public UserCenterDynamicAdapter(List<Inline> list, Context context, int userType) {
        this.list = list;
        this.context = context;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without attaching it; RecyclerView attaches it itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_follow_user_list, parent, false);
        return new DynamicHodler(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DynamicHodler instances.
        DynamicHodler h = (DynamicHodler) holder;
        h.update(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder, which reads list directly, is not
        // called until a list is supplied.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    private int userType = 0;

    /**
     * Toggles the like on one feed item. Without an access token it opens the login screen and
     * sends nothing. Otherwise it sends an unlike if the item is already liked and a like if not,
     * and records an analytics click only when liking. The Inline itself changes only in
     * onSuccess.
     */
    public void userThumbs(final Inline inline) {
        if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
            context.startActivity(new Intent(context, LoginNewActivity.class));
        } else {
            Observable<String> observable;
            // liking records the target state at click time, so onSuccess can compare it with the
            // item's flag as it stands when the response arrives.
            final boolean liking = !inline.is_thumbs_up;
            observable = HttpMethodUtils.getInstance().apiService.thumbsUpTopic(MainApplication.getApplication().getAccess_token(), inline.topic_id);
            // Only one of the two observables is subscribed: when the item is currently liked, the
            // unlike call replaces the like call.
            if (inline.is_thumbs_up) {
                observable = HttpMethodUtils.getInstance().apiService.unthumbsUpTopic(MainApplication.getApplication().getAccess_token(), inline.topic_id);
            } else {
                // The analytics event name depends on topic_type: TOPIC and ESOTERIC get separate
                // events, and any other type sends none.
                Map<String, String> map = new HashMap<>();
                map.put("topic_id", inline.topic_id);
                if ("TOPIC".equals(inline.topic_type)) {
                    Umeng.click(context, "laud_community_article", map);
                } else if ("ESOTERIC".equals(inline.topic_type)) {
                    Umeng.click(context, "laud_bible_article", map);
                }
            }
            // The request runs on the IO scheduler and its callbacks run on the main thread.
            // onSuccess needs the main thread because it changes adapter data and calls
            // notifyDataSetChanged.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String response) {
                    // Local state is set to the requested one only after the server succeeds,
                    // unless it already matches. A failure leaves the flag and the count
                    // unchanged and shows a toast.
                    if (!liking && inline.is_thumbs_up) {
                        inline.is_thumbs_up = false;
                        inline.thumbs_up_count--;
                    } else if (liking && !inline.is_thumbs_up) {
                        inline.is_thumbs_up = true;
                        inline.thumbs_up_count++;
                    }
                    // Refreshing all rows re-runs update for the visible items, which redraws the
                    // like icon and count from the edited Inline. For example, liking an item with
                    // thumbs_up_count 2 shows 3 with the filled icon.
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(int status, String errorMsg) {
                    // A failure only shows a toast with the server message; nothing in the list
                    // changes.
                    ToastUtils.show("点赞失败:" + errorMsg);
                }
            });
        }
    }

    /**
     * Looks up the row's views once, at creation, so that update can reassign them on every bind
     * without searching the view tree.
     */
    class DynamicHodler extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView time;
        TextView action;
        TextView title;
        /**
         * Container for the first picture; it is hidden when the item has no pictures or the entry
         * type shows none.
         */
        View img_rl;
        ImageView img;
        View up_ll;
        ImageView up_img;
        TextView up_count;
        View comment_ll;
        TextView comment_count;
        TextView forum;
        /**
         * Shown only when an item has more than one picture, because only the first picture is
         * loaded.
         */
        View     img_mul;
        TextView comment;
        /**
         * Holds the like button, the comment button and the forum label; it is hidden for entries
         * built around a comment.
         */
        View bottom;
        View rootView;

        public DynamicHodler(View convertView) {
            super(convertView);
            rootView = convertView;
            avatar = (ImageView) convertView.findViewById(R.id.adapter_follow_user_avatar);
            action = (TextView) convertView.findViewById(R.id.adapter_follow_user_action);
            time = (TextView) convertView.findViewById(R.id.adapter_follow_user_time);
            action = (TextView) convertView.findViewById(R.id.adapter_follow_user_action);
            title = (TextView) convertView.findViewById(R.id.adapter_follow_user_title);
            comment = (TextView) convertView.findViewById(R.id.adapter_follow_user_comment_content);
            img_rl = convertView.findViewById(R.id.adapter_follow_user_img_rl);
            img = (ImageView) convertView.findViewById(R.id.adapter_follow_user_img);
            img_mul = convertView.findViewById(R.id.adapter_follow_user_img_mul);
            up_ll = convertView.findViewById(R.id.adapter_follow_user_up_ll);
            up_img = (ImageView) convertView.findViewById(R.id.adapter_follow_user_up_img);
            up_count = (TextView) convertView.findViewById(R.id.adapter_follow_user_up_count);
            comment_ll = convertView.findViewById(R.id.adapter_follow_user_comment_ll);
            comment_count = (TextView) convertView.findViewById(R.id.adapter_follow_user_comment_count);
            forum = (TextView) convertView.findViewById(R.id.adapter_follow_user_forum);
            bottom = convertView.findViewById(R.id.adapter_follow_user_bottom);
        }

        /**
         * Rebinds the row for one item. Avatar, time, click handlers and link handling are set for
         * every item; the rest depends on feed_type (TOPIC, COMMENT, THUMBUP, MENTION or FAVORITE)
         * and, inside some types, on target_type. When feed_type is null or another value, the
         * views that depend on the type are not touched and keep the state left by the holder's
         * previous item. pos is captured at bind time and later sent to topic detail as
         * topicIndex.
         */
        public void update(final int pos, final Inline inline) {
            MyImageLord.loadUrlTouxiangImage(avatar, inline.avatar_url);
            time.setText(StringUtils.getTimeDiff(inline.happen_time));
            avatar.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              try {
                                                  // Tapping your own avatar does nothing; any other
                                                  // uid opens that user's page with a slide-in
                                                  // animation. Exceptions thrown while starting the
                                                  // activity are caught and printed.
                                                  if (inline.uid != MainApplication.getApplication().getUid()) {//跳转TA
                                                      Intent intent = new Intent(MainApplication.currentActivity, TAUserActivity.class);
                                                      intent.putExtra("uid", inline.uid);
                                                      MainApplication.currentActivity.startActivity(intent);
                                                      MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                                                  }
                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }
                                          }
                                      }
            );
            //点赞,评论
            up_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like button acts on the same Inline this row shows, so the success
                    // callback in userThumbs updates exactly this item.
                    userThumbs(inline);
                }
            });
            comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                    intent.putExtra("topic_id", inline.topic_id);
                    intent.putExtra("topic_type", inline.topic_type);
                    // Unlike the row tap, this passes comment as the string true, together with
                    // the topic id, the topic type and the position from bind time.
                    intent.putExtra("comment", "true");
                    intent.putExtra("topicIndex", pos);
                    MainApplication.currentActivity.startActivity(intent);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            });
            //点击评论
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items whose topic_name equals this fixed literal open RnActivity instead of
                    // topic detail. The route is a JSON string with page heroDetail, isNewRoot
                    // true, and params holding esoteric_id and hero_id as catalog_id.
                    if ("这是一个固定的标题格式".equals(inline.topic_name)) {//跳转rn
                        try {
                            Intent rn = new Intent(MainApplication.currentActivity, RnActivity.class);
                            JSONObject obj = new JSONObject();
                            obj.put("page", "heroDetail");
                            obj.put("isNewRoot", true);
                            JSONObject param = new JSONObject();
                            param.put("esoteric_id", inline.esoteric_id);
                            param.put("catalog_id", inline.hero_id);
                            obj.put("params", param);
                            obj.put("params", param);
                            // The route is passed as a string extra because an Intent cannot carry
                            // a JSONObject directly.
                            rn.putExtra("route", obj.toString());
                            MainApplication.currentActivity.startActivity(rn);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                        intent.putExtra("topic_id", inline.topic_id);
                        intent.putExtra("topic_type", inline.topic_type);
                        intent.putExtra("comment", "true");
                        intent.putExtra("topicIndex", pos);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            });
            // The row tap follows the same rule as the comment tap, except that the topic detail
            // intent leaves out the comment extra.
            rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if ("这是一个固定的标题格式".equals(inline.topic_name)) {//跳转rn
                        try {
                            Intent rn = new Intent(MainApplication.currentActivity, RnActivity.class);
                            JSONObject obj = new JSONObject();
                            obj.put("page", "heroDetail");
                            obj.put("isNewRoot", true);
                            JSONObject param = new JSONObject();
                            param.put("esoteric_id", inline.esoteric_id);
                            param.put("catalog_id", inline.hero_id);
                            obj.put("params", param);
                            obj.put("params", param);
                            rn.putExtra("route", obj.toString());
                            MainApplication.currentActivity.startActivity(rn);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                        intent.putExtra("topic_id", inline.topic_id);
                        intent.putExtra("topic_type", inline.topic_type);
                        intent.putExtra("topicIndex", pos);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            });
            // LinkMovementMethod makes the ClickableSpans created by getAtString respond to taps.
            // The transparent highlight stops a colored block from appearing over a pressed link.
            comment.setMovementMethod(LinkMovementMethod.getInstance());
            comment.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            title.setMovementMethod(LinkMovementMethod.getInstance());
            title.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

            // A new post: title holds the post title, the comment line is hidden, and the picture,
            // counts and forum row are shown.
            if (inline.feed_type != null && inline.feed_type.equals("TOPIC")) {
                action.setText("发布了新的帖子");
                title.setVisibility(View.VISIBLE);
                title.setText(inline.topic_name);

                comment.setVisibility(View.GONE);

                // Only the first picture is loaded. The placeholder and the error image are both
                // noimage, so the slot is filled even while loading or when the link fails.
                if (inline.pictures != null && inline.pictures.size() > 0) {

                    img_rl.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(inline.pictures.get(0).link_url)
                            .placeholder(R.drawable.noimage)
                            .error(R.drawable.noimage)
                            .into(img);
                    if (inline.pictures.size() > 1) {
                        img_mul.setVisibility(View.VISIBLE);
                    } else {
                        img_mul.setVisibility(View.GONE);
                    }
                } else {
                    img_rl.setVisibility(View.GONE);
                }

                bottom.setVisibility(View.VISIBLE);

                // The filled icon marks an item the user has liked; otherwise the outline icon is
                // shown.
                if (inline.is_thumbs_up) {
                    up_img.setImageResource(R.drawable.ico_topic_collected);
                } else {
                    up_img.setImageResource(R.drawable.ico_topic_collect);
                }
                // A count of zero or less shows the label instead of a number. For example, 0
                // shows 点赞 and 5 shows 5; the comment count follows the same rule.
                if (inline.thumbs_up_count > 0) {
                    up_count.setText(inline.thumbs_up_count + "");
                } else {
                    up_count.setText("点赞");
                }
                if (inline.comment_count > 0) {
                    comment_count.setText(inline.comment_count + "");
                } else {
                    comment_count.setText("评论");
                }
                forum.setText("板块：" + inline.forum_name);

            } else if (inline.feed_type != null && inline.feed_type.equals("COMMENT")) {//发布了新评论,有3种情况
                // For a comment entry, title and comment swap roles. title holds the comment text,
                // with @ links and expressions applied, and comment holds the topic name; pictures
                // and the bottom row are hidden.
                img_rl.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                if (inline.content != null) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(getAtString(inline.content.content));
                    // The scan reads a plain-string copy, while the spans are added to the
                    // TextView's current text. The @ links set by getAtString therefore stay in
                    // place next to the expression images.
                    setExpressionDetail(title.getText().toString(), title);
                } else {
                    title.setVisibility(View.GONE);
                }
                comment.setVisibility(View.VISIBLE);
                comment.setText(inline.topic_name);
                bottom.setVisibility(View.GONE);

                // There are three action texts: a comment on a TOPIC or ESOTERIC item, a reply
                // that names the author of the other comment, and a fallback for any other
                // target_type or a missing nickname.
                if (inline.target_type != null && (inline.target_type.equals("TOPIC") || inline.target_type.equals("ESOTERIC"))) {
                    action.setText("发表了新的评论");
                } else if (inline.target_type != null && inline.target_type.equals("COMMENT") && inline.content != null && inline.content.nick_name != null) {
                    //4="回复了 ".length;
                    action.setText("回复了 " + inline.content.nick_name + " 的评论");
                    SpannableString spannableString = new SpannableString(action.getText());
                    // The colored bold span covers exactly the nickname. For nick_name bob the
                    // text is 回复了 bob 的评论 and the span runs from 4 to 7.
                    spannableString.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.tr_deep)), 4, inline.content.nick_name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, inline.content.nick_name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    action.setText(spannableString);
                } else {
                    action.setText("发表了新的评论");
                }

            } else if (inline.feed_type != null && inline.feed_type.equals("THUMBUP")) {

                // A like on a post names the post's author and is laid out like a TOPIC entry. A
                // like on a comment names the comment's author and shows the comment text.
                // Anything else, including a post like without author_name, gets a plain text with
                // the title only.
                if (inline.target_type != null && (inline.target_type.equals("TOPIC") || inline.target_type.equals("ESOTERIC")) && inline.author_name != null) {
                    //4="点赞了 ".length;
                    action.setText("点赞了 " + inline.author_name + " 的帖子");
                    SpannableString spannableString = new SpannableString(action.getText());
                    spannableString.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.tr_deep)), 4, inline.author_name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, inline.author_name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    action.setText(spannableString);

                    title.setText(inline.topic_name);
                    title.setVisibility(View.VISIBLE);

                    // Picture, counts and forum follow the same rules as in the TOPIC branch.
                    comment.setVisibility(View.GONE);
                    if (inline.pictures != null && inline.pictures.size() > 0) {
                        img_rl.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(inline.pictures.get(0).link_url)
                                .placeholder(R.drawable.noimage)
                                .error(R.drawable.noimage)
                                .into(img);
                        if (inline.pictures.size() > 1) {
                            img_mul.setVisibility(View.VISIBLE);
                        } else {
                            img_mul.setVisibility(View.GONE);
                        }
                    } else {
                        img_rl.setVisibility(View.GONE);
                    }

                    bottom.setVisibility(View.VISIBLE);

                    if (inline.is_thumbs_up) {
                        up_img.setImageResource(R.drawable.ico_topic_collected);
                    } else {
                        up_img.setImageResource(R.drawable.ico_topic_collect);
                    }
                    if (inline.thumbs_up_count > 0) {
                        up_count.setText(inline.thumbs_up_count + "");
                    } else {
                        up_count.setText("点赞");
                    }
                    if (inline.comment_count > 0) {
                        comment_count.setText(inline.comment_count + "");
                    } else {
                        comment_count.setText("评论");
                    }
                    forum.setText("板块：" + inline.forum_name);

                } else if (inline.target_type != null && inline.target_type.equals("COMMENT") && inline.content != null && inline.content.nick_name != null) {
                    //显示content,comment
                    action.setText("点赞了 " + inline.content.nick_name + " 的评论");
                    SpannableString spannableString = new SpannableString(action.getText());
                    spannableString.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.tr_deep)), 4, inline.content.nick_name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, inline.content.nick_name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    action.setText(spannableString);

                    // Only the liked comment is shown, in the comment view; title, pictures and
                    // the bottom row are hidden.
                    title.setVisibility(View.GONE);

                    comment.setVisibility(View.VISIBLE);
                    comment.setText(getAtString(inline.content.content));
                    setExpressionDetail(comment.getText().toString(), comment);
                    img_rl.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                } else {
                    // The fallback shows only the action text and the title; pictures and the
                    // bottom row stay hidden.
                    action.setText("点赞了帖子");
                    title.setText(inline.topic_name);
                    title.setVisibility(View.VISIBLE);
                    comment.setVisibility(View.GONE);
                    img_rl.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                }

            } else if (inline.feed_type != null && inline.feed_type.equals("MENTION")) {
                // Mentions split by target_type into mentions in a post, in a comment, or
                // elsewhere. The mentioned name follows a 7-character prefix in the post and
                // comment texts and a 3-character prefix in the other, and the span starts at that
                // offset.
                if ("TOPIC".equals(inline.target_type) || "ESOTERIC".equals(inline.target_type)) {
                    //在帖子中@谁

                    if (inline.mention_content != null && inline.mention_content.target_user != null) {
                        action.setText("在帖子中@了 " + inline.mention_content.target_user.nick_name);
                        SpannableString spannableString = new SpannableString(action.getText());
                        // For a target nick_name of amy, 在帖子中@了 amy gets its span from 7 to 10.
                        spannableString.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.tr_deep)), 7, inline.mention_content.target_user.nick_name.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 7, inline.mention_content.target_user.nick_name.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        action.setText(spannableString);
                    } else {
                        action.setText("在帖子中@了");
                    }
                    title.setVisibility(View.VISIBLE);
                    title.setText(inline.topic_name);
                    comment.setVisibility(View.GONE);

                    if (inline.pictures != null && inline.pictures.size() > 0) {
                        img_rl.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(inline.pictures.get(0).link_url)
                                .placeholder(R.drawable.noimage)
                                .error(R.drawable.noimage)
                                .into(img);
                        if (inline.pictures.size() > 1) {
                            img_mul.setVisibility(View.VISIBLE);
                        } else {
                            img_mul.setVisibility(View.GONE);
                        }
                    } else {
                        img_rl.setVisibility(View.GONE);
                    }

                    bottom.setVisibility(View.VISIBLE);

                    if (inline.is_thumbs_up) {
                        up_img.setImageResource(R.drawable.ico_topic_collected);
                    } else {
                        up_img.setImageResource(R.drawable.ico_topic_collect);
                    }

                    if (inline.thumbs_up_count > 0) {
                        up_count.setText(inline.thumbs_up_count + "");
                    } else {
                        up_count.setText("点赞");
                    }
                    if (inline.comment_count > 0) {
                        comment_count.setText(inline.comment_count + "");
                    } else {
                        comment_count.setText("评论");
                    }

                    // Here a null or empty forum_name leaves just the label, while the other
                    // branches join the field directly.
                    forum.setText("板块：" + (TextUtils.isEmpty(inline.forum_name) ? "" : inline.forum_name));
                } else if ("COMMENT".equals(inline.target_type)) {
                    //在评论中@谁
                    //显示content+comment
                    if (inline.mention_content != null && inline.mention_content.target_user != null) {
                        action.setText("在评论中@了 " + inline.mention_content.target_user.nick_name);
                        SpannableString spannableString = new SpannableString(action.getText());
                        spannableString.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.tr_deep)), 7, inline.mention_content.target_user.nick_name.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 7, inline.mention_content.target_user.nick_name.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        action.setText(spannableString);
                    } else {
                        action.setText("在评论中@了");
                    }

                    // title holds the comment that contains the mention and comment holds the
                    // topic name, the same layout as a COMMENT entry.
                    if (inline.content != null) {//当前评论
                        title.setVisibility(View.VISIBLE);
                        title.setText(getAtString(inline.content.content));
                        setExpressionDetail(title.getText().toString(), title);
                    } else {
                        title.setVisibility(View.GONE);
                    }

                    comment.setVisibility(View.VISIBLE);
                    comment.setText(inline.topic_name);

                    bottom.setVisibility(View.GONE);
                    img_rl.setVisibility(View.GONE);
                } else {
                    //其他类型中@谁
                    if (inline.mention_content != null && inline.mention_content.target_user != null) {
                        action.setText("@了 " + inline.mention_content.target_user.nick_name);
                        SpannableString spannableString = new SpannableString(action.getText());
                        // For a nick_name of amy, @了 amy gets its span from 3 to 6.
                        spannableString.setSpan(new ForegroundColorSpan(rootView.getResources().getColor(R.color.tr_deep)), 3, inline.mention_content.target_user.nick_name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3, inline.mention_content.target_user.nick_name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        action.setText(spannableString);
                    } else {
                        action.setText("@了");
                    }
                    title.setVisibility(View.VISIBLE);
                    title.setText(inline.topic_name);
                    comment.setVisibility(View.GONE);

                    if (inline.pictures != null && inline.pictures.size() > 0) {
                        img_rl.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(inline.pictures.get(0).link_url)
                                .placeholder(R.drawable.noimage)
                                .error(R.drawable.noimage)
                                .into(img);
                        if (inline.pictures.size() > 1) {
                            img_mul.setVisibility(View.VISIBLE);
                        } else {
                            img_mul.setVisibility(View.GONE);
                        }
                    } else {
                        img_rl.setVisibility(View.GONE);
                    }

                    bottom.setVisibility(View.VISIBLE);

                    if (inline.is_thumbs_up) {
                        up_img.setImageResource(R.drawable.ico_topic_collected);
                    } else {
                        up_img.setImageResource(R.drawable.ico_topic_collect);
                    }

                    if (inline.thumbs_up_count > 0) {
                        up_count.setText(inline.thumbs_up_count + "");
                    } else {
                        up_count.setText("点赞");
                    }
                    if (inline.comment_count > 0) {
                        comment_count.setText(inline.comment_count + "");
                    } else {
                        comment_count.setText("评论");
                    }

                    forum.setText("板块：" + inline.forum_name);
                }
            } else if (inline.feed_type != null && inline.feed_type.equals("FAVORITE")) {
                // A favorite is laid out like a TOPIC entry; only the action text differs.
                action.setText("收藏了帖子");
                title.setVisibility(View.VISIBLE);
                title.setText(inline.topic_name);

                comment.setVisibility(View.GONE);

                if (inline.pictures != null && inline.pictures.size() > 0) {
                    img_rl.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(inline.pictures.get(0).link_url)
                            .placeholder(R.drawable.noimage)
                            .error(R.drawable.noimage)
                            .into(img);
                    if (inline.pictures.size() > 1) {
                        img_mul.setVisibility(View.VISIBLE);
                    } else {
                        img_mul.setVisibility(View.GONE);
                    }
                } else {
                    img_rl.setVisibility(View.GONE);
                }

                bottom.setVisibility(View.VISIBLE);

                if (inline.is_thumbs_up) {
                    up_img.setImageResource(R.drawable.ico_topic_collected);
                } else {
                    up_img.setImageResource(R.drawable.ico_topic_collect);
                }
                if (inline.thumbs_up_count > 0) {
                    up_count.setText(inline.thumbs_up_count + "");
                } else {
                    up_count.setText("点赞");
                }
                if (inline.comment_count > 0) {
                    comment_count.setText(inline.comment_count + "");
                } else {
                    comment_count.setText("评论");
                }
                forum.setText("板块：" + inline.forum_name);
            }
        }
    }


    // 设置表情
    private void setExpressionDetail(String str, TextView tv) {
        // Replaces each known [code] in str with that expression's image, sized to 1.22 times the
        // text size. For a 40-pixel font the image is 48 by 48 (40 × 1.22 = 48.8, truncated).
        // Positions found in str are applied to the current text of tv, so str must match that
        // text character for character. With a null expression list the TextView is left
        // unchanged.
        if (MainApplication.expressions.expressions != null) {
            SpannableString spannableString = new SpannableString(tv.getText());
            for (int i = 0; i < str.length(); i++) {
                // 表情就是[ 。。。。。 ]
                if (str.charAt(i) == '[') {
                    // Every code is tried at each [. The length check keeps subSequence inside
                    // str, and the loop does not stop at the first match.
                    for (int j = 0; j < MainApplication.expressions.expressions.size(); j++) {
                        final String key = "[" + MainApplication.expressions.expressions.get(j).code + "]";
                        if (key.length() + i <= str.length() && str.subSequence(i, key.length() + i).equals(key)) {
                            // Each image is decoded from the file named in the expression list
                            // under djq/expression on external storage, once for every occurrence
                            // found.
                            Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressions.get(j).file);
                            Drawable drawable = new BitmapDrawable(bm);
                            drawable.setBounds(0, 0, (int) (tv.getTextSize() * 1.22), (int) (tv.getTextSize() * 1.22));
                            EmojiSpan span = new EmojiSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            spannableString.setSpan(span, i, key.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            // All expression spans are applied in a single setText after the scan.
            tv.setText(spannableString);
        }
    }

    //{at:@nickname }
    public SpannableString getAtString(String content) {
        // Turns each {at:@name } marker into @name and records its range for a link. Each removal
        // drops 6 characters (4 for {at: and 2 for the closing space and brace), so a position i
        // in content maps to i minus 6 times the number of markers already removed. A null content
        // throws NullPointerException here.
        String s = new String(content);
        List<Map<String, Integer>> ats = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            if (i + 4 < content.length() && content.charAt(i) == '{' && content.charAt(i + 1) == 'a' && content.charAt(i + 2) == 't' && content.charAt(i + 3) == ':' && content.charAt(i + 4) == '@') {
                // Searches from the marker for the first space followed by a closing brace; if
                // there is none, the marker stays in the text unchanged.
                for (int j = i; j < content.length(); j++) {
                    if (j + 1 < content.length() && content.charAt(j) == ' ' && content.charAt(j + 1) == '}') {
                        // For hi {at:@bob } ok, i is 3 and j is 11. s becomes hi @bob ok and the
                        // stored range is 3 to 7, which covers @bob.
                        s = s.substring(0, i - ats.size() * 6) + s.substring(i + 4 - ats.size() * 6, j - ats.size() * 6) + s.substring(j + 2 - ats.size() * 6, s.length());
                        Map<String, Integer> at = new HashMap<>();
                        at.put("start", i - ats.size() * 6);
                        // end is j minus 4 because the name that ended at j in content now sits 4
                        // places earlier, where the {at: prefix used to be.
                        at.put("end", j - 4 - ats.size() * 6);
                        ats.add(at);
                        break;
                    }
                }
            }
        }
        SpannableString ss = new SpannableString(s);
        if (ats.size() > 0) {
            for (int i = 0; i < ats.size(); i++) {
                // Each link receives the @name text it covers and a fixed link color; tapping it
                // passes that text to the listener.
                TextClickableSpan textViewSpan = new TextClickableSpan(MainApplication.currentActivity, Color.parseColor("#6a90ad"), s.substring(ats.get(i).get("start"), ats.get(i).get("end")));
                ss.setSpan(textViewSpan, ats.get(i).get("start"), ats.get(i).get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View v, String text) {
                        Log.e("tag", "傻逼 @" + text);
                        // A text of one character, just @, is ignored. The @ is removed before the
                        // comparison with the signed-in user's nickname, so tapping your own name
                        // opens nothing. Any other name opens the user page by nick_name, and any
                        // exception is discarded.
                        if (text != null && text.length() > 1) {
                            try {
                                if (!text.replace("@", "").equals(MainApplication.getApplication().getNickname())) {
                                    Intent intent = new Intent(MainApplication.currentActivity, TAUserActivity.class);
                                    intent.putExtra("nick_name", text.replace("@", ""));
                                    MainApplication.currentActivity.startActivity(intent);
                                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }

        }
        return ss;
    }
}
