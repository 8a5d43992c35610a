/*
 * Shows the wallet bill history in a pull-to-refresh list. initView wires the list, adapter and
 * refresh listeners, and onCreate then sends the first request. requestNetWork posts the chosen
 * date, onHttpSuccess checks the reply, and refreshProAdapter either replaces or appends rows. The
 * isdo field, set by the refresh and load-more listeners, decides which of those two happens, and
 * tempDate, set by the date picker, goes with every later request.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.BillHisAdapter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BillHistoryEntity;
import com.veltanex.yrd.feas.tools.DateUtils;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.lvfq.pickerview.TimePickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillHisActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * Date picked as yyyy-MM-dd. It stays null until the picker is used, so the first request
     * sends a null createTime.
     */
    private String tempDate;
    private RecyclerView RvBillHis;
    private BillHisAdapter billHisAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds either refresh or loadMore, and refreshProAdapter reads it to choose between replacing
     * and appending rows. The date picker leaves it unchanged, so a picked date's results go to
     * whichever branch the last gesture set.
     */
    private String isdo="refresh";
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_his_layout);
        initView();
        requestNetWork();
    }

    private void initView() {
        setActionBarRightBlackText("全部日期");
        setActionBarTitle("历史账单");
        RvBillHis=(RecyclerView) findViewById(R.id.rv_bill_his);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        tvNoData=(TextView)findViewById(R.id.tv_no_data);
        RvBillHis.setLayoutManager(new LinearLayoutManager(getActivity()));
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.line_divider_inset));
        RvBillHis.addItemDecoration(dividerItemDecoration);
        RvBillHis.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        billHisAdapter =new BillHisAdapter(this,R.layout.item_order_his,null);
        RvBillHis.setAdapter(billHisAdapter);
        // Only pull-to-refresh is enabled by these settings, so the load-more listener below fires
        // only if load more is turned on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isdo="refresh";
                requestNetWork();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isdo="loadMore";
                requestNetWork();
            }
        });

    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarGoPressed();
        // Opens a year-month-day picker. Choosing a date stores it and reloads the list for that
        // date, and dismissing does nothing.
        DateUtils.alertTimerPickerAnyWhereTime(BillHisActivity.this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", "", new DateUtils.TimerPickerCallBack() {

            @Override
            public void onTimeSelect(String timeString) {
                tempDate=timeString;
                requestNetWork();
            }

            @Override
            public void onPickerDismiss() {
            }
        });
    }

    /**
     * Builds a one-entry map with createTime and runs an RSAUploadTask for the bill history
     * protocol, with the reply to be parsed into BillHistoryEntity. The result comes back through
     * onHttpSuccess.
     */
    private void requestNetWork() {
        setProgressShown(true);
        Map<String, String> param = new HashMap<String, String>();
        param.put("createTime",tempDate);
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.MY_WALLET_BILL_HISTORY,
                param, BillHistoryEntity.class);
        setProgressShown(true);
        task.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object responseObject) {
        super.onHttpSuccess(type, responseObject);
        // Replies for other protocol types are left to the base class alone.
        if (type.equals(Protocol.ProtocolType.MY_WALLET_BILL_HISTORY)) {
            BillHistoryEntity entity = (BillHistoryEntity) responseObject;
            // A success code of 1 lets rows be shown. Any other code stops the refresh spinner and
            // passes the code and message to UiUtils.updateAndLogin.
            if (TextUtils.equals(entity.success, "1")) {
                refreshProAdapter(entity);
            } else {
                refreshLayout.finishRefresh();
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void refreshProAdapter(BillHistoryEntity entity) {
        refreshLayout.setVisibility(View.VISIBLE);
        if (isdo.equals("refresh")) {//刷新
            refreshLayout.finishRefresh();
            // A null or empty result replaces the list with an empty one and shows the no-data
            // text, so rows from an earlier date do not stay on screen.
            if(entity.rows!=null && entity.rows.size()>0){
                tvNoData.setVisibility(View.GONE);
                billHisAdapter.replaceData(entity.rows);
            }else{
                tvNoData.setVisibility(View.VISIBLE);
                billHisAdapter.replaceData(new ArrayList<>());
            }
        } else if (isdo.equals("loadMore")) {//加载更多
            // A null rows field is swapped for an empty list first, so addData gets a non-null
            // list.
            if(entity.rows==null){
                entity.rows= new ArrayList<>();
                billHisAdapter.addData(entity.rows);
            }else {
                billHisAdapter.addData(entity.rows);
            }
        }
    }
}
