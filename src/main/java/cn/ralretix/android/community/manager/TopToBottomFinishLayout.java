/*
 * Lets the user pull the whole panel down. onInterceptTouchEvent takes over a gesture once it
 * moves down past the touch slop, and more vertically than sideways. onTouchEvent then moves the
 * view with setTranslationY, and on release it either closes the panel or animates it back. Both
 * decisions go through canPullDown, which checks the adapter's edit mode and walks the child tree
 * for any view that can still scroll up. Once close has set isFinishing, the layout swallows all
 * further touches.
 */
package cn.ralretix.android.community.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 频道面板的容器：向下拖动可把整个面板拉下，松手时超过高度的1/4则滑出屏幕并回调OnFinishListener，
 * 否则弹回。close()直接滑出并回调。频道处于编辑(拖动排序)状态或里面的列表还能向上滚动时不拦截下拉。
 */
public class TopToBottomFinishLayout extends FrameLayout {
    /**
     * Length in milliseconds of both the spring-back and the slide-out animations.
     */
    private static final int DURATION = 300;

    /**
     * 频道适配器，由ChannelActivity在适配器建好后设置
     */
    public ChannelAdapter adapter;

    private OnFinishListener onFinishListener;
    private int touchSlop;
    private float downX, downY;
    private boolean isDragging;
    /**
     * Set once close starts and never cleared, so the layout stays closed.
     */
    private boolean isFinishing;

    public TopToBottomFinishLayout(Context context) {
        this(context, null);
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                float dx = ev.getRawX() - downX;
                // Example with a slop of 8 px: a move with dy 20 and dx 5 is intercepted, while dy
                // 20 and dx 30 stays with the child as a sideways gesture.
                if (dy > touchSlop && dy > Math.abs(dx) && canPullDown()) {
                    isDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFinishing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Consuming DOWN means the rest of a gesture that no child took is delivered here
                // as well.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // Covers gestures that reach this method without interception. They must pass the
                // same slop and pull checks.
                if (!isDragging && dy > touchSlop && canPullDown()) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Upward movement is clamped to 0, so the panel never rises above its resting
                    // place.
                    setTranslationY(Math.max(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Example with a height of 800: releasing at a translation of 250 (over 200)
                    // closes the panel, while releasing at 150 springs it back.
                    if (getTranslationY() > getHeight() / 4f) {
                        close();
                    } else {
                        animate().translationY(0).setDuration(DURATION).start();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 滑出屏幕后回调onFinish，只回调一次
     */
    public void close() {
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        // Slides by the full height, so the panel is off screen before onFinish runs.
        animate().translationY(getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        }).start();
    }

    private boolean canPullDown() {
        if (adapter != null && adapter.isEditMode()) {
            return false;
        }
        return !canScrollUp(this);
    }

    private static boolean canScrollUp(View view) {
        // -1 asks about scrolling toward the top. If any descendant can still scroll that way, the
        // pull is blocked and a scrolled list keeps its own gesture.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
