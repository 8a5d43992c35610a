// Stand-in for the Android-PullToRefresh library (not served here): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A LinearLayout holding the refreshable view. A drag down from its top (or up at its end), as
 * the mode allows, reports PULL_TO_REFRESH; released after PULL_DP it reports REFRESHING and calls
 * the refresh listener. onRefreshComplete ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DP = 50;

    /**
     * Only three of the library's modes: the library also has DISABLED and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /**
     * Two of the library's states: the library also has RESET, RELEASE_TO_REFRESH,
     * MANUAL_REFRESHING and OVERSCROLLING, so no pull event here reports a release point or a
     * reset.
     */
    public enum State {
        PULL_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The loading rows shown at the start and the end while pulling or refreshing. */
    protected final TextView headerLayout;
    protected final TextView footerLayout;
    private final T refreshableView;
    /**
     * Only keeps the label, which showRow adds under the row's text; the library's proxy passes it
     * to the header and footer loading layouts.
     */
    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }
    };
    private CharSequence lastUpdatedLabel;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode pulling;
    private boolean refreshing;
    private boolean atStart;
    private boolean atEnd;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = loadingRow(context);
        footerLayout = loadingRow(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    /** One refresh listener at a time: setting this one drops an OnRefreshListener2. */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            boolean empty = refreshableView instanceof ViewGroup && ((ViewGroup) refreshableView).getChildCount() == 0;
            atStart = empty || !refreshableView.canScrollVertically(-1);
            atEnd = empty || !refreshableView.canScrollVertically(1);
        } else if (!refreshing && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            Mode direction = direction(dy, ViewConfiguration.get(getContext()).getScaledTouchSlop());
            if (direction != null && direction != pulling) {
                pulling = direction;
                firePullEvent(State.PULL_TO_REFRESH, direction);
                showRow(direction, direction == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多");
            }
            if (action == MotionEvent.ACTION_UP) {
                int pull = (int) (PULL_DP * getResources().getDisplayMetrics().density);
                if (direction != null && direction(dy, pull) == direction) {
                    startRefresh(direction);
                } else {
                    onRefreshComplete();
                }
            }
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private Mode direction(float dy, int distance) {
        if (dy >= distance && atStart && mode != Mode.PULL_FROM_END) {
            return Mode.PULL_FROM_START;
        }
        if (dy <= -distance && atEnd && mode != Mode.PULL_FROM_START) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }

    /**
     * Calls the listener at once, inside the touch dispatch, whereas the library calls it only
     * after the header has scrolled into view.
     */
    private void startRefresh(Mode direction) {
        refreshing = true;
        firePullEvent(State.REFRESHING, direction);
        showRow(direction, direction == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && direction == Mode.PULL_FROM_START) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    private void firePullEvent(State state, Mode direction) {
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, direction);
        }
    }

    private void showRow(Mode direction, String text) {
        TextView row = direction == Mode.PULL_FROM_START ? headerLayout : footerLayout;
        row.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
        row.setVisibility(VISIBLE);
    }

    private static TextView loadingRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        row.setVisibility(GONE);
        return row;
    }
}
