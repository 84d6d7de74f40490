/*
 * Fills the header row of a post-detail list from a PostDetail. The constructor looks up the child
 * views once. updateView is then called each time the row is bound, and writes the title, author,
 * avatar, time and forum into those views. The post's uid is compared with the current app user's
 * uid to decide whether the row shows the edit area or the follow icon.
 */
package com.pelrotor.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.bean.PostDetail;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.StringUtils;

/**
 * 帖子详情标题
 */

public class TopicDetailTitleHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView topicTitle;
    private TextView userName;
    private TextView topicDes;
    private CircleImageView userImg;
    private View llEditTopic;// 编辑帖子
    private ImageView ivAtten;// 关注按钮

    /**
     * The context is stored before initView runs. initView runs before setListening, so any
     * listener attached there can rely on the view fields already being found.
     */
    public TopicDetailTitleHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initView(itemView);
        setListening();
    }

    private void initView(View itemView) {
        topicTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
        userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        topicDes = (TextView) itemView.findViewById(R.id.tv_data_des);
        userImg = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
        llEditTopic = itemView.findViewById(R.id.ll_edit_topic);
        ivAtten = (ImageView) itemView.findViewById(R.id.iv_atten);
    }

    public void updateView(PostDetail postDetail){
        topicTitle.setText(postDetail.getTitle());
        userName.setText(postDetail.getNick_name());
        //设置用户头像
        MyImageLord.loadUrlTouxiangImage(userImg, postDetail.getAvatar_url());
        // One text view holds two values: a relative time computed from create_time, then a fixed
        // run of spaces, then the forum name.
        topicDes.setText(StringUtils.getTimeDiff(postDetail.getCreate_time()) + "      " + postDetail.getForum_name());
        //判断是否是自己的帖子
        if(postDetail.getUid() == MainApplication.getApplication().getUid()){
            llEditTopic.setVisibility(View.VISIBLE);
            ivAtten.setVisibility(View.GONE);
        }else{
            llEditTopic.setVisibility(View.GONE);
            ivAtten.setVisibility(View.VISIBLE);
            // Shows the tick icon when the user already follows the author and the plus icon when
            // they do not.
            ivAtten.setImageResource(postDetail.isIs_follow_user() ? R.drawable.ico_gou_red : R.drawable.ico_mw_jia_red);
        }
    }

    /**
     * 触发监听
     */
    private void setListening(){

    }
}
