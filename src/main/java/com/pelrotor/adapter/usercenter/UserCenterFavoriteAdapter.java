/*
 * Shows a user's favorited topics and hero guides in a RecyclerView and lets the own user center
 * remove them. Each row is filled by its holder's update, which sets author, title and a location
 * line from the TopicRecord and wires two clicks: the row opens the topic detail screen and the
 * menu icon calls showBottom. showBottom offers an unfavorite action that calls the API and, on
 * success, removes the record from the list the adapter shares with its caller and refreshes the
 * adapter.
 */
package com.pelrotor.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.topic.TopicDetailActivity;

import com.pelrotor.bean.TopicRecord;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.RoundedImageView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The list is held by reference, so a removal after an unfavorite also changes the caller's list,
 * and getItemCount reads it live.
 */
public class UserCenterFavoriteAdapter extends RecyclerView.Adapter {
    private List<TopicRecord> list;
    private Context context;
    private int userType = 0;//0 是个人中心 1 是user主页

    public UserCenterFavoriteAdapter(List<TopicRecord> list, Context context,int userType) {
        this.list = list;
        this.context = context;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_user_center, parent, false);
        return new FavoritHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FavoritHodler) holder).update(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Views are looked up once per holder, and update rewrites every view and listener it touches,
     * so a recycled row keeps nothing from the record it showed before.
     */
    class FavoritHodler extends RecyclerView.ViewHolder {
        private CircleImageView userImg;
        private CircleImageView ivForumIcon;
        private RoundedImageView ivHeroIcon;
        private LinearLayout llRoot;
        private TextView userName;
        private TextView topicTitle;
        private TextView topicAddress;
        private ImageView topicMenu;

        public FavoritHodler(View itemView) {
            super(itemView);
            llRoot= (LinearLayout) itemView.findViewById(R.id.ll_root);
            userImg = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
            ivForumIcon = (CircleImageView) itemView.findViewById(R.id.iv_forum_icon);
            ivHeroIcon = (RoundedImageView) itemView.findViewById(R.id.iv_hero_icon);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            topicTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
            topicAddress = (TextView) itemView.findViewById(R.id.tv_topic_address);
            topicMenu = (ImageView) itemView.findViewById(R.id.iv_topic_menu);
        }

        public void update(final int pos, final TopicRecord topicRecord) {
            MyImageLord.loadUrlTouxiangImage(userImg, topicRecord.avatar_url);
            // Null or empty names and titles become empty text, so a recycled row never shows the
            // previous record's text.
            userName.setText(TextUtils.isEmpty(topicRecord.nick_name) ? "" : topicRecord.nick_name);
            topicTitle.setText(TextUtils.isEmpty(topicRecord.title) ? "" : topicRecord.title);
            String allAddress = "";
            // Both TOPIC and ESOTERIC records get the forum icon and a community label, and every
            // other type, null included, is treated as a hero guide with the hero icon. The two
            // icon views swap visibility on each bind because a recycled row may have shown the
            // other kind.
            if ("TOPIC".equals(topicRecord.type)||"ESOTERIC".equals(topicRecord.type)) {//话题
                allAddress = "社区 - " + topicRecord.forum_name;
                ivHeroIcon.setVisibility(View.GONE);
                ivForumIcon.setVisibility(View.VISIBLE);
                MyImageLord.loadUrlImage(ivForumIcon, topicRecord.forum_avatar, R.drawable.noimage, R.drawable.noimage);

            } else {//英雄
                allAddress = "微攻略 - " + topicRecord.hero_name + " - 心得";
                ivForumIcon.setVisibility(View.GONE);
                ivHeroIcon.setVisibility(View.VISIBLE);
                MyImageLord.loadUrlImage(ivHeroIcon, topicRecord.hero_avatar, R.drawable.noimage, R.drawable.noimage);
            }
            topicAddress.setText(allAddress);
            // The menu icon, and with it the unfavorite action, is offered only when userType is
            // 0.
            topicMenu.setVisibility(userType==0?View.VISIBLE:View.GONE);
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation goes through the application's current activity rather than the
                    // adapter's context, passing the record's id and type as extras.
                    Intent intent = new Intent(MainApplication.currentActivity, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicRecord.id);
                    intent.putExtra("topic_type" , topicRecord.type);
                    MainApplication.currentActivity.startActivity(intent);
                    MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            });

            topicMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBottom(pos, topicRecord);
                }
            });
        }
    }


    /**
     * Only the cancel entry and tv_m, relabelled "取消收藏" (unfavorite), stay visible in this sheet.
     */
    private void showBottom(final int pos, final TopicRecord topicRecord) {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(context);
        View inflate1 = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_options_topic_item, null);
        // After setContentView the inflated view sits in a container whose background is cleared
        // next. A null or non-ViewGroup parent makes that step throw, and the catch only logs it.
        dialog.setContentView(inflate1);
        try {
            ((ViewGroup) (inflate1.getParent())).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View tvCancel = inflate1.findViewById(R.id.tv_cancel);

        View tv_line = inflate1.findViewById(R.id.tv_line);
        TextView tv_m = (TextView) inflate1.findViewById(R.id.tv_m);
        View tv_secret = inflate1.findViewById(R.id.tv_secret);
        tv_line.setVisibility(View.GONE);
        tv_secret.setVisibility(View.GONE);
        tv_m.setText("取消收藏");
        tv_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the request starts. The call runs on the io scheduler
                // and its callbacks on the main thread, which onSuccess needs because it changes
                // the adapter's data.
                dialog.dismiss();
                HttpMethodUtils.getInstance().apiService.unfavoriteTopic(MainApplication.getApplication().getAccess_token(), topicRecord.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>() {

                            @Override
                            public void onSuccess(String s) {
                                // This removes the unfavorited record itself, then redraws the
                                // whole list.
                                list.remove(topicRecord);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                // A failed request leaves the list unchanged and only shows a
                                // toast.
                                ToastUtils.show("收藏失败");
                            }
                        });
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
