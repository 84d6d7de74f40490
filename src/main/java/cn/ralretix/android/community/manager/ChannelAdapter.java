/*
 * Backs a two-section channel editor in a single RecyclerView, mapping each adapter position to a
 * header row, an entry of myChannelItems or an entry of otherChannelItems by offset arithmetic.
 * The click and long-click handlers created in onCreateViewHolder read the holder's current
 * adapter position, so they stay correct after rows move. Edit mode is a single flag that changes
 * how rows are drawn and how clicks act. Every structural change rewrites each my-channel index
 * and raises isChange, and onChannelChanged is the hook that subclasses override to react once per
 * add, remove or finished drag.
 */
package cn.ralretix.android.community.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.community.helper.OnDragVHListener;
import cn.ralretix.android.community.helper.OnItemMoveListener;

import com.pelrotor.bean.Forum.ForumGame;

import java.util.List;

/**
 * 频道管理：我的频道与推荐频道两组，各带一个标题行。
 * 位置：0是我的频道标题，1..n是我的频道(n = myChannels.size())，n+1是推荐标题，之后是推荐频道。
 * 我的频道的前两个("关注"、"热门")固定，不能拖动、删除。
 * 非编辑状态点我的频道回调OnMyChannelItemClickListener(参数为在我的频道中的下标)；
 * 长按我的频道进入编辑状态并开始拖动排序；编辑状态点我的频道把它移到推荐频道；
 * 点推荐频道把它加到我的频道末尾。任何变动都置isChange，并按我的频道顺序重写index。
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * These view types are returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_MY and TYPE_OTHER share one item layout.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * 我的频道头部固定不动的个数("关注"、"热门")
     */
    private static final int FIXED_COUNT = 2;

    private Context context;
    private LayoutInflater inflater;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Both lists are kept by reference and edited in place, so the caller's lists reflect every
     * reorder, addition and removal.
     */
    private List<ForumGame> myChannelItems;
    private List<ForumGame> otherChannelItems;
    /**
     * Set when the adapter is attached. setEditMode uses it to rebind the visible rows and skips
     * that step while it is still null.
     */
    private RecyclerView recyclerView;

    private boolean isEditMode;
    /**
     * 是否有过排序、添加或删除
     */
    public boolean isChange = false;
    /**
     * 本次拖动中是否移动过
     */
    private boolean isMoved = false;

    private OnMyChannelItemClickListener mChannelItemClickListener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<ForumGame> myChannelItems, List<ForumGame> otherChannelItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // This is the helper that the long-click handler calls startDrag on.
        this.itemTouchHelper = helper;
        this.myChannelItems = myChannelItems;
        this.otherChannelItems = otherChannelItems;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 my channels and 5 recommended: 0 is the my-channels header, 1..3 are my
        // channels, 4 is the recommended header and 5..9 are recommended; getItemCount gives
        // 3+5+2=10.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == myChannelItems.size() + 1) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position <= myChannelItems.size()) {
            return TYPE_MY;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public int getItemCount() {
        // 两个标题行
        return myChannelItems.size() + otherChannelItems.size() + 2;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
            case TYPE_OTHER_CHANNEL_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_channel_header, parent, false));
            case TYPE_MY:
                final MyViewHolder myHolder = new MyViewHolder(inflater.inflate(R.layout.item_channel, parent, false));
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtracting one skips the my-channels header. NO_POSITION (-1) becomes
                        // -2 and is rejected by the bounds check.
                        int index = myHolder.getAdapterPosition() - 1;
                        if (index < 0 || index >= myChannelItems.size()) {
                            return;
                        }
                        if (isEditMode) {
                            // In edit mode, clicks on the fixed entries (indices 0 and 1) are
                            // ignored.
                            if (index >= FIXED_COUNT) {
                                moveMyToOther(index);
                            }
                        } else if (mChannelItemClickListener != null) {
                            mChannelItemClickListener.onItemClick(v, index);
                        }
                    }
                });
                myHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int index = myHolder.getAdapterPosition() - 1;
                        // Fixed entries refuse the long press and return false, so the event is
                        // not consumed.
                        if (index < FIXED_COUNT || index >= myChannelItems.size()) {
                            return false;
                        }
                        if (!isEditMode) {
                            // Edit mode is switched on before startDrag. Because setEditMode only
                            // rebinds views instead of resetting the adapter, the drag that starts
                            // here is not interrupted.
                            setEditMode(true);
                        }
                        itemTouchHelper.startDrag(myHolder);
                        return true;
                    }
                });
                return myHolder;
            default:
                final OtherViewHolder otherHolder = new OtherViewHolder(inflater.inflate(R.layout.item_channel, parent, false));
                otherHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtract the n my channels and the two header rows. With n=3, position 5
                        // becomes index 0.
                        int index = otherHolder.getAdapterPosition() - myChannelItems.size() - 2;
                        if (index >= 0 && index < otherChannelItems.size()) {
                            moveOtherToMy(index);
                        }
                    }
                });
                return otherHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            if (getItemViewType(position) == TYPE_MY_CHANNEL_HEADER) {
                h.title.setText("我的频道");
                h.edit.setVisibility(View.VISIBLE);
                // The toggle listener is set again on every bind of this header.
                h.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEditMode(!isEditMode);
                    }
                });
            } else {
                h.title.setText("推荐频道");
                h.edit.setVisibility(View.GONE);
            }
            bindHeader(h, getItemViewType(position));
        } else if (holder instanceof MyViewHolder) {
            MyViewHolder h = (MyViewHolder) holder;
            int index = position - 1;
            h.name.setText(myChannelItems.get(index).getName());
            bindMy(h, index);
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder h = (OtherViewHolder) holder;
            h.name.setText(otherChannelItems.get(position - myChannelItems.size() - 2).getName());
            // Recommended rows never show the delete icon.
            h.delete.setVisibility(View.GONE);
        }
    }

    private void bindHeader(HeaderViewHolder h, int type) {
        if (type == TYPE_MY_CHANNEL_HEADER) {
            h.edit.setText(isEditMode ? "完成" : "编辑");
            h.tip.setText(isEditMode ? "拖动排序，点击删除" : "点击进入频道，长按拖动排序");
        } else {
            h.tip.setText("点击添加频道");
        }
    }

    private void bindMy(MyViewHolder h, int index) {
        // Fixed entries never show a delete icon, and in edit mode they are drawn grey to set them
        // apart from the entries that can be moved.
        boolean fixed = index < FIXED_COUNT;
        h.delete.setVisibility(isEditMode && !fixed ? View.VISIBLE : View.GONE);
        h.name.setTextColor(context.getResources().getColor(isEditMode && fixed ? R.color.tr_gray : R.color.tr_black));
    }

    /**
     * 切换编辑状态。只刷新屏幕上的行，不调用notifyDataSetChanged，以免打断正在开始的拖动。
     */
    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        if (recyclerView != null) {
            // Only attached children are rebound here. Rows off screen pick up the new look from
            // onBindViewHolder when they are bound again.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                int position = holder.getAdapterPosition();
                // Rows that are being removed or are not yet laid out have no position and are
                // skipped.
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (holder instanceof HeaderViewHolder) {
                    bindHeader((HeaderViewHolder) holder, getItemViewType(position));
                } else if (holder instanceof MyViewHolder) {
                    bindMy((MyViewHolder) holder, position - 1);
                }
            }
        }
    }

    private void moveMyToOther(int index) {
        // The removed channel is disabled and placed first in the recommended list.
        ForumGame forumGame = myChannelItems.remove(index);
        forumGame.setEnabled(false);
        otherChannelItems.add(0, forumGame);
        // changed() runs after the list edit so the indices follow the new order. A full refresh
        // is used because both sections and the second header shift.
        changed();
        notifyDataSetChanged();
        onChannelChanged();
    }

    private void moveOtherToMy(int index) {
        ForumGame forumGame = otherChannelItems.remove(index);
        forumGame.setEnabled(true);
        // Added channels go to the end of my channels, after any that were reordered.
        myChannelItems.add(forumGame);
        changed();
        notifyDataSetChanged();
        onChannelChanged();
    }

    /**
     * 拖动中交换我的频道的位置(固定频道之前不可放)
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adapter positions are converted to my-channel indices, and any move that touches a fixed
        // slot, a header or the recommended section is ignored. Example with n=4: from 4 to 3
        // gives indices 3 to 2, which is allowed; a target of 2 gives index 1, which is dropped.
        int from = fromPosition - 1;
        int to = toPosition - 1;
        if (from < FIXED_COUNT || to < FIXED_COUNT || from >= myChannelItems.size() || to >= myChannelItems.size()) {
            return;
        }
        // Removing and then inserting at the target index shifts the entries in between by one,
        // which matches what notifyItemMoved shows.
        ForumGame forumGame = myChannelItems.remove(from);
        myChannelItems.add(to, forumGame);
        notifyItemMoved(fromPosition, toPosition);
        // The callback is deferred to onItemFinish, so one drag reports a single change no matter
        // how many swaps it makes.
        isMoved = true;
        changed();
    }

    private void changed() {
        isChange = true;
        // Each index equals the entry's position in my channels, so the fixed channels keep
        // indices 0 and 1.
        for (int i = 0; i < myChannelItems.size(); i++) {
            myChannelItems.get(i).setIndex(i);
        }
    }

    /**
     * 一次添加、删除或拖动排序完成后调用
     */
    protected void onChannelChanged() {
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.mChannelItemClickListener = listener;
    }

    /**
     * The position passed is the index in myChannelItems, not the adapter position.
     */
    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tip;
        TextView edit;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_channel_title);
            tip = (TextView) itemView.findViewById(R.id.tv_channel_tip);
            edit = (TextView) itemView.findViewById(R.id.tv_channel_edit);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView name;
        View delete;

        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_channel_name);
            delete = itemView.findViewById(R.id.iv_channel_delete);
        }

        @Override
        public void onItemSelected() {
            // Reset at the start of each drag so that only moves made during this drag are
            // counted.
            isMoved = false;
            name.setBackgroundColor(context.getResources().getColor(R.color.tr_gray3));
        }

        @Override
        public void onItemFinish() {
            name.setBackgroundColor(context.getResources().getColor(R.color.tr_grayl));
            // Only a drag that actually reordered entries reports a change. Lifting an entry and
            // dropping it in place does not.
            if (isMoved) {
                isMoved = false;
                onChannelChanged();
            }
        }
    }

    /**
     * Uses the same layout as MyViewHolder, but its delete view is always hidden when bound.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View delete;

        OtherViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_channel_name);
            delete = itemView.findViewById(R.id.iv_channel_delete);
        }
    }
}
