/*
 * Shows one promotional activity, lets the user pick a quantity and, for package activities, one
 * package rule, then asks the server to confirm an order and opens the order submission screen
 * with the reply. onCreate sets up the grid and rule lists and starts requestDetail, whose success
 * callback stores the detail in mEntity, fills both lists, attaches the click and text listeners
 * and computes the first price. The quantity field, the minus and plus buttons and rule selection
 * all write the shared num, mRuleId and mRuleCount and then call refreshPrice, which keeps
 * tvPriceCurrent in step with them. The confirm button sends num and the displayed price through
 * requestOrderConfirm. An EventBus String equal to FINISH_TAG closes the screen.
 */
package com.veltanex.yrd.feas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.PlatHDProdListAdapter;
import com.veltanex.yrd.feas.adapter.PlatHDStepsListAdapter;
import com.veltanex.yrd.feas.network.response.PlatHdDetailRespEntity;
import com.veltanex.yrd.feas.network.response.PlatOrderConfirmRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.ListViewForScrollView;
import com.veltanex.yrd.feas.view.ResizableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * @Describe 契约详情
 */
public class GoodPactDetailActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * EventBus payload that closes this screen; any String posted with this exact value reaches
     * onEvent.
     */
    public static final String FINISH_TAG = "GoodPactDetailActivity_FINISH_TAG";
    /**
     * Intent extra holding the banner image address, read once in onCreate.
     */
    public static final String IMAGE_URL = "GoodPactDetailActivity_IMAGE_URL";

    /**
     * Intent extra with the activity id, sent as "id" in the detail request.
     */
    public static final String KEY_ID = "GoodPactDetailActivity_KEY_ID";
    /**
     * Intent extra with the store id, sent with both requests and passed on to the submission
     * screen.
     */
    public static final String STORE_ID = "GoodPactDetailActivity_STORE_ID";
    @BindView(R.id.lv_step_choices)
    ListViewForScrollView lvStepChoices;
    @BindView(R.id.tv_price_current)
    TextView tvPriceCurrent;
    @BindView(R.id.tv_act_type)
    TextView tvActType;
    @BindView(R.id.tv_hd_describe)
    TextView tvHdDescribe;
    @BindView(R.id.tv_hd_name)
    TextView tvHdName;
    @BindView(R.id.recv_prod_list)
    RecyclerView recvProdList;
    @BindView(R.id.activity_product_detail_hd_img)
    ResizableImageView activityProductDetailHdImg;
    @BindView(R.id.tv_confirm_order)
    TextView tvConfirmOrder;
    @BindView(R.id.activity_product_detail_num_jian)
    ImageView activityProductDetailNumJian;
    @BindView(R.id.activity_product_detail_num)
    EditText activityProductDetailNum;
    @BindView(R.id.activity_product_detail_num_jia)
    ImageView activityProductDetailNumJia;
    /**
     * Quantity text last read from the field; refreshPrice parses it, and confirm sends it as
     * buyCount, so it must hold digits before either runs.
     */
    private String num = "0";
    /**
     * Detail returned by the server, null until the first successful response; click and text
     * listeners are attached only after it is set.
     */
    private PlatHdDetailRespEntity.ResultBean.DataBean mEntity;

    /**
     * Goods shown in the three-column grid, filled once from activityGoods.
     */
    private List<PlatHdDetailRespEntity.ResultBean.DataBean.ActivityGoodsBean> gridData = new ArrayList<>();

    /**
     * Package rules shown in lvStepChoices; at most one entry has isSelected set by this class,
     * and that entry drives price and confirmation.
     */
    private List<PlatHdDetailRespEntity.ResultBean.DataBean.ActivityRulesBean> stepsList = new ArrayList<>();
    private PlatHDProdListAdapter gridProddapter;
    private PlatHDStepsListAdapter stepAdapter;
    /**
     * Unit price from goodsAmount, 0 when the server sends it empty.
     */
    private double wholeGoodsPrice = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_pact_detail);
        setActionBarTitle("活动详情");
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The request is enqueued here and answered later, so the adapters built below already
        // exist when its callback fills gridData and stepsList.
        requestDetail();
        // Vertical scrolling is turned off and nested scrolling disabled, so the grid never
        // scrolls by itself and shows within the page's own scrolling.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recvProdList.setLayoutManager(gridlayoutManager);
        recvProdList.setNestedScrollingEnabled(false);
        gridProddapter = new PlatHDProdListAdapter(this, gridData);
        recvProdList.setAdapter(gridProddapter);
        stepAdapter = new PlatHDStepsListAdapter(this, stepsList);
        lvStepChoices.setAdapter(stepAdapter);
        // Set before the TextWatcher is attached, so this starting quantity of 1 skips the
        // watcher's limits and is priced directly at the end of the success callback.
        activityProductDetailNum.setText("1");
        tvPriceCurrent.setText("0.00");
        PicassoUtils.loadImg(getIntent().getStringExtra(IMAGE_URL), activityProductDetailHdImg);

    }

    @Subscribe
    public void onEvent(String tag) {
        // Only the exact FINISH_TAG string closes the screen; any other String event is ignored.
        if (TextUtils.equals(tag, FINISH_TAG)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求活动详情
     */
    private void requestDetail() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(KEY_ID));
        params.put("storeId", getIntent().getStringExtra(STORE_ID));
        API.ApiPlatHDDetail api = RetrfitUtil.getRetrfitInstance(mContext).create(API.ApiPlatHDDetail.class);
        Call<PlatHdDetailRespEntity> call = api.getCall(params);
        call.enqueue(new MyRetrfitCallback<PlatHdDetailRespEntity>(getActivity()) {

            @Override
            public void onApiSuccess(final PlatHdDetailRespEntity entity) {
                setProgressShown(false);
                if (entity == null || entity.result == null || entity.result.data == null) {
                    UiUtils.showCrouton(getActivity(), "数据错误，稍后重试");
                    return;
                }
                mEntity = entity.result.data;
                // Listeners are set only here, after mEntity exists, because onClick and
                // refreshPrice read mEntity.ruleType.
                activityProductDetailNumJian.setOnClickListener(GoodPactDetailActivity.this);
                activityProductDetailNumJia.setOnClickListener(GoodPactDetailActivity.this);
                tvConfirmOrder.setOnClickListener(GoodPactDetailActivity.this);
                wholeGoodsPrice = Double.parseDouble(TextUtils.isEmpty(entity.result.data.goodsAmount) ? "0" : entity.result.data.goodsAmount);
                tvHdName.setText(entity.result.data.activityTitle);
                tvHdDescribe.setText(entity.result.data.activityDescription);
                if (TextUtils.equals("1", entity.result.data.ruleType)) {  //单品活动或者套餐活动文案的差异展示 ruleType  1单品 0套餐
                    tvActType.setText("满赠说明");
                    // An empty or zero remaining count marks a single-item activity as sold out:
                    // confirm is disabled and greyed, and the quantity controls are hidden with
                    // INVISIBLE, which keeps their layout space.
                    if (TextUtils.isEmpty(entity.result.data.activityResidueCount) || Integer.parseInt(entity.result.data.activityResidueCount) == 0) {
                        UiUtils.showCrouton(getActivity(), "已售罄");
                        tvConfirmOrder.setEnabled(false);
                        tvConfirmOrder.setBackgroundResource(R.drawable.shape_round_20dp_bg_gray_bt);
                        findViewById(R.id.ll_num_control).setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvActType.setText("套餐购买");
                    lvStepChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // An empty remaining count is written back into the rule as "0", so a
                            // later tap on it parses cleanly and is refused as sold out.
                            if (TextUtils.isEmpty(stepsList.get(position).ruleResidueCount)) {
                                stepsList.get(position).ruleResidueCount = "0";
                            }
                            if (Integer.parseInt(stepsList.get(position).ruleResidueCount) == 0) {
                                UiUtils.showCrouton(getActivity(), "此套餐已售罄");
                                return;
                            }
                            // Clearing every flag before setting the tapped one keeps the
                            // selection exclusive.
                            for (int i = 0; i < stepsList.size(); i++) {
                                stepsList.get(i).isSelected = false;
                            }
                            stepsList.get(position).isSelected = true;
                            stepAdapter.notifyDataSetChanged();
                            mRuleId = stepsList.get(position).ruleId;
                            if (TextUtils.isEmpty(stepsList.get(position).ruleResidueCount)) {
                                mRuleCount = 0;
                            } else {
                                mRuleCount = Integer.parseInt(stepsList.get(position).ruleResidueCount);
                            }
                            // Price is refreshed only when the field has text, since refreshPrice
                            // parses num as a number.
                            num = activityProductDetailNum.getText().toString();
                            if (!TextUtils.isEmpty(num)) {
                                refreshPrice();
                            }
                        }
                    });
                    // Remaining counts of all rules are added, skipping empty ones; for counts
                    // "3", "" and "0" the sum is 3, so the activity stays open, while all empty or
                    // zero gives 0 and sold out.
                    int ruleCountSum = 0;
                    for (int i = 0; i < entity.result.data.activityRules.size(); i++) {
                        if (!TextUtils.isEmpty(entity.result.data.activityRules.get(i).ruleResidueCount)) {
                            ruleCountSum += Integer.parseInt(entity.result.data.activityRules.get(i).ruleResidueCount);
                        }
                    }
                    if (ruleCountSum == 0) {
                        UiUtils.showCrouton(getActivity(), "已售罄");
                        tvConfirmOrder.setEnabled(false);
                        tvConfirmOrder.setBackgroundResource(R.drawable.shape_round_20dp_bg_gray_bt);
                        findViewById(R.id.ll_num_control).setVisibility(View.INVISIBLE);
                    }
                }
                if (entity.result.data.activityGoods != null) {
                    // Server lists are appended, not replaced; the detail is requested only from
                    // onCreate.
                    gridData.addAll(entity.result.data.activityGoods);
                    gridProddapter.notifyDataSetChanged();
                }
                if (entity.result.data.activityRules != null) {
                    stepsList.addAll(entity.result.data.activityRules);
                    // A package activity with a single rule selects it automatically, so mRuleId
                    // and mRuleCount are set without a tap.
                    if (TextUtils.equals("0", mEntity.ruleType) && stepsList.size() == 1) {
                        stepsList.get(0).isSelected = true;
                        mRuleId = stepsList.get(0).ruleId;
                        if (TextUtils.isEmpty(stepsList.get(0).ruleResidueCount)) {
                            mRuleCount = 0;
                        } else {
                            mRuleCount = Integer.parseInt(stepsList.get(0).ruleResidueCount);
                        }
                    }
                    stepAdapter.notifyDataSetChanged();
                }

                    activityProductDetailNum.addTextChangedListener(new TextWatcher() {
                        // Text before the edit, used to undo input made before any package is
                        // chosen.
                        private String beforeContent;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            beforeContent = s.toString();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty or blank input counts as 0 for the limit checks.
                            int inputNumInt = TextUtils.isEmpty(s.toString().trim()) ? 0 : Integer.parseInt(s.toString().trim());
                            if (TextUtils.equals("0", mEntity.ruleType)) { //套餐类型 有最大购买数量限制
                                if (TextUtils.isEmpty(mRuleId)) {
                                    UiUtils.showCrouton(getActivity(), "请先选择套餐");
                                    // The watcher removes itself around its own setText, because
                                    // setText would otherwise run afterTextChanged again on the
                                    // text it just wrote.
                                    activityProductDetailNum.removeTextChangedListener(this);
                                    activityProductDetailNum.setText(beforeContent);
                                    activityProductDetailNum.addTextChangedListener(this);
                                    return;
                                } else {
                                    // Input above the chosen rule's remaining count is clamped;
                                    // with mRuleCount 2 and typed 5, the field becomes "2" and
                                    // inputNumInt becomes 2 for the next check.
                                    if (inputNumInt > mRuleCount) {
                                        UiUtils.showCrouton(getActivity(), "套餐剩余" + mRuleCount + "套");
                                        activityProductDetailNum.removeTextChangedListener(this);
                                        activityProductDetailNum.setText(mRuleCount + "");
                                        activityProductDetailNum.addTextChangedListener(this);
                                        inputNumInt = mRuleCount;
                                    }
                                }
                            }
                            // Empty input stores "" in num and skips pricing, so the old price
                            // stays shown and confirm later refuses the empty quantity.
                            if (TextUtils.isEmpty(s.toString().trim())) {
                                num = "";
                                return;
                            }
                            if (!TextUtils.isEmpty(entity.result.data.singleNum)) {
                                // The per-order limit singleNum applies to both activity kinds;
                                // with singleNum "3" and input 4, the field is reset to "3" and a
                                // notice is shown.
                                if (inputNumInt > Integer.parseInt(entity.result.data.singleNum)) {
                                    UiUtils.showCrouton(getActivity(), "限购" + mEntity.singleNum + "套");
                                    activityProductDetailNum.removeTextChangedListener(this);
                                    activityProductDetailNum.setText(entity.result.data.singleNum);
                                    activityProductDetailNum.addTextChangedListener(this);
                                }
                            }
                            // The typed (or clamped) quantity is what 确认 orders, at its price.
                            num = activityProductDetailNum.getText().toString();
                            refreshPrice();
                        }
                    });
                    // Prices the starting quantity "1" set in onCreate, since the watcher was
                    // attached after that text was set.
                    num = activityProductDetailNum.getText().toString();
                    refreshPrice();
                    // An activity the user has already joined cannot be ordered again: confirm is
                    // disabled and the quantity controls hidden.
                    if (mEntity.joinStatus) {
                        UiUtils.showCrouton(getActivity(), "活动已参与");
                        tvConfirmOrder.setEnabled(false);
                        tvConfirmOrder.setBackgroundResource(R.drawable.shape_round_20dp_bg_gray_bt);
                        findViewById(R.id.ll_num_control).setVisibility(View.INVISIBLE);
                    }
            }

            @Override
            public void onApiError(String error) {
                setProgressShown(false);
                // On a failed detail request the amount label, price area and confirm button are
                // hidden and the quantity shows "0"; no listeners are attached on this path.
                findViewById(R.id.tv_text_gmje).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_final_price_erea).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_confirm_order).setVisibility(View.INVISIBLE);
                activityProductDetailNum.setText("0");
                UiUtils.showCrouton(getActivity(), error);
            }
        });
    }

    /**
     * Recomputes the total from wholeGoodsPrice and num. For single items it is price times
     * quantity, e.g. 12.5 × 2 = 25.0. For packages it is also multiplied by the selected rule's
     * orderNum, e.g. 10 × 3 × 2 = 60.0. With no rule selected orderNum stays 0, so the total shows
     * zero. CalcUtils does the multiplication and PriceTool formats the result for display.
     */
    private void refreshPrice() {
        double sumPrice = 0;
        if (TextUtils.equals("1", mEntity.ruleType)) {  //ruleType  1单品 0套餐
            sumPrice = CalcUtils.multiply(wholeGoodsPrice, Double.parseDouble(num));
        } else {
            int orderNum = 0;
            for (int i = 0; i < stepsList.size(); i++) {
                // If more than one rule were flagged the last one would win, but item clicks keep
                // only one flagged.
                if (stepsList.get(i).isSelected == true) {
                    orderNum = Integer.parseInt(stepsList.get(i).orderNum);
                }
            }
            sumPrice = CalcUtils.multiply(CalcUtils.multiply(wholeGoodsPrice, Double.parseDouble(num)), Double.valueOf(orderNum));
        }
        tvPriceCurrent.setText(
                PriceTool.format(sumPrice));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_product_detail_num_jian:
                // In package mode the buttons do nothing until a rule is chosen, since the limits
                // depend on mRuleCount.
                if (TextUtils.equals("0", mEntity.ruleType)) {  //ruleType  1单品 0套餐
                    if (TextUtils.isEmpty(mRuleId)) {
                        UiUtils.showCrouton(getActivity(), "请先选择套餐");
                        return;
                    }
                }
                // Decrement never goes below zero; empty text or 0 both become "0". Because
                // setText fires the TextWatcher, the new value also passes its limit checks.
                num = activityProductDetailNum.getText().toString();
                if (!TextUtils.isEmpty(num)) {
                    int numInt = Integer.parseInt(num);
                    if (numInt > 0) {
                        activityProductDetailNum.setText(String.valueOf(numInt - 1));
                    } else {
                        activityProductDetailNum.setText("0");
                    }
                } else {
                    activityProductDetailNum.setText("0");
                }
                num = activityProductDetailNum.getText().toString();
                refreshPrice();
                break;

            case R.id.activity_product_detail_num_jia:
                if (TextUtils.equals("0", mEntity.ruleType) && TextUtils.isEmpty(mRuleId)) {
                    UiUtils.showCrouton(getActivity(), "请先选择套餐");
                    return;
                }
                num = activityProductDetailNum.getText().toString();
                // Empty text counts as 0, so the next value is 1; otherwise it is the current
                // number plus one.
                int nextNumInt = TextUtils.isEmpty(num) ? 1 : Integer.parseInt(num) + 1;
                //ruleType  1单品 0套餐
                if (TextUtils.equals("0", mEntity.ruleType)) {
                    if (nextNumInt > mRuleCount) {
                        UiUtils.showCrouton(getActivity(), "套餐剩余" + mRuleCount + "套");
                        activityProductDetailNum.setText(mRuleCount + "");
                    }
                }
                if (!TextUtils.isEmpty(mEntity.singleNum)) {
                    // The limit is checked on the would-be value before incrementing; with
                    // singleNum "5", going from 4 to 5 is allowed, but from 5 to 6 only shows a
                    // notice.
                    if (nextNumInt > Integer.parseInt(mEntity.singleNum)) {
                        UiUtils.showCrouton(getActivity(), "限购" + mEntity.singleNum + "套");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(num)) {
                    int numInt = Integer.parseInt(num);
                    activityProductDetailNum.setText(String.valueOf(numInt + 1));
                } else {
                    activityProductDetailNum.setText("1");
                }
                num = activityProductDetailNum.getText().toString();
                refreshPrice();
                break;
            case R.id.tv_confirm_order:
                // Only an empty or exactly "0" quantity is refused here.
                if (TextUtils.isEmpty(num) || TextUtils.equals(num, "0")) {
                    UiUtils.showCrouton(getActivity(), "请输入商品数量");
                    return;
                }
                if (TextUtils.equals("0", mEntity.ruleType)) {      //ruleType  1单品 0套餐
                    int orderNum = 0;
                    // Adds the remaining counts of the flagged rules; the result is 0 when no rule
                    // is flagged, which blocks confirmation.
                    for (int i = 0; i < stepsList.size(); i++) {
                        if (stepsList.get(i).isSelected == true) {
                            orderNum = orderNum + Integer.parseInt(stepsList.get(i).ruleResidueCount);
                        }
                    }
                    if (orderNum == 0) {
                        UiUtils.showCrouton(getActivity(), "请选择一个套餐");
                        return;
                    }
                }
                requestOrderConfirm();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the activity id, the rule id for packages, the quantity, the displayed price and the
     * store id; on success it opens OrderHdSubmitActivity with the reply, and on error it shows
     * the message and stays on this screen.
     */
    private void requestOrderConfirm() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<>();
        params.put("activityId", mEntity.id);
        if (TextUtils.equals("0", mEntity.ruleType)) {  //ruleType  1单品 0套餐
            params.put("ruleId", mRuleId);
        }
        params.put("buyCount", num);
        // The amount sent is the formatted text on screen, so it matches num only because every
        // change to num is followed by refreshPrice.
        params.put("money", tvPriceCurrent.getText().toString());
        params.put("storeId", getIntent().getStringExtra(STORE_ID));
        API.ApiPlatHDConfirm api = RetrfitUtil.getRetrfitInstance(mContext).create(API.ApiPlatHDConfirm.class);
        Call<PlatOrderConfirmRespEntity> call = api.getCall(params);
        call.enqueue(new MyRetrfitCallback<PlatOrderConfirmRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(final PlatOrderConfirmRespEntity entity) {
                setProgressShown(false);
                Intent intent = new Intent(getActivity(), OrderHdSubmitActivity.class);
                // The reply entity is carried in the Intent, so its type must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("entity", entity);
                intent.putExtra(STORE_ID, getIntent().getStringExtra(STORE_ID));
                // Customer and user details received by this screen are forwarded unchanged to the
                // submission screen.
                intent.putExtra("product_cus_name", getActivity().getIntent().getStringExtra("product_cus_name"));
                intent.putExtra("product_owner_name", getActivity().getIntent().getStringExtra("product_owner_name"));
                intent.putExtra("product_cus_phone", getActivity().getIntent().getStringExtra("product_cus_phone"));
                intent.putExtra("product_cola_num", getActivity().getIntent().getStringExtra("product_cola_num"));
                intent.putExtra("product_user_id", getActivity().getIntent().getStringExtra("product_user_id"));
                intent.putExtra("product_user_role", getActivity().getIntent().getStringExtra("product_user_role"));

                startActivity(intent);
            }

            @Override
            public void onApiError(String error) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAfterTransition exists from API level 21, so older devices fall back to a plain
        // finish.
        if (Build.VERSION.SDK_INT > 20) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Id of the chosen package rule; empty or null means none is chosen, which blocks quantity
     * changes in package mode.
     */
    private String mRuleId;
    /**
     * Remaining count of the chosen rule, the upper bound for the quantity in package mode; an
     * empty server value becomes 0.
     */
    private int mRuleCount;
}
