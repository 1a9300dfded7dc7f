/*
 * Vertical LinearLayout that watches touches on its first child for pull gestures without
 * consuming them. On ACTION_DOWN it records Y. On ACTION_MOVE it calls onRefresh once the finger
 * has moved down past the threshold while the child cannot scroll further up, or onLoadMore after
 * the same distance upward while it cannot scroll further down. Each gesture fires at most once,
 * and nothing new starts until refreshFinish or loadmoreFinish resets the state. A listener and an
 * OnRefreshDownOrUp must both be set.
 */
package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包住一个列表的刷新布局：列表到顶后下拉刷新，到底后上拉加载，
 * 是否允许由 setDownOrUp 设置的 OnRefreshDownOrUp 决定（未设置时都不允许）
 */
public class PullToRefreshLayout extends LinearLayout {

    // 手指移动超过这个距离（dp）才算一次下拉或上拉
    private static final int PULL_DISTANCE = 60;

    /**
     * INIT allows a new trigger; REFRESHING and LOADING block triggers until the matching finish
     * call.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    // 本次手势是否已经触发过
    private boolean pulled;
    /**
     * Y of the ACTION_DOWN that began the gesture; each move is measured from it.
     */
    private float downY;
    /**
     * Threshold in pixels, computed once in init.
     */
    private float pullDistance;

    private OnRefreshListener mListener;
    private OnRefreshDownOrUp downOrUp;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Converts dp to pixels: at density 3.0 the threshold is 60 × 3 = 180 px.
        pullDistance = PULL_DISTANCE * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDownOrUp(OnRefreshDownOrUp downOrUp) {
        this.downOrUp = downOrUp;
    }

    /**
     * 刷新结束，refreshResult 为结果（0 成功）
     */
    public void refreshFinish(int refreshResult) {
        // Only ends a refresh; a call while LOADING leaves the state unchanged, so each finish
        // must match what was started.
        if (state == REFRESHING) {
            state = INIT;
        }
    }

    /**
     * 加载结束，refreshResult 为结果（0 成功）
     */
    public void loadmoreFinish(int refreshResult) {
        // Only ends a load; a call during a refresh is ignored.
        if (state == LOADING) {
            state = INIT;
        }
    }

    // 在分发前判断手势，触摸事件照常交给列表
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets pulled, so one trigger is allowed per finger-down.
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View list = getChildAt(0);
                // Skip when this gesture already fired, work is still running, there is no child,
                // or either callback is missing.
                if (pulled || state != INIT || list == null || downOrUp == null || mListener == null) {
                    break;
                }
                // Positive means the finger moved down: downY 100 and current Y 300 give dy 200,
                // past a 180 px threshold.
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) false means the child is already at its top.
                if (dy > pullDistance && downOrUp.isPullDownEnable() && !list.canScrollVertically(-1)) {
                    // 列表在顶部，下拉刷新
                    pulled = true;
                    state = REFRESHING;
                    mListener.onRefresh(this);
                } else if (-dy > pullDistance && downOrUp.isPullLoadEnable() && !list.canScrollVertically(1)) {
                    // 列表在底部，上拉加载
                    pulled = true;
                    state = LOADING;
                    mListener.onLoadMore(this);
                }
                break;
        }
        // The event always reaches super, so the child scrolls and handles taps as usual; the
        // layout never intercepts.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        // 下拉刷新
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        // 上拉加载
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * 是否允许下拉刷新、上拉加载
     */
    public interface OnRefreshDownOrUp {
        /**
         * Both checks are asked on each qualifying move, so the answers can change while the view
         * is live.
         */
        boolean isPullLoadEnable();

        boolean isPullDownEnable();
    }
}
