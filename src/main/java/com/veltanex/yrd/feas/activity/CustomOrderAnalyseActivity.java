/*
 * Shows one month's order statistics for the current account: order count, order amount and number
 * of ordering stores, each with a colored up/down/flat indicator, plus a per-store list. onCreate
 * wires the views and sets the month to the current one, then triggers the pull-to-refresh, whose
 * listener calls requestData. requestData sends analyzeDate to the server and, on success, fills
 * the three metric rows and refills storeOrderinfos, which the inner adapter renders.
 * showTimePicker lets the user pick another month within the last three years, updates analyzeDate
 * and showBackDate, and calls requestData again.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bigkoo.pickerview.TimePickerView;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.BaseCommonAdapter;
import com.veltanex.yrd.feas.network.response.CusOrderAnalyseRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单数据分析页面
 */
public class CustomOrderAnalyseActivity extends BaseHttpActivity {
    private SmartRefreshLayout smrtRefresh;
    private TextView tvCurrentCheckMonth;//查看的月份
    private TextView tvOrderCountThisMonth;//本月所下订单
    /**
     * Each of the three metrics uses a value view, an arrow view and a percentage view, all three
     * recolored together on every successful response.
     */
    private TextView tvIconCircleRatioGrowthOrderCount;//图标，表示环比涨跌
    private TextView tvCircleRatioValueGrowthOrderCount;//环比涨跌值
    private TextView tvOrderMoneyThisMonth;//本月所下金额
    private TextView tvIconCircleRatioGrowthOrderMoney;//图标，表示环比涨跌
    private TextView tvCircleRatioValueGrowthOrderMoney;//环比涨跌值
    private TextView tvShopCountThisMonth;//本月所下商店数量
    private TextView tvIconCircleRatioGrowthShopCount;//图标，表示环比涨跌
    private TextView tvCircleRatioValueGrowthShopCount;//环比涨跌值
    private ListView lvShopsData;

