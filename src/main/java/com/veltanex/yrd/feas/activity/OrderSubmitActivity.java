/*
 * Shows an order confirmation page for a cart list passed in the Intent, fetches the delivery
 * person and the receiver for the store, and places the order. onCreate reads the list, initView
 * fills the rows and the totals from the extras, and requestDeliveryInfo starts an RSAUploadTask.
 * The task's answer arrives in onHttpSuccess, which stores the delivery fields and then calls
 * requestGoodRecieveInfo, a Retrofit call that stores the receiver fields. A tap on submit first
 * renames product fields in place, then submitOrder sends the extras, preferences, stored fields
 * and the list as JSON. A PLACE_ORDER success posts a cart clearing event and moves on to
 * OrderFinishedActivity.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.FreeProdListAdapter;
import com.veltanex.yrd.feas.adapter.ProductSubmitAdapter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.GoodRecieveInfoRespEntity;
import com.veltanex.yrd.feas.network.response.OrderDeliveryInfo;
import com.veltanex.yrd.feas.network.response.OrderSubRespEntity;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.ContainsEmojEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 提交订单页面
 */
public class OrderSubmitActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * 整体订单总金额
     */
    public static final String TOTAL_PRICE = "order_total_price";
    /**
     * 整体订单总量
     */
    public static final String TOTAL_AMOUNT = "order_total_amt";
    /**
     * 整体订单共享利润
     */
    public static final String TOTAL_PROFIT = "order_total_profit";
    /**
     * 整体订单红包金额
     */
    public static final String TOTAL_RED_MONEY = "order_total_red";

    /**
     * ButterKnife.bind fills these views in onCreate; tv_order_id shows the item count and
     * tv_order_time shows the total price, as initView writes them.
     */
    @BindView(R.id.action_bar_title)
    TextView actionBarTitle;
    @BindView(R.id.rv_order_prolist)
    RecyclerView rvOrderProlist;
    @BindView(R.id.tv_order_id)
    TextView tvProductAmount;
    @BindView(R.id.tv_order_time)
    TextView tvProductPrice;
    @BindView(R.id.tv_get_profit_money)
    TextView tvProfitAmount;
    @BindView(R.id.tv_order_deliver)
    TextView tvDeliver;
    @BindView(R.id.tv_order_deliver_phone)
    TextView tvDeliverPhone;
    @BindView(R.id.et_order_remark)
    ContainsEmojEditText etOrderRemark;
    @BindView(R.id.bt_sbumit)
    Button btSbumit;
    @BindView(R.id.tv_reciver_name)
    TextView tvRecieverName;
    @BindView(R.id.tv_reciever_addr)
    TextView tvReciverAddr;
    @BindView(R.id.tv_reciver_phone)
    TextView tvReciverPhone;
    //商品列表
    private List<ProListEntity.ResultBean.Product> cartList = new ArrayList<>();
    /**
     * These four are set only by an ORDER_DELIVERY_INFO reply with success "1". They go out as
     * deliveryName, deliveryPhone, deliveryId and deliveryContacts, and stay null until that reply
     * arrives.
     */
    private String deliverName;
    private String deliverPhone;
    private String deliveryId;
    private String contacts;
    /**
     * The receiver reply sets these when its result is not null. They are sent as linkMan,
     * linkPhone and linkAddress.
     */
    private String mLinkMan;
    private String mLinkPhone;
    private String mLinkAddress;
    private FreeProdListAdapter freeAdapter;
    /**
     * Both are read in initView with a default of 0. The screen shows their sum, and the order
     * sends each one separately.
     */
    double profit;
    double red;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        //注册EventBus
        EventBus.getDefault().register(this);
        // The bind must come after setContentView, because each required view is looked up in the
        // window and a missing id throws.
        ButterKnife.bind(this);
        //获取传过来的数据
        cartList = (List<ProListEntity.ResultBean.Product>) getIntent().getSerializableExtra("search_cart_list");
        // initView needs cartList, so it runs after the extra is read; requestDeliveryInfo then
        // starts the chain of two info requests.
        initView();
        requestDeliveryInfo();
    }

    /**
     * 请求配送信息
     */
    private void requestDeliveryInfo() {
        // The store id is the product_store_id extra; the reply is parsed as OrderDeliveryInfo and
        // handled in onHttpSuccess.
        Map<String, String> param2 = new HashMap<>();
        param2.put("storeId", getIntent().getStringExtra("product_store_id"));
        RSAUploadTask rsaUpTask2 = new RSAUploadTask(Protocol.ProtocolType.ORDER_DELIVERY_INFO, param2, OrderDeliveryInfo.class);
        setProgressShown(true);
        rsaUpTask2.execute();
    }

    private void initView() {
        setActionBarTitle("订单确认");
        // Vertical scrolling is off here and nested scrolling is off below, so the list never
        // scrolls on its own.
        rvOrderProlist.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider_inset));
        rvOrderProlist.addItemDecoration(itemDecoration);
        rvOrderProlist.setNestedScrollingEnabled(false);
        rvOrderProlist.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        ProductSubmitAdapter adapter = new ProductSubmitAdapter(getActivity());
        rvOrderProlist.setAdapter(adapter);
        adapter.replaceData(cartList);

        // Price and amount arrive as String extras and are shown formatted, so an amount of "3"
        // reads "3个". submitOrder sends the same strings unchanged.
        tvProductPrice.setText(String.format("¥%s", PriceTool.format(getIntent().getStringExtra(TOTAL_PRICE))));
        tvProductAmount.setText(String.format("%s个", getIntent().getStringExtra(TOTAL_AMOUNT)));
        profit = getIntent().getDoubleExtra(TOTAL_PROFIT, 0);
        red = getIntent().getDoubleExtra(TOTAL_RED_MONEY, 0);
        // Example: profit 1.5 and red 0.5 add through CalcUtils.add to 2.0, which is formatted
        // behind "¥".
        tvProfitAmount.setText("¥" + PriceTool.format(CalcUtils.add(profit, red).doubleValue()));
    }

    //提交订单
    private void submitOrder() {
        setProgressShown(true);
        Map<String, String> param2 = new HashMap<>();
        // The remark is trimmed, so a remark of only spaces goes out as an empty string.
        param2.put("remark", etOrderRemark.getText().toString().trim());
        param2.put("orderPrice", getIntent().getStringExtra(TOTAL_PRICE));
        param2.put("prosAmt", getIntent().getStringExtra(TOTAL_AMOUNT));
        // Customer, role, store and cola values pass straight through from the extras. Name,
        // mobile and sales line come from stored preferences, with "" when unset.
        param2.put("customerMobile", getIntent().getStringExtra("product_cus_phone"));
        param2.put("customerName", getIntent().getStringExtra("product_cus_name"));
        param2.put("orderType", getIntent().getStringExtra("product_user_role"));
        param2.put("customerId", getIntent().getStringExtra("product_user_id"));
        param2.put("storeId", getIntent().getStringExtra("product_store_id"));
        param2.put("colaNum", getIntent().getStringExtra("product_cola_num"));
        param2.put("name", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.NAME, ""));
        param2.put("userMobile", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.MOBILE, ""));
        param2.put("salesLine", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SALES_LINE, ""));
        // Delivery and link values come from the two info replies.
        param2.put("deliveryContacts", contacts);
        param2.put("deliveryName", deliverName);
        param2.put("deliveryPhone", deliverPhone);
        param2.put("deliveryId", deliveryId);
        // String.valueOf turns the doubles into text such as "1.5", or "0.0" when the extra was
        // missing.
        param2.put("shareProfit", String.valueOf(profit));
        param2.put("redMoney", String.valueOf(red));
        // The TypeToken keeps the Product element type for Gson. The JSON carries the field copies
        // made in onViewClicked, so those copies must run first.
        String goodsStr = new Gson().toJson(cartList, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        param2.put("goods", goodsStr);
        param2.put("linkMan", mLinkMan);
        param2.put("linkPhone", mLinkPhone);
        param2.put("linkAddress", mLinkAddress);

        // The reply is handled in the PLACE_ORDER branch of onHttpSuccess.
        RSAUploadTask rsaUpTask2 = new RSAUploadTask(Protocol.ProtocolType.PLACE_ORDER, param2, OrderSubRespEntity.class);
        setProgressShown(true);
        rsaUpTask2.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object result) {
        super.onHttpSuccess(type, result);
        // Success "1" goes on to OrderFinishedActivity; the message is shown when there is one.
        if (type.equals(Protocol.ProtocolType.PLACE_ORDER)) {
            OrderSubRespEntity response = (OrderSubRespEntity) result;
            if (TextUtils.equals(response.success, "1")) {// ok
                if (!TextUtils.isEmpty(response.message)) {
                    UiUtils.showCrouton(this, response.message);
                }
                // Other subscribers receive this string event to empty the cart. This activity's
                // own onEvent does nothing with it.
                EventBus.getDefault().post("CLEAR_CART_AFTER_ORDER_CREATE");
                // The next screen gets the shop name, profit strings, both payment links, the pay
                // timeout, the order detail and payQueryCount. finish then drops this screen from
                // the back stack.
                Intent intent3 = new Intent(this, OrderFinishedActivity.class);
                intent3.putExtra("OrderFinishedActivity_SHOP_NAME", getIntent().getStringExtra("product_cus_name"));
                intent3.putExtra("OrderFinishedActivity_THIS_ORDER_PROFIT", "¥" + response.result.shareMoney);
                intent3.putExtra("OrderFinishedActivity_THIS_MONTH_PROFIT", "¥" + response.result.monthMoney);
                intent3.putExtra("OrderFinishedActivity_PAY_LINK_AL", response.result.payLinkAli);
                intent3.putExtra("OrderFinishedActivity_PAY_LINK_WX", response.result.payLinkWx);
                intent3.putExtra("OrderFinishedActivity_PAY_OUT_TIME", response.result.payOutTime);
                intent3.putExtra("OrderFinishedActivity_STORE_ID", getIntent().getStringExtra("product_store_id"));
                intent3.putExtra("OrderFinishedActivity_ORDER_DETAIL", response.result.orderDetail);
                intent3.putExtra("OrderFinishedActivity_INT_MAX_ORDER_STATUS_CIRCLE_COUNT", response.result.payQueryCount);
                startActivity(intent3);
                finish();
            } else {
                // A code other than "1" is handed, with its message, to UiUtils.updateAndLogin.
                UiUtils.updateAndLogin(response.success, response.message, this);
            }
        } else if (type.equals(Protocol.ProtocolType.ORDER_DELIVERY_INFO)) {
            OrderDeliveryInfo response = (OrderDeliveryInfo) result;
            if (TextUtils.equals(response.success, "1")) {// ok
                // Only the fields of response.result.data are kept, and both delivery views show
                // the name and the phone.
                contacts = response.result.data.contacts;
                deliverName = response.result.data.name;
                deliverPhone = response.result.data.phone;
                tvDeliver.setText(response.result.data.name);
                tvDeliverPhone.setText(response.result.data.phone);
                deliveryId = response.result.data.user_id;
            } else {
                UiUtils.updateAndLogin(response.success, response.message, OrderSubmitActivity.this);
            }
            // The receiver request runs after every delivery reply, with success or not, so the
            // two calls never overlap.
            requestGoodRecieveInfo();
        }
    }

    /**
     * 获取订单收货人信息
     */
    private void requestGoodRecieveInfo() {
        // Without a store id this shows "缺少参数" and returns, so the link fields stay null.
        if (TextUtils.isEmpty(getIntent().getStringExtra("product_store_id"))) {
            UiUtils.showCrouton(getActivity(), "缺少参数");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("storeId", getIntent().getStringExtra("product_store_id"));
        // The request goes out through the Retrofit client for ApiGetGoodRecieveInfo. Its outcome
        // arrives in MyRetrfitCallback's onApiSuccess or onApiError.
        API.ApiGetGoodRecieveInfo getCallClient = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiGetGoodRecieveInfo.class);
        Call<GoodRecieveInfoRespEntity> call = getCallClient.getCall(param);
        call.enqueue(new MyRetrfitCallback<GoodRecieveInfoRespEntity>(this) {
            @Override
            public void onApiSuccess(GoodRecieveInfoRespEntity data) {
                // A null result counts as a data error and leaves the earlier link values
                // unchanged.
                if (data.result != null) {
                    mLinkMan = data.result.linkMan;
                    mLinkPhone = data.result.linkPhone;
                    mLinkAddress = data.result.linkAddress;
                    tvRecieverName.setText(data.result.linkMan);
                    tvReciverAddr.setText("地址：" + data.result.linkAddress);
                    tvReciverPhone.setText(data.result.linkPhone);
                }else{
                    UiUtils.showCrouton(OrderSubmitActivity.this.getActivity(), "数据错误");
                }
            }

            @Override
            public void onApiError(String failMsg) {
                UiUtils.showCrouton(OrderSubmitActivity.this.getActivity(), failMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only back_img is handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The unregister here pairs with the register in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    //EventBus的接收事件
    @Subscribe
    public void onEvent(String msg) {
    }

    /**
     * The ViewBinding attaches this handler through a debouncing listener. UiUtils.isClickEnable
     * together with continuousClicks also blocks repeated taps.
     */
    @OnClick(R.id.bt_sbumit)
    public void onViewClicked() {
        if (UiUtils.isClickEnable) {
            UiUtils.continuousClicks();
            // Every product gets proId, goodsName, goodsImage and goodsSpec copied from id, name,
            // picture and spec. An item with isCola "1" also gets skuId set from unCode. The items
            // change in place, so a second tap copies the same values again.
            for (int i = 0; i < cartList.size(); i++) {
                if (TextUtils.equals(cartList.get(i).isCola, "1")) {
                    cartList.get(i).skuId = cartList.get(i).unCode;
                }
                cartList.get(i).proId = cartList.get(i).id;
                cartList.get(i).goodsName = cartList.get(i).name;
                cartList.get(i).goodsImage = cartList.get(i).picture;
                cartList.get(i).goodsSpec = cartList.get(i).spec;
            }

            submitOrder();
        }

    }
}
