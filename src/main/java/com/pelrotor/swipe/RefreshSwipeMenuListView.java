/*
 * Extends MyListView with a left-swipe button menu on each row and a pull-up load-more. setAdapter
 * wraps the adapter so every row is a SwipeMenuLayout. onDown records the touch point, finds the
 * row under it and closes any open menu. startSwipe then claims a mostly horizontal move, and
 * onTouchEvent drags that row and settles it open or closed. An upward release that is not a swipe
 * checks for load-more. touchView, openView, swiping and swallow carry one gesture's state between
 * these methods.
 */
package com.pelrotor.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.pelrotor.view.MyListView;

import java.util.List;

/**
 * List whose rows open a menu of buttons when swiped left (made by the {@link SwipeMenuCreator};
 * a tap on a button goes to {@link OnMenuItemClickListener} with the row's adapter position), with
 * pull-down refresh (from {@link MyListView}) and pull-up load-more at the end of the list. Both
 * go to {@link OnRefreshListener} and are ended with {@link #complete()}.
 */
public class RefreshSwipeMenuListView extends MyListView {

    /** setListViewMode: refresh and load-more. */
    public static final int BOTH = 0;
    /** setListViewMode: refresh only. */
    public static final int HEADER = 1;
    /** setListViewMode: load-more only. */
    public static final int FOOTER = 2;

    /**
     * Both callbacks must be answered with complete(). Until then loading or the refresh state
     * stays set, and the other action is refused.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * position is the adapter position the row was last bound to; index is the button's place in
     * menu.getMenuItems().
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private OnRefreshListener onRefreshListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuCreator menuCreator;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * True from the start of a load-more until complete() is called; while true it blocks pull
     * refresh and a second load-more.
     */
    private boolean loading;
    /**
     * Shown only while a load-more is running.
     */
    private TextView footerText;

    private int touchSlop;
    private float downX, downY;
    /**
     * The row under the finger at ACTION_DOWN, or null when the point is on no row or on the
     * footer.
     */
    private SwipeMenuLayout touchView;
    /**
     * The row whose menu was left fully open; onDown and getView close it and clear this field.
     */
    private SwipeMenuLayout openView;
    /**
     * The offset touchView had when the swipe began, so dragging an already open row continues
     * from where it is.
     */
    private int startOffset;
    private boolean swiping;
    /**
     * Set when a down only closed an open menu; the rest of that gesture is consumed until up or
     * cancel.
     */
    private boolean swallow;

