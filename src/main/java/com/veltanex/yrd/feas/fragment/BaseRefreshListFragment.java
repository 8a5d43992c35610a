/*
 * Provides a base list screen on top of the HTTP fragment. It inflates a shared layout that holds
 * an action bar, several optional filter and header sections, and a pull-to-refresh list that can
 * be pulled from both ends. Pull events drive the data flow: a pull from the top clears isLoadMore
 * and calls requestRefresh, while a pull from the bottom sets it and calls requestLoadMore.
 * Subclasses override those two hooks to send their requests. When any of the three HTTP callbacks
 * overridden here fires, the refresh indicator is stopped. Helper methods toggle the title bar,
 * the empty-data view and the pull mode.
 */
package com.veltanex.yrd.feas.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.Protocol;

/**
 * 基本的刷新类
 */
public class BaseRefreshListFragment extends BaseHttpFragment {

    protected View viewBack;
    protected View llActionBar;
    protected EditText etOrderListSearch;     // 订单搜索框
    protected EditText searchEt;              // 通用列表数据过滤
    protected LinearLayout llOrderList;       // 订单列表布局
    protected LinearLayout llApplyQuery;      // 供货申请搜索
    protected LinearLayout taskSfLayout;      // 任务签到布局
    protected LinearLayout llTaskReadUnreadLayout;    // 任务已读未读 标题布局
    protected TextView taskSfDate;            // 任务签到时间
    protected TextView taskSfWeek;            // 任务签到 星期
    protected TextView taskSfAmt;             // 任务签到金额
    protected ImageView imgordersclose;       // 订单日期是否显示
    protected ImageView imgserachtype;
    protected ListView listView;
    protected TextView tvTitle;               // 标题
    protected TextView tvtimeopenclose;
    /**
     * Wraps listView and is bound in initPullRefreshListView, so every helper below that touches
     * it needs onCreateView to have run first.
     */
    protected PullToRefreshListView pullRefreshListView;
    protected LinearLayout noLoginLay;
    protected TextView noDataView;
    protected TextView noLoginView;
    protected LinearLayout listLayout;
    protected ImageView imgSerachChooseTime;
    protected LinearLayout lltimesee;

    /**
     * 是否是加载更多的请求
     */
    protected boolean isLoadMore;

    /**
     * 下一页的页数
     */
    protected int currentPage = 0;
    /**
     * 每一页加载10条数据
     */
    protected int pageSize = 10;

