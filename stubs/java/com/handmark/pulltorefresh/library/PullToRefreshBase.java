/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): only the
 * members the app calls. A drag down at the top of the list calls the listener's onPullDownToRefresh, a
 * drag up at its end onPullUpToRefresh; the state stays REFRESHING until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * This stub only ever sets RESET, REFRESHING and MANUAL_REFRESHING; the library also moves
     * through the pull, release and overscroll states during a drag.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    /** 上下拉监听：下拉刷新，上拉加载 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener2<T> listener;
    protected final T refreshableView;
    private final FrameLayout wrapper;
    private final TextView footerText;
    private final int touchSlop;
    private final int pullThreshold;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("正在加载...");
        footerText.setVisibility(GONE);
        addView(footerText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 列表已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 列表已到底部 */
    protected abstract boolean isReadyForPullEnd();

    /** 显示/隐藏下拉刷新的提示 */
    protected abstract void showHeaderRefreshing(boolean refreshing);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            state = State.RESET;
            showHeaderRefreshing(false);
            footerText.setVisibility(GONE);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** 手动触发下拉刷新 */
    public final void setRefreshing() {
        // Because this needs permitsPullFromStart, MANUAL_REFRESH_ONLY and PULL_FROM_END make the
        // call do nothing in this stub, unlike the library, where MANUAL_REFRESH_ONLY allows a
        // manual refresh.
        if (!isRefreshing() && mode.permitsPullFromStart()) {
            startRefresh(true, State.MANUAL_REFRESHING);
        }
    }

    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyEmptyView(emptyView);
    }

    protected void applyEmptyView(View emptyView) {
    }

    private void startRefresh(boolean fromStart, State newState) {
        state = newState;
        if (fromStart) {
            showHeaderRefreshing(true);
        } else {
            footerText.setVisibility(VISIBLE);
        }
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart())
                        || (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // The content does not follow the finger here. A refresh is decided only at ACTION_UP,
        // from the total drag against a fixed 48dp. The library moves the header with the drag and
        // starts the refresh on a release past the header's height.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            float dy = ev.getY() - downY;
            if (action == MotionEvent.ACTION_UP && !isRefreshing()) {
                if (dy >= pullThreshold && mode.permitsPullFromStart()) {
                    startRefresh(true, State.REFRESHING);
                } else if (-dy >= pullThreshold && mode.permitsPullFromEnd()) {
                    startRefresh(false, State.REFRESHING);
                }
            }
        }
        return true;
    }
}
