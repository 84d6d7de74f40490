/*
 * Binds a list of Message records into notification rows for one of three kinds, fixed at
 * construction: mentions, comments or likes. getView reuses rows through a ViewHolder and fills in
 * the avatar, nickname, topic title and relative time. It then picks the body text from the
 * message's target_type, topic_type and comment_removed values. Rich text goes through two steps
 * in order: getAtString strips mention markers and adds clickable spans, then setExpression copies
 * that text with its spans and lays emoji images over bracketed codes. Taps on the avatar, the
 * nickname or a mention open a user page, and a tap on the row opens the topic.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.pelrotor.bean.Message;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
    /**
     * Values for the type argument; getView compares messageType against these with equals.
     */
    public final static String MESSAGE_TYPE_AT = "AT";
    public final static String MESSAGE_TYPE_COMMENT = "COMMENT";
    public final static String MESSAGE_TYPE_UP = "UP";

    private ArrayAdapter<String> adapter;
    private LayoutInflater inflater;
    private Activity context;
    private List<Message> list;
    private OnAdapterChangeListener listener;
    /**
     * Must not be null, since getView calls messageType.equals on every bind.
     */
    private String messageType;
    private ImageLoader imageLoader;
    private Animation scaleAnimation;

    /**
     * The list is stored as given and getAllList returns the same object, so the caller's changes
     * show after notifyDataSetChanged.
     */
    public MessageAdapter(Activity context, List<Message> dataList, String type) {
        this.list = dataList;
        this.context = context;
        messageType = type;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Message message = list.get(position);
        final ViewHolder holder;
        // A recycled row carries its ViewHolder as its tag, set when the row was first inflated
        // below.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            // Each child view is looked up once at inflation and stored in the holder, so later
            // binds of this row skip findViewById.
            convertView = inflater.inflate(
                    R.layout.adapter_message, null);
            holder.avatar_url = (ImageView) convertView
                    .findViewById(R.id.adapter_message_ico);
            holder.nick_name = (TextView) convertView
                    .findViewById(R.id.adapter_message_title);
            holder.content = (TextView) convertView.findViewById(R.id.adapter_message_content);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.adapter_message_comment);
            holder.time = (TextView) convertView.findViewById(R.id.adapter_message_time);
            holder.info = (TextView) convertView.findViewById(R.id.adapter_message_info);
            convertView.setTag(holder);
        }
        if (message != null) {
            // A null URL clears the image; without this a recycled row would keep the previous
            // message's avatar.
            if (message.avatar_url != null) {
                MyImageLord.loadUrlTouxiangImage(holder.avatar_url,message.avatar_url);
            } else {
                holder.avatar_url.setImageDrawable(null);
            }
            holder.nick_name.setText(message.nick_name);
            // Listeners are set again on every bind so the captured message matches the row now
            // shown. The profile opens only for a non-empty nickname that differs from the
            // logged-in user's.
            holder.nick_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.nick_name != null && message.nick_name.length() != 0 && !message.nick_name.equals(MainApplication.getApplication().getNickname())) {
                        Intent intent = new Intent(context, TAUserActivity.class);
                        intent.putExtra("nick_name", message.nick_name);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.in_from_right,
                                R.anim.no);
                    }
                }
            });
            holder.avatar_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.nick_name != null && message.nick_name.length() != 0 && !message.nick_name.equals(MainApplication.getApplication().getNickname())) {
                        Intent intent = new Intent(context, TAUserActivity.class);
                        intent.putExtra("nick_name", message.nick_name);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.in_from_right,
                                R.anim.no);
                    }
                }
            });
            // A missing or empty topic name shows a deleted-post placeholder instead.
            if (message.topic_name != null && message.topic_name.length() > 0) {
                holder.info.setText(message.topic_name);

            } else {
                holder.info.setText("此贴已被删除");
            }

            if (message.create_time != null) {
                holder.time.setText(StringUtils.getTimeDiff(message.create_time));
            } else {
                holder.time.setText("");
            }
            // LinkMovementMethod lets the clickable mention spans from getAtString receive taps;
            // the transparent highlight keeps a tapped span from being tinted.
            holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
            holder.comment.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            // For mentions the parent-comment line is always hidden. The body shows the mentioning
            // comment with mentions and emoji when the target is a COMMENT, or a fixed sentence
            // for a TOPIC target of type TOPIC or ESOTERIC.
            if (messageType.equals(MESSAGE_TYPE_AT)) {
                //@ holder.info==topic_name
                holder.comment.setVisibility(View.GONE);
                if (message.comment_removed) {
                    //评论已被删除
                    holder.content.setText("帖子已经删除");
                } else {
                    if ("COMMENT".equals(message.target_type)) {
                        //message.content 为 @ 的评论
                        if (message.content != null && message.content.content != null) {
                            holder.content.setText(getAtString(message.content.content));
                            // The text is read back from the view so setExpression's indexes match
                            // the string after getAtString has removed the markers.
                            setExpression(holder.content.getText().toString(), holder.content);
                        } else {
                            holder.content.setText("");
                        }
                    } else if ("TOPIC".equals(message.target_type)) {
                        if ("TOPIC".equals(message.topic_type)) {
                            //@ 在帖子中
                            holder.content.setText("在帖子里@了你");
                        } else if ("ESOTERIC".equals(message.topic_type)) {
                            //@ 在攻略中
                            holder.content.setText("在攻略里@了你");
                        } else
                            holder.content.setText("");
                    }else {
                        holder.content.setText("");
                    }

                }
            } else if (messageType.equals(MESSAGE_TYPE_COMMENT)) {
                // For comment notifications the body is the reply text for TOPIC or COMMENT
                // targets; a null target_type shows a deleted-post message.
                if (message.comment_removed) {
                    //评论删除
                    holder.content.setText("帖子已经删除");
                } else {
                    if (("TOPIC".equals(message.target_type) ||
                            ("COMMENT".equals(message.target_type))) &&
                            message.content != null && message.content.content != null) {
                        //回复 的 内容 message.content 或@[]回复的comment
                        holder.content.setText(getAtString(message.content.content));
                        setExpression(holder.content.getText().toString(), holder.content);
                    } else {
                        if (message.target_type == null) {
                            //帖子被删
                            holder.content.setText("帖子已经被删");
                        } else
                            holder.content.setText("");
                    }
                }
                // When the reply was to another comment, the second line shows the parent as the
                // reply word + nickname + ':' + text, run through the same mention and emoji
                // steps. Otherwise the line is hidden, so a recycled row does not show a stale
                // parent.
                if ("COMMENT".equals(message.target_type) && message.parent_content != null && message.parent_content.content != null) {
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.comment.setText(getAtString("回复"+message.parent_content.nick_name+":"+message.parent_content.content));
                    setExpression(holder.comment.getText().toString(), holder.comment);
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
            } else if (messageType.equals(MESSAGE_TYPE_UP)) {
                // Likes show a fixed sentence chosen by target and topic type; the parent-comment
                // line below follows the same rule as the comment branch.
                if (message.comment_removed) {
                    //评论删除
                    holder.content.setText("帖子已经删除");
                } else {
                    if ("COMMENT".equals(message.target_type)) {
                        //评论 赞了 message.content
                        holder.content.setText("赞了你的评论");
                    } else if ("TOPIC".equals(message.target_type)) {
                        if ("TOPIC".equals(message.topic_type)) {
                            //赞了你的帖子
                            holder.content.setText("赞了你的帖子");
                        } else if ("ESOTERIC".equals(message.topic_type)) {
                            //赞了你的攻略
                            holder.content.setText("赞了你的攻略");
                        } else
                            holder.content.setText("");
                    } else {
                        if (message.target_type == null) {
                            //帖子被删
                            holder.content.setText("帖子已经被删");
                        } else
                            holder.content.setText("");
                    }
                }
                if ("COMMENT".equals(message.target_type) && message.parent_content != null && message.parent_content.content != null) {
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.comment.setText(getAtString("回复"+message.parent_content.nick_name+":"+message.parent_content.content));
                    setExpression(holder.comment.getText().toString(), holder.comment);
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
            } else {
                // Any other type only hides the comment line; the body text is not set here.
                holder.comment.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil counts as a fast double click are ignored. The topic
                    // opens only when the comment is not removed, the target type is known and
                    // topic_id is non-empty; topic_type is passed along with the id.
                    if (ClickUtil.isFastDoubleClick(context))
                        return;
                    if (!message.comment_removed && message.target_type != null &&
                            message.topic_id != null && message.topic_id.length() > 0) {
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("topic_id", message.topic_id);
                        intent.putExtra("topic_type", message.topic_type);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.in_from_right,
                                R.anim.no);
                    }
                }
            });
        }
        return convertView;

    }


    public List<Message> getAllList() {

        return list;
    }

    /**
     * Caches the row's child views and is stored as the row's tag.
     */
    private final class ViewHolder {
        ImageView avatar_url;
        TextView nick_name;
        TextView content;
        TextView comment;
        TextView time;
        TextView info;
    }

    public SpannableString getAtString(String content) {
        String s = new String(content);
        List<Map<String, Integer>> ats = new ArrayList<Map<String, Integer>>();
        for (int i = 0; i < content.length(); i++) {
            if ((i + 4 < content.length()) && (content.charAt(i) == '{' && content.charAt(i + 1) == 'a' && content.charAt(i + 2) == 't' && content.charAt(i + 3) == ':' && content.charAt(i + 4) == '@')) {
                // Finds the first ' }' at or after the marker; a marker with no closing pair is
                // left in the text unchanged.
                for (int j = i; j < content.length(); j++) {
                    if ((j + 1 < content.length()) && (content.charAt(j) == ' ' && content.charAt(j + 1) == '}')) {
                        // Keeps the text before '{', the '@name' part between ':' and the space,
                        // and the text after '}'. The end offset is j minus the four leading
                        // marker characters.
                        s = s.substring(0, i - ats.size() * 6) + s.substring(i + 4 - ats.size() * 6, j - ats.size() * 6) + s.substring(j + 2 - ats.size() * 6, s.length());
                        Map<String, Integer> at = new HashMap<String, Integer>();
                        at.put("start", i - ats.size() * 6);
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
                // The span holds its own text, including the leading '@'.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad"), s.substring(ats.get(i).get("start"), ats.get(i).get("end")));
                ss.setSpan(textViewSpan, ats.get(i).get("start"), ats.get(i).get("end"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View view, String text) {
                        Log.e("tag", "傻逼 @" + text);
                        // The '@' is dropped before comparing with the logged-in user's nickname
                        // and before being passed as the nick_name extra, so tapping a mention of
                        // yourself does nothing.
                        if (text != null && text.length() > 1&& ((text.substring(1) != null && !text.substring(1).equals(MainApplication.getApplication().getNickname())))) {
                            Intent intent = new Intent(context, TAUserActivity.class);
                            intent.putExtra("nick_name", text.substring(1));
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right,
                                    R.anim.no);
                        }
                    }
                });

            }
        }
        return ss;
    }

    /**
     * Does nothing until the expression list is loaded. For each '[' in content it tries every
     * known code, and on a full '[code]' match it puts an EmojiSpan over those characters, using
     * the image decoded from the expression folder on external storage. Building the
     * SpannableString from the view's current text keeps the spans already on it, such as the
     * mention spans. Each image is a square 1.22 times the text size: at 40px text, (int)48.8
     * gives 48 by 48.
     */
    private void setExpression(String content, TextView textview){
        if (MainApplication.expressions.expressions != null) {
            SpannableString spannableString = new SpannableString(textview.getText());
            for (int j = 0; j < content.length(); j++) {
                if (content.charAt(j) == '[') {
                    for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                        String s = "[" + MainApplication.expressions.expressions.get(i).code + "]";
                        // The length check keeps subSequence inside the string when a code would
                        // run past the end.
                        if (s.length() + j <= content.length() && content.subSequence(j, s.length() + j).equals(s)) {
                            Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    "/djq/expression/" + MainApplication.expressions.expressions.get(i).file);
                            Drawable drawable = new BitmapDrawable(bm);
                            drawable.setBounds(0, 0, (int) (textview.getTextSize() * 1.22), (int) (textview.getTextSize() * 1.22));
                            EmojiSpan span = new EmojiSpan(drawable, ImageSpan.ALIGN_BASELINE);
                            spannableString.setSpan(span, j, s.length() + j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            textview.setText(spannableString);
        }
    }
    public interface OnAdapterChangeListener {
        void listRemove(int position);
    }
}