    public RefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setTextSize(13);
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setGravity(Gravity.CENTER);
        footerText.setMinHeight(dp(50));
        footerText.setVisibility(View.GONE);
        footer.addView(footerText);
        // Added with isSelectable false in the constructor, so it is in place before any adapter
        // is set. Hiding only footerText leaves the footer row with no height.
        addFooterView(footer, null, false);
    }

    private int dp(float value) {
        // Truncates the result: 50 dp at density 2.75 is 137.5, which gives 137 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    /**
     * {@link #BOTH}, {@link #HEADER} or {@link #FOOTER}.
     */
    public void setListViewMode(int mode) {
        // BOTH enables both, HEADER enables only refresh and FOOTER enables only load-more; any
        // other value behaves like BOTH.
        pullRefreshEnable = mode != FOOTER;
        pullLoadEnable = mode != HEADER;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * Ends a running refresh or load-more.
     */
    public void complete() {
        onRefreshComplete();
        loading = false;
        footerText.setVisibility(View.GONE);
    }

    @Override
    protected boolean canPullRefresh() {
        // Refresh is refused while a load-more is running; checkLoadMore checks isRefreshing() for
        // the reverse case.
        return isRefreshable && pullRefreshEnable && onRefreshListener != null && !loading;
    }

    @Override
    protected void onPullRefresh() {
        onRefreshListener.onRefresh();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer added in init stays outside the wrapper, so only rows from the given adapter
        // become SwipeMenuLayout rows. A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        swallow = false;
        touchView = null;
        int position = pointToPosition((int) downX, (int) downY);
        if (position != INVALID_POSITION) {
            // pointToPosition counts from the top of the adapter, but getChildAt counts visible
            // children, hence the subtraction.
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof SwipeMenuLayout) {
                touchView = (SwipeMenuLayout) child;
            }
        }
        // A touch anywhere but on the open row's buttons only closes the open menu.
        if (openView != null && (openView != touchView || downX < getWidth() - openView.offset)) {
            // With width 1080 and an open offset of 300, the buttons cover x 780 to 1080. A down
            // at 800 on that same row therefore keeps the menu open and reaches the button.
            openView.close();
            openView = null;
            // onInterceptTouchEvent then takes the gesture, so no row reacts to this tap.
            swallow = true;
        }
    }

    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        // A row with no buttons has menuWidth 0 and never swipes.
        if (swallow || touchView == null || touchView.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Horizontal motion must pass the slop and also be larger than vertical motion. With slop
        // 16, dx -20 and dy 5 start a swipe, but dx -20 and dy 25 do not.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            startOffset = touchView.offset;
            if (getParent() != null) {
                // Keeps parents such as a pager from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Intercepting sends the rest of the gesture to this list's onTouchEvent instead
                // of to the row.
                if (swallow) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (swallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallow = false;
            }
            return true;
        }
        // Swipe detection is repeated here for moves that reach the list directly, without going
        // through interception.
        if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // The list stops treating this gesture as a scroll or a tap.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Dragging left grows the offset: with the down at x 900, the finger now at 700
                // and startOffset 0, the value is 200, which setOffset clamps to 0..menuWidth.
                touchView.setOffset(startOffset + (int) (downX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Snaps at half the menu width: with menuWidth 300, an offset of 151 opens and 150
                // closes.
                if (touchView.offset > touchView.menuWidth / 2) {
                    touchView.open();
                    openView = touchView;
                } else {
                    touchView.close();
                }
                swiping = false;
            }
            return true;
        }
        // Requires an upward push of more than the slop between down and up.
        if (action == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop) {
            checkLoadMore();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a load-more when the list has been pushed up with its last data row in view.
     */
    private void checkLoadMore() {
        // getCount includes the footer. With 20 data rows it is 21, so the threshold is 21 - 1 - 1
        // = 19, the last data row, and load-more starts once that row is visible.
        if (pullLoadEnable && onRefreshListener != null && !loading && !isRefreshing()
                && getAdapter() != null && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            // Set before the listener is called, so a second push during that call cannot start
            // another load.
            loading = true;
            footerText.setVisibility(View.VISIBLE);
            onRefreshListener.onLoadMore();
        }
    }

    /**
     * A row: the adapter's view with the menu buttons laid just beyond its right edge; swiping
     * slides both left by {@link #offset}.
     */
    private class SwipeMenuLayout extends ViewGroup {
        /**
         * contentView is the wrapped adapter's view at child index 0, and menuView is the strip of
         * buttons. menuWidth is the sum of the button widths, and offset lies in 0..menuWidth and
         * is how far both views are slid left.
         */
        private View contentView;
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        private int position;
        private int menuWidth;
        private int offset;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(RefreshSwipeMenuListView.this.getContext());
            this.menu = menu;
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createItemView(items.get(i), i),
                        new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += items.get(i).getWidth();
            }
            addView(menuView);
            setContentView(contentView);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            tv.setTextColor(item.getTitleColor());
            tv.setTypeface(null, item.getTypeface());
            tv.setBackground(item.getBackground());
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        // position is read at click time, so a recycled row reports the position
                        // it is bound to now.
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    close();
                    if (openView == SwipeMenuLayout.this) {
                        openView = null;
                    }
                }
            });
            return tv;
        }

        void setContentView(View view) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            addView(view, 0);
        }

        void setOffset(int value) {
            // Clamps the value: with menuWidth 300, 450 becomes 300 and -20 becomes 0. Both
            // children move by the same amount, so the buttons slide in as the row slides out.
            offset = Math.max(0, Math.min(menuWidth, value));
            contentView.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        void open() {
            setOffset(menuWidth);
        }

        void close() {
            setOffset(0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A fixed positive height in the row view's params is used exactly; otherwise the row
            // measures to its own size.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(widthMeasureSpec, heightSpec);
            int height = contentView.getMeasuredHeight();
            // The buttons take exactly menuWidth and the row's measured height, so they match the
            // row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            // The strip starts at the right edge, outside the row's bounds. With width 1080 and
            // menuWidth 300 it sits at 1080..1380, and it shows at 780..1080 once offset is 300.
            menuView.layout(width, 0, width + menuWidth, menuView.getMeasuredHeight());
        }
    }

    /**
     * Wraps the owner's adapter so that each row comes inside a {@link SwipeMenuLayout}.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A reused row may still be open from its old position, so it is closed and
                // openView stops pointing at it.
                layout.close();
                if (openView == layout) {
                    openView = null;
                }
                // The old row view is offered back as convertView; if a different view is
                // returned, it replaces the old one.
                View content = adapter.getView(position, layout.contentView, parent);
                if (content != layout.contentView) {
                    layout.setContentView(content);
                }
            } else {
                View content = adapter.getView(position, null, parent);
                // The menu is built only for new layouts, and a reused layout keeps its menu. That
                // menu fits because the list reuses views only within the same item view type.
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering on the wrapped adapter means its notifyDataSetChanged reaches the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types and their count pass straight through, so the list pools rows by the
            // wrapped adapter's types.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