    /**
     * Built over storeOrderinfos itself, so the list shown always reflects that field's current
     * contents.
     */
    private ShopsOrderDataListAdapter adapter;
    /**
     * Month sent to the server, formatted as "yyyy-MM"; set in onCreate and replaced whenever the
     * picker confirms a month.
     */
    private String analyzeDate;//当前分析的年月
    /**
     * Remembers the last picked month so that reopening the picker starts on it rather than on the
     * current month.
     */
    private Calendar showBackDate;
    /**
     * Shared by reference with the adapter; it must be cleared and refilled in place, because
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<CusOrderAnalyseRespEntity.ResultBean.StoreOrderInfosBean> storeOrderinfos = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_order_analyse);
        smrtRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        tvCurrentCheckMonth = (TextView) findViewById(R.id.tv_current_check_month);
        tvOrderCountThisMonth = (TextView) findViewById(R.id.tv_order_count_this_month);
        tvIconCircleRatioGrowthOrderCount = (TextView) findViewById(R.id.tv_text_circle_ratio_growth_order_count);
        tvCircleRatioValueGrowthOrderCount = (TextView) findViewById(R.id.tv_circle_ratio_growth_value_order_count);
        tvOrderMoneyThisMonth = (TextView) findViewById(R.id.tv_order_money_this_month);
        tvIconCircleRatioGrowthOrderMoney = (TextView) findViewById(R.id.tv_text_circle_ratio_growth_order_money);
        tvCircleRatioValueGrowthOrderMoney = (TextView) findViewById(R.id.tv_circle_ratio_growth_value_order_money);
        tvShopCountThisMonth = (TextView) findViewById(R.id.tv_shop_count_this_month);
        tvIconCircleRatioGrowthShopCount = (TextView) findViewById(R.id.tv_text_circle_ratio_growth_shop_count);
        tvCircleRatioValueGrowthShopCount = (TextView) findViewById(R.id.tv_circle_ratio_growth_value_shop_count);
        lvShopsData = (ListView) findViewById(R.id.lv_shops_data);

        // The adapter receives the same list instance that requestData later clears and refills.
        adapter = new ShopsOrderDataListAdapter(this, R.layout.item_layout_shops_order_data, storeOrderinfos);
        lvShopsData.setAdapter(adapter);
        // Tapping the month label is the only way to open the month picker.
        tvCurrentCheckMonth.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        //默认显示查看最新月份的数据
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM");
        String currentMonth = format.format( new Date());
        tvCurrentCheckMonth.setText( currentMonth );
        analyzeDate = currentMonth;
        // Starts equal to "now", so the first time the picker opens it lands on the current month,
        // matching analyzeDate.
        showBackDate = Calendar.getInstance();//当前时间
        // Every pull-down reloads the month currently held in analyzeDate; it does not reset to
        // the current month.
        smrtRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });
        // Starts the refresh animation and fires the listener above, which performs the first
        // load; without it the page stays empty until the user pulls.
        smrtRefresh.autoRefresh();

    }
    /**
     * 请求所选月份的订单分析数据
     */
    private void requestData() {
        // Hidden again in both callbacks below, so every request path turns it off.
        setProgressShown(true);
        Map<String, String> map = new HashMap<String, String>();
        // analyzeDate is the only request parameter, so the picked month alone decides what data
        // comes back.
        map.put("analyzeDate",analyzeDate );
        // The call is asynchronous; both callbacks run later and update views directly, so they
        // assume the activity's views still exist when the response arrives.
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiCusOrderAnalyse.class).getCall(map ).enqueue( new MyRetrfitCallback<CusOrderAnalyseRespEntity>( getActivity() ) {
            @Override
            public void onApiSuccess(CusOrderAnalyseRespEntity response) {
                // Called on success and on error alike, so the refresh header always stops
                // spinning whether or not the request was started by a pull.
                smrtRefresh.finishRefresh();
                setProgressShown(false);
                // With a null result only the spinners stop; the metrics and the store list keep
                // whatever the previous response showed.
                if( response.result != null ){
                    //当月的数据
                    tvOrderCountThisMonth.setText( response.result.monthOrderNum +"单");
                    // The ratio is compared with 1.0: above means up (green ▲), below means down
                    // (red ▼), exactly 1.0 means flat (gray, no arrow); a NaN fails both
                    // comparisons and falls into the flat branch.
                    if( response.result.monthOrderNumRatio > 1.0 ){
                        tvIconCircleRatioGrowthOrderCount.setTextColor( Color.parseColor( "#14BC14") );//涨为绿色
                        tvIconCircleRatioGrowthOrderCount.setText( "▲" );
                        tvCircleRatioValueGrowthOrderCount.setTextColor( Color.parseColor( "#14BC14"));
                        // The shown percentage is the ratio times 100, passed through
                        // PriceTool.format; for example a ratio of 1.25 becomes 125 before
                        // formatting and a "%" is appended.
                        tvCircleRatioValueGrowthOrderCount.setText( PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.monthOrderNumRatio ), Double.valueOf( 100.0 ) ).doubleValue()) +"%");
                    }else if(response.result.monthOrderNumRatio < 1.0){
                        tvIconCircleRatioGrowthOrderCount.setTextColor( Color.parseColor( "#F11F1A") );//跌为红色
                        tvIconCircleRatioGrowthOrderCount.setText( "▼" );
                        tvCircleRatioValueGrowthOrderCount.setTextColor( Color.parseColor( "#F11F1A"));//跌为红色
                        tvCircleRatioValueGrowthOrderCount.setText(  PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.monthOrderNumRatio ), Double.valueOf( 100.0 ) ).doubleValue()) +"%" );
                    }else {
                        //平
                        tvIconCircleRatioGrowthOrderCount.setTextColor( Color.parseColor( "#BBBBBB") );//平为灰色
                        // Flat case clears the arrow text but still prints the percentage, for
                        // example 100 from a ratio of exactly 1.0.
                        tvIconCircleRatioGrowthOrderCount.setText( "" );
                        tvCircleRatioValueGrowthOrderCount.setTextColor( Color.parseColor( "#BBBBBB"));
                        tvCircleRatioValueGrowthOrderCount.setText(PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.monthOrderNumRatio ), Double.valueOf( 100.0 ) ).doubleValue())  +"%");
                    }

                    // The amount is shown from the server's preformatted string, prefixed with the
                    // currency symbol resource; no arithmetic is done on it here.
                    tvOrderMoneyThisMonth.setText( getString( R.string.rmb_symbol ) + response.result.monthOrderMoneyShow );
                    // Same three-way rule as the order count, applied to the amount ratio.
                    if( response.result.orderMoneyRatio > 1.0 ){
                        tvIconCircleRatioGrowthOrderMoney.setTextColor( Color.parseColor( "#14BC14") );//涨为绿色
                        tvIconCircleRatioGrowthOrderMoney.setText( "▲" );
                        tvCircleRatioValueGrowthOrderMoney.setTextColor( Color.parseColor( "#14BC14"));
                        tvCircleRatioValueGrowthOrderMoney.setText( PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.orderMoneyRatio ), Double.valueOf( 100.0 ) ).doubleValue())+"%");
                    }else if(response.result.orderMoneyRatio < 1.0){
                        tvIconCircleRatioGrowthOrderMoney.setTextColor( Color.parseColor( "#F11F1A") );//跌为红色
                        tvIconCircleRatioGrowthOrderMoney.setText( "▼" );
                        tvCircleRatioValueGrowthOrderMoney.setTextColor( Color.parseColor( "#F11F1A"));//跌为红色
                        tvCircleRatioValueGrowthOrderMoney.setText(  PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.orderMoneyRatio ), Double.valueOf( 100.0 ) ).doubleValue())+"%" );
                    }else {
                        //平
                        tvIconCircleRatioGrowthOrderMoney.setTextColor( Color.parseColor( "#BBBBBB") );//平为灰色
                        tvIconCircleRatioGrowthOrderMoney.setText( "" );
                        tvCircleRatioValueGrowthOrderMoney.setTextColor( Color.parseColor( "#BBBBBB"));
                        tvCircleRatioValueGrowthOrderMoney.setText(PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.orderMoneyRatio ), Double.valueOf( 100.0 ) ).doubleValue())  +"%");
                    }

                    // Store count followed by the "家" unit.
                    tvShopCountThisMonth.setText( response.result.orderStoreCount+ "" +"家" );
                    // Same three-way rule again, applied to the store-count ratio.
                    if( response.result.orderStoreRatio > 1.0 ){
                        tvIconCircleRatioGrowthShopCount.setTextColor( Color.parseColor( "#14BC14") );//涨为绿色
                        tvIconCircleRatioGrowthShopCount.setText( "▲" );
                        tvCircleRatioValueGrowthShopCount.setTextColor( Color.parseColor( "#14BC14"));
                        tvCircleRatioValueGrowthShopCount.setText( PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.orderStoreRatio ), Double.valueOf( 100.0 ) ).doubleValue())+"%");
                    }else if(response.result.orderStoreRatio < 1.0){
                        tvIconCircleRatioGrowthShopCount.setTextColor( Color.parseColor( "#F11F1A") );//跌为红色
                        tvIconCircleRatioGrowthShopCount.setText( "▼" );
                        tvCircleRatioValueGrowthShopCount.setTextColor( Color.parseColor( "#F11F1A"));//跌为红色
                        tvCircleRatioValueGrowthShopCount.setText(  PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.orderStoreRatio ), Double.valueOf( 100.0 ) ).doubleValue())+"%" );
                    }else {
                        //平
                        tvIconCircleRatioGrowthShopCount.setTextColor( Color.parseColor( "#BBBBBB") );//平为灰色
                        tvIconCircleRatioGrowthShopCount.setText( "" );
                        tvCircleRatioValueGrowthShopCount.setTextColor( Color.parseColor( "#BBBBBB"));
                        tvCircleRatioValueGrowthShopCount.setText(PriceTool.format( CalcUtils.multiply( Double.valueOf( response.result.orderStoreRatio ), Double.valueOf( 100.0 ) ).doubleValue())  +"%");
                    }



                    // Cleared first so that a month with no stores does not keep showing the
                    // previous month's rows.
                    storeOrderinfos.clear();
                    // A null or empty store list shows the no-data view instead of rows; either
                    // way the adapter is refreshed below.
                    if(response.result.storeOrderInfos != null && response.result.storeOrderInfos.size() > 0){
                        storeOrderinfos.addAll( response.result.storeOrderInfos );
                        findViewById( R.id.tv_no_data ).setVisibility( View.GONE );
                    }else {
                        findViewById( R.id.tv_no_data ).setVisibility( View.VISIBLE );
                    }
                    // Needed after the in-place change to storeOrderinfos; without it the ListView
                    // keeps drawing the old rows.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(String error) {
                // On error the spinners stop and the message is shown as a crouton; the previously
                // shown data stays on screen.
                smrtRefresh.finishRefresh();
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), error);
            }
        } );

    }
    /**
     * Renders one row per store: name, order count with amount, and a progress bar driven by the
     * store's amount ratio.
     */
    private class ShopsOrderDataListAdapter extends  BaseCommonAdapter{

        private List<CusOrderAnalyseRespEntity.ResultBean.StoreOrderInfosBean> dataList = new ArrayList<>();

        public ShopsOrderDataListAdapter(Context context, int itemLayout, List dataList) {
            super(context, itemLayout, dataList);
            // Keeps the caller's list reference, so rows read from the activity's storeOrderinfos
            // as it is refilled.
            this.dataList = dataList;
        }

        @Override
        protected Object createViewHolder(View convertView, Object viewHolder) {

            // Looks up the row's three views once and returns them as the holder that bindView
            // then casts back.
            ViewHolder holder = new ViewHolder();

            holder.tvShopName = (TextView) convertView.findViewById( R.id.tv_shop_name );
            holder.progressBar = (ProgressBar) convertView.findViewById( R.id.pb_shop_value );
            holder.tvShopData = (TextView) convertView.findViewById( R.id.tv_shop_data );

            return holder;
        }

        @Override
        protected void bindView(Object viewHolder, int position, View convertView) {

            ViewHolder holder = (ViewHolder) viewHolder;
            // position indexes straight into the shared list, so the list and the adapter's notion
            // of its size must change together.
            CusOrderAnalyseRespEntity.ResultBean.StoreOrderInfosBean storeOrderInfosBean = dataList.get( position );
            // A null or empty store name shows as an empty label.
            String storeName = TextUtils.isEmpty( storeOrderInfosBean.storeName ) ? "" :storeOrderInfosBean.storeName;
            holder.tvShopName.setText( storeName  );
            // For example 12 orders with amount string "350.00" shows as "12笔/" then the currency
            // symbol then "350.00".
            holder.tvShopData.setText( storeOrderInfosBean.orderNum + "笔/" + mContext.getString( R.string.rmb_symbol ) + storeOrderInfosBean.orderMoneyShow );
            // The ratio is scaled by 100 and cast to int, truncating toward zero: 0.456 becomes
            // 45.6 and then 45.
            holder.progressBar.setProgress( (int)( storeOrderInfosBean.orderMoneyRatio * 100f ) );

        }

        /**
         * Holds the three views of one row so bindView does not look them up again.
         */
        public class ViewHolder{
            public TextView tvShopName ;
            public ProgressBar progressBar;
            public TextView tvShopData ;

        }

    }
    /**
     * 显示时间选择
     * 可选近三年内的年月
     */
    private void showTimePicker() {
        // The picker range starts three years before today and ends today, so future months cannot
        // be chosen.
        Calendar startDate = Calendar.getInstance();//开始时间
        startDate.add( Calendar.YEAR, - 3 );

        Calendar endDate = Calendar.getInstance();//结束时间

        // Runs only when the user confirms a month; the picked Date is reduced to "yyyy-MM",
        // dropping the day and time.
        TimePickerView timePickerView = new TimePickerView.Builder( this, (Date date, View v) -> {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM");
            analyzeDate = format.format( date );

            // A fresh Calendar is created so that the picked month is stored without changing the
            // Calendar instances used for the range.
            showBackDate = Calendar.getInstance();
            showBackDate.setTime(date);

            tvCurrentCheckMonth.setText( analyzeDate );
            // Loads directly rather than through autoRefresh, so only the progress indicator
            // shows; finishRefresh in the callbacks is harmless here.
            requestData(); // 请求数据

        })
                .setType( TimePickerView.Type.YEAR_MONTH)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(20)
                .setTitleSize(16)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTextColorCenter( Color.BLACK )
                .setTitleColor( Color.BLACK )
                .setSubmitColor( ActivityCompat.getColor(this , R.color.main_color_submit_red ))
                .setCancelColor( Color.GRAY )
                .setRangDate( startDate,endDate)
                .isCenterLabel(false)
                .build();

        // Opens on the last confirmed month, or on the current month if none has been picked yet.
        timePickerView.setDate( showBackDate );//设置上次选择的时间
        timePickerView.show();
    }


}
