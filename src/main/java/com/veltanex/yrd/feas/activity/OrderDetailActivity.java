/*
 * Shows one order passed in through the launching intent, and lets the user pay, cancel or phone
 * about it depending on its status code. onCreate reads the order entity from the intent and has
 * initView fill every label, list and button from it. For an unpaid order ("DZF") it also fetches
 * payment links, hands them to QrcodeInitalBiz, and then polls the payment status every two
 * seconds until the status settles. Cancellation goes through two routes: a Retrofit call for
 * unpaid orders, and an RSAUploadTask for awaiting-shipment orders whose result comes back through
 * onHttpSuccess. Completed payments, timeouts and cancellations post "OrderListFragment_REFRESH"
 * on EventBus and close the screen.
 */
package com.veltanex.yrd.feas.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.FreeProdListAdapter;
import com.veltanex.yrd.feas.adapter.ProductDetailListAdapter;
import com.veltanex.yrd.feas.help.QrcodeInitalBiz;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.OrderDetailEntity;
import com.veltanex.yrd.feas.network.response.OrderListEntity;
import com.veltanex.yrd.feas.network.response.OrderPayLinkRespEntity;
import com.veltanex.yrd.feas.network.response.OrderPaymentStatusRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.ExceptionEngine;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends BaseHttpActivity so that RSAUploadTask results arrive in onHttpSuccess; the
 * OnClickListener part handles only the back image.
 */
