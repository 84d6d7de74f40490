package com.pelrotor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * 拖动排序列表: a row whose handle the {@link DragItemListener} accepts (canDrag) is lifted as an
 * image that follows the finger; each time it passes over another row the listener is asked to
 * swap the two (canExchange, which also moves the data), and on release the row drops where it
 * is. Positions given to the listener are adapter positions. With setMeasureHeight(true) the list
 * measures to its full height, for use inside a ScrollView.
 */
public class DragListView extends ListView {

    public interface DragItemListener {
        /** Whether a press at (x, y), in list coordinates, on this row starts a drag. */
        boolean canDrag(View dragView, int x, int y);

        /** Called before the row is drawn into the drag image. */
        void beforeDrawingCache(View dragView);

        /** Called after the row is drawn into the drag image; returns the image to drag. */
        Bitmap afterDrawingCache(View dragView, Bitmap bitmap);

        /** Swaps the data of the two rows if they may swap; returns whether it did. */
        boolean canExchange(int srcPosition, int position);

        /** The dragged row was dropped; dragView is the row now at the drop position. */
        void onDrop(View dragView);
    }

    /**
     * Listener that fades the row in at the place where it is dropped.
     */
    public abstract static class SimpleAnimationDragItemListener implements DragItemListener {

        @Override
        public void onDrop(View dragView) {
            dragView.setAlpha(0f);
            dragView.animate().alpha(1f).setDuration(200).start();
        }
    }

    private DragItemListener dragItemListener;
    private boolean measureHeight;
    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint();
    private int dragPosition = INVALID_POSITION;
    private int dragY;
    private int touchOffsetY;
    private int dragLeft;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragItemListener(DragItemListener dragItemListener) {
        this.dragItemListener = dragItemListener;
    }

    public void setMeasureHeight(boolean measureHeight) {
        this.measureHeight = measureHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragY = (int) ev.getY();
                moveTo((int) ev.getX(), dragY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private boolean startDrag(int x, int y) {
        if (dragItemListener == null || getAdapter() == null) {
            return false;
        }
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null || !dragItemListener.canDrag(item, x, y)) {
            return false;
        }
        dragItemListener.beforeDrawingCache(item);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        dragBitmap = dragItemListener.afterDrawingCache(item, bitmap);
        if (dragBitmap == null) {
            return false;
        }
        dragPosition = position;
        dragY = y;
        touchOffsetY = y - item.getTop();
        dragLeft = item.getLeft();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private void moveTo(int x, int y) {
        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION && position != dragPosition && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount()) {
            int header = getHeaderViewsCount();
            if (dragItemListener.canExchange(dragPosition - header, position - header)) {
                dragPosition = position;
            }
        }
        // Scroll when the finger nears the top or bottom edge.
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge / 2, 50);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 50);
        }
    }

    private void stopDrag() {
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        if (item != null) {
            dragItemListener.onDrop(item);
        }
        dragBitmap = null;
        dragPosition = INVALID_POSITION;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            dragPaint.setAlpha(220);
            canvas.drawBitmap(dragBitmap, dragLeft, dragY - touchOffsetY, dragPaint);
        }
    }
}
