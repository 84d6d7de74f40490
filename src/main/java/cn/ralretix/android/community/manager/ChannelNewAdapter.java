/*
 * Forwards each completed channel change from ChannelAdapter to a single OnChangeListener, so the
 * host hears about every add, remove or finished drag.
 */
package cn.ralretix.android.community.manager;

import android.content.Context;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelrotor.bean.Forum.ForumGame;

import java.util.List;

/**
 * 整页的频道管理(ChannelNewActivity)用的ChannelAdapter：每次添加、删除或拖动排序完成后
 * 通知OnChangeListener，由页面立即保存。
 */
public class ChannelNewAdapter extends ChannelAdapter {
    private OnChangeListener onChangeListener;

    public ChannelNewAdapter(Context context, ItemTouchHelper helper, List<ForumGame> myChannelItems, List<ForumGame> otherChannelItems) {
        super(context, helper, myChannelItems, otherChannelItems);
    }

    @Override
    protected void onChannelChanged() {
        // With no listener set, a change is only recorded in isChange and in the rewritten
        // indices.
        if (onChangeListener != null) {
            onChangeListener.onClick();
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onClick();
    }
}
