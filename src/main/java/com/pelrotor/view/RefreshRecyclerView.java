package com.pelrotor.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A vertical RecyclerView inside a SwipeRefreshLayout. Pulling down starts a refresh
 * ({@link OnRefreshListener}); scrolling up to the last item starts a load of the next page
 * ({@link OnLoadListener}) unless one is running. {@link OnPullDownOrUpListener} hears true when a
 * pull-down refresh starts and false when a pull-up load starts. The owner ends both with
 * {@link #setRefreshing(boolean)} and {@link #setLoading(boolean)}.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnPullDownOrUpListener {
        void onPull(boolean b);
    }

    private RecyclerView recyclerView;
    private OnLoadListener onLoadListener;
    private OnPullDownOrUpListener onPullDownOrUpListener;
    private boolean loading;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && !isRefreshing() && onLoadListener != null && !rv.canScrollVertically(1)) {
                    loading = true;
                    if (onPullDownOrUpListener != null) {
                        onPullDownOrUpListener.onPull(false);
                    }
                    onLoadListener.onLoad();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onPullDownOrUpListener != null) {
                    onPullDownOrUpListener.onPull(true);
                }
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnPullDownOrUpListener(OnPullDownOrUpListener onPullDownOrUpListener) {
        this.onPullDownOrUpListener = onPullDownOrUpListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
