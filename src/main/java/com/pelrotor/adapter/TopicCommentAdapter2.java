/*
 * Binds a list of TopicComment.ReplyBean floors to item_comment rows and turns each reply's raw
 * text into styled text. Every tap in a row is routed to a TopicCommentOperation set by the host.
 * getView reuses a ListViewHodler kept in the row's tag, and its update method fills the row and
 * rebinds all listeners for the current position. Reply text first goes through getAtString, which
 * strips {at:@name } markers and makes the names clickable. It then goes through setExpression,
 * which swaps [code] tokens for emoji images. Up to two sub-replies are drawn inline, and the
 * overflow icon opens a bottom sheet built by showBottomCommentMenu.
 */
package com.pelrotor.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.bean.TopicComment;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;
import com.pelrotor.view.TextClickableSpan.ClickableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicCommentAdapter2 extends BaseAdapter {

    private Context context;
    private List<TopicComment.ReplyBean> commentList;

    /**
     * The only delete_status value whose content is shown. Any other value, null included, makes a
     * row show the deleted-comment text instead, because SHOW.equals(null) is false.
     */
    private final String SHOW = "SHOW";

    private final String DELETE = "DELETE";

    /**
     * While this is 1, rows show the floor number, the all-comments link and the inline
     * sub-replies. Any other value hides those three parts.
     */
    private int commentRoot = 1;//第一层是最新评论

    private final int COMMENT_TOP = 0, COMMENT_CONTENT = 1;//评论问题 头部 内容


    /**
     * 楼层评论操作回调
     */
    public interface TopicCommentOperation {
        /**
         * Each callback receives the row position captured when the row was bound and the reply
         * shown there. The adapter itself never edits commentList, so any change to the list must
         * come from the host.
         */
        void floorDel(int position, TopicComment.ReplyBean replyBean);

        void floorComment(int position, TopicComment.ReplyBean replyBean);//楼层评论 别人或自己的评论

        void floorThumbs(int position, TopicComment.ReplyBean replyBean);//楼层 点赞

        void gotoChildComment(TopicComment.ReplyBean replyBean);//查看评论 跳转子页面

        void gotoUserCenter(String nickName, int uid);

    }

    /**
     * Every click handler calls this without a check, so setCommentOperation must run before any
     * row can be tapped.
     */
    private TopicCommentOperation commentOperation;


    /**
     * Keeps the caller's list reference, so later changes to it show up on the next getCount and
     * getView pass.
     */
    public TopicCommentAdapter2(Context context, List<TopicComment.ReplyBean> commentList) {

        this.context = context;
        this.commentList = commentList;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return commentList == null || commentList.size() == 0 ? 0 : commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read directly from commentList in getView, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches a row's child views once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ListViewHodler {
        CircleImageView userImg;//用户头像
        View llThumbs;//点赞ll
        View llComment;//评论ll
        TextView tvThumbs;//点赞数字
        TextView tvUserName, tvLouTime;//问题描述
        TextView tvContent, tvAllComment;//评论内容
        ImageView ivThumbs, ivCommentMenu;
        LinearLayout llSubs;

        void initView(View rootView) {
            userImg = (CircleImageView) rootView.findViewById(R.id.iv_user_img);
            llThumbs = rootView.findViewById(R.id.ll_thumbs);
            llComment = rootView.findViewById(R.id.ll_comment);

            tvThumbs = (TextView) rootView.findViewById(R.id.tv_thumbs_num);
            tvAllComment = (TextView) rootView.findViewById(R.id.tv_all_comment);
            ivThumbs = (ImageView) rootView.findViewById(R.id.iv_thumbs);
            ivCommentMenu = (ImageView) rootView.findViewById(R.id.iv_comment_menu);
            tvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
            tvLouTime = (TextView) rootView.findViewById(R.id.tv_lou_time);
            tvContent = (TextView) rootView.findViewById(R.id.tv_content);
            llSubs = (LinearLayout) rootView.findViewById(R.id.ll_subs);
        }

        /**
         * Rebinds every field and listener of a possibly recycled row. Each branch sets both the
         * shown and the hidden state, so nothing from the previous reply stays on screen.
         */
        @SuppressLint("ResourceType")
        public void update(int pos, final TopicComment.ReplyBean bean) {
            MyImageLord.loadUrlTouxiangImage(userImg, bean.getAvatar_url());
            // A zero count shows the label 喜欢 in place of the number.
            tvThumbs.setText(bean.getThumbs_up_count() == 0 ? "喜欢" : bean.getThumbs_up_count() + "");
            tvUserName.setText(bean.getNick_name());

            // Example: seq 3 gives "3楼", seven spaces, then the relative time from
            // StringUtils.getTimeDiffAll.
            String LouAndTime = bean.getSeq() + "楼" + "       " + StringUtils.getTimeDiffAll(bean.getCreate_time());

            // When seq is -1 the floor prefix is dropped as well, leaving just the time.
            if (commentRoot != 1 || bean.getSeq() == -1) {//不是最新评论楼层 不需要楼层 只需时间
                LouAndTime = StringUtils.getTimeDiffAll(bean.getCreate_time());
            }

            tvLouTime.setText(LouAndTime);
            if (bean.getSub_reply_count() != 0 && commentRoot == 1) {//不是最新评论等 不需要 全部评论
                tvAllComment.setVisibility(VISIBLE);
                tvAllComment.setText("全部评论(" + bean.getSub_reply_count() + ")");
            } else {
                tvAllComment.setVisibility(GONE);
            }

            if (bean.isIs_thumbs_up()) {
                ivThumbs.setImageResource(R.drawable.thumbs_icon);
            } else {
                ivThumbs.setImageResource(R.drawable.play_fullscreen_ufavorite);
            }

            if (SHOW.equals(bean.getDelete_status())) {//此评论如果删除 不显示内容

                tvContent.setTextColor(context.getResources().getColor(R.color.tr_deep));

                String content = bean.getContent();

                // getAtString runs first, so setExpression scans the text after the markers are
                // stripped and keeps the @ spans already placed.
                tvContent.setText(getAtString(content));
                setExpression(tvContent.getText().toString(), tvContent);//表情转换

                // LinkMovementMethod lets the @ spans receive taps. The transparent highlight
                // hides the selection it draws over a tapped span.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

                tvContent.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on a span leaves that span selected. Only taps on plain text, with
                        // no selection, reply to the floor.
                        if (((TextView) v).getSelectionStart() == -1 && ((TextView) v).getSelectionEnd() == -1) {//点击的不是超链接或@人
                            Log.e("TAG", "点击楼层评论文本 进行回复该楼层");
                            commentOperation.floorComment(pos, bean);
                        }
                    }
                });

            } else {
                tvContent.setText("该评论已删除");
                tvContent.setTextColor(context.getResources().getColor(R.color.tr_gray));
                // Cleared so a recycled row that was showing a live reply does not keep its reply
                // handler.
                tvContent.setOnClickListener(null);
            }

            if (bean.getSub_reply_list() == null || bean.getSub_reply_list().size() == 0 || commentRoot != 1) {//不是最新评论等 不需要 全部 子评论
                llSubs.setVisibility(GONE);
            } else {//有子评论
                llSubs.setVisibility(VISIBLE);
                // The holder is reused, so the previous row's sub-reply views must be removed
                // before new ones are added.
                llSubs.removeAllViews();
                // Replies past the second are not drawn here. Tapping the box or the all-comments
                // link opens them through gotoChildComment.
                for (int i = 0; i < bean.getSub_reply_list().size() && i != 2; i++) {//最多只有2条子评论
                    final TopicComment.ReplyBean subBean = bean.getSub_reply_list().get(i);
                    TextView tv = new TextView(context);
                    tv.setTextColor(Color.parseColor("#282828"));
                    tv.setLineSpacing(DeviceUtils.dip2px(context, 5), 1.0f);
                    // Only the first of two rows gets the 15dp bottom margin, spacing it from the
                    // second. A single row keeps its default params.
                    if (i == 0 && bean.getSub_reply_list().size() > 1) {
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParam.setMargins(0, 0, 0, DeviceUtils.dip2px(context, 15));
                        tv.setLayoutParams(layoutParam);
                    }
                    String content;

                    if (SHOW.equals(subBean.getDelete_status())) {//此评论如果删除 不显示内容
                        content = subBean.getContent();
                    } else {
                        content = "该评论已删除";
                    }
                    String headText;
                    // A reply to the floor author shows just its own name. A reply to someone else
                    // reads, for example, "A 回复 B：".
                    if (bean.getNick_name().equals(subBean.getParent_nick_name())) {
                        headText = subBean.getNick_name() + "：";
                    } else {
                        headText = subBean.getNick_name() + " 回复 " + subBean.getParent_nick_name() + "：";
                    }
                    // The header is joined before getAtString, so marker stripping and span
                    // offsets cover the whole string. setTextFont then bolds and sizes the first
                    // headText.length() characters.
                    content = headText + content;
                    SpannableString spannableString = getAtString(content);

                    setTextFont(spannableString, context, 15, headText);

                    tv.setText(spannableString);
                    setExpression(tv.getText().toString(), tv);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

                    tv.setClickable(false);
                    tv.setLongClickable(false);
                    tv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same selection check as the floor text: plain-text taps open the
                            // child page, while span taps go to the user center.
                            if (((TextView) v).getSelectionStart() == -1 && ((TextView) v).getSelectionEnd() == -1) {//点击的不是超链接或@人
                                Log.e("TAG", "子评论 文本点击 去 子评论页面");
                                commentOperation.gotoChildComment(bean);
                            }
                        }
                    });

                    llSubs.addView(tv);
                }

                // Taps on the box area around the sub-reply rows also open the child page for this
                // floor.
                llSubs.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "子评论框点击 去 子评论页面");

                        commentOperation.gotoChildComment(bean);
                    }
                });
            }

            // Bound on every pass, hidden or not, so a recycled row always points at its current
            // reply.
            tvAllComment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("TAG", "点击 全部评论 到该楼层子评论");
                    commentOperation.gotoChildComment(bean);
                }
            });

            llThumbs.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("TAG", "楼层 喜欢点击");
                    // floorThumbs is reported only when ClickUtil.isFastDoubleClick(llThumbs,
                    // 1500) returns false, so taps that helper rejects are ignored.
                    if (!ClickUtil.isFastDoubleClick(llThumbs, 1500)) {
                        commentOperation.floorThumbs(pos, bean);
                    }
                }
            });

            llComment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("TAG", "评论按钮点击 进行楼层评论");
                    commentOperation.floorComment(pos, bean);
                }
            });

            ivCommentMenu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("TAG", "。。。 模态菜单回复 选择菜单进行回复 取消 删除");
                    showBottomCommentMenu(pos, bean);
                }
            });

            userImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("TAG", "头像点击 去 个人中心");
                    // Uses the reply's own uid, unlike @ links, which pass -1.
                    commentOperation.gotoUserCenter(bean.getNick_name(), bean.getUid());
                }
            });
        }
    }

    /**
     * Inflates item_comment only when no recycled view is offered; otherwise it reuses the holder
     * stored in the tag. commentList.get(position) relies on position being below getCount.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHodler hodler;
        if (convertView == null) {
            hodler = new ListViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
            hodler.initView(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ListViewHodler) convertView.getTag();
        }
        hodler.update(position, commentList.get(position));
        return convertView;
    }

    /**
     * Replaces each [code] token from MainApplication.expressions with an image span, and does
     * nothing when that list is null. targetString must be the view's current text, since its
     * indices become span offsets in a copy of that text, which also keeps the spans already on
     * it.
     */
    private void setExpression(String targetString, TextView tv) {
        if (MainApplication.expressions.expressions != null) {
            SpannableString spannableString = new SpannableString(tv.getText());

            for (int i = 0; i < targetString.length(); i++) {
                if (targetString.charAt(i) == '[') {

                    for (int j = 0; j < MainApplication.expressions.expressions.size(); j++) {

                        String tempCode = "[" + MainApplication.expressions.expressions.get(j).code + "]";
                        // Stops substring from running past the end when a code is longer than the
                        // remaining text.
                        if (tempCode.length() + i <= targetString.length()) {
                            String tempString = targetString.subSequence(i, tempCode.length() + i).toString();

                            if (tempString.equals(tempCode)) {
                                // Each image is decoded from a file under external storage and
                                // sized square at 1.22 times the text size. For example, a 40px
                                // text size gives 48px, because 48.8 is cut to an int.
                                Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression" + "/" + MainApplication.expressions.expressions.get(j).file);
                                Drawable drawable = new BitmapDrawable(bm);
                                drawable.setBounds(0, 0, (int) (tv.getTextSize() * 1.22), (int) (tv.getTextSize() * 1.22));

                                EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                                spannableString.setSpan(span, i, tempCode.length() + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
            tv.setText(spannableString);
        }
    }


    public SpannableString getAtString(String tempString) {
        int tempAtStart = 0, tempAtEnd = 0;

        tempString = TextUtils.isEmpty(tempString) ? "" : tempString;//空内容按空串处理

        List<Map<String, Integer>> atList = new ArrayList<>();
        String lastString = tempString;
        Map<String, Integer> atMap;

        // Example: "hi {at:@Tom }!" matches at i=3 and finds " }" at j=11. The text becomes "hi
        // @Tom!", and the span runs from 3 to 7, covering "@Tom".
        for (int i = 0; i < tempString.length(); i++) {

            // Makes sure i+4 is a valid index before the five-character prefix test.
            if (4 + i < tempString.length()) {

                if (     //判断特殊@标志位{at:@昵称 }
                        tempString.charAt(i) == '{' &&
                                tempString.charAt(i + 1) == 'a' &&
                                tempString.charAt(i + 2) == 't' &&
                                tempString.charAt(i + 3) == ':' &&
                                tempString.charAt(i + 4) == '@') {

                    for (int j = i; j < tempString.length(); j++) {

                        if (j + 1 < tempString.length()) {
                            if (tempString.charAt(j) == ' ' && tempString.charAt(j + 1) == '}') {
                                // 之前每处理一个@都会去掉6个标志字符 "{at:" 和 " }"
                                tempAtStart = i - (atList.size() * 6);
                                tempAtEnd = j - (atList.size() * 6);

                                // Keeps the text before '{', drops the four characters "{at:",
                                // keeps @name, drops " }" and keeps the rest.
                                lastString = lastString.substring(0, tempAtStart) + lastString.substring(tempAtStart + 4, tempAtEnd) + lastString.substring(tempAtEnd + 2, lastString.length());

                                atMap = new HashMap<>();
                                atMap.put("start", tempAtStart);
                                // end is moved back by 4 because the removed "{at:" sat before the
                                // name.
                                atMap.put("end", tempAtEnd - 4);

                                atList.add(atMap);

                                // Stops at the first " }", so a marker ends at the earliest
                                // closing pair after it.
                                break;
                            }
                        }
                    }

                }
            }
        }

        final SpannableString ss = new SpannableString(lastString);


        /**
         * 超链接
         */

        if (atList.size() > 0) {
            for (int i = 0; i < atList.size(); i++) {
                // The span's text is the @name slice of the stripped string.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad"), lastString.substring(atList.get(i).get("start"), atList.get(i).get("end")));

                ss.setSpan(textViewSpan, atList.get(i).get("start"), atList.get(i).get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textViewSpan.setClickableListener(new ClickableListener() {

                    @Override
                    public void onClick(View widget, String text) {
                        //跳转到用户中心 uid未知传-1

                        String userName = text.replace("@", "");
                        // Passes the name with every '@' removed and -1 as uid, which is all the
                        // marker supplies.
                        commentOperation.gotoUserCenter(userName, -1);
                    }
                });
            }
        }
        return ss;
    }

    /**
     * Bolds the first atName.length() characters and resizes them to dpSize converted to pixels.
     * If atName is longer than ss, setSpan throws.
     */
    public void setTextFont(SpannableString ss, Context context, int dpSize, String atName) {
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DeviceUtils.dip2px(context, dpSize)), 0, atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Opens a bottom sheet whose options depend on ownership. When the reply's uid equals the
     * app's current uid, report is hidden; otherwise delete is hidden.
     */
    private void showBottomCommentMenu(final int pos, final TopicComment.ReplyBean bean) {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_options_comment_menu, null);
        dialog.setContentView(view);
        // If the content view has no parent, the cast call throws and is caught, leaving the
        // default background.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View tvCancel = view.findViewById(R.id.tv_cancel);
        View llDel = view.findViewById(R.id.tv_comment_del);
        View llReply = view.findViewById(R.id.tv_comment_reply);
        View llReport = view.findViewById(R.id.tv_comment_report);

        if (bean.getUid() == MainApplication.getApplication().getUid()) {//不是自己 不能删除
            llReport.setVisibility(View.GONE);
        } else {
            llDel.setVisibility(GONE);
        }

        // Each action dismisses the sheet before raising its callback.
        llDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("TAG", "删除评论");

                commentOperation.floorDel(pos, bean);
            }
        });

        llReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("TAG", "回复评论 楼层");

                commentOperation.floorComment(pos, bean);
            }
        });
        // Report only closes the sheet and logs; no callback is raised.
        llReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("TAG", "举报 楼层");
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handlers read this field at tap time, so replacing it later also affects rows already bound.
     */
    public void setCommentOperation(TopicCommentOperation commentOperation) {
        this.commentOperation = commentOperation;
    }
}
