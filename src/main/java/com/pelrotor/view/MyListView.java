package com.pelrotor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表: a ListView with a pull-to-refresh header made in code. Pulling down while the list
 * is at its top shows the header ("下拉刷新", then "松开刷新" once pulled past its height);
 * releasing there keeps the header at "正在刷新..." and calls {@link OnRefreshListener#onRefresh()}
 * until the owner calls {@link #onRefreshComplete()}. Loading further pages (footers, scroll
 * listeners) is left to the owner.
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // The header follows the finger at 1/RATIO of its travel.
    private static final int RATIO = 2;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    private int state = DONE;
    private boolean recording;
    private float startY;
    private OnRefreshListener refreshListener;
    /**
     * Whether a pull may refresh; owners clear it while the list is scrolled away from its first
     * row.
     */
    public boolean isRefreshable = true;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setMinimumHeight((int) (50 * density));
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        content.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setTextSize(13);
        headerText.setTextColor(Color.parseColor("#999999"));
        headerText.setPadding((int) (8 * density), 0, 0, 0);
        content.addView(headerText);

        headerView = new LinearLayout(context);
        headerView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderVisibleHeight(0);
        updateHeader();
        addHeaderView(headerView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Ends a refresh: the header goes back out of sight.
     */
    public void onRefreshComplete() {
        state = DONE;
        setHeaderVisibleHeight(0);
        updateHeader();
    }

    /**
     * Gives the refresh header the light grey background of grey pages.
     */
    public void setGray() {
        headerView.setBackgroundColor(Color.parseColor("#f1f1f3"));
    }

    /**
     * Whether a pull may start a refresh now; subclasses with their own listener override it.
     */
    protected boolean canPullRefresh() {
        return isRefreshable && refreshListener != null;
    }

    /**
     * Called when a pull is released past the header's height.
     */
    protected void onPullRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    protected boolean isRefreshing() {
        return state == REFRESHING;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderVisibleHeight(int height) {
        headerView.setPadding(0, height - headerHeight, 0, 0);
    }

    private void updateHeader() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("松开刷新");
                break;
            case REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在刷新...");
                break;
            default:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canPullRefresh() && state != REFRESHING) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    recording = isAtTop();
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!recording && isAtTop()) {
                        recording = true;
                        startY = ev.getY();
                    }
                    if (recording) {
                        int pull = (int) ((ev.getY() - startY) / RATIO);
                        if (pull > 0) {
                            setSelection(0);
                            setHeaderVisibleHeight(Math.min(pull, headerHeight * 2));
                            state = pull >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                            updateHeader();
                        } else if (state != DONE) {
                            state = DONE;
                            setHeaderVisibleHeight(0);
                            updateHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        setHeaderVisibleHeight(headerHeight);
                        updateHeader();
                        onPullRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        setHeaderVisibleHeight(0);
                        updateHeader();
                    }
                    recording = false;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
