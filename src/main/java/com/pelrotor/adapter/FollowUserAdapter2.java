/*
 * Lists FuUser rows grouped by sortLetters and implements SectionIndexer so each row can find its
 * group's first row. getSectionForPosition maps a row to the upper-cased first character of its
 * sortLetters. getPositionForSection scans for the first row with that character. getView compares
 * the two to choose between a group header and a divider. Rows must already be ordered so that
 * equal first characters sit together.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.FollowuUserAndAt;
import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

/**
 * \@用户选择列表。按sortLetters分组("最近@的人"、字母、"#"、"我的关注"、"全网搜索")，
 * 每组第一行显示组名。点击由ListView的OnItemClickListener处理，getItem返回该行的用户。
 */
public class FollowUserAdapter2 extends BaseAdapter implements SectionIndexer {
    private List<FollowuUserAndAt.FuUser> list;
    private Context mContext;

    public FollowUserAdapter2(List<FollowuUserAndAt.FuUser> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<FollowuUserAndAt.FuUser> list) {
        // Keeps the caller's list object itself rather than a copy.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_user2, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_follow_user_catalog);
            holder.line = convertView.findViewById(R.id.follow_user_line);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_follow_user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_follow_user_name);
            holder.description = (TextView) convertView.findViewById(R.id.tv_follow_user_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FollowuUserAndAt.FuUser user = list.get(position);
        // 组内第一行显示组名，其他行显示分隔线
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(user.getSortLetters());
            holder.line.setVisibility(View.GONE);
        } else {
            holder.letter.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }
        // The avatar is loaded on every bind because a recycled row may have shown another user.
        MyImageLord.loadUrlTouxiangImage(holder.avatar, user.getAvatar_url());
        holder.name.setText(user.getNick_name());
        // A null or empty description hides that line, so the name stands alone in the row.
        if (TextUtils.isEmpty(user.getDescription())) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(user.getDescription());
        }
        return convertView;
    }

    /**
     * 分组取sortLetters的首字符，没有分组时为'#'
     */
    @Override
    public int getSectionForPosition(int position) {
        String sortLetters = list.get(position).getSortLetters();
        if (TextUtils.isEmpty(sortLetters)) {
            // The char is widened to int, so this returns 35.
            return '#';
        }
        // Upper-casing puts "a" and "A" into one group.
        return sortLetters.toUpperCase().charAt(0);
    }

    /**
     * 首字符为section的第一行，没有时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan, called once per bound row, so binding n rows can take up to n squared
        // comparisons in total.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        // getView never gets -1 here, because the row being bound always matches its own section.
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private final class ViewHolder {
        TextView letter;
        View line;
        ImageView avatar;
        TextView name;
        TextView description;
    }
}
