/*
 * List screen built on a pull-to-refresh ListView that loads page by page. It inflates a common
 * layout and finds the search, submit and list views. It then turns a pull from the top into
 * requestRefresh and a pull from the bottom into requestLoadMore. Subclasses override those two
 * hooks to send requests, using isLoadMore, currentPage and pageSize to decide what to fetch. HTTP
 * success and failure both end the refresh animation.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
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
import com.veltanex.yrd.feas.view.EditTextView;

/**
 * Every subclass gets activity_common_refresh_list as its content view, so the ids looked up below
 * must exist in that layout.
 */
public class BaseRefreshListActivity extends BaseHttpActivity {

    protected PullToRefreshListView pullRefreshListView;
    protected ListView listView;

    /**
     * Set just before requestRefresh (false) or requestLoadMore (true), so a subclass can tell
     * whether to replace or append results.
     */
    protected boolean isLoadMore;

    /**
     * Paging starts at page 1 with 10 items per page; this class never changes either value.
     */
    protected int currentPage = 1;
    protected int pageSize = 10; // 每页数据条数，根据需要修改

    //搜索功能
    protected TextView addProductTv;
    protected LinearLayout serachLayout;
    protected EditTextView searchEt;

    //选择商品列表

    protected LinearLayout llSubmit;///提交布局
    protected TextView tvSubmitAmt;//已选商品数量
    protected TextView tvNextStep; /* 下一步按钮 */
    protected TextView tvSubmit; /* 提交按钮*/
    protected View viewHover;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initPullRefreshListView, because every findViewById
        // there needs this layout.
        setContentView(R.layout.activity_common_refresh_list);
        initPullRefreshListView();
    }

    protected void initPullRefreshListView() {
        serachLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchEt = (EditTextView) findViewById(R.id.search_pro_edit);
        addProductTv = (TextView) findViewById(R.id.add_product);
        llSubmit = (LinearLayout) findViewById(R.id.selected_product_refresh_list_submit_layout);
        tvSubmitAmt = (TextView) findViewById(R.id.selected_product_refresh_list_submit_pros_amt);
        tvSubmit = (TextView) findViewById(R.id.selected_product_refresh_list_submit);
        viewHover = findViewById(R.id.view_hover);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        tvNextStep = (TextView) findViewById(R.id.tv_next);
        // BOTH allows pulls from the top and from the bottom; pullFromEndEnable can later narrow
        // this.
        pullRefreshListView.setMode(Mode.BOTH);
        // Both refresh listeners have empty bodies; loading is started from the pull event
        // listener below instead.
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Loading is decided here from the pull state and direction, not from the refresh
        // listeners above.
        pullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // While a pull is in progress from the top, the label shows "last updated" plus
                // the current date and time in abbreviated form; a pull from the bottom clears it.
                if (state.equals(State.PULL_TO_REFRESH)) {
                    // 改变刷新时的显示内容
                    if (direction == Mode.PULL_FROM_START) {
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                        String str = getString(R.string.last_updated) + label;
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(str);
                    } else {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
                    }
                }
                // REFRESHING from the top sets isLoadMore false and calls requestRefresh; from the
                // bottom it sets it true and calls requestLoadMore. Other directions do nothing.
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
        // The inner ListView wrapped by the pull-to-refresh view; setListSelection scrolls it.
        listView = pullRefreshListView.getRefreshableView();
    }

    /**
     * Null-checked because a subclass layout may lack no_data_layout; then nothing happens.
     */
    protected void showNoDatas() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.no_data_layout);
        if (null != layout) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoDatas() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.no_data_layout);
        if (null != layout) {
            layout.setVisibility(View.GONE);
        }
    }

    protected void requestLoadMore() {

    }

    protected void requestRefresh() {
    }

    /**
     * Passing false leaves only PULL_FROM_START, so pulling up no longer reaches requestLoadMore.
     */
    protected void pullFromEndEnable(boolean enable) {
        if (enable) {
            setRefreshListMode(Mode.BOTH);
        } else {
            setRefreshListMode(Mode.PULL_FROM_START);
        }
    }

    protected void setRefreshListMode(Mode mode) {
        pullRefreshListView.setMode(mode);
    }

    protected void setRefreshListVisibility(int visibility) {
        pullRefreshListView.setVisibility(visibility);
    }

    /**
     * 回滚到列表position位置
     */
    protected void setListSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * Ends the refresh animation after a failure reported through the two-argument path.
     */
    @Override
    protected void onHttpFailure(String protocolName, String params) {
        super.onHttpFailure(protocolName, params);
        pullRefreshListView.onRefreshComplete();
    }

    /**
     * Subclasses that override this must call super, or the refresh indicator keeps spinning after
     * a reply.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object obj) {
        super.onHttpSuccess(type, obj);
        pullRefreshListView.onRefreshComplete();
    }
}
