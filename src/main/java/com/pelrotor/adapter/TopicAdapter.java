/*
 * Binds a list of TopicRecord entries to recycled feed rows and wires every row action. getView
 * reuses one ViewHolder per inflated row. It fills a mini-strategy strip at position 2 from the
 * WEEsoteric given to the second constructor, then sets author, title, first picture, description,
 * counts and a footer whose content depends on type. The description goes through getAtString,
 * which strips @-mention markup and adds clickable name spans, and then setExpressionDetail, which
 * swaps bracketed codes for images. Like, follow and report actions first check the access token
 * in MainApplication; Rx calls run on the io scheduler, and their main-thread success callbacks
 * update the TopicRecord in place and, for likes and new follows, call notifyDataSetChanged.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatAccusationActivity;
import cn.ralretix.android.community.MiniStrategyActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.main.SearchActivity;
import cn.ralretix.android.rn.RnActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.TopicRecord;
import com.pelrotor.bean.weesoteric.CatalogType;
import com.pelrotor.bean.weesoteric.WEEsoteric;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's later edits to the list and the in-place flag
     * updates made here are what getView shows after notifyDataSetChanged.
     */
    private List<TopicRecord> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Activity context;
    private String key;// 高亮显示
    private int type;// 标记是帖子0、最新回复1、搜索2（显示发布时间）
    /**
     * Source for the mini-strategy strip. It stays null with the four-argument constructor, and
     * then the strip is hidden on every row.
     */
    private WEEsoteric weEsoteric;
    /**
     * A catalog tag equal to this text picks the new-hero badge; any other non-empty tag picks the
     * other badge.
     */
    private final String NEW = "NEW";

    /**
     * Leaves weEsoteric null, so no row shows the mini-strategy strip.
     */
    public TopicAdapter(Activity context, List<TopicRecord> list, String key, int type) {
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        this.key = key;
        this.type = type;

    }
    /**
     * Same setup as the four-argument constructor, plus the mini-strategy data shown at position
     * 2.
     */
    public TopicAdapter(Activity context, List<TopicRecord> list, String key, int type,WEEsoteric weEsoteric) {
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        this.key = key;
        this.type = type;
        this.weEsoteric=weEsoteric;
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
        // The row index doubles as the id, so an item's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    /**
     * Builds or refreshes one row. Rows are recycled, so every branch below sets visibility
     * explicitly; a branch that skipped one would leave the previous row's state on screen.
     * Listeners are recreated on each call so they capture this call's topicRecord and position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final TopicRecord topicRecord = list.get(position);
        // A null convertView means a fresh inflation. Otherwise the holder saved in the view's tag
        // by setTag below is reused, which relies on every row of this adapter coming from the
        // same layout.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.adapter_topic, null);
            holder.ll_root = convertView.findViewById(R.id.ll_root);
            holder.avater = (ImageView) convertView.findViewById(R.id.adapter_topic_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.adapter_topic_nickname);
            holder.menu = convertView.findViewById(R.id.adapter_topic_menu);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_topic_title);
            holder.img_rl = convertView.findViewById(R.id.adapter_topic_img_rl);
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_topic_img);
            holder.img_mul = convertView.findViewById(R.id.adapter_topic_img_mul);
            holder.content = (TextView) convertView.findViewById(R.id.adapter_topic_content);
            holder.up_ll = convertView.findViewById(R.id.adapter_topic_up_ll);
            holder.up_img = (ImageView) convertView.findViewById(R.id.adapter_topic_up_img);
            holder.up_count = (TextView) convertView.findViewById(R.id.adapter_topic_up_count);
            holder.comment_ll = convertView.findViewById(R.id.adapter_topic_comment_ll);
            holder.comment_count = (TextView) convertView.findViewById(R.id.adapter_topic_comment_count);
            holder.time = (TextView) convertView.findViewById(R.id.adapetr_topic_time);
            holder.comment_avatar = (ImageView) convertView.findViewById(R.id.adapter_topic_comment_avatar);
            holder.info = (TextView) convertView.findViewById(R.id.adapter_topic_info);
            holder.miniStrategy = convertView.findViewById(R.id.adapter_ministragegy);
            holder.root1=convertView.findViewById(R.id.root1);
            holder.root2=convertView.findViewById(R.id.root2);
            holder.root3=convertView.findViewById(R.id.root3);
            holder.root4=convertView.findViewById(R.id.root4);
            holder.root_all=convertView.findViewById(R.id.root_all);
            holder.hero1= (ImageView) convertView.findViewById(R.id.iv_hero1);
            holder.hero2= (ImageView) convertView.findViewById(R.id.iv_hero2);
            holder.hero3= (ImageView) convertView.findViewById(R.id.iv_hero3);
            holder.hero4= (ImageView) convertView.findViewById(R.id.iv_hero4);
            holder.hero_all= (ImageView) convertView.findViewById(R.id.iv_hero_all);
            holder.tag1= (ImageView) convertView.findViewById(R.id.iv_tag1);
            holder.tag2= (ImageView) convertView.findViewById(R.id.iv_tag2);
            holder.tag3= (ImageView) convertView.findViewById(R.id.iv_tag3);
            holder.tag4= (ImageView) convertView.findViewById(R.id.iv_tag4);
            holder.tag_all= (ImageView) convertView.findViewById(R.id.iv_tag_all);
            // Stores the holder so later calls with this view skip the findViewById lookups.
            convertView.setTag(holder);
        }
            // 第三个位置显示微攻略
            if(position==2&&weEsoteric!=null){
                // 拦截微攻略区域的点击，不进入帖子详情
                holder.miniStrategy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Hides the strip when there is no non-null, non-empty catalogs list with a
                // non-null first group to draw tiles from.
                if(weEsoteric==null||weEsoteric.getCatalogs()==null||weEsoteric.getCatalogs().isEmpty()||weEsoteric.getCatalogs().get(0)==null)
                {
                    holder.miniStrategy.setVisibility(View.GONE); }
                else{
                    holder.miniStrategy.setVisibility(View.VISIBLE);
                    // Tiles 1 to 4 map to entries 0 to 3 of the first group's catalogs. With no
                    // entries the whole strip is hidden. With, say, 2 entries, tiles 1 and 2 are
                    // filled and tiles 3 and 4 become INVISIBLE, keeping their space so the filled
                    // tiles stay in place. The all-heroes tile stays INVISIBLE because it needs
                    // more than 4.
                    if (weEsoteric.getCatalogs().get(0).getCatalogs().size()>0){
                        holder.root1.setVisibility(View.VISIBLE);
                        final CatalogType catalogType=weEsoteric.getCatalogs().get(0).getCatalogs().get(0);
                        MyImageLord.loadUrlImage(holder.hero1, catalogType.getImg_url(),R.drawable.noimage,R.drawable.noimage);
                        // An empty or null tag hides the badge, which a recycled row may have
                        // shown.
                        if(TextUtils.isEmpty(catalogType.getTag())){
                            holder.tag1.setVisibility(View.GONE);
                        }
                        else{
                            holder.tag1.setVisibility(View.VISIBLE);
                            holder.tag1.setImageResource(NEW.equals(catalogType.getTag()) ? R.drawable.ico_new_hero:R.drawable.ico_exempting_hero );

                        }
                        // Opens the RN screen for this entry. The route is a JSON string with page
                        // heroDetail, isNewRoot true and params holding the esoteric and catalog
                        // ids. A JSONException is only printed, and the intent is still sent with
                        // whatever keys were put.
                        holder.root1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("TAG","跳转至 微攻略详情 rn");
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("page", "heroDetail");
                                    jsonObject.put("isNewRoot",true);
                                    JSONObject jo=new JSONObject();
                                    jo.put("esoteric_id",weEsoteric.getEsoteric_id());
                                    jo.put("catalog_id",catalogType.getCatalog_id());
                                    jsonObject.put("params",jo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(context, RnActivity.class);
                                intent.putExtra("route", jsonObject.toString());
                                intent.putExtra("notUserCenter",true);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            }
                        });
                    }
                    else{
                        holder.miniStrategy.setVisibility(View.GONE);
                    }
                    // Second entry, handled like the first, except that a missing entry makes only
                    // this tile INVISIBLE instead of hiding the strip.
                    if (weEsoteric.getCatalogs().get(0).getCatalogs().size()>1){
                        holder.root2.setVisibility(View.VISIBLE);
                        final CatalogType catalogType=weEsoteric.getCatalogs().get(0).getCatalogs().get(1);
                        MyImageLord.loadUrlImage(holder.hero2, catalogType.getImg_url(),R.drawable.noimage,R.drawable.noimage);
                        if(TextUtils.isEmpty(catalogType.getTag())){
                            holder.tag2.setVisibility(View.GONE);
                        }
                        else{
                            holder.tag2.setVisibility(View.VISIBLE);
                            holder.tag2.setImageResource(NEW.equals(catalogType.getTag()) ? R.drawable.ico_new_hero:R.drawable.ico_exempting_hero);

                        }
                        // Same route as tile 1, carrying this tile's catalog id.
                        holder.root2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("TAG","跳转至 微攻略详情 rn");
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("page", "heroDetail");
                                    jsonObject.put("isNewRoot",true);
                                    JSONObject jo=new JSONObject();
                                    jo.put("esoteric_id",weEsoteric.getEsoteric_id());
                                    jo.put("catalog_id",catalogType.getCatalog_id());
                                    jsonObject.put("params",jo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(context, RnActivity.class);
                                intent.putExtra("route", jsonObject.toString());
                                intent.putExtra("notUserCenter",true);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                            }
                        });
                    }
                    else{
                        holder.root2.setVisibility(View.INVISIBLE);
                    }
                    // Third entry, same handling as the second.
                    if (weEsoteric.getCatalogs().get(0).getCatalogs().size()>2){
                        holder.root3.setVisibility(View.VISIBLE);
                        final CatalogType catalogType=weEsoteric.getCatalogs().get(0).getCatalogs().get(2);
                        MyImageLord.loadUrlImage(holder.hero3, catalogType.getImg_url(),R.drawable.noimage,R.drawable.noimage);
                        if(TextUtils.isEmpty(catalogType.getTag())){
                            holder.tag3.setVisibility(View.GONE);
                        }
                        else{
                            holder.tag3.setVisibility(View.VISIBLE);
                            holder.tag3.setImageResource(NEW.equals(catalogType.getTag()) ? R.drawable.ico_new_hero:R.drawable.ico_exempting_hero);

                        }
                        holder.root3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("TAG","跳转至 微攻略详情 rn");
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("page", "heroDetail");
                                    jsonObject.put("isNewRoot",true);
                                    JSONObject jo=new JSONObject();
                                    jo.put("esoteric_id",weEsoteric.getEsoteric_id());
                                    jo.put("catalog_id",catalogType.getCatalog_id());
                                    jsonObject.put("params",jo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(context, RnActivity.class);
                                intent.putExtra("route", jsonObject.toString());
                                intent.putExtra("notUserCenter",true);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                            }
                        });
                    }
                    else{
                        holder.root3.setVisibility(View.INVISIBLE);
                    }
                    // Fourth entry, same handling as the second.
                    if (weEsoteric.getCatalogs().get(0).getCatalogs().size()>3){
                        holder.root4.setVisibility(View.VISIBLE);
                        final CatalogType catalogType=weEsoteric.getCatalogs().get(0).getCatalogs().get(3);
                        MyImageLord.loadUrlImage(holder.hero4, catalogType.getImg_url(),R.drawable.noimage,R.drawable.noimage);
                        if(TextUtils.isEmpty(catalogType.getTag())){
                            holder.tag4.setVisibility(View.GONE);
                        }
                        else{
                            holder.tag4.setVisibility(View.VISIBLE);
                            holder.tag4.setImageResource(NEW.equals(catalogType.getTag()) ? R.drawable.ico_new_hero:R.drawable.ico_exempting_hero);

                        }
                        holder.root4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("TAG","跳转至 微攻略详情 rn");
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("page", "heroDetail");
                                    jsonObject.put("isNewRoot",true);
                                    JSONObject jo=new JSONObject();
                                    jo.put("esoteric_id",weEsoteric.getEsoteric_id());
                                    jo.put("catalog_id",catalogType.getCatalog_id());
                                    jsonObject.put("params",jo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(context, RnActivity.class);
                                intent.putExtra("route", jsonObject.toString());
                                intent.putExtra("notUserCenter",true);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                            }
                        });
                    }
                    else{
                        holder.root4.setVisibility(View.INVISIBLE);
                    }
                    // More than four entries means some are not shown as tiles, so the fifth slot
                    // becomes a fixed all-heroes icon that opens MiniStrategyActivity. With
                    // exactly 4 entries it stays INVISIBLE.
                    if (weEsoteric.getCatalogs().get(0).getCatalogs().size()>4){
                        holder.root_all.setVisibility(View.VISIBLE);
                        holder.hero_all.setImageResource(R.drawable.ico_heroall);
                        holder.tag_all.setVisibility(View.INVISIBLE);
                        holder.root_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // ClickUtil.isFastDoubleClick filters rapid repeat taps so one
                                // burst does not open the screen twice.
                                if (!ClickUtil.isFastDoubleClick(v,context)) {
                                    Intent intent = new Intent(context, MiniStrategyActivity.class);
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                                }
                            }
                        });
                    }
                    else{
                        holder.root_all.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else{
                // Every other row, and position 2 without data, hides the strip because a recycled
                // view may have shown it.
                holder.miniStrategy.setVisibility(View.GONE);
            }
        // A null record skips all the content binding below.
        if (topicRecord != null) {
            MyImageLord.loadUrlTouxiangImage(holder.avater, topicRecord.avatar_url);
            // With no search key the text is set plainly. Otherwise
            // TextClickableSpan.setTextHighlight sets the text with the key marked.
            if (TextUtils.isEmpty(key)) {
                holder.nickname.setText(topicRecord.nick_name);
                holder.title.setText(topicRecord.title);
            } else {
                TextClickableSpan.setTextHighlight(key, topicRecord.nick_name, holder.nickname);
                TextClickableSpan.setTextHighlight(key, topicRecord.title, holder.title);
            }
            // Only the first picture is loaded, with noimage as both placeholder and error image.
            // img_mul is a marker shown when there are two or more pictures.
            if (topicRecord.pictures != null && topicRecord.pictures.size() > 0) {
                holder.img_rl.setVisibility(View.VISIBLE);
                Glide.with(context).load(topicRecord.pictures.get(0).link_url).error(R.drawable.noimage).placeholder(R.drawable.noimage).into(holder.img);
                if (topicRecord.pictures.size() > 1) {
                    holder.img_mul.setVisibility(View.VISIBLE);
                } else {
                    holder.img_mul.setVisibility(View.GONE);
                }
            } else {
                holder.img_rl.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(topicRecord.description)) {
                holder.content.setVisibility(View.VISIBLE);
                // Order matters here. getAtString strips the at-markup first, so the highlight and
                // the emoji scan both read the displayed text and their positions match it.
                SpannableString spannableString = getAtString(topicRecord.description);
                holder.content.setText(spannableString);
                if (!TextUtils.isEmpty(key)) {
                    TextClickableSpan.setTextHighlight(key, holder.content.getText().toString(), holder.content);
                }
                setExpressionDetail(holder.content.getText().toString(), holder.content);
                // LinkMovementMethod makes the @-name spans react to taps. The transparent
                // highlight hides the selection it draws while a link is pressed.
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                holder.content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            } else {
                holder.content.setVisibility(View.GONE);
            }
            if (topicRecord.is_thumbs_up) {
                holder.up_img.setImageResource(R.drawable.ico_topic_collected);
            } else {
                holder.up_img.setImageResource(R.drawable.ico_topic_collect);
            }

            // A zero count shows the label 点赞 or 评论 instead of 0; any other value is shown as a
            // number.
            if (topicRecord.thumbs_up_count == 0) {
                holder.up_count.setText("点赞");
            } else {
                holder.up_count.setText(topicRecord.thumbs_up_count + "");
            }
            if (topicRecord.comment_count == 0) {
                holder.comment_count.setText("评论");
            } else {
                holder.comment_count.setText(topicRecord.comment_count + "");
            }
            if (type == 0)// 帖子：显示板块
            {
                holder.info.setVisibility(View.GONE);
                holder.comment_avatar.setVisibility(View.GONE);
                // In this mode the time field is reused as the forum label, and it is hidden when
                // there is no forum name.
                if (TextUtils.isEmpty(topicRecord.forum_name)) {
                    holder.time.setVisibility(View.GONE);
                } else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText("板块：" + topicRecord.forum_name);
                }
            } else if (type == 1)// 最新回复：显示最后回复人和时间
            {
                // A zero uid or a null nickname means there is no reply to show, so the whole
                // reply footer is hidden.
                if (topicRecord.last_comment_uid == 0 || topicRecord.last_comment_nick_name == null) {
                    holder.info.setVisibility(View.GONE);
                    holder.comment_avatar.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                } else {
                    holder.info.setVisibility(View.VISIBLE);
                    holder.comment_avatar.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.info.setText("最后回复：");
                    MyImageLord.loadUrlTouxiangImage(holder.comment_avatar, topicRecord.last_comment_avatar);
                    // Values of 10 or more characters go to StringUtils.getTimeDiff. Shorter ones,
                    // including an empty string, are shown as they are, and null shows as empty
                    // text.
                    if (topicRecord.last_comment_time != null && topicRecord.last_comment_time.length() >= 10) {
                        holder.time.setText(StringUtils.getTimeDiff(topicRecord.last_comment_time));
                    } else {
                        holder.time.setText(topicRecord.last_comment_time);
                    }
                }
            } else if (type == 2)// 搜索：显示发布时间
            {
                holder.info.setVisibility(View.GONE);
                holder.comment_avatar.setVisibility(View.GONE);
                if (topicRecord.create_time != null && topicRecord.create_time.length() >= 10) {
                    holder.time.setVisibility(View.VISIBLE);
                    // Shows characters 5 to 9 of create_time; for text shaped YYYY-MM-DD hh:mm:ss
                    // this is the MM-DD part. Shorter or null values hide the field.
                    holder.time.setText("发布时间：" + topicRecord.create_time.substring(5, 10));
                } else {
                    holder.time.setVisibility(View.GONE);
                }

            } else {
                // Any other type value hides the whole footer.
                holder.info.setVisibility(View.GONE);
                holder.comment_avatar.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            }

        }
        // Opens the detail with comment set to "true", unlike the row tap below. topicIndex
        // carries this row's position back with the result under request code
        // SearchActivity.TOPIC_DETAIL.
        holder.comment_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", topicRecord.id);
                intent.putExtra("topic_type", topicRecord.type);
                intent.putExtra("comment", "true");
                intent.putExtra("topicIndex", position);
                context.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        holder.avater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own avatar does nothing; other authors open TAUserActivity by uid.
                if (topicRecord.uid != MainApplication.getApplication().getUid()) {
                    Intent intent = new Intent(context, TAUserActivity.class);
                    intent.putExtra("uid", topicRecord.uid);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });
        // Taps elsewhere on the row open the detail without the comment extra.
        holder.ll_root.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", topicRecord.id);
                intent.putExtra("topic_type", topicRecord.type);
                intent.putExtra("topicIndex", position);
                context.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        holder.content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on an @-name span leaves the selection that LinkMovementMethod set over
                // that link. The detail page therefore opens only when no selection exists,
                // meaning both ends are -1.
                if (((TextView) v).getSelectionStart() == -1 && ((TextView) v).getSelectionEnd() == -1) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicRecord.id);
                    intent.putExtra("topic_type", topicRecord.type);
                    intent.putExtra("topicIndex", position);
                    context.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });
        // Toggles the like; userThumbs handles the login check.
        holder.up_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                userThumbs(topicRecord);

            }
        });
        // Opens the follow and report sheet for this row's author.
        holder.menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showBottom(topicRecord);

            }
        });
        return convertView;
    }

    /**
     * Builds the bottom sheet of follow, report and cancel options for one topic. Follow and
     * report both dismiss the sheet first, and send users with no access token to
     * LoginNewActivity.
     */
    private void showBottom(final TopicRecord topicRecord) {

        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_options_topic_item, null);
        dialog.setContentView(view);
        try {
            // Clears the container's background so the sheet layout's own shape shows. Any failure
            // in the cast or the call is only printed, and the sheet still opens.
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tv_line = view.findViewById(R.id.tv_line);
        TextView tv_m = (TextView) view.findViewById(R.id.tv_m);
        View tv_secret = view.findViewById(R.id.tv_secret);
        // On one's own topic the follow option and its divider line are hidden; report stays
        // available.
        if (MainApplication.getApplication().getUid() == topicRecord.uid) {
            tv_line.setVisibility(View.GONE);
            tv_m.setVisibility(View.GONE);
        }
        // The label reads the cached follow flag at the moment the sheet opens.
        if (topicRecord.is_follow_user) {
            tv_m.setText("已关注");
        } else {
            tv_m.setText("关注");
        }
        tv_m.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                } else {
                    attendClick(topicRecord);
                }
            }
        });
        tv_secret.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                } else {
                    Intent intent = new Intent(context, ChatAccusationActivity.class);
                    intent.putExtra("type", "TOPIC");
                    intent.putExtra("topic_title", topicRecord.title);
                    intent.putExtra("topic_id", topicRecord.id);
                    context.startActivity(intent);
                }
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
     * If the user already follows the author, this routes to the unfollow confirmation. Otherwise
     * it sends the follow request, and on success flips the flag and redraws the list.
     */
    private void attendClick(final TopicRecord topicRecord) {

        if (topicRecord.is_follow_user) {
            showNormalMoreAttenDialog(topicRecord);
        } else {
            // The analytics event is recorded before the request, so it counts attempts, not
            // successes.
            Umeng.click(context, "follow_user_inTopic");
            Observable<String> observable = HttpMethodUtils.getInstance().apiService.followUser(
                    MainApplication.getApplication().getAccess_token(), "" + topicRecord.uid);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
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

    // 取消关注确认
    private void showNormalMoreAttenDialog(final TopicRecord topicRecord) {
        // Builds the unfollow confirmation. The negative button, labelled 是的, sends the unfollow
        // request; the positive button, labelled 手滑了, only closes the dialog.
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(context);
        normalMoreButtonDialog.setTitle("真的要取消关注吗？");
        normalMoreButtonDialog.setMessage("");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        Observable<String> observable = HttpMethodUtils.getInstance().apiService.unfollowUser(
                                MainApplication.getApplication().getAccess_token(), "" + topicRecord.uid);
                        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // Flips the cached flag, so the next bottom sheet for this
                                        // record shows the 关注 label.
                                        topicRecord.is_follow_user = !topicRecord.is_follow_user;
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        ToastUtils.show("关注失败");
                                    }
                                });
                        // The dialog closes right away; the request result arrives later on the
                        // main thread.
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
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
     * Likes or unlikes a topic depending on its current flag. Without an access token it opens
     * LoginNewActivity and sends nothing.
     */
    public void userThumbs(final TopicRecord topicRecord) {
        if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
            context.startActivity(new Intent(context, LoginNewActivity.class));
        } else {
            Observable<String> observable = HttpMethodUtils.getInstance().apiService.thumbsUpTopic(
                    MainApplication.getApplication().getAccess_token(), topicRecord.id);
            // The intended state is captured now because the record's flag may have changed by the
            // time the response arrives.
            final boolean liking = !topicRecord.is_thumbs_up;
            if (topicRecord.is_thumbs_up) {
                observable = HttpMethodUtils.getInstance().apiService.unthumbsUpTopic(
                        MainApplication.getApplication().getAccess_token(), topicRecord.id);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("topic_id", topicRecord.id);
                // Analytics run only on likes, keyed with topic_id. The event name depends on type
                // TOPIC or ESOTERIC, and other types record nothing.
                if ("TOPIC".equals(topicRecord.type)) {
                    Umeng.click(context, "laud_community_article", map);
                } else if ("ESOTERIC".equals(topicRecord.type)) {
                    Umeng.click(context, "laud_bible_article", map);
                }
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The state is set to the requested one and the count moves by one,
                            // unless the state already matches when the response arrives.
                            if (!liking && topicRecord.is_thumbs_up) {
                                topicRecord.is_thumbs_up = false;
                                topicRecord.thumbs_up_count--;
                            } else if (liking && !topicRecord.is_thumbs_up) {
                                // Example: two quick taps on an unliked topic with count 5 both
                                // send likes. The first success lands here and gives count 6; the
                                // second finds the flag already set, skips this branch and leaves
                                // 6.
                                topicRecord.is_thumbs_up = true;
                                topicRecord.thumbs_up_count++;
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // The failure toast appends the server's message after the fixed
                            // prefix.
                            ToastUtils.show("点赞失败:" + errorMsg);
                        }
                    });

        }
    }


    /**
     * Caches the row's child views, found once per inflation. The strip tiles are root1 to root4
     * and root_all, each with a hero image and a tag badge.
     */
    private final class ViewHolder {
        View ll_root;
        ImageView avater;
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
        TextView time;
        ImageView comment_avatar;
        TextView info;
        View miniStrategy;
        //微攻略item
        ImageView hero1;
        ImageView hero2;
        ImageView hero3;
        ImageView hero4;
        ImageView hero_all;
        ImageView tag1;
        ImageView tag2;
        ImageView tag3;
        ImageView tag4;
        ImageView tag_all;
        View root1;
        View root2;
        View root3;
        View root4;
        View root_all;

    }

    /**
     * Null observers are dropped before reaching BaseAdapter, whose observable throws
     * IllegalArgumentException for null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }



    /**
     * 将文本中的表情代码替换为表情图片
     *
     * @param string     原文本
     * @param textView
     */
    private void setExpressionDetail(String string, TextView textView) {
        // Nothing changes while the expression list in MainApplication is null. At each '[' in the
        // text, every expression's "[code]" is compared at that index, and a match gets an
        // EmojiSpan over exactly those characters. The image is decoded from a file under the
        // djq/expression folder of external storage. Work grows with the number of '[' characters
        // times the number of expressions, and the file is decoded again for every match.
        if (MainApplication.expressions.expressions != null) {

            // Built from the TextView's current text, not from string, so spans already on it,
            // such as the @-name links, are kept. string must be that same text so the indices
            // line up.
            SpannableString spannableString = new SpannableString(textView.getText());

            for (int i = 0; i < string.length(); i++) {
                if (string.charAt(i) == '[') {
                    for (int k = 0; k < MainApplication.expressions.expressions.size(); k++) {
                        String string2 = "[" + MainApplication.expressions.expressions.get(k).code + "]";
                        if (string2.length() + i <= string.length()) {
                            if (string.subSequence(i, string2.length() + i).equals(string2)) {
                                Bitmap bm;
                                    bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                                            .getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressions.get(k).file);
                                Drawable drawable = new BitmapDrawable(bm);
                                // Bounds are square at 1.22 times the text size; a 40 px font
                                // gives 48 by 48, since 48.8 is truncated.
                                drawable.setBounds(0, 0, (int) (textView.getTextSize() * 1.22), (int) (textView.getTextSize() * 1.22));

                                EmojiSpan span = new EmojiSpan(drawable, ImageSpan.ALIGN_BASELINE);
                                spannableString.setSpan(span, i, i + string2.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
            // The TextView is updated once, after the whole scan.
            textView.setText(spannableString);
        }
    }

    public SpannableString getAtString(String html1) {
        if (TextUtils.isEmpty(html1)) {
            html1 = "";
        }
        String html = html1;
        List<Map<String, Integer>> ats = new ArrayList<>();
        // 去掉 "{at:" 与 " }" 标记，并记录 @ 名字在新文本中的位置
        for (int i = 0; i < html1.length(); i++) {
            // A marker starts with the five characters {at:@ and ends at the first space followed
            // by }. Each completed marker removes 6 characters, 4 before the name and 2 after, so
            // an index into html1 is shifted left by 6 for each marker already removed to find it
            // in html. Example: for "hi {at:@bob }!", i=3 and the closing space is at j=11. html
            // becomes "hi " + "@bob" + "!" = "hi @bob!", and the span runs from start 3 to end
            // 11-4=7, which is "@bob". A marker with no closing space-brace stays in the text as
            // is.
            if (i + 4 < html1.length() && html1.charAt(i) == '{' && html1.charAt(i + 1) == 'a' && html1.charAt(i + 2) == 't' && html1.charAt(i + 3) == ':'
                    && html1.charAt(i + 4) == '@') {
                for (int j = i; j < html1.length(); j++) {

                    if ((j + 1) < html1.length() && (html1.charAt(j) == ' ' && html1.charAt(j + 1) == '}')) {
                        html = html.substring(0, i - ats.size() * 6) + html.substring(i + 4 - ats.size() * 6, j - ats.size() * 6)
                                + html.substring(j + 2 - ats.size() * 6, html.length());
                        Map<String, Integer> at = new HashMap<>();
                        at.put("start", i - ats.size() * 6);
                        at.put("end", j - 4 - ats.size() * 6);
                        ats.add(at);
                        break;
                    }
                }
            }
        }

        SpannableString ss = new SpannableString(html);

        if (ats.size() > 0) {
            for (int i = 0; i < ats.size(); i++) {

                // The link colour is fixed at #6a90ad. The span is given its own text so the click
                // receives the name with its @.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad"), html.substring(
                        ats.get(i).get("start"), ats.get(i).get("end")));
                ss.setSpan(textViewSpan, ats.get(i).get("start"), ats.get(i).get("end"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View view, String go) {
                        Log.e("tag", "傻逼 @" + go + " 去个人中心");

                        try {
                            // The @ is stripped before comparing with the user's own nickname;
                            // only other names open TAUserActivity by nick_name. Exceptions here
                            // are swallowed, so a failed start shows nothing.
                            if (!go.replace("@", "").equals(MainApplication.getApplication().getNickname())) {
                                Intent intent = new Intent(context, TAUserActivity.class);
                                intent.putExtra("nick_name", go.replace("@", ""));
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        return ss;

    }


    /**
     * Declares one callback that takes a list position.
     */
    public interface OnAdapterChangeListener {
        public void listRemove(int position);
    }

}
