/*
 * Confirms a promotional order before it is placed. The order payload arrives as a serialized
 * PlatOrderConfirmRespEntity in the launching intent, and onCreate totals quantities, line
 * subtotals and red-packet money from it. Three lookups then run in a fixed chain: the delivery
 * contact first, then the share rate only if that succeeded, with the receiver address requested
 * either way. The share-rate reply sets the ratio, marks the screen ready, and builds the product
 * and gift lists with the commission figure. Submitting is refused until that flag is set; a
 * successful create posts two bus events and hands its result to OrderFinishedActivity.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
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
import com.veltanex.yrd.feas.network.response.PlatOrderConfirmRespEntity;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.network.response.ShareRateRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.ContainsEmojEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//确认订单
public class OrderHdSubmitActivity extends BaseHttpActivity {


    @BindView(R.id.rv_order_prolist)
    RecyclerView rvOrderProlist;
    @BindView(R.id.rv_order_zplist)
    RecyclerView rvOrderZplist;
    @BindView(R.id.ll_zp_erea)
    LinearLayout llZpErea;
    @BindView(R.id.et_order_remark)
    ContainsEmojEditText etOrderRemark;
    @BindView(R.id.remark_layout)
    LinearLayout remarkLayout;
    @BindView(R.id.tv_order_id)
    TextView tvProductAmount;
    @BindView(R.id.tv_order_time)
    TextView tvProductPrice;
    @BindView(R.id.tv_get_profit_money)
    TextView tvProfitAmount;
    @BindView(R.id.ll_order_info)
    LinearLayout llOrderInfo;
    @BindView(R.id.tv_reciver_name)
    TextView tvRecieverName;
    @BindView(R.id.tv_reciever_addr)
    TextView tvReciverAddr;
    @BindView(R.id.tv_reciver_phone)
    TextView tvReciverPhone;
    @BindView(R.id.tv_order_deliver)
    TextView tvOrderDeliver;
    @BindView(R.id.tv_order_deliver_phone)
    TextView tvOrderDeliverPhone;


    /**
     * Order data unpacked from the intent. Its goods list is both shown by the adapter and
     * serialized into the create request, so the subtotal fields written in onCreate travel with
     * it.
     */
    private PlatOrderConfirmRespEntity.ResultBean.DataBean entity;

    /**
     * Sum of the integer quantities of all goods lines, filled once in onCreate. It is shown as
     * the item count and sent as prosAmt.
     */
    private int totalNum = 0;

    /**
     * Delivery contact fields, set only when the delivery-info reply reports success. deliveryId
     * is also the key of the share-rate request, which is issued only after it is set.
     */
    private String contacts, deliverName, deliverPhone, deliveryId;
    @BindView(R.id.nd_sv)
    NestedScrollView ndSv;
    @BindView(R.id.bt_sbumit)
    Button btSbumit;
    private FreeProdListAdapter freeAdapter;
    /**
     * Red-packet money summed over the goods lines in onCreate as redPackage times quantity. It is
     * added to the commission for display and sent on its own as redMoney.
     */
    private double redPocketPrice = 0;
    double profit; //当前订单提成
    private double profitRatio; //提成比例
    /**
     * Set only by a successful share-rate reply. Until then onViewClicked refuses to submit, which
     * also ensures initVeiws has filled profit.
     */
    private boolean shareRateLoaded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plat_h_d_order_settle);
        ButterKnife.bind(this);
        setActionBarTitle("订单确认");

        // A missing extra, or one without result or data, closes the screen before anything reads
        // entity.
        PlatOrderConfirmRespEntity objectExtra = (PlatOrderConfirmRespEntity) getIntent().getSerializableExtra("entity");

        if (objectExtra == null || objectExtra.result == null || objectExtra.result.data == null) {
            UiUtils.showCrouton(getActivity(), "数据错误 稍后重试");
            finish();
            return;
        }

        entity = objectExtra.result.data;

        //计算总数
        for (ProListEntity.ResultBean.Product product : entity.activityGoodsList) {
            // num must be a plain integer string here, since Integer.parseInt throws on "2.5", on
            // empty text and on null. The same string is parsed again as a double for the money
            // math.
            totalNum += Integer.parseInt(product.num);

            // 计算小计与红包
            double num = Double.parseDouble(product.num);
            // An empty price counts as 0. Example: num "3" and price "2.5" give a subtotal of 7.5,
            // stored both as a double and as its string "7.5".
            product.totalPriceDouble = PriceTool.getMultiply(num, Double.parseDouble(TextUtils.isEmpty(product.price) ? "0" : product.price));
            product.totalPrice = product.totalPriceDouble + "";

            // The red packet per line is the per-unit amount times quantity: redPackage "0.5" with
            // num "3" adds 1.5 to redPocketPrice. Unlike price, redPackage is not defaulted when
            // empty, so it must parse as a number.
            double redPocket = CalcUtils.multiply(Double.valueOf(product.redPackage), Double.valueOf(num));
            redPocketPrice += redPocket;
        }

        //请求配送联系人
        requestDeliveryInfo();


    }


    private void requestDeliveryInfo() {
        Map<String, String> params = new HashMap<>();
        // The store id comes from the launching intent under the GoodPactDetailActivity_STORE_ID
        // key, the same key used for the receiver lookup and for the order itself.
        params.put("storeId", getActivity().getIntent().getStringExtra("GoodPactDetailActivity_STORE_ID"));
        RSAUploadTask httpTask = new RSAUploadTask(Protocol.ProtocolType.ORDER_DELIVERY_INFO, params, OrderDeliveryInfo.class);
        setProgressShown(true);
        httpTask.execute();
    }

    private void requestShareRate() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        // Uses deliveryId from the delivery reply, so this may only run after that reply
        // succeeded, which is the only place it is called from.
        params.put("deliveryId", deliveryId);

        RSAUploadTask httpTask = new RSAUploadTask(Protocol.ProtocolType.GET_SHARE_RATE, params, ShareRateRespEntity.class);
        httpTask.execute();
    }

    /**
     * Called from the share-rate reply, so profitRatio is known when the commission is computed
     * here. Fills the goods list and the totals, then either fills the gift list or hides the gift
     * area.
     */
    private void initVeiws() {
        // Vertical scrolling is off in the manager and nested scrolling is disabled below, so the
        // list does not scroll on its own and moves only with the page around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rvOrderProlist.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.line_divider_inset);
        dividerItemDecoration.setDrawable(divider);
        rvOrderProlist.addItemDecoration(dividerItemDecoration);

        rvOrderProlist.setNestedScrollingEnabled(false);
        rvOrderProlist.addItemDecoration(new RecyclerView.ItemDecoration() {

        });

        ProductSubmitAdapter prolistAdapter = new ProductSubmitAdapter(getActivity());
        rvOrderProlist.setAdapter(prolistAdapter);
        prolistAdapter.replaceData(entity.activityGoodsList);

        //订单金额
        tvProductPrice.setText(String.format("¥%s", PriceTool.format(entity.orderMoney)));
        // 商品数量
        tvProductAmount.setText(String.format("%s个", totalNum));

        // 待拿提成
        profit = CalcUtils.multiply(Double.valueOf(TextUtils.isEmpty(entity.orderMoney) ? 0 : Double.parseDouble(entity.orderMoney)), Double.valueOf(profitRatio));
        // The line above sets profit to orderMoney times profitRatio, with empty orderMoney
        // counted as 0: orderMoney "100" and ratio 0.05 give 5. The label adds the red-packet
        // total, so with redPocketPrice 1.5 it shows 6.5 formatted, while profit itself stays 5
        // and is what submitOrder sends.
        tvProfitAmount.setText("¥" + PriceTool.format(CalcUtils.add(Double.valueOf(profit), Double.valueOf(redPocketPrice)).doubleValue()));

        // 赠品
        if (entity.activityGiftGoodsList == null || entity.activityGiftGoodsList.size() == 0) {
            // Without gifts the gift area is hidden and freeAdapter stays null; submitOrder checks
            // the same list before sending gift.
            findViewById(R.id.ll_zp_erea).setVisibility(View.GONE);
        } else {
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvOrderZplist.setLayoutManager(linearLayoutManager2);
            rvOrderZplist.setNestedScrollingEnabled(false);
            // The gift adapter takes its list at construction, unlike the goods adapter, which is
            // filled through replaceData.
            freeAdapter = new FreeProdListAdapter(this, entity.activityGiftGoodsList);
            rvOrderZplist.setAdapter(freeAdapter);

        }
    }


    /**
     * Click handler bound to the submit button; the binding class also wraps it in a debouncing
     * listener.
     */
    @OnClick(R.id.bt_sbumit)
    public void onViewClicked() {
        // Returns silently while the shared UiUtils click flag is off; continuousClicks is called
        // before each accepted submit.
        if (!UiUtils.isClickEnable) {
            return;
        } else if (!shareRateLoaded) {
            UiUtils.showCrouton(getActivity(), "数据加载中 稍后重试");
        } else {
            UiUtils.continuousClicks();
            submitOrder();
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The params mix intent extras from the launching screen, stored user settings (an empty
        // string when unset) and fields filled by the three lookups.
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("remark", etOrderRemark.getText().toString().trim());
        // The order total is sent as received in the server payload, not recomputed from the line
        // subtotals.
        params.put("orderPrice", entity.orderMoney);
        params.put("prosAmt", String.valueOf(totalNum));
        params.put("customerMobile", getIntent().getStringExtra("product_cus_phone"));
        params.put("customerName", getIntent().getStringExtra("product_cus_name"));
        params.put("orderType", getIntent().getStringExtra("product_user_role"));
        params.put("customerId", getIntent().getStringExtra("product_user_id"));
        params.put("storeId", getIntent().getStringExtra("GoodPactDetailActivity_STORE_ID"));
        params.put("colaNum", getIntent().getStringExtra("product_cola_num"));
        params.put("name", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.NAME, ""));
        params.put("userMobile", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.MOBILE, ""));
        params.put("salesLine", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.SALES_LINE, ""));

        // These are null if the delivery reply failed, but submission is then already blocked
        // because the share rate was never requested.
        params.put("deliveryContacts", contacts);
        params.put("deliveryName", deliverName);
        params.put("deliveryPhone", deliverPhone);
        params.put("deliveryId", deliveryId);
        // These are the values computed in initVeiws, which has run before a submit is allowed.
        params.put("shareProfit", String.valueOf(profit));
        params.put("redMoney", String.valueOf(redPocketPrice));

        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson serializes each Product, including the
        // subtotal fields set in onCreate.
        String list = gson.toJson(entity.activityGoodsList, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        params.put("goods", list);
        params.put("activityId", entity.activityId);
        params.put("buyCount", String.valueOf(entity.buyCount));
        params.put("ruleId", entity.ruleId);

        // 赠品
        if (entity.activityGiftGoodsList != null && entity.activityGiftGoodsList.size() > 0) {
            // Gift goods are added only when present; with none, the gift key is left out of the
            // request rather than sent empty.
            String ziplist = gson.toJson(entity.activityGiftGoodsList, new TypeToken<List<PlatOrderConfirmRespEntity.ResultBean.DataBean.ActivityGiftGoodsListBean>>() {
            }.getType());
            params.put("gift", ziplist);
        }
        // The receiver fields come from requestGoodRecieveInfo, which submit does not wait for, so
        // they hold whatever that reply has set so far, or null.
        params.put("linkMan", mLinkMan);
        params.put("linkPhone", mLinkPhone);
        params.put("linkAddress", mLinkAddress);


        RetrfitUtil.getRetrfitInstance(mContext)
                .create(API.ApiPlatHDOrderCreate.class)
                .getCall(params)
                .enqueue(new MyRetrfitCallback<OrderSubRespEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(OrderSubRespEntity entity) {
                        setProgressShown(false);
                        // The screen moves on to OrderFinishedActivity; the message is shown when
                        // there is one.
                        if (!TextUtils.isEmpty(entity.message)) {
                            UiUtils.showCrouton(getActivity(), entity.message);
                        }
                        //提交成功 发送事件 清空购物车
                        EventBus.getDefault().post("CLEAR_CART_AFTER_ORDER_CREATE");

                        // 关闭商品列表页面
                        EventBus.getDefault().post("GoodPactDetailActivity_FINISH_TAG");

                        // On the success path, two plain String events go out on the default
                        // EventBus before the finished screen starts and this one closes.
                        Intent intent = new Intent(getActivity(), OrderFinishedActivity.class);
                        intent.putExtra("OrderFinishedActivity_SHOP_NAME", getIntent().getStringExtra("product_cus_name"));
                        // Profit strings are prefixed with the currency sign here, so the next
                        // screen receives display text rather than numbers.
                        intent.putExtra("OrderFinishedActivity_THIS_ORDER_PROFIT", "¥" + entity.result.shareMoney);
                        intent.putExtra("OrderFinishedActivity_THIS_MONTH_PROFIT", "¥" + entity.result.monthMoney);
                        intent.putExtra("OrderFinishedActivity_PAY_LINK_AL", entity.result.payLinkAli);
                        intent.putExtra("OrderFinishedActivity_PAY_LINK_WX", entity.result.payLinkWx);
                        intent.putExtra("OrderFinishedActivity_PAY_OUT_TIME", entity.result.payOutTime);
                        intent.putExtra("OrderFinishedActivity_STORE_ID", getIntent().getStringExtra("GoodPactDetailActivity_STORE_ID"));
                        intent.putExtra("OrderFinishedActivity_ORDER_DETAIL", entity.result.orderDetail);
                        intent.putExtra("OrderFinishedActivity_INT_MAX_ORDER_STATUS_CIRCLE_COUNT", entity.result.payQueryCount);


                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onApiError(String errorMessage) {
                        // On failure the screen stays open with the form intact, so the user can
                        // tap submit again.
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), errorMessage);
                    }
                });
    }


    /**
     * Handles replies for the two RSAUploadTask requests; the receiver-info call uses Retrofit and
     * has its own callback.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object object) {
        super.onHttpSuccess(protocolType, object);
        if (protocolType.equals(Protocol.ProtocolType.ORDER_DELIVERY_INFO)) {
            //配送人信息
            OrderDeliveryInfo deliveryInfo = (OrderDeliveryInfo) object;
            // A success code of "1" stores the contact and triggers the share-rate request. Any
            // other code goes to UiUtils.updateAndLogin with the message, and the share rate is
            // never requested. The receiver info is requested in both cases.
            if (TextUtils.equals(deliveryInfo.success, "1")) {
                contacts = deliveryInfo.result.data.contacts;
                deliverName = deliveryInfo.result.data.name;
                deliverPhone = deliveryInfo.result.data.phone;
                tvOrderDeliver.setText(deliveryInfo.result.data.name);
                tvOrderDeliverPhone.setText(deliveryInfo.result.data.phone);
                deliveryId = deliveryInfo.result.data.user_id;

                //获取提成百分比
                requestShareRate();

            } else {
                UiUtils.updateAndLogin(deliveryInfo.success, deliveryInfo.message, this);
            }
            //收货人信息
            requestGoodRecieveInfo();
        } else if (protocolType.equals(Protocol.ProtocolType.GET_SHARE_RATE)) {
            ShareRateRespEntity rateRespEntity = (ShareRateRespEntity) object;
            if (TextUtils.equals(rateRespEntity.success, "1")) {
                // shareSalesAmount must parse as a double; the raw string is also kept in settings
                // under PROFIT_RATIO.
                profitRatio = Double.parseDouble(rateRespEntity.result.shareSalesAmount);
                shareRateLoaded = true;

                //提成比例保存本地
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.PROFIT_RATIO, rateRespEntity.result.shareSalesAmount);

                // 计算提成
                initVeiws();
            } else {
                // After a failed share-rate reply, shareRateLoaded stays false and initVeiws never
                // runs, so the lists stay empty and submit keeps showing the loading message.
                UiUtils.updateAndLogin(rateRespEntity.success, rateRespEntity.message, this);
            }

        }
    }

    /**
     * Receiver link fields, set only by a reply with a non-null result and sent with the order.
     */
    private String mLinkMan, mLinkPhone, mLinkAddress;

    private void requestGoodRecieveInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("storeId", getIntent().getStringExtra("GoodPactDetailActivity_STORE_ID"));
        RetrfitUtil.getRetrfitInstance(getActivity())
                .create(API.ApiGetGoodRecieveInfo.class)
                .getCall(params)
                .enqueue(new MyRetrfitCallback<GoodRecieveInfoRespEntity>(this) {
                    @Override
                    public void onApiSuccess(GoodRecieveInfoRespEntity entity) {
                        // A reply without result leaves the fields null and shows an error,
                        // without closing the screen.
                        if (entity.result != null) {
                            mLinkMan = entity.result.linkMan;
                            mLinkPhone = entity.result.linkPhone;
                            mLinkAddress = entity.result.linkAddress;
                            tvRecieverName.setText(entity.result.linkMan);
                            tvReciverAddr.setText("地址：" + entity.result.linkAddress);
                            tvReciverPhone.setText(entity.result.linkPhone);
                        } else {
                            UiUtils.showCrouton(getActivity(), "数据错误");
                        }

                    }

                    @Override
                    public void onApiError(String error) {
                        UiUtils.showCrouton(getActivity(), error);
                    }
                });
    }
}
