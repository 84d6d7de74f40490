/*
 * Drives a two-section list for managing forum channels. The sections are the forums the user has
 * added (userFocusForums) and the ones not added (noFocusForums), each under its own title row.
 * Adapter positions map onto the two lists with fixed offsets: 0 is the added title, 1..n are
 * added forums, n+1 is the not-added title, and the rest are not-added forums. exchange swaps
 * items within or across the lists, ranArray renumbers the added forums, and setForumIsMove slides
 * one added row open to reveal its delete menu. Add and delete taps are not applied here. They are
 * reported by list index to OnStateBtnClickListener, which must be set before any row is tapped.
 */
package com.pelrotor.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Forum.ForumGame;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.DeviceUtils;

import java.util.Collections;
import java.util.List;

public class ForumManageAdapter extends BaseAdapter {

    /**
     * Forums not yet added, shown after the second title row.
     */
    private List<ForumGame> noFocusForums;
    /**
     * Forums the user has added, shown between the two title rows. Its order is the display order,
     * and ranArray copies it into each forum's index.
     */
    private List<ForumGame> userFocusForums;

    /**
     * Four view types: the two title rows and the forum rows of each section, matching
     * getViewTypeCount.
     */
    public static final int TYPE_TAG_ADDED = 0;

    public static final int TYPE_TAG_NOT_ADDED = 1;

    public static final int TYPE_PLUGIN_ADDED = 2;
    public static final int TYPE_PLUGIN_NOT_ADDED = 3;

    private Context context;

    public ForumManageAdapter(List<ForumGame> noFocusForums, List<ForumGame> userFocusForums, Context context) {
        this.noFocusForums = noFocusForums;
        this.userFocusForums = userFocusForums;
        this.context = context;
    }


    /**
     * 从集合中获取指定的频道对象,排序都是按照集合的顺序
     */
    private ForumGame getForum(int position) {
        // Maps an adapter position to its forum, or null for a title row. For example, with 3
        // added forums, position 2 gives userFocusForums[1], position 4 gives null, and position 6
        // gives noFocusForums[1] (6 - 3 - 2).
        ForumGame item = null;
        if (position == 0) {
            return null;
        }
        if (position < userFocusForums.size() + 1) {
            item = userFocusForums.get(position - 1);
        } else if (position == userFocusForums.size() + 1) {
            return null;
        } else {
            item = noFocusForums.get(position - userFocusForums.size() - 2);
        }
        return item;
    }

