/*
 * Binds a topic's reply list into a RecyclerView in one of two modes chosen by setFatherReply.
 * Floor mode (commentRoot 1) shows each reply with up to two sub-reply previews. Child mode adds
 * the parent reply as a header row and shifts every other position down by one. Both holders
 * inflate the same row layout, turn {at:@name } tags into clickable spans with getAtString, and
 * then lay emoji images over the result with setExpression. Every tap (likes, replies, menu
 * actions, avatars, @ names) goes to the TopicCommentOperation callback, which must be set through
 * setCommentOperation before the list is shown.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no data beyond the list reference; commentRoot and fatherReply decide the row layout, and
 * getItemCount and getItemViewType read them on every layout pass.
 */
public class TopicCommentAdapter extends RecyclerView.Adapter {

    /**
     * Value of delete_status for a visible comment; any other status, null included, renders the
     * deleted placeholder, because equals is called on the constant.
     */
    private final String SHOW = "SHOW";
    private final String DELETE = "DELETE";
    private Context context;
    //帖子评论集合
    private List<TopicComment.ReplyBean> commentList;
    //父级评论对象
    private TopicComment.ReplyBean fatherReply;
    //为1表示查看帖子的楼层评论，否则查看某层楼的子评论（首项显示父级评论）
    private int commentRoot = 1;

    private int commentType = 0;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int COMMENT_TOP = 0;
    private final int COMMENT_CONTENT = 1;
    private String order = "asc";

