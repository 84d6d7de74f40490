/*
 * A drag-only ItemTouchHelper callback. Movement flags are granted only to holders that implement
 * OnDragVHListener, and each accepted move is forwarded to the adapter when it implements
 * OnItemMoveListener. The holder is told when a drag becomes active in onSelectedChanged and when
 * it ends in clearView, so it can change and restore its look around the drag.
 */
package cn.ralretix.android.community.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 频道拖拽排序的ItemTouchHelper回调。只有实现了OnDragVHListener的ViewHolder可以拖动，
 * 拖动由适配器调用ItemTouchHelper.startDrag开始(不用长按自动拖动)，不支持侧滑。
 * 移动只在同一种条目之间进行，交给实现了OnItemMoveListener的适配器处理。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Holders without OnDragVHListener, such as header rows, get no flags at all, so they can
        // be neither dragged nor swiped.
        if (!(viewHolder instanceof OnDragVHListener)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid layouts allow drags in all four directions and linear lists allow only vertical
        // ones. The swipe flags stay zero in every case.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // 不同类型(如标题、其他频道)之间不交换
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter receives raw adapter positions, which include any header rows, and has to
        // convert them to its own data indices.
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle means the drag is over, so only active states mark the item as selected. The end of
        // the drag is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the interaction has finished, so the holder restores its normal look
        // here.
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag starts only when code calls
        // ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