    /**
     * Converts the adapter position to an added-list index and ignores title rows and not-added
     * positions.
     */
    public void setForumIsMove(int position, boolean isMove) {
        position = position - 1;
        if (position == -1 || position >= userFocusForums.size()) {
            return;
        }
        // Sets only the target forum's flag and clears every other one, so at most one added row
        // is slid open at a time.
        for (int i = 0; i < userFocusForums.size(); i++) {
            if (position == i) {
                userFocusForums.get(i).setMove(isMove);
            } else {
                userFocusForums.get(i).setMove(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 拿到添加到集合的位置
     */
    private int getPosition(int position) {
        // Same offsets as getForum, but returns the list index instead of the item, and -1 for
        // both title rows.
        if (position == 0) {
            return -1;
        } else if (position < userFocusForums.size() + 1) {
            return position - 1;
        } else if (position == userFocusForums.size() + 1) {
            return -1;
        } else {
            return position - userFocusForums.size() - 2;
        }
    }

    // 从新对数组排序，防止index的混乱
    public void ranArray() {
        // Renumbers added forums 1..n in list order, so each index matches the display order after
        // a swap.
        for(int i=0;i<userFocusForums.size();i++){
            userFocusForums.get(i).setIndex(i+1);
        }
    }

    /**
     * 替换集合位置
     */
    public boolean exchange(int src, int dst) {
        // Takes adapter positions. Title positions resolve to null through getForum, and the
        // lookups below then treat them as not found.
        boolean bool = false;
        ForumGame fromChannel = getForum(src);
        ForumGame toChannel = getForum(dst);
        int src_pos = userFocusForums.indexOf(fromChannel);
        int dst_pos = userFocusForums.indexOf(toChannel);
        // Both items are in the added list, so a plain swap inside it is enough.
        if (src_pos != -1 && dst_pos != -1) {
            Collections.swap(userFocusForums, src_pos, dst_pos);
            bool = true;
        }
        if (bool == false) {
            // Source is not added and target is added: each takes the other's slot in the other
            // list. Removing and then adding at the same index keeps every other item in place.
            if (src_pos == -1 && dst_pos != -1) {
                src_pos = noFocusForums.indexOf(fromChannel);
                if (src_pos != -1 && dst_pos != -1) {
                    noFocusForums.remove(src_pos);
                    noFocusForums.add(src_pos, toChannel);

                    userFocusForums.remove(dst_pos);
                    userFocusForums.add(dst_pos, fromChannel);
                    bool = true;
                }
            } else if (src_pos != -1 && dst_pos == -1) {
                // Source is added and target is not added: the same cross-list exchange with the
                // roles reversed.
                dst_pos = noFocusForums.indexOf(toChannel);
                if (src_pos != -1 && dst_pos != -1) {
                    noFocusForums.remove(dst_pos);
                    noFocusForums.add(dst_pos, fromChannel);

                    userFocusForums.remove(src_pos);
                    userFocusForums.add(src_pos, toChannel);
                    bool = true;
                }
            } else {
                // Neither item is in the added list, so a swap is tried inside the not-added list
                // alone.
                src_pos = noFocusForums.indexOf(fromChannel);
                dst_pos = noFocusForums.indexOf(toChannel);
                if (src_pos != -1 && dst_pos != -1) {
                    Collections.swap(noFocusForums, src_pos, dst_pos);
                    bool = true;
                }
            }
        }
        // Renumbering and refreshing happen only when a swap actually took place, and the return
        // value tells the caller whether it did.
        if (bool) {
            ranArray();
            notifyDataSetChanged();
        }
        return bool;
    }


    @Override
    public int getCount() {
        // Both lists plus the two title rows. For example, 3 added and 2 not added forums give 7.
        return userFocusForums.size() + 2 + noFocusForums.size();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The boundaries match getForum: position n+1 is checked before the position <= n test, so
        // the second title is never treated as a forum row.
        if (position == 0) {
            return TYPE_TAG_ADDED;
        } else if (position == userFocusForums.size() + 1) {
            return TYPE_TAG_NOT_ADDED;
        } else if (position <= userFocusForums.size()) {//已添加
            return TYPE_PLUGIN_ADDED;
        } else {
            return TYPE_PLUGIN_NOT_ADDED;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the forum. Callers that need the forum object cannot
        // get it from getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates or reuses a view for the row's type, binds the forum at that position, and blocks
     * focus for the row's children so child views do not take focus from the row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodler = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_TAG_ADDED:
                    // Both title rows share one layout and differ only in their text. They get no
                    // holder, because nothing on them is rebound.
                    convertView = View.inflate(context, R.layout.editor_rank_added_item, null);
                    TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    tv_title.setText("已添加的频道");
                    break;

                case TYPE_TAG_NOT_ADDED:
                    convertView = View.inflate(context, R.layout.editor_rank_added_item, null);
                    TextView tv_title2 = (TextView) convertView.findViewById(R.id.tv_title);
                    tv_title2.setText("未添加的频道");
                    break;

                case TYPE_PLUGIN_ADDED:
                    // The added-row layout carries the slide, delete and menu views that the
                    // not-added layout lacks. That is why the holder's fields are filled per type.
                    hodler = new ViewHolder();
                    convertView = View.inflate(context, R.layout.forum_mange_add_item, null);
                    hodler.ivMove = (ImageView) convertView.findViewById(R.id.iv_forum_move);
                    hodler.ivForumImg = (CircleImageView) convertView.findViewById(R.id.iv_forum_img);
                    hodler.tvForumName = (TextView) convertView.findViewById(R.id.tv_forum_name);
                    hodler.ivDel = convertView.findViewById(R.id.iv_forum_del);
                    hodler.delMenu = convertView.findViewById(R.id.tv_del_view);
                    hodler.llRoot = (LinearLayout) convertView.findViewById(R.id.root);
                    convertView.setTag(hodler);
                    break;

                case TYPE_PLUGIN_NOT_ADDED:
                    hodler = new ViewHolder();
                    convertView = View.inflate(context, R.layout.forum_manage_not_item, null);
                    hodler.ivForumImg = (CircleImageView) convertView.findViewById(R.id.iv_forum_img);
                    hodler.tvForumName = (TextView) convertView.findViewById(R.id.tv_forum_name);
                    hodler.ivAdd = convertView.findViewById(R.id.iv_forum_add);
                    convertView.setTag(hodler);
                    break;
                default:
                    break;
            }
        } else {
            // Reuse depends on the list handing back a view of the same type. With four declared
            // types a forum row receives a view that has a holder, while a title row's view has
            // none and is never bound.
            hodler = (ViewHolder) convertView.getTag();
        }

        final ForumGame bean = getForum(position);
        switch (getItemViewType(position)) {
            case TYPE_TAG_ADDED:
                break;
            case TYPE_TAG_NOT_ADDED:
                break;
            case TYPE_PLUGIN_ADDED:
                // Tapping the delete icon only slides this row open through setForumIsMove. The
                // actual removal waits for a tap on the revealed menu.
                hodler.ivDel.setTag(bean);
                hodler.ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setForumIsMove(position,true);
                    }
                });
                hodler.delMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //先更新
                        onStateBtnClickListener.delAdded(getPosition(position));
                        LinearLayout llRoot = (LinearLayout) v.getParent();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llRoot.getLayoutParams();
                        layoutParams.leftMargin = DeviceUtils.dip2px(context, 0);
                        LayoutTransition layoutTransition = new LayoutTransition();
                        layoutTransition.setDuration(0);
                        llRoot.setLayoutTransition(layoutTransition);
                    }
                });
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hodler.llRoot.getLayoutParams();
                // An open row is shifted 45dp to the left so the delete menu can show beside it. A
                // closed row returns to margin 0 and hides the menu.
                if(bean.isMove()){
                    hodler.delMenu.setVisibility(View.VISIBLE);
                    layoutParams.leftMargin = DeviceUtils.dip2px(context, -45);
                }else{
                    layoutParams.leftMargin = 0;
                    hodler.delMenu.setVisibility(View.GONE);
                }
                // A 100 ms layout transition animates the margin change whenever the move flag
                // flips between binds.
                LayoutTransition layoutTransition = new LayoutTransition();
                layoutTransition.setDuration(100);
                hodler.llRoot.setLayoutTransition(layoutTransition);

                // With only one added forum the delete icon becomes invisible but keeps its space,
                // so the last added forum cannot be removed from here.
                if(userFocusForums.size()==1){
                    hodler.ivDel.setVisibility(View.INVISIBLE);
                }else{
                    hodler.ivDel.setVisibility(View.VISIBLE);
                }
                MyImageLord.loadUrlImage(hodler.ivForumImg, bean.getIcon_url(), R.drawable.noimage, R.drawable.noimage);
                hodler.tvForumName.setText(bean.getName());
                break;
            case TYPE_PLUGIN_NOT_ADDED:
                hodler.ivAdd.setTag(bean);
                hodler.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Reports the not-added index, for example position 6 with 3 added forums
                        // gives 1. The listener performs the actual move between the lists.
                        onStateBtnClickListener.addNotAdded(getPosition(position));
                    }
                });
                MyImageLord.loadUrlImage(hodler.ivForumImg, bean.getIcon_url(), R.drawable.noimage, R.drawable.noimage);
                hodler.tvForumName.setText(bean.getName());
                break;
        }
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return convertView;
    }

    /**
     * Views for one forum row. Added rows fill the move, delete, menu and root fields; not-added
     * rows fill only the image, name and add fields.
     */
    class ViewHolder {
        ImageView ivMove;
        CircleImageView ivForumImg;
        TextView tvForumName;
        View ivDel;
        View ivAdd;
        View delMenu;
        LinearLayout llRoot;

    }


    /**
     * Receives list indices, not adapter positions: addNotAdded indexes noFocusForums and delAdded
     * indexes userFocusForums.
     */
    public interface OnStateBtnClickListener {
        void addNotAdded(int position);
        void delAdded(int position);
    }

    /**
     * Called directly from the click handlers without a null check, so it must be assigned before
     * the user can tap add or delete.
     */
    public OnStateBtnClickListener onStateBtnClickListener;

    public void setOnStateBtnClickListener(OnStateBtnClickListener onStateBtnClickListener) {
        this.onStateBtnClickListener = onStateBtnClickListener;
    }
}