    /**
     * Keeps the caller's list reference as is, so the caller can change that list and notify the
     * adapter instead of passing a new one.
     */
    public TopicCommentAdapter(Context context, List<TopicComment.ReplyBean> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    //设置评论层级和父级评论
    public void setFatherReply(int commentRoot, TopicComment.ReplyBean fatherReply) {
        // Nothing is redrawn here; set this before the list is attached, or notify the adapter
        // afterwards, since row count and view types depend on both fields.
        this.commentRoot = commentRoot;
        this.fatherReply = fatherReply;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == COMMENT_TOP) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
            holder = new CommentTitleHolder(view);
        } else if (viewType == COMMENT_CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
            holder = new TopicContentHolder(view);
        }
        // Stays null only for an unknown view type; getItemViewType yields just the two known
        // ones.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentTitleHolder) {
            CommentTitleHolder commentTitleHolder = (CommentTitleHolder) holder;
            // The header row always shows fatherReply, so fatherReply must be non-null in child
            // mode.
            commentTitleHolder.updata(fatherReply);
        } else if (holder instanceof TopicContentHolder) {
            TopicContentHolder topicContentHolder = (TopicContentHolder) holder;
            // In child mode row 0 is the header, so the list index is position minus one; e.g.
            // with 3 replies the adapter reports 4 rows and position 2 binds commentList.get(1).
            // The index, not the adapter position, is what the callbacks receive.
            int poss = position;
            if (commentRoot != 1) {
                poss -= 1;
            }
            topicContentHolder.updata(poss, commentList.get(poss));
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty list counts as zero replies, so child mode still shows the header alone.
        if (commentList != null && commentList.size() != 0) {
            size = commentList.size();
        }
        if (commentRoot != 1) {
            size += 1;
        }
        return size;
    }

    //查看子评论时首项为父级评论(COMMENT_TOP)，其余为评论内容(COMMENT_CONTENT)
    @Override
    public int getItemViewType(int position) {
        return (position == 0 && commentRoot != 1) ? COMMENT_TOP : COMMENT_CONTENT;
    }

    //评论楼层
    class TopicContentHolder extends RecyclerView.ViewHolder {

        private CircleImageView userImg;
        private View llThumbs, llComment;
        private TextView tvThumbs;//楼层喜欢数量
        private TextView tvAllComment;//查看全部评论数量
        private ImageView ivThumbs;
        private ImageView ivCommentMenu;
        private TextView tvUserName, tvLouTime;//用户名  //楼层数和时间
        private TextView tvContent;//楼层评论内容
        private LinearLayout llSubs;//评论子布局

        public TopicContentHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            // Both holders look up the same ids because both inflate item_comment; only this
            // holder uses ll_subs for previews.
            userImg = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
            llThumbs = itemView.findViewById(R.id.ll_thumbs);
            llComment = itemView.findViewById(R.id.ll_comment);
            tvThumbs = (TextView) itemView.findViewById(R.id.tv_thumbs_num);
            tvAllComment = (TextView) itemView.findViewById(R.id.tv_all_comment);
            ivThumbs = (ImageView) itemView.findViewById(R.id.iv_thumbs);
            ivCommentMenu = (ImageView) itemView.findViewById(R.id.iv_comment_menu);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvLouTime = (TextView) itemView.findViewById(R.id.tv_lou_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            llSubs = (LinearLayout) itemView.findViewById(R.id.ll_subs);
        }

        @SuppressLint("ResourceType")
        public void updata(final int pos, final TopicComment.ReplyBean bean) {
            MyImageLord.loadUrlTouxiangImage(userImg, bean.getAvatar_url());
            // A zero like count shows a text label instead of 0; any other count is shown as its
            // number.
            tvThumbs.setText(bean.getThumbs_up_count() == 0 ? "喜欢" : bean.getThumbs_up_count() + "");
            tvUserName.setText(bean.getNick_name());
            String LouAndTime = bean.getSeq() + "楼       " + StringUtils.getTimeDiffAll(bean.getCreate_time());
            // The floor number prefix is dropped in child mode and whenever seq is -1, leaving
            // only the relative time.
            if (commentRoot != 1 || bean.getSeq() == -1) {
                LouAndTime = StringUtils.getTimeDiffAll(bean.getCreate_time());
            }
            tvLouTime.setText(LouAndTime);
            // The all-comments link shows only in floor mode with a nonzero sub_reply_count;
            // visibility is set in both branches because a recycled holder keeps the previous
            // row's state.
            if (bean.getSub_reply_count() != 0 && commentRoot == 1) {
                tvAllComment.setVisibility(View.VISIBLE);
                tvAllComment.setText("全部评论(" + bean.getSub_reply_count() + ")");
            } else {
                tvAllComment.setVisibility(View.GONE);
            }
            if (bean.isIs_thumbs_up()) {
                ivThumbs.setImageResource(R.drawable.thumbs_icon);
            } else {
                ivThumbs.setImageResource(R.drawable.play_fullscreen_ufavorite);
            }
            if (SHOW.equals(bean.getDelete_status())) {
                tvContent.setTextColor(context.getResources().getColor(R.color.tr_deep));
                String content = bean.getContent();
                // In child mode, a reply whose object_id differs from the parent's comment_id gets
                // a prefix naming parent_nick_name; fatherReply is dereferenced here.
                if (commentRoot != 1 && !bean.getObject_id().equals(fatherReply.getComment_id())) {
                    content = "回复 " + bean.getParent_nick_name() + "：" + content;
                }
                // Order matters: getAtString strips the tags first, and setExpression then scans
                // that shortened text, so emoji offsets match what is displayed.
                tvContent.setText(getAtString(content));
                setExpression(tvContent.getText().toString(), tvContent);
                // LinkMovementMethod makes the @ spans tappable; the transparent highlight hides
                // the selection it puts on a tapped span.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                tvContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LinkMovementMethod selects a tapped link's range, so both ends at -1
                        // means the tap missed every @ span and counts as a reply to this floor.
                        if (((TextView) v).getSelectionStart() == -1 && ((TextView) v).getSelectionEnd() == -1) {
                            Log.e("TAG", "点击楼层评论文本 进行回复该楼层");
                            commentOperation.floorComment(pos, bean);
                        }
                    }
                });
            } else {
                tvContent.setText("该评论已删除");
                // Clearing the listener keeps a recycled row from replying to a deleted comment.
                tvContent.setOnClickListener(null);
                tvContent.setTextColor(context.getResources().getColor(R.color.tr_gray));
            }
            // Previews are built only in floor mode and only when the reply has sub replies.
            if (bean.getSub_reply_list() != null && bean.getSub_reply_list().size() != 0 && commentRoot == 1) {
                llSubs.setVisibility(View.VISIBLE);
                // The holder may be recycled with a previous row's previews still attached, so
                // they are cleared before adding new ones.
                llSubs.removeAllViews();
                // At most two previews are built; the loop stops at index 2 even when the list is
                // longer.
                for (int i = 0; i < bean.getSub_reply_list().size() && i != 2; i++) {
                    final TopicComment.ReplyBean subBean = bean.getSub_reply_list().get(i);
                    TextView tv = new TextView(context);
                    tv.setTextColor(Color.parseColor("#282828"));
                    tv.setLineSpacing(DeviceUtils.dip2px(context, 5), 1.0f);
                    // Only the first preview gets a 15dp bottom margin, and only when a second one
                    // follows it.
                    if (i == 0 && bean.getSub_reply_list().size() > 1) {
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParam.setMargins(0, 0, 0, DeviceUtils.dip2px(context, 15));
                        tv.setLayoutParams(layoutParam);
                    }
                    String content;
                    if (SHOW.equals(subBean.getDelete_status())) {
                        content = subBean.getContent();
                    } else {
                        content = "该评论已删除";
                    }
                    String headText;
                    // When the sub reply answers the floor author, only its own nick name heads
                    // the line; otherwise the head names both users, as in "A 回复 B：".
                    if (bean.getNick_name().equals(subBean.getParent_nick_name())) {
                        headText = subBean.getNick_name() + "：";
                    } else {
                        headText = subBean.getNick_name() + " 回复 " + subBean.getParent_nick_name() + "：";
                    }
                    content = headText + content;
                    SpannableString spannableString = getAtString(content);
                    // The head is bolded and sized across its length from index 0, which relies on
                    // getAtString leaving the head's characters at the start of the string.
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
                            // Same link check as the floor text, but a plain tap opens the child
                            // comment page for this floor.
                            if (((TextView) v).getSelectionStart() == -1 && ((TextView) v).getSelectionEnd() == -1) {
                                Log.e("TAG", "子评论 文本点击 去 子评论页面");
                                commentOperation.gotoChildComment(bean);
                            }
                        }
                    });
                    llSubs.addView(tv);
                }
                // Taps on the preview box outside the text lines also open the child page.
                llSubs.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "子评论框点击 去 子评论页面");
                        commentOperation.gotoChildComment(bean);
                    }
                });
            } else {
                llSubs.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so they capture this row's pos and bean, not a
            // recycled row's.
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
                    // ClickUtil drops taps within 1500 ms on the same view, so a double tap calls
                    // floorThumbs once.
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
                    // Opens the per-reply menu with this row's list index.
                    showBottomCommentMenu(pos, bean);
                }

            });
            userImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "头像点击 去 个人中心");
                    // The avatar passes both nick name and uid, unlike @ spans, which have only
                    // the name.
                    commentOperation.gotoUserCenter(bean.getNick_name(), bean.getUid());
                }
            });

        }
    }

    //标题评论
    class CommentTitleHolder extends RecyclerView.ViewHolder {

        private CircleImageView userImg;
        private View llThumbs, llComment;
        private TextView tvThumbs;//楼层喜欢数量
        private TextView tvAllComment;//查看全部评论数量
        private ImageView ivThumbs;
        private ImageView ivCommentMenu;
        private TextView tvUserName, tvLouTime;//用户名  //更新时间
        private TextView tvContent;//楼层评论内容
        private View tvline;

        public CommentTitleHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            userImg = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
            llThumbs = itemView.findViewById(R.id.ll_thumbs);
            llComment = itemView.findViewById(R.id.ll_comment);
            tvThumbs = (TextView) itemView.findViewById(R.id.tv_thumbs_num);
            tvAllComment = (TextView) itemView.findViewById(R.id.tv_all_comment);
            ivThumbs = (ImageView) itemView.findViewById(R.id.iv_thumbs);
            ivCommentMenu = (ImageView) itemView.findViewById(R.id.iv_comment_menu);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvLouTime = (TextView) itemView.findViewById(R.id.tv_lou_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvline = itemView.findViewById(R.id.tv_line);
        }

        @SuppressLint("ResourceType")
        public void updata(final TopicComment.ReplyBean bean) {
            tvline.setVisibility(View.VISIBLE);
            tvAllComment.setVisibility(View.GONE);
            MyImageLord.loadUrlTouxiangImage(userImg, bean.getAvatar_url());
            tvThumbs.setText(bean.getThumbs_up_count() == 0 ? "喜欢" : bean.getThumbs_up_count() + "");
            tvUserName.setText(bean.getNick_name());
            String LouAndTime = StringUtils.getTimeDiffAll(bean.getCreate_time());
            tvLouTime.setText(LouAndTime);
            if (bean.isIs_thumbs_up()) {
                ivThumbs.setImageResource(R.drawable.thumbs_icon);
            } else {
                ivThumbs.setImageResource(R.drawable.unthumbs_icon);
            }
            if (SHOW.equals(bean.getDelete_status())) {
                tvContent.setTextColor(context.getResources().getColor(R.color.tr_deep));
                tvContent.setText(getAtString(bean.getContent()));
                setExpression(tvContent.getText().toString(), tvContent);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                tvContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((TextView) v).getSelectionStart() == -1 && ((TextView) v).getSelectionEnd() == -1) {
                            Log.e("TAG", "点击楼层评论文本 进行回复该楼层");
                            // pos -1 marks the header row to the callback, since it has no index
                            // in commentList.
                            commentOperation.floorComment(-1, bean);
                        }
                    }
                });
            } else {
                tvContent.setText("该评论已删除");
                tvContent.setTextColor(context.getResources().getColor(R.color.tr_gray));
            }
            llThumbs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "楼层 喜欢点击");
                    if (!ClickUtil.isFastDoubleClick(llThumbs, 1500)) {
                        commentOperation.floorThumbs(-1, bean);
                    }
                }
            });
            llComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "评论按钮点击 进行楼层评论");
                    commentOperation.floorComment(-1, bean);
                }
            });
            ivCommentMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "。。。 模态菜单回复 选择菜单进行回复 取消 删除");
                    showBottomCommentMenu(-1, bean);
                }

            });
            userImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "头像点击 去 个人中心");
                    commentOperation.gotoUserCenter(bean.getNick_name(), bean.getUid());
                }
            });
        }
    }


    /**
     * Copies tv's current text into a SpannableString, which keeps the @ spans already on it, and
     * puts an EmojiSpan over each occurrence of "[code]" for every known expression. content must
     * be tv's plain text so that indices match. The text is left unchanged when the expression
     * list is null.
     */
    private void setExpression(String content, TextView tv) {
        if (MainApplication.expressions.expressions != null) {
            SpannableString spannableString = new SpannableString(tv.getText());
            for (int i = 0; i < content.length(); i++) {
                // Only positions holding '[' are tried, and every expression code is compared
                // there, so the cost grows with text length times the number of expressions.
                if (content.charAt(i) == '[') {
                    for (int j = 0; j < MainApplication.expressions.expressions.size(); j++) {
                        String name = "[" + MainApplication.expressions.expressions.get(j).code + "]";
                        // The bound check keeps subSequence inside the text when a code would run
                        // past its end.
                        if (name.length() + i <= content.length())
                            if (content.subSequence(i, name.length() + i).equals(name)) {
                                // The image file is read from the expression folder on external
                                // storage on each match.
                                Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressions.get(j).file);
                                Drawable drawable = new BitmapDrawable(bm);
                                // The emoji is drawn as a square 1.22 times the text size; e.g. a
                                // 40px text size gives (int) 48.8 = 48px.
                                drawable.setBounds(0, 0, (int) (tv.getTextSize() * 1.22), (int) (tv.getTextSize() * 1.22));
                                EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                                spannableString.setSpan(span, i, name.length() + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                    }
                }
            }
            tv.setText(spannableString);
        }
    }

    //将 {at:@xxx } 格式转为可点击的 @xxx 文本
    public SpannableString getAtString(String content) {
        // Null or empty input becomes an empty string and yields an empty SpannableString.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // s is the shrinking output, while content stays the original text that i and j index
        // into.
        String s = content;
        List<Map<String, Integer>> ats = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            // A tag starts with the five characters "{at:@" at i and ends at the first " }" found
            // from i onwards; a tag with no closer is left in the text unchanged.
            if (i + 4 < content.length())
                if (content.charAt(i) == '{' && content.charAt(i + 1) == 'a' && content.charAt(i + 2) == 't' && content.charAt(i + 3) == ':' && content.charAt(i + 4) == '@') {
                    for (int j = i; j < content.length(); j++) {
                        if (j + 1 < content.length())
                            if (content.charAt(j) == ' ' && content.charAt(j + 1) == '}') {
                                //每处理一个@会去掉 "{at:" 和 " }" 共6个字符
                                s = s.substring(0, (i - ats.size() * 6)) + s.substring((i + 4 - ats.size() * 6), (j - ats.size() * 6)) + s.substring(j + 2 - ats.size() * 6, s.length());
                                Map<String, Integer> at = new HashMap<>();
                                // Indices move from content to s by subtracting 6 per earlier tag,
                                // and end is j-4 because "{at:" is gone. E.g. "hi {at:@Ann } ok"
                                // gives i=3, j=11, s="hi @Ann ok" and span [3,7) = "@Ann"; a
                                // second tag would shift 6 further left.
                                at.put("start", (i - ats.size() * 6));
                                at.put("end", (j - 4 - ats.size() * 6));
                                ats.add(at);
                                break;
                            }
                    }
                }
        }
        SpannableString ss = new SpannableString(s);
        if (ats.size() > 0) {
            for (int i = 0; i < ats.size(); i++) {
                // Each span carries its "@name" text; a click strips "@" and opens that user's
                // center with uid -1, as the tag carries only the name.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad"), s.substring(ats.get(i).get("start"), ats.get(i).get("end")));
                ss.setSpan(textViewSpan, ats.get(i).get("start"), ats.get(i).get("end"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View view, String text) {
                        commentOperation.gotoUserCenter(text.replace("@", ""), -1);
                    }
                });
            }
        }
        return ss;
    }

    public void setTextFont(SpannableString spannableString, Context context, int dpSize, String content) {
        // Both spans cover [0, content.length()) of spannableString, so content must be its
        // prefix; for a head "Ann：" the first four characters become bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // dpSize is passed through dip2px, so the size is applied as dp-scaled pixels, e.g. 15
        // gives 15dp worth of pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.dip2px(context, dpSize)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Builds a bottom sheet with cancel, delete, reply and report options for one reply; pos is
     * the list index, or -1 for the header.
     */
    private void showBottomCommentMenu(final int pos, final TopicComment.ReplyBean bean) {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_options_comment_menu, null);
        dialog.setContentView(view);
        // The sheet's parent container gets a transparent background; if the parent is missing or
        // not a ViewGroup, the exception is only printed.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View llDel = view.findViewById(R.id.tv_comment_del);
        View llReply = view.findViewById(R.id.tv_comment_reply);
        View llReport = view.findViewById(R.id.tv_comment_report);
        // On the current user's own reply the report option is hidden; on anyone else's the delete
        // option is hidden, so exactly one of the two shows.
        if (bean.getUid() == MainApplication.getApplication().getUid()) {
            llReport.setVisibility(View.GONE);
        } else {
            llDel.setVisibility(View.GONE);
        }
        llDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the sheet before calling back, so the callback runs with
                // the sheet already closed.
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
        llReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Report only closes the sheet and logs; no callback is made.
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
     * Callback for all row actions; it is null until setCommentOperation is called, and every
     * listener calls it without a check.
     */
    private TopicCommentOperation commentOperation;

    public void setCommentOperation(TopicCommentOperation commentOperation) {
        this.commentOperation = commentOperation;
    }

    /**
     * Implemented by the screen hosting the list; pos is always the index into commentList, or -1
     * for the header row, never the adapter position.
     */
    public interface TopicCommentOperation {

        public void floorComment(int pos, TopicComment.ReplyBean bean);

        public void floorThumbs(int pos, TopicComment.ReplyBean bean);

        public void floorDel(int pos, TopicComment.ReplyBean bean);

        public void gotoChildComment(TopicComment.ReplyBean bean);

        /**
         * uid is -1 when the call comes from an @ span, which carries only a nick name.
         */
        public void gotoUserCenter(String nickName, int uid);
    }

}