    /**
     * Inflates the shared layout and binds every view field through initPullRefreshListView. A
     * subclass calling that method with its own root needs the same ids, because a missing search
     * box or list id would leave a null field that is then dereferenced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_refresh_listview, null);
        initPullRefreshListView(view);
        return view;
    }

    protected void initPullRefreshListView(final View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.action_bar_title);
        llActionBar = rootView.findViewById(R.id.tabbar_layout);
        viewBack = rootView.findViewById(R.id.action_bar_back);
        taskSfLayout = (LinearLayout) rootView.findViewById(R.id.task_sf_list_layout);
        taskSfDate = (TextView) rootView.findViewById(R.id.task_sf_list_date);
        taskSfWeek = (TextView) rootView.findViewById(R.id.task_sf_list_week);
        taskSfAmt = (TextView) rootView.findViewById(R.id.task_sf_list_amt);
        llTaskReadUnreadLayout = (LinearLayout) rootView.findViewById(R.id.task_read_unread_title_layout);
        llApplyQuery = (LinearLayout) rootView.findViewById(R.id.pull_refresh_list_apply_query_ll);
        searchEt = (EditText) rootView.findViewById(R.id.pull_refresh_list_search_edit);
        // The generic filter box starts hidden, and a subclass that wants it has to make it
        // visible itself.
        searchEt.setVisibility(View.GONE);
        llOrderList = (LinearLayout) rootView.findViewById(R.id.order_list_layout);
        imgSerachChooseTime = (ImageView) rootView.findViewById(R.id.et_orders_filter_serach_choose_time);
        lltimesee = (LinearLayout) rootView.findViewById(R.id.ll_time_see);
        tvtimeopenclose = (TextView) rootView.findViewById(R.id.tv_time_open_close);
        imgordersclose = (ImageView) rootView.findViewById(R.id.img_orders_close);
        imgserachtype = (ImageView) rootView.findViewById(R.id.et_orders_filter_serach_type);
        etOrderListSearch = (EditText) rootView.findViewById(R.id.et_orders_filter_serach);
        listLayout = (LinearLayout) rootView.findViewById(R.id.pull_refresh_list_layout);//list内容显示layout
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // BOTH allows pulling down from the top and up from the bottom; pullFromEndEnable switches
        // between this mode and top-only.
        pullRefreshListView.setMode(Mode.BOTH);
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // This listener takes the place of the one set just above, and its callbacks are empty;
        // the requests are started instead from the pull-event listener below when the state turns
        // REFRESHING.
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        pullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, final State state,
                                    final Mode direction) {
                // While the user is still pulling, a top pull shows the last-updated prefix
                // followed by the current abbreviated date and time, and a bottom pull clears the
                // label.
                if (state.equals(State.PULL_TO_REFRESH)) {
                    if (direction == Mode.PULL_FROM_START) {
                        String currentTime = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        String prefix = fragmentGetString(R.string.last_updated);
                        String curTime = prefix + currentTime;
                        // mLastUpdatedLabel用于显示上次更新时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(curTime);
                    } else {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
                    }
                }
                // Once the pull is released into REFRESHING, isLoadMore is set before the hook
                // runs, so code reading it during the request sees which end started it.
                if (state.equals(State.REFRESHING)) {
                    if (direction == Mode.PULL_FROM_START) {
                        isLoadMore = false;
                        requestRefresh();
                    } else if (direction == Mode.PULL_FROM_END) {
                        isLoadMore = true;
                        requestLoadMore();
                    }
                }

            }
        });

        // The inner ListView is taken from the wrapper only after all listeners are set;
        // setListSelection works on this reference.
        listView = pullRefreshListView.getRefreshableView();
    }

    /**
     * 拉取最新数据刷新本地数据
     */
    protected void requestRefresh() {

    }

    /**
     * 加载更多的请求
     */
    protected void requestLoadMore() {

    }

    /**
     * 隐藏抬头
     */
    @Override
    protected void hideActionBar() {
        // llActionBar is bound in initPullRefreshListView, so hideActionBar and setTitle both need
        // the view to exist.
        llActionBar.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏
     */
    protected void setTitle(String title) {
        // Setting a title also shows the bar again after hideActionBar.
        llActionBar.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * 显示无数据view
     */
    protected void showNoDatas() {
        // getView is null before onCreateView returns or after the view is destroyed; then, or
        // when the layout has no no_data_layout, nothing changes. listLayout is left as it is
        // here.
        View view = getView();
        if (view != null) {
            LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏无数据view
     */
    protected void hideNoDatas() {
        // Unlike showNoDatas, this also makes listLayout visible, but only when no_data_layout
        // exists.
        View view = getView();
        if (view != null) {
            LinearLayout noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
            if (noDataLayout != null) {
                listLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置刷新模式
     */
    protected void setRefreshListMode(Mode mode) {
        pullRefreshListView.setMode(mode);
    }

    /**
     * 设置是否可以上拉加载
     */
    protected void pullFromEndEnable(boolean enable) {
        // Turning load-more off keeps pull-down refresh by leaving only PULL_FROM_START.
        if (enable) {
            setRefreshListMode(Mode.BOTH);
        } else {
            setRefreshListMode(Mode.PULL_FROM_START);
        }
    }

    /**
     * 设置下拉刷新列表可见性
     */
    protected void setRefreshListVisibility(int visible) {
        pullRefreshListView.setVisibility(visible);
    }

    protected void setListSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * Each HTTP outcome runs the base handling first and then ends the refresh indicator, so the
     * list leaves the refreshing state whether the request failed or succeeded. Subclasses that
     * override these must call super to keep this behaviour.
     */
    @Override
    protected void onHttpFailure(int RequestCode, Throwable error) {
        super.onHttpFailure(RequestCode, error);
        pullRefreshListView.onRefreshComplete();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object result) {
        super.onHttpSuccess(type, result);
        pullRefreshListView.onRefreshComplete();
    }

    /**
     * The string-based failure path ends the refresh in the same way.
     */
    @Override
    protected void onHttpFailure(String error, String msg) {
        super.onHttpFailure(error, msg);
        pullRefreshListView.onRefreshComplete();
    }
}
