/*
 * A RecyclerView adapter that shows a user's topic records as cards and handles what can be done
 * to them. Each card shows an avatar, nickname, title, the first picture, a description, like and
 * comment counts and the post time. The description is first turned into clickable @ names by
 * getAtString, and emoji codes are then swapped for images by setExpressionDetail. That order
 * matters, because the second step reads positions from the text the first one produced. Taps open
 * the topic or the poster's page through MainApplication.currentActivity, and like, follow and
 * delete go through HttpMethodUtils. Their success callbacks change the shared list or its records
 * in place and then redraw the list.
 */
package com.pelrotor.adapter.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatAccusationActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.main.SearchActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.TopicRecord;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.Log;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every view holder it creates is a TopicHodler inflated from adapter_topic, so onBindViewHolder
 * can cast without checking.
 */
public class UserCenterCreationAdapter extends RecyclerView.Adapter {

    /**
     * This is the same list object the caller passed in, so a deletion removes the record from the
     * caller's list as well.
     */
    private List<TopicRecord> list;
    private Context context;
    private String key = "";
    /**
     * Only the value 0 is tested. With 0 the menu offers delete; any other value makes it offer
     * follow or unfollow plus report.
     */
    private int userType = 0;//1 别人的
    public UserCenterCreationAdapter(List<TopicRecord> list, Context context,int userType) {
        this.list = list;
        this.context = context;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_topic, parent, false);
        return new TopicHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TopicHodler) holder).update(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; otherwise the count is simply the list size.
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    /**
     * Looks up every child view once per inflated row so that binding only sets values and
     * listeners.
     */
    class TopicHodler extends RecyclerView.ViewHolder {

        ImageView avater;
        View ll_root;
        TextView nickname;
        View menu;
        TextView title;
        View img_rl;
        ImageView img;
        View img_mul;
        TextView content;
        View up_ll;
        ImageView up_img;
        TextView up_count;
        View comment_ll;
        TextView comment_count;
        TextView info;
        ImageView comment_avatar;
        TextView time;

        public TopicHodler(View convertView) {
            super(convertView);
            ll_root = convertView.findViewById(R.id.ll_root);
            avater = convertView.findViewById(R.id.adapter_topic_avatar);
            nickname = convertView.findViewById(R.id.adapter_topic_nickname);
            menu = convertView.findViewById(R.id.adapter_topic_menu);
            title = convertView.findViewById(R.id.adapter_topic_title);
            img_rl = convertView.findViewById(R.id.adapter_topic_img_rl);
            img = convertView.findViewById(R.id.adapter_topic_img);
            img_mul = convertView.findViewById(R.id.adapter_topic_img_mul);
            content = convertView.findViewById(R.id.adapter_topic_content);
            up_ll = convertView.findViewById(R.id.adapter_topic_up_ll);
            up_img = convertView.findViewById(R.id.adapter_topic_up_img);
            up_count = convertView.findViewById(R.id.adapter_topic_up_count);
            comment_ll = convertView.findViewById(R.id.adapter_topic_comment_ll);
            comment_count = convertView.findViewById(R.id.adapter_topic_comment_count);
            time = convertView.findViewById(R.id.adapetr_topic_time);
            comment_avatar = convertView.findViewById(R.id.adapter_topic_comment_avatar);
            info = convertView.findViewById(R.id.adapter_topic_info);
        }

        /**
         * Fills the row from the record, then sets all click listeners again. Because the
         * listeners are set on each bind, they always capture this row's current record and
         * position rather than whichever record the recycled view showed before.
         */
        public void update(int pos, TopicRecord topicRecord) {
            if (topicRecord != null) {
                MyImageLord.loadUrlTouxiangImage(avater, topicRecord.avatar_url);
                nickname.setText(topicRecord.nick_name);
                title.setText(topicRecord.title);
                // Only the first picture is loaded. The img_mul marker appears only when there are
                // two or more pictures, and the whole picture area is hidden when there are none.
                if (topicRecord.pictures != null && topicRecord.pictures.size() > 0) {
                    img_rl.setVisibility(View.VISIBLE);
                    Glide.with(context).load(topicRecord.pictures.get(0).link_url)
                            .error(R.drawable.noimage)
                            .placeholder(R.drawable.noimage)
                            .into(img);
                    if (topicRecord.pictures.size() > 1) {
                        img_mul.setVisibility(View.VISIBLE);
                    } else {
                        img_mul.setVisibility(View.GONE);
                    }
                } else {
                    img_rl.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topicRecord.description)) {
                    content.setVisibility(View.VISIBLE);
                    // Builds the @-linked text before emoji spans are applied. setExpressionDetail
                    // scans the text that is now in the view, so its indices match the spans set
                    // here.
                    SpannableString spannableString = getAtString(topicRecord.description);
                    content.setText(spannableString);
                    if (!TextUtils.isEmpty(key)) {
                        TextClickableSpan.setTextHighlight(key, content.getText().toString(), content);
                    }
                    setExpressionDetail(content.getText().toString(), content);
                    // LinkMovementMethod is needed for the @ spans to receive taps. The
                    // transparent highlight on the next line keeps a tapped link from getting a
                    // coloured background.
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                    content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                } else {
                    content.setVisibility(View.GONE);
                }
                if (topicRecord.is_thumbs_up) {
                    up_img.setImageResource(R.drawable.ico_topic_collected);
                } else {
                    up_img.setImageResource(R.drawable.ico_topic_collect);
                }
                // A zero count shows the label text in place of a number; any other value is shown
                // as a plain number.
                if (topicRecord.thumbs_up_count == 0) {
                    up_count.setText("点赞");
                } else {
                    up_count.setText("" + topicRecord.thumbs_up_count);
                }
                if (topicRecord.comment_count == 0) {
                    comment_count.setText("评论");
                } else {
                    comment_count.setText("" + topicRecord.comment_count);
                }


                // The info line and the comment avatar are always hidden in this list.
                info.setVisibility(View.GONE);
                comment_avatar.setVisibility(View.GONE);
                // Shows only the five characters at indices 5 to 9. The substring needs at least
                // 10 characters, which is why shorter or null values hide the time instead.
                if (topicRecord.create_time != null && topicRecord.create_time.length() >= 10) {
                    time.setVisibility(View.VISIBLE);
                    time.setText("发布时间：" + topicRecord.create_time.substring(5, 10));
                } else {
                    time.setVisibility(View.GONE);
                }
            }
            // The comment area opens the topic detail with the extra comment set to "true". The
            // whole card and the description open it without that extra.
            comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicRecord.id);
                    intent.putExtra("topic_type", topicRecord.type);
                    intent.putExtra("comment", "true");
                    intent.putExtra("topicIndex", pos);
                    // Started for a result on the activity currently in front, with request code
                    // SearchActivity.TOPIC_DETAIL and the row position passed as topicIndex.
                    MainApplication.currentActivity.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            });
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicRecord.id);
                    // Only the card click falls back to "TOPIC" when the type is empty; the
                    // comment and description clicks pass the type unchanged.
                    intent.putExtra("topic_type", TextUtils.isEmpty(topicRecord.type) ? "TOPIC" : topicRecord.type);
                    intent.putExtra("topicIndex", pos);
                    MainApplication.currentActivity.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Under LinkMovementMethod, tapping a clickable @ name selects that span,
                    // while tapping plain text leaves no selection (-1, -1). So only a tap outside
                    // the names opens the topic, and a name tap goes to the span's own handler
                    // alone.
                    if (((TextView) v).getSelectionStart() == -1
                            && ((TextView) v).getSelectionEnd() == -1) {

                        Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                        intent.putExtra("topic_id", topicRecord.id);
                        intent.putExtra("topic_type", topicRecord.type);
                        intent.putExtra("topicIndex", pos);
                        MainApplication.currentActivity.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            });
            up_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userThumbs(topicRecord);
                }
            });
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottom(topicRecord, pos);
                }
            });
            avater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own avatar does nothing; any other uid opens that user's page.
                    if (MainApplication.getApplication().getUid() != topicRecord.uid) {
                        Intent intent = new Intent(MainApplication.currentActivity, TAUserActivity.class);
                        intent.putExtra("uid", topicRecord.uid);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            });
        }


    }


    /**
     * Toggles the like on a record. Without an access token it opens the login screen instead;
     * otherwise it calls the like or unlike endpoint, depending on the state at the moment of the
     * tap.
     */
    public void userThumbs(final TopicRecord topicRecord) {
        if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
            context.startActivity(new Intent(context, LoginNewActivity.class));
        } else {
            // Captures the requested state before the request starts, so the callback applies this
            // tap's intent even if the record has changed by the time the response arrives.
            final boolean liking = !topicRecord.is_thumbs_up;
            // Defaults to the like request and is replaced by the unlike request when the record
            // is already liked, so only one of the two is subscribed.
            Observable<String> observable = HttpMethodUtils.getInstance().apiService.thumbsUpTopic(MainApplication.getApplication().getAccess_token(), topicRecord.id);
            if (topicRecord.is_thumbs_up) {
                observable = HttpMethodUtils.getInstance().apiService.unthumbsUpTopic(MainApplication.getApplication().getAccess_token(), topicRecord.id);
            } else {
                // Analytics are sent only when liking, and only for the types "TOPIC" and
                // "ESOTERIC"; other types send no event.
                Map<String, String> map = new HashMap<>();
                map.put("topic_id", topicRecord.id);
                if ("TOPIC".equals(topicRecord.type)) {
                    Umeng.click(context, "laud_community_article", map);
                } else if ("ESOTERIC".equals(topicRecord.type)) {
                    Umeng.click(context, "laud_bible_article", map);
                }
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String s) {
                    // Sets the local state to the requested one and adjusts the count by one,
                    // unless the state already matches when the response arrives.
                    if (!liking && topicRecord.is_thumbs_up) {
                        topicRecord.is_thumbs_up = false;
                        topicRecord.thumbs_up_count--;
                    } else if (liking && !topicRecord.is_thumbs_up) {
                        topicRecord.is_thumbs_up = true;
                        topicRecord.thumbs_up_count++;
                    }
                    // Redraws every row, so the icon and count in update reflect the new values.
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.show("点赞失败:" + errorMsg);
                }
            });
        }

    }


    /**
     * 更多
     *
     * @param topicRecord
     * @param pos
     */
    private void showBottom(TopicRecord topicRecord, int pos) {
        // Builds the bottom-sheet menu for a card, using userType to choose which actions it
        // offers.
        MyBottomSheetDialog dialog = new MyBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_options_topic_item, null);
        dialog.setContentView(view);

        // The sheet view's parent is made transparent so that only the inflated layout's own
        // background shows. If there is no parent, or it is not a ViewGroup, the exception is
        // caught and printed and the sheet still opens.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tv_line = view.findViewById(R.id.tv_line);
        TextView tv_m = view.findViewById(R.id.tv_m);
        View tv_secret = view.findViewById(R.id.tv_secret);
        // For own topics the main action reads as delete, and the divider and report entries are
        // hidden. For other users it shows the current follow state from the record.
        if (userType == 0) {
            tv_m.setText("删除");
            tv_line.setVisibility(View.GONE);
            tv_secret.setVisibility(View.GONE);
        } else {
            if (topicRecord.is_follow_user) {
                tv_m.setText("已关注");
            } else {
                tv_m.setText("关注");
            }
        }

        tv_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each action closes the sheet first, then sends a user without an access token to
                // login before doing anything else.
                if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                } else {
                    if (userType == 0) {
                        deleteTopic(topicRecord, pos);
                    } else {
                        attendClick(topicRecord);
                    }
                }

            }
        });
        tv_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                } else {
                    // Opens the report screen with type "TOPIC" plus the topic's title and id.
                    Intent intent = new Intent(context, ChatAccusationActivity.class);
                    intent.putExtra("type", "TOPIC");
                    intent.putExtra("topic_title", topicRecord.title);
                    intent.putExtra("topic_id", topicRecord.id);
                    context.startActivity(intent);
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
     * 删除我的帖子
     *
     * @param topicRecord
     * @param pos
     */
    private void deleteTopic(final TopicRecord topicRecord, final int pos) {
        // Asks for confirmation before deleting. Only the positive button sends the delete
        // request; the negative button just closes the dialog.
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(context);
        normalMoreButtonDialog.setTitle("删除帖子后不可恢复");
        normalMoreButtonDialog.setMessage("");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:// "确认"按钮删除帖子
                        dialog.dismiss();
                        // The request runs on the io scheduler, and its callbacks run on the main
                        // thread, where the list can be changed and redrawn.
                        HttpMethodUtils.getInstance().apiService.deleteTopic(MainApplication.getApplication().getAccess_token(), topicRecord.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Removes the topic itself after the server confirms, then
                                // redraws the whole list.
                                list.remove(topicRecord);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                ToastUtils.show("删除失败");
                            }
                        });
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:// "取消"按钮取消对话框
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        normalMoreButtonDialog.setPositiveButton("确认", setListener);
        normalMoreButtonDialog.setNegativeButton("取消", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * An already-followed author goes to a confirmation dialog for unfollowing. Otherwise a follow
     * request is sent at once, with the uid turned into a string.
     */
    private void attendClick(final TopicRecord topicRecord) {
        if (topicRecord.is_follow_user) {
            showNormalMoreAttenDialog(topicRecord);
        } else {
            Umeng.click(context, "follow_user_inTopic");
            Observable<String> observable = HttpMethodUtils.getInstance().apiService
                    .followUser(MainApplication.getApplication().getAccess_token(), topicRecord.uid + "");
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String s) {
                    // Flips the flag rather than setting it to true, and redraws; the menu reads
                    // this flag the next time it opens.
                    topicRecord.is_follow_user = !topicRecord.is_follow_user;
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.show("关注失败");
                }
            });
        }
    }


    /**
     * Confirms an unfollow. Here the negative button, labelled 是的, performs the action, and the
     * positive button, labelled 手滑了, only closes the dialog.
     */
    private void showNormalMoreAttenDialog(final TopicRecord topicRecord) {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(context);
        normalMoreButtonDialog.setTitle("真的要取消关注吗？");
        normalMoreButtonDialog.setMessage("");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:// "是的"按钮确认取消关注
                        // The request is started, and the dialog is closed right after without
                        // waiting for the response.
                        Observable<String> observable = HttpMethodUtils.getInstance().apiService
                                .unfollowUser(MainApplication.getApplication().getAccess_token(), topicRecord.uid + "");
                        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Only the flag changes here. It is read by showBottom and
                                // attendClick, not by update, so the row content does not depend
                                // on it.
                                topicRecord.is_follow_user = !topicRecord.is_follow_user;
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                ToastUtils.show("关注失败");
                            }
                        });
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:// "手滑了"按钮取消对话框
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        normalMoreButtonDialog.setPositiveButton("手滑了", setListener);
        normalMoreButtonDialog.setNegativeButton("是的", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * Replaces each "[code]" in the text with an image span for the matching expression, sized to
     * the view's text size. It does nothing when the expression list is null. The spans are laid
     * onto a SpannableString built from the view's current text, and s must be that same text so
     * the indices line up.
     */
    private void setExpressionDetail(String s, TextView textView) {
        if (MainApplication.expressions.expressions != null) {
            SpannableString spannableString =
                    new SpannableString(textView.getText());
            for (int x = 0; x < s.length(); x++) {
                if (s.charAt(x) == '[') {
                    for (int y = 0; y < MainApplication.expressions.expressions.size(); y++) {
                        // Every expression code is tried at each '[' position, so matching is a
                        // plain string compare of "[" + code + "]" against the text at that point.
                        String key = "[" + MainApplication.expressions.expressions.get(y).code + "]";
                        // Skips codes that would run past the end of the text. For example, a
                        // 4-character key at x = 8 in a 10-character string would need index 12,
                        // so subSequence is never called out of range.
                        if (x + key.length() <= s.length())
                            if (s.subSequence(x, x + key.length()).equals(key)) {
                                // The image is read from the expression folder under external
                                // storage, using the file name stored for that code.
                                Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressions.get(y).file);
                                Drawable drawable = new BitmapDrawable(bm);
                                // For a text size of 40 px, 40 × 1.22 = 48.8, which the int cast
                                // turns into a 48 × 48 bound.
                                drawable.setBounds(0, 0, (int) (textView.getTextSize() * 1.22), (int) (textView.getTextSize() * 1.22));//必须设置图片大小，否则不显示
                                EmojiSpan span = new EmojiSpan(drawable,
                                        DynamicDrawableSpan.ALIGN_BASELINE);
                                // The span covers exactly the bracketed code, so the code's
                                // characters stay in the text but are drawn as the image.
                                spannableString.setSpan(span, x, x + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                    }
                }
            }
            // Runs only after the whole scan, so all image spans are applied in a single setText.
            textView.setText(spannableString);
        }
    }


    public SpannableString getAtString(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        List<Map<String, Integer>> ats = new ArrayList<>();
        String content = msg;

        // 扫描原始文本中的 "{at:@昵称 }"，在 content 中去掉标记（每处 6 个字符）并记录昵称位置
        for (int x = 0; x < msg.length(); x++) {
            // A marker needs at least five characters from x, so a '{' within the last four
            // characters is never checked.
            if (x + 4 < msg.length()) {
                if (msg.charAt(x) == '{' && msg.charAt(x + 1) == 'a' && msg.charAt(x + 2) == 't' && msg.charAt(x + 3) == ':' && msg.charAt(x + 4) == '@') {
                    // Searches from the marker start for the first " }" pair. If there is none,
                    // the marker is left in the text unchanged and no span is added.
                    for (int y = x; y < msg.length(); y++) {
                        if (y + 1 < msg.length()) {
                            if (msg.charAt(y) == ' ' && msg.charAt(y + 1) == '}') {
                                // Each earlier marker has already taken 6 characters out of
                                // content, so ats.size() * 6 maps positions in msg onto content.
                                // For msg "hi {at:@Bob }!", with x = 3 and y = 11, the pieces are
                                // "hi ", "@Bob" and "!", which gives "hi @Bob!".
                                content = content.substring(0, x - ats.size() * 6) + content.substring(x + 4 - ats.size() * 6, y - ats.size() * 6) + content.substring(y + 2 - ats.size() * 6, content.length());
                                Map<String, Integer> at = new HashMap<>();
                                at.put("start", x - ats.size() * 6);
                                // The end index in content is y minus the 4 characters of "{at:".
                                // In the example above that is 11 − 4 = 7, so the span covers
                                // indices 3 to 7, which is "@Bob".
                                at.put("end", y - 4 - ats.size() * 6);
                                ats.add(at);
                                break;
                            }
                        }
                    }
                }
            }
        }

        SpannableString ss = new SpannableString(content);
        if (ats.size() > 0) {
            for (int i = 0; i < ats.size(); i++) {
                // The span's text includes the leading '@'. The click handler strips it again
                // before using the name.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad")
                        , content.substring(ats.get(i).get("start"), ats.get(i).get("end")));
                ss.setSpan(textViewSpan, ats.get(i).get("start"), ats.get(i).get("end")
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View v, String text) {

                        Log.e("tag", "傻逼 " + "@" + text + " 去个人中心");

                        try {
                            // Every '@' is removed before the name is compared with the logged-in
                            // user's nickname, so tapping your own name does nothing. Any
                            // exception from this lookup or the launch is swallowed, so the tap
                            // simply has no effect.
                            if (!text.replace("@", "").equals(MainApplication.getApplication().getNickname())) {
                                Intent intent = new Intent(MainApplication.currentActivity, TAUserActivity.class);
                                intent.putExtra("nick_name", text.replace("@", ""));
                                MainApplication.currentActivity.startActivity(intent);
                                MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            }
        }
        // The same SpannableString is returned even when there were no markers; in that case it
        // holds only the unchanged text.
        return ss;
    }


}
