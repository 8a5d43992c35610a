/*
 * Shows the order-submitted screen: a greeting with the shop name, a payment QR section, a grid of
 * recommended tasks, and a loop that polls the server for the order's payment state. onCreate
 * reads the intent extras, builds the views, passes the payment timeout and links to
 * QrcodeInitalBiz and sends the first poll. Each poll response either schedules another query two
 * seconds later or posts a refresh event for the order list and closes the screen. onDestroy
 * clears the showing flag, removes queued polls, recycles the QR helper's timer and unregisters
 * from EventBus.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.task.TaskDetailActivity;
import com.veltanex.yrd.feas.adapter.RecomendTasksRecvAdapter;
import com.veltanex.yrd.feas.help.QrcodeInitalBiz;
import com.veltanex.yrd.feas.network.response.OrderListEntity;
import com.veltanex.yrd.feas.network.response.OrderPaymentStatusRespEntity;
import com.veltanex.yrd.feas.network.response.TaskListRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.ExceptionEngine;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.GridItemDecoration;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrderFinishedActivity extends BaseHttpActivity {

    /**
     * Posting this string on the default EventBus closes any registered instance through onEvent.
     */
    public static final String EVENT_FINISH = "OrderFinishedActivity_EVENT_FINISH";
    /**
     * Intent extra keys carry the class name as a prefix, which keeps them apart from keys read by
     * other screens.
     */
    public static final String SHOP_NAME = "OrderFinishedActivity_SHOP_NAME";
    public static final String STORE_ID = "OrderFinishedActivity_STORE_ID";
    public static final String THIS_ORDER_PROFIT = "OrderFinishedActivity_THIS_ORDER_PROFIT";
    public static final String THIS_MONTH_PROFIT = "OrderFinishedActivity_THIS_MONTH_PROFIT";
    public static final String PAY_LINK_WX = "OrderFinishedActivity_PAY_LINK_WX";
    public static final String PAY_LINK_AL = "OrderFinishedActivity_PAY_LINK_AL";
    public static final String PAY_OUT_TIME = "OrderFinishedActivity_PAY_OUT_TIME";
    public static final String ORDER_DETAIL = "OrderFinishedActivity_ORDER_DETAIL";
    public static final String INT_MAX_ORDER_STATUS_CIRCLE_COUNT = "OrderFinishedActivity_INT_MAX_ORDER_STATUS_CIRCLE_COUNT";


    /**
     * These fields are filled by OrderFinishedActivity_ViewBinding through ButterKnife.bind in
     * onCreate.
     */
    @BindView(R.id.tv_go_shopping)
    TextView tvGoShopping;
    @BindView(R.id.tv_to_order)
    TextView tvToOrder;
    @BindView(R.id.submit_order_msg)
    TextView tvShopString;
    @BindView(R.id.submit_order_next_msg)
    TextView tvTips;
    @BindView(R.id.submit_order_next_msg1)
    TextView tvTips1;
    @BindView(R.id.recv_recomend_tasks)
    RecyclerView recvRecomendTask;
    @BindView(R.id.tv_to_order_detail)
    TextView tvToOrderDetail;
    private String shopName;
    private String thisOrderProfit;
    private String thisMonthProfit;
    private String payLinkWx;
    private String payLinkAl;
    /**
     * Stays 0 when the PAY_OUT_TIME extra is absent or empty, and is handed to QrcodeInitalBiz as
     * it is.
     */
    private long payOutTime;
    private String storeId;
    /**
     * Only read, never advanced in this class, so requestTasks always asks for page 1.
     */
    private int currentPage = 1;
    /**
     * The adapter holds this same list: requestTasks changes it and then notifies the adapter, and
     * item clicks index into it by position.
     */
    private List<TaskListRespEntity.ResultBean.DataBean.ListBean> recmlist = new ArrayList<>();
    private RecomendTasksRecvAdapter adapter;
    private QrcodeInitalBiz qrBiz;
    /**
     * Created while onCreate runs on the main thread, so delayed polls run there; onDestroy
     * removes whatever is still queued.
     */
    private final Handler pollHandler = new Handler();
    /**
     * Set false only in onDestroy, so a poll response that arrives after destruction returns
     * early.
     */
    private boolean isActivityShowing = true;


    private OrderListEntity.ResultBean.DataBean orderDetailEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finished);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; EVENT_FINISH posts reach onEvent only while the
        // activity is registered.
        EventBus.getDefault().register(this);
        setActionBarTitle("提交订单");


        shopName = getIntent().getStringExtra(SHOP_NAME);
        thisOrderProfit = getIntent().getStringExtra(THIS_ORDER_PROFIT);
        thisMonthProfit = getIntent().getStringExtra(THIS_MONTH_PROFIT);
        payLinkWx = getIntent().getStringExtra(PAY_LINK_WX);
        payLinkAl = getIntent().getStringExtra(PAY_LINK_AL);

        // The timeout arrives as a string extra and is parsed only when present and non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PAY_OUT_TIME))) {
            payOutTime = Long.parseLong(getIntent().getStringExtra(PAY_OUT_TIME));
        }


        storeId = getIntent().getStringExtra(STORE_ID);
        // requestOrderPayStatus reads its yrdOrderMainId, and the order-detail button forwards the
        // object unchanged.
        orderDetailEntity = (OrderListEntity.ResultBean.DataBean) getIntent().getSerializableExtra(ORDER_DETAIL);


        // Runs before QrcodeInitalBiz is set up, and also sends the first task-list request.
        initView();

        qrBiz = new QrcodeInitalBiz(this);
        // When QrcodeInitalBiz invokes this callback, it posts the same order-list refresh event
        // that a finished poll posts, then closes the screen.
        qrBiz.initView(findViewById(R.id.ll_qr_layout_view), payOutTime, payLinkWx, payLinkAl, () -> {
            EventBus.getDefault().post("OrderListFragment_REFRESH");
            finish();
        });
        // The first query goes out at once; later ones are scheduled only from the response
        // handler.
        requestOrderPayStatus();
    }


    /**
     * Receives every String posted on the default bus and ignores all of them except EVENT_FINISH.
     */
    @Subscribe
    public void onEvent(String msg) {
        if (TextUtils.equals(msg, EVENT_FINISH)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume; only onDestroy clears it.
        isActivityShowing = true;
    }


    /**
     * 轮询订单支付状态，未支付时每2秒重新查询
     */
    private void requestOrderPayStatus() {
        Map<String, String> map = new HashMap<>();
        // The server identifies the order by the main id taken from the ORDER_DETAIL extra.
        map.put("yrdOrderMainId", orderDetailEntity.yrdOrderMainId);

        Retrofit retrofit = RetrfitUtil.getRetrfitInstance(getActivity());
        API.ApiQueryOrderStatus apiQueryOrderStatus = retrofit.create(API.ApiQueryOrderStatus.class);
        Call<OrderPaymentStatusRespEntity> call = apiQueryOrderStatus.getCall(map);

        call.enqueue(new retrofit2.Callback<OrderPaymentStatusRespEntity>() {
            @Override
            public void onResponse(Call<OrderPaymentStatusRespEntity> call, Response<OrderPaymentStatusRespEntity> response) {

                OrderPaymentStatusRespEntity entity = response.body();

                // Returns before any rescheduling, so no further poll starts once the activity is
                // gone.
                if (getActivity() == null || !isActivityShowing) return;
                // A missing body, result or status shows an error and ends polling, because
                // nothing schedules another query on this path.
                if (entity == null || entity.result == null || TextUtils.isEmpty(entity.result.payStatus)) {
                    UiUtils.showCrouton(getActivity(), "状态错误");
                    return;
                }


                // Status "1" keeps polling: a new query runs 2000 ms later. This repeats until a
                // response carries another status, a request fails, or the activity is destroyed.
                if (TextUtils.equals(entity.result.payStatus, "1")) {

                    // pollHandler is bound to the main looper, which Retrofit's callbacks use on
                    // Android, so the next poll starts there.
                    pollHandler.postDelayed(new Runnable() {
                        public void run() {
                            requestOrderPayStatus();
                        }
                    }, 2000);

                } else if (TextUtils.equals(entity.result.payStatus, "2")) {
                    // Status "2" and any other value are handled alike: show the server's
                    // explanation, ask the order list to refresh, and close.
                    UiUtils.showCrouton(getActivity(), entity.result.payStatusExplain);
                    EventBus.getDefault().post("OrderListFragment_REFRESH");
                    finish();
                } else {
                    UiUtils.showCrouton(getActivity(), entity.result.payStatusExplain);
                    EventBus.getDefault().post("OrderListFragment_REFRESH");
                    finish();
                }

            }

            @Override
            public void onFailure(Call<OrderPaymentStatusRespEntity> call, Throwable t) {
                // A network or parsing failure shows the translated message and ends polling; no
                // retry is scheduled.
                Log.i("Retrofit", "onFailure" + t.toString());
                String message = ExceptionEngine.handleException(getActivity(), t).message;
                UiUtils.showCrouton(getActivity(), message);
            }
        });

    }

    private void initView() {


        SpannableString shopMsg = new SpannableString("恭喜您！" + shopName + "的订单提交成功");
        // Index 4 is the length of the fixed greeting before the shop name, so the red span covers
        // exactly the name. For shopName "ABC", the span runs from index 4 to 7, just before the
        // text that follows.
        shopMsg.setSpan(new ForegroundColorSpan(Color.RED), 4, shopName.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvShopString.setText(shopMsg);

        tvTips.setVisibility(View.GONE);
        tvTips1.setVisibility(View.GONE);


        // Two columns with vertical scrolling turned off, so the grid does not scroll on its own.
        recvRecomendTask.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds 12 dp transparent gaps between the grid cells.
        recvRecomendTask.addItemDecoration(new GridItemDecoration(new GridItemDecoration.Builder(this)
                .size(DensityUtil.dp2px(12))
                .color(android.R.color.transparent)));
        adapter = new RecomendTasksRecvAdapter(R.layout.item_layout_recomend_task, recmlist);
        recvRecomendTask.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                intent.putExtra("TaskDetailActivity_TYPE_EXTRA_KEY", "0");
                // Position indexes recmlist directly; this matches the adapter's rows because both
                // use the same list.
                intent.putExtra("TaskDetailActivity_ID_EXTRA_KEY", recmlist.get(position).taskId);
                // Forwards the store id, and marks this page as the origin through the from extra.
                intent.putExtra("storeId", storeId);
                intent.putExtra("from", "orderFinishedCountDownPage");
                startActivity(intent);
            }
        });

        tvToOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //订单详情
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // Passes the order object received as ORDER_DETAIL under the key the detail screen
                // reads.
                intent.putExtra("order_detail_entity", orderDetailEntity);

                startActivity(intent);
            }
        });

        requestTasks();
    }

    private void requestTasks() {
        Map<String, String> map = new HashMap<>();
        // Asks for one page of up to 15 type-0 tasks for this store.
        map.put("type", "0");
        map.put("page", currentPage + "");
        map.put("size", "15");
        map.put("storeId", storeId);

        Retrofit retrofit = RetrfitUtil.getRetrfitInstance(getActivity());
        API.ApiTaskList apiTaskList = retrofit.create(API.ApiTaskList.class);
        Call<TaskListRespEntity> call = apiTaskList.getCall(map);
        call.enqueue(new MyRetrfitCallback<TaskListRespEntity>(this) {
            @Override
            public void onApiSuccess(TaskListRespEntity result) {
                // On page 1 the list is cleared first, so new results replace the old ones instead
                // of being appended.
                if (currentPage == 1) recmlist.clear();
                // The section is shown before the data is added and hidden again if the list is
                // still empty, for example when the server returns zero tasks.
                findViewById(R.id.ll_recm_layout).setVisibility(View.VISIBLE);
                recmlist.addAll(result.result.data.list);
                adapter.notifyDataSetChanged();
                if (recmlist.size() == 0)
                    findViewById(R.id.ll_recm_layout).setVisibility(View.GONE);
            }

            @Override
            public void onApiError(String errorMsg) {
                UiUtils.showCrouton(getActivity(), errorMsg);
            }
        });

    }


    @OnClick({R.id.tv_go_shopping, R.id.tv_to_order})
    public void onViewClicked(View view) {
        // Both branches post the same three page-finish events before navigating; they differ only
        // in the type extra MainActivity receives.
        switch (view.getId()) {
            case R.id.tv_go_shopping:
                EventBus.getDefault().post("ProductFragment_PAGE_FINISH");
                EventBus.getDefault().post("GoodsDetailActivity_PAGE_FINISH"); //商品详情的
                EventBus.getDefault().post("ProductSearchActivity_PAGE_FINISH"); //搜索的
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // With CLEAR_TOP, activities above an existing MainActivity in the task are
                // removed, and this one is also finished explicitly just after.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "to_shop_list");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_to_order:
                EventBus.getDefault().post("ProductFragment_PAGE_FINISH");
                EventBus.getDefault().post("GoodsDetailActivity_PAGE_FINISH"); //商品详情的
                EventBus.getDefault().post("ProductSearchActivity_PAGE_FINISH"); //搜索的
                Intent intent1 = new Intent(getActivity(), MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("type", "to_order_list");
                startActivity(intent1);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the flag cleared, an in-flight poll response returns early, and removing all queued
        // messages drops a pending two-second poll.
        isActivityShowing = false;
        pollHandler.removeCallbacksAndMessages(null);

        // Releases the timer that the QR helper runs for the payment countdown.
        qrBiz.recycleTimer();

        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