public class OrderDetailActivity extends BaseHttpActivity implements View.OnClickListener {
    private String orderId;
    /**
     * Intent extra key under which the launcher must put a serializable DataBean; onCreate reads
     * it and initView dereferences it straight away, so the extra is required.
     */
    public static final String ORDER_ENTITY = "order_detail_entity";
    public static final String KLGO_ORDER_ID = "klgo_order_detail_id";
    private String klgoOrderId;
    /**
     * The order being shown. Every view, request parameter and click handler reads its fields, and
     * nothing in this class replaces it after onCreate.
     */
    private OrderListEntity.ResultBean.DataBean mEntity;


    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_reciver_name)
    TextView tvRecieverName;
    @BindView(R.id.tv_reciever_addr)
    TextView tvReciverAddr;
    @BindView(R.id.tv_reciver_phone)
    TextView tvReciverPhone;
    @BindView(R.id.rv_order_prolist)
    RecyclerView rvOrderProlist;

    @BindView(R.id.ll_zp_erea)
    LinearLayout ll_zp_erea;
    @BindView(R.id.rv_order_zplist)
    RecyclerView revZpList;
    private FreeProdListAdapter freeAdapter;


    @BindView(R.id.tv_deliver_odp)
    TextView tvDeliverOdp;
    @BindView(R.id.tv_deliver_odp_phone)
    TextView tvDeliverOdpPhone;
    @BindView(R.id.tv_order_total_price)
    TextView tvOrderTotalPrice;
    @BindView(R.id.tv_order_profit_amount)
    TextView tvOrderProfitAmount;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_contact_shop)
    TextView tvCallPhone;
    @BindView(R.id.tv_cancel_order)
    TextView tvOrderCancel;
    @BindView(R.id.action_bar_title)
    TextView actionBarTitle;
    @BindView(R.id.ll_cancel_reason)
    LinearLayout llCancelReson;
    @BindView(R.id.tv_order_cancel_reason)
    TextView tvCancelReason;

    @BindView(R.id.tv_profit_payment_time)
    TextView tvProfitPaymentTime;

    private ProductDetailListAdapter proListAdapter;
    /**
     * Replaced in initView by the entity's own goods list, so this initial empty list is only what
     * the field holds before initView runs.
     */
    private List<OrderListEntity.ResultBean.DataBean.GoodsBean> productList = new ArrayList<>();

    public static final String TOTAL_AMOUNT = "order_total_amt";
    public static final String TOTAL_PRICE = "order_total_price";

    @BindView(R.id.tv_text_profit_get)
    TextView tvProfitText;

    /**
     * Gates the payment-status polling loop. Only onDestroy sets it false, so an in-flight status
     * response that arrives after destruction stops the loop instead of scheduling another poll.
     */
    private boolean isActivityShowing = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Registration needs at least one @Subscribe method on this class, which is why the empty
        // onEvent exists; onDestroy unregisters.
        EventBus.getDefault().register(this);
        isActivityShowing = true;
        ButterKnife.bind(this);
        // The cast assumes the extra holds a DataBean. A missing extra leaves mEntity null, and
        // initView then fails on its first field access.
        mEntity = (OrderListEntity.ResultBean.DataBean) getIntent().getSerializableExtra(ORDER_ENTITY);
        initView();

        // Only unpaid orders show the payment area and start the pay-link request; for every other
        // status the area stays hidden and no polling happens.
        if (TextUtils.equals(mEntity.status, "DZF")) {
            findViewById(R.id.ll_payment_erea).setVisibility(View.VISIBLE);
            requestPayLink();
        } else {
            findViewById(R.id.ll_payment_erea).setVisibility(View.GONE);
        }
        // onDestroy calls recycleTimer on qrBiz for every status, so it is created unconditionally
        // here and not only in the unpaid branch.
        qrBiz = new QrcodeInitalBiz(this);
        findViewById(R.id.tv_top_tip).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShowing = true;
    }

    private QrcodeInitalBiz qrBiz;

    /**
     * Asks the server for the payment links of this order by its yrdOrderMainId. On success it
     * builds the QR view and then starts status polling; a null result only shows an error, and no
     * polling starts.
     */
    private void requestPayLink() {
        Map<String, String> mQrParamMap = new HashMap<>();
        mQrParamMap.put("yrdOrderMainId", mEntity.yrdOrderMainId);
        retrofit2.Call<OrderPayLinkRespEntity> mQrCodeCall = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiOrderPayLink.class).getCall(mQrParamMap);
        mQrCodeCall.enqueue(new MyRetrfitCallback<OrderPayLinkRespEntity>(this) {
            @Override
            public void onApiSuccess(OrderPayLinkRespEntity respEntity) {
                if (respEntity.result != null) {
                    // A non-empty payOutTime is parsed as a long and a non-numeric value would
                    // throw NumberFormatException; an empty one falls back to 436. The lambda is
                    // the expiry callback given to qrBiz: it refreshes the order list and closes
                    // this screen.
                    qrBiz.initView(findViewById(R.id.ll_qr_layout_view), TextUtils.isEmpty(respEntity.result.payOutTime) ? 436 : Long.parseLong(respEntity.result.payOutTime), respEntity.result.payLinkWx, respEntity.result.payLinkAli, () -> {
                        EventBus.getDefault().post("OrderListFragment_REFRESH");
                        finish();
                    });
                    // requestOrderStatus reads the id from this field rather than a parameter,
                    // because the delayed re-polls call it with no arguments.
                    mYrdOrderMainId = mEntity.yrdOrderMainId;
                    requestOrderStatus();
                    return;
                }
                UiUtils.showCrouton(getActivity(), "数据错误");
            }

            @Override
            public void onApiError(String errorMsg) {
                UiUtils.showCrouton(getActivity(), errorMsg);
            }
        });
    }

    private String mYrdOrderMainId;

    /**
     * One round of the payment-status poll. Status "1" schedules the next round in 2000 ms; any
     * other non-empty status shows the server's explanation, refreshes the list and finishes. A
     * network failure shows a message and schedules nothing, so polling stops there.
     */
    private void requestOrderStatus() {
        Map<String, String> mStatusParamMap = new HashMap<>();
        mStatusParamMap.put("yrdOrderMainId", mYrdOrderMainId);
        retrofit2.Call<OrderPaymentStatusRespEntity> call = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiQueryOrderStatus.class).getCall(mStatusParamMap);
        call.enqueue(new retrofit2.Callback<OrderPaymentStatusRespEntity>() {
            @Override
            public void onResponse(Call<OrderPaymentStatusRespEntity> call, Response<OrderPaymentStatusRespEntity> response) {
                // Uses a plain Retrofit Callback rather than MyRetrfitCallback, so these two
                // guards are what keep a late response from touching a destroyed screen.
                if (getActivity() == null) return;
                if (!isActivityShowing) return;
                OrderPaymentStatusRespEntity respEntity = response.body();
                // A missing body, result or payStatus ends the loop with a status error, because
                // no new round is scheduled in this branch.
                if (respEntity == null || respEntity.result == null || TextUtils.isEmpty(respEntity.result.payStatus)) {
                    UiUtils.showCrouton(getActivity(), "状态错误");
                } else {
                    // 支付中则每 2 秒轮询一次状态
                    if (TextUtils.equals(respEntity.result.payStatus, "1")) {
                        // The Handler is created on the thread delivering this callback, and each
                        // run enqueues a new request. The loop therefore continues only while
                        // responses keep returning "1" and isActivityShowing stays true.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                requestOrderStatus();
                            }
                        }, 2000);
                    } else if (TextUtils.equals(respEntity.result.payStatus, "2")) {
                        UiUtils.showCrouton(getActivity(), respEntity.result.payStatusExplain);
                        EventBus.getDefault().post("OrderListFragment_REFRESH");
                        finish();
                    } else {
                        UiUtils.showCrouton(getActivity(), respEntity.result.payStatusExplain);
                        EventBus.getDefault().post("OrderListFragment_REFRESH");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderPaymentStatusRespEntity> call, Throwable e) {
                Log.i("Retrofit", "onFailure" + e.toString());
                // ExceptionEngine turns the throwable into a user-facing message. Nothing here
                // retries, so one failed poll ends status tracking for this screen.
                String errMessage = ExceptionEngine.handleException(getActivity(), e).message;
                UiUtils.showCrouton(getActivity(), errMessage);
            }
        });

    }


    /**
     * Fills the screen from mEntity. Rows whose optional fields are empty are hidden, and the two
     * action buttons and the status label are set per status code. The "DFH" cancel button is then
     * restyled according to isCancelEnabled, and the product and gift lists are populated.
     */
    private void initView() {

        setActionBarTitle("订单详情");
        // The product list does its own nested scrolling only when enabled; it is disabled below
        // so that the outer layout scrolls it as one block.
        rvOrderProlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration tempDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        tempDivider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider_inset));
        rvOrderProlist.addItemDecoration(tempDivider);
        rvOrderProlist.setNestedScrollingEnabled(false);
        rvOrderProlist.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        proListAdapter = new ProductDetailListAdapter(getActivity());
        rvOrderProlist.setAdapter(proListAdapter);

        //订单单号，为空时隐藏
        if (TextUtils.isEmpty(mEntity.orderCode)) {
            findViewById(R.id.ll_order_code).setVisibility(View.GONE);
        } else {
            tvOrderId.setText(mEntity.orderCode);
        }
        //订单时间
        tvOrderTime.setText(mEntity.createTime);
        //收货人
        tvRecieverName.setText(mEntity.linkMan);
        //收货地址
        tvReciverAddr.setText("地址：" + mEntity.linkAddress);
        //电话
        tvReciverPhone.setText(mEntity.linkPhone);

        //经销商
        if (TextUtils.isEmpty(mEntity.odpName)) {
            // An empty odpName hides the whole remark_layout row, not just the name text.
            findViewById(R.id.remark_layout).setVisibility(View.GONE);
        } else {
            tvDeliverOdp.setText(mEntity.odpName);
        }
        //经销商电话
        if (TextUtils.isEmpty(mEntity.odpPhone)) {
            findViewById(R.id.ll_delivery_phone).setVisibility(View.GONE);
        } else {
            tvDeliverOdpPhone.setText(mEntity.odpPhone);
        }
        //订单价格
        tvOrderTotalPrice.setText("¥" + PriceTool.format(mEntity.orderPrice));
        //订单分润
        tvOrderProfitAmount.setText("¥" + PriceTool.format(mEntity.shareProfit));

        // 已取消 -》 取消原因
        if (TextUtils.equals(mEntity.status, "YQX")) {
            llCancelReson.setVisibility(View.VISIBLE);
            tvCancelReason.setText(mEntity.cancelReason);
        }
        // With an empty status, initView returns here. The goods list, the gift list, the phone
        // button listener and the profit-time row are then never set up, and only the fields above
        // are filled.
        if (TextUtils.isEmpty(mEntity.status)) {
            UiUtils.showCrouton(getActivity(), "订单状态异常");
            return;
        }
        // Status codes map to labels as follows: DZF unpaid, DFH awaiting shipment, DSH awaiting
        // receipt, YWC completed, YQX cancelled. An unknown non-empty code leaves both buttons and
        // the status label as the layout defines them.
        switch (mEntity.status) {
            case "DZF":
                //待支付
                tvCallPhone.setVisibility(View.VISIBLE);
                tvCallPhone.setText("催单");
                tvOrderCancel.setVisibility(View.VISIBLE);
                tvOrderCancel.setEnabled(true);
                tvOrderCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvOrderCancel.setText("取消订单");
                tvOrderCancel.setTextColor(getResources().getColor(R.color.common_white));
                tvOrderCancel.setBackgroundResource(R.drawable.shape_rounded_squre_18dp);

                tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_yellow));
                tvOrderStatus.setText("待支付");

                tvOrderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog and callback are set up in two calls. rightClickListener is the
                        // branch that sends the unpaid-order cancellation; the other two overrides
                        // do nothing.
                        UiUtils.showDialogTwoBtnCallBack(OrderDetailActivity.this, "确认取消订单吗？", "确定", "取消");
                        UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {

                            @Override
                            public void rightClickListener() {
                                requestOrderCancelDZF();
                            }

                            @Override
                            public void leftClickListener() {

                            }

                            @Override
                            public void rightClickListener(String str) {

                            }
                        });
                    }
                });
                break;
            case "DFH":
                //待发货
                tvCallPhone.setVisibility(View.VISIBLE);
                tvCallPhone.setText("催单");
                // The cancel button is only made visible here; its text, style, enabled state and
                // click behaviour for "DFH" are decided after the switch from isCancelEnabled.
                tvOrderCancel.setVisibility(View.VISIBLE);
                tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_yellow));
                tvOrderStatus.setText("待发货");
                break;
            case "DSH":
                //待收货
                tvCallPhone.setVisibility(View.VISIBLE);
                tvCallPhone.setText("询问发货状态");
                tvOrderCancel.setVisibility(View.GONE);
                tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_yellow));
                tvOrderStatus.setText("待收货");
                break;
            case "YWC":
                //已完成
                tvCallPhone.setVisibility(View.GONE);
                tvOrderCancel.setVisibility(View.GONE);
                tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_green));
                tvOrderStatus.setText("已完成");
                break;
            case "YQX":
                //已取消
                tvCallPhone.setVisibility(View.GONE);
                tvOrderCancel.setVisibility(View.GONE);
                tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_gray));
                tvOrderStatus.setText("已取消");
                break;
            default:
                break;

        }
        // Only completed orders show the profit as earned; every other status, including an
        // unknown one, shows it as expected profit.
        if ("YWC".equals(mEntity.status)) {
            tvProfitText.setText("获得分润");
        } else {
            tvProfitText.setText("预计获得分润");
        }

        //待发货订单是否可取消由 isCancelEnabled 决定
        if (TextUtils.equals(mEntity.status, "DFH")) {
            // "1" makes the button active with the same white-on-rounded style as the unpaid case;
            // any other value, including null, gives the gray disabled style with a 24-hour
            // notice.
            if (TextUtils.equals(mEntity.isCancelEnabled, "1")) {
                tvOrderCancel.setEnabled(true);
                tvOrderCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvOrderCancel.setText("取消订单");
                tvOrderCancel.setTextColor(getResources().getColor(R.color.common_white));
                tvOrderCancel.setBackgroundResource(R.drawable.shape_rounded_squre_18dp);
                tvOrderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isCancelEnabled is checked again at click time, but mEntity is never
                        // replaced, so in practice this repeats the check made when the view was
                        // built.
                        if (TextUtils.equals(mEntity.isCancelEnabled, "1")) {
                            UiUtils.showDialogTwoBtnCallBack(OrderDetailActivity.this, "确认取消订单吗？", "确定", "取消");
                            UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {

                                @Override
                                public void rightClickListener() {
                                    // Uses the RSAUploadTask path keyed by platOrderId, unlike the
                                    // unpaid cancellation, which uses Retrofit and yrdOrderMainId.
                                    requestOrderCancel();
                                }

                                @Override
                                public void leftClickListener() {

                                }

                                @Override
                                public void rightClickListener(String str) {

                                }
                            });

                        }
                    }
                });
            } else {
                tvOrderCancel.setEnabled(false);
                tvOrderCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvOrderCancel.setText("取消订单\n（下单24小时后方可取消）");
                tvOrderCancel.setTextColor(Color.parseColor("#9A9A9A"));
                tvOrderCancel.setBackgroundResource(R.drawable.shape_rounded_squre_18dp_gray);
                // A listener is set next to setEnabled(false); it only shows the 24-hour notice
                // again and sends no request.
                tvOrderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.showCrouton(OrderDetailActivity.this, "下单24小时后方可取消");
                    }
                });
            }
        }
        //商品列表
        productList = mEntity.goods;
        // The adapter takes the entity's own goods list, so productList and the adapter data both
        // point at mEntity.goods after this.
        proListAdapter.replaceData(productList);


        // For unpaid orders the button calls the customer's mobile (customerMobile); for all other
        // statuses it calls the dealer phone (odpPhone). The dialog uses BaseActivity1.mContext,
        // but the actual call uses this activity.
        tvCallPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mEntity.status, "DZF")) {
                    UiUtils.showDialogTwoBtnCallBack(BaseActivity1.mContext, "拨打终端商户电话\n" + mEntity.customerMobile, "确定", "取消");
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener() {
                            UiUtils.call1(OrderDetailActivity.this, mEntity.customerMobile);
                        }

                        @Override
                        public void leftClickListener() {

                        }

                        @Override
                        public void rightClickListener(String rightStr) {

                        }
                    });
                } else {
                    UiUtils.showDialogTwoBtnCallBack(BaseActivity1.mContext, "拨打经销商电话\n" + mEntity.odpPhone, "确定", "取消");
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener() {
                            UiUtils.call1(OrderDetailActivity.this, mEntity.odpPhone);
                        }

                        @Override
                        public void leftClickListener() {

                        }

                        @Override
                        public void rightClickListener(String rightStr) {

                        }
                    });
                }
            }
        });

        // Vertical scrolling is turned off so the gift list grows to full height inside the outer
        // scrolling page instead of scrolling by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        revZpList.setLayoutManager(linearLayoutManager);
        revZpList.setNestedScrollingEnabled(false);

        // The adapter receives mEntity.gift even when it is null or empty; the check below then
        // hides the whole gift area in that case.
        freeAdapter = new FreeProdListAdapter(this, mEntity.gift);
        revZpList.setAdapter(freeAdapter);
        //赠品列表
        if(mEntity.gift == null || mEntity.gift.size() == 0){
            findViewById(R.id.ll_zp_erea).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_zp_erea).setVisibility(View.VISIBLE);
        }


        //订单完成时显示分润到账信息
        if(TextUtils.equals(mEntity.status,"YWC")){
            // arrivalMsg is shown only for completed orders that carry one; for every other status
            // the row is hidden, whatever arrivalMsg holds.
            if(TextUtils.isEmpty(mEntity.arrivalMsg)){
                tvProfitPaymentTime.setVisibility(View.GONE);
            }else{
                tvProfitPaymentTime.setVisibility(View.VISIBLE);
                tvProfitPaymentTime.setText(mEntity.arrivalMsg);
            }
        }else{
            tvProfitPaymentTime.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels an unpaid order through Retrofit by yrdOrderMainId. On success it closes the screen
     * and posts two events: one refreshes the order list, the other is the finish event named for
     * OrderFinishedActivity.
     */
    private void requestOrderCancelDZF() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("yrdOrderMainId", mEntity.yrdOrderMainId);
        retrofit2.Call<BaseEntity> call = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiUnpayOrderCancel.class).getCall(dataMap);
        call.enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity entity) {
                UiUtils.showCrouton(getActivity(), "取消成功");
                // finish only schedules the close, so the EventBus posts after it still run in
                // this callback.
                finish();
                EventBus.getDefault().post("OrderListFragment_REFRESH");
                EventBus.getDefault().post("OrderFinishedActivity_EVENT_FINISH");
            }

            @Override
            public void onApiError(String errorMsg) {
                UiUtils.showCrouton(getActivity(), errorMsg);
            }
        });
    }

    // 调用取消订单的接口
    private void requestOrderCancel() {
        // Sends the cancellation by platOrderId on the RSAUploadTask route. The reply is not
        // handled here but arrives in onHttpSuccess under ORDER_CANCEL.
        setProgressShown(true);
        Map map = new HashMap();
        map.put("orderId", mEntity.platOrderId);
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.ORDER_CANCEL, map, BaseEntity.class);
        setProgressShown(true);
        task.execute();
    }

    // 调用订单详情的接口
    private void requestOrderDetail() {
        // Requests the order by the orderId field; the reply arrives in onHttpSuccess under
        // ORDER_DETAIL, where the shown branch only casts it.
        setProgressShown(true);
        Map map = new HashMap();
        map.put("orderId", orderId);
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.ORDER_DETAIL, map, OrderDetailEntity.class);
        setProgressShown(true);
        task.execute();
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object result) {
        super.onHttpSuccess(protocolType, result);
        if (protocolType.equals(Protocol.ProtocolType.ORDER_DETAIL)) {
            OrderDetailEntity entity = (OrderDetailEntity) result;
        } else if (protocolType.equals(Protocol.ProtocolType.ORDER_CANCEL)) {
            BaseEntity entity = (BaseEntity) result;
            // success "1" means the cancellation went through; any other code is passed to
            // UiUtils.updateAndLogin together with the server message.
            if (TextUtils.equals(entity.success, "1")) {
                UiUtils.showCrouton(this, "订单取消成功");
                EventBus.getDefault().post("OrderListFragment_REFRESH");
                finish();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregistering balances the register in onCreate. Clearing isActivityShowing makes any
        // pending status response stop the polling loop, and recycleTimer releases the QR
        // countdown that qrBiz holds.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isActivityShowing = false;
        qrBiz.recycleTimer();
    }


    /**
     * Receives String events posted on EventBus, including the refresh strings this class posts
     * itself; the body does nothing with them.
     */
    @Subscribe
    public void onEvent(String event) {
    }

}
