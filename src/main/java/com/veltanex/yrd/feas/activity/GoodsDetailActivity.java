/*
 * Shows one store product's details and lets the user change its quantity in a local cart that
 * also holds the other products passed in by the caller. Every quantity change goes through
 * changeCart, which edits cartList, then refreshAll and refreshBottomView recompute counts,
 * totals, the minimum-order state and the profit plus red-packet figures. This covers the plus,
 * minus and number controls, the add animation and the cart adapter callbacks. mEntity is assigned
 * only in the detail response handler, and the product controls all read it. Submitting runs a
 * stock calculation request that either opens OrderSubmitActivity or merges returned stock values
 * back by position.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.adapter.CartAdapter;
import com.veltanex.yrd.feas.network.Protocol.ProtocolType;
import com.veltanex.yrd.feas.network.response.GoodsDetailRespEntity;
import com.veltanex.yrd.feas.network.response.GoodsStockJudgeReqEntity;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.network.response.StockCalcRespEntity;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends BaseHttpActivity {

    /**
     * Intent extra keys read by this activity; PAGE_FINISH is instead compared against EventBus
     * string events in onEvent.
     */
    public static final String IMAGE_URL = "GoodsDetailActivity_IMAGE_URL";
    public static final String GOODS_ID = "GoodsDetailActivity_GOODS_ID";
    public static final String STORE_ID = "GoodsDetailActivity_STORE_ID";
    public static final String PAGE_FINISH = "GoodsDetailActivity_PAGE_FINISH";
    /**
     * Store id from the launching intent, copied onto each product passed to changeCart and sent
     * as storeId in the stock request; while it is empty, changeCart refuses every change.
     */
    private String tempStoreCode = "";

    private ImageView ivGoodPic;
    private TextView tvGoodsName;
    private TextView tvRedPocketTag;
    private TextView tvRedPocketText;
    private TextView tvKeepValueTime;
    private TextView tvPriceDetail;
    private ImageView ivJian;
    private ImageView ivJia;
    private TextView tvNum;
    private RelativeLayout rlFenRunLayout;
    private RelativeLayout rlFenRunLayoutDetail;
    private LinearLayout llFenrunDetailList;
    private TextView tvFenrun1;
    private TextView tvGoodsTotalPrice;
    private TextView tvProfitAmount;
    private TextView tvProfitCalcProcess;
    private TextView tvRedPocket;
    private TextView tvRedAndProfit;
    @BindView(R.id.rv_cart)
    RecyclerView rvCart;
    @BindView(R.id.ll_cart_page)
    LinearLayout llCartPage;
    @BindView(R.id.ll_cart_list)
    LinearLayout llCartList;
    @BindView(R.id.ll_cart_transparent)
    LinearLayout llCartTransparent;
    @BindView(R.id.tv_clear_cart)
    TextView tvClearCart;
    @BindView(R.id.ll_cart_bottom)
    LinearLayout llCartBottom;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.tv_cart_nums)
    TextView tvCartNums;
    @BindView(R.id.tv_cart_price)
    TextView tvCartPrice;
    @BindView(R.id.tv_cart_type)
    TextView tvCartType;
    @BindView(R.id.ll_cart_num_whole)
    LinearLayout llCartNumWhole;

    /**
     * The product shown on the page; after refreshAll its num mirrors the matching cartList entry,
     * or is "" when the product is not in the cart.
     */
    private ProListEntity.ResultBean.Product mEntity;
    private CartAdapter cartAdapter;
    /**
     * Cart contents, one entry per product id. The same list instance is handed to cartAdapter, so
     * every edit here must be followed by notifyDataSetChanged. Entries whose num becomes "0" are
     * dropped by changeCart.
     */
    private List<ProListEntity.ResultBean.Product> cartList = new ArrayList<>();

    //购物车
    private int totalNum = 0;
    /**
     * Recomputed from cartList on every refreshBottomView, then forwarded to OrderSubmitActivity
     * as order_total_price.
     */
    private double cartTotalPrice = 0.00;
    /**
     * Cart total needed before the submit button becomes clickable; onCreate replaces it with the
     * "product_start_price" extra, which also defaults to 300.
     */
    private double minTotalPrice = 300;
    /**
     * Whether the expanded cart list panel should be open; setBottomListVis applies it.
     */
    private boolean showbottomList;
    private int changedNum;
    /**
     * Sum over the cart of each product's redPackage times its quantity, rebuilt in
     * refreshBottomView.
     */
    private double redPocketPrice = 0.0;

    /**
     * Fraction of the cart total shown as expected profit, e.g. the default 0.01 turns a 500 total
     * into 5.
     */
    private double profitRatio;

    /**
     * Binds views, registers for events, reads the store id, ratio and start price, wires every
     * listener, and only then sends the detail request whose response fills mEntity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setActionBarTitle("商品详情");

        // ButterKnife fills the @BindView fields here, so rvCart and the cart bar views are usable
        // only after this call.
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so onEvent receives String events for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);

        tempStoreCode = getIntent().getStringExtra(STORE_ID);

        // The ratio is stored as a string and parsed here; without a stored value it falls back to
        // "0.01".
        profitRatio = Double.parseDouble(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.PROFIT_RATIO, "0.01"));
        minTotalPrice = getActivity().getIntent().getDoubleExtra("product_start_price", 300);

        ivGoodPic = findViewById(R.id.iv_goods_pic);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvRedPocketTag = findViewById(R.id.tv_red_pocket_tag);
        tvRedPocketText = findViewById(R.id.tv_red_pocket_text);
        tvKeepValueTime = findViewById(R.id.tv_keep_value_time);
        tvPriceDetail = findViewById(R.id.tv_price_detail);
        // The image comes straight from the intent URL, so it shows before the detail response
        // arrives.
        PicassoUtils.loadImg(getIntent().getStringExtra(IMAGE_URL), ivGoodPic);

        ivJian = findViewById(R.id.list_item_product_sp_jian);
        ivJia = findViewById(R.id.iv_add_cart_detail);
        tvNum = findViewById(R.id.list_item_product_sp_num);

        rlFenRunLayout = findViewById(R.id.rl_fenrun_layout);
        rlFenRunLayoutDetail = findViewById(R.id.rl_fenrun_layout_detail);
        llFenrunDetailList = findViewById(R.id.ll_fenrun_detail_list);
        tvFenrun1 = findViewById(R.id.tv_fenrun_1);
        tvGoodsTotalPrice = findViewById(R.id.tv_total_price);
        tvProfitAmount = findViewById(R.id.tv_profit_amount);
        tvProfitCalcProcess = findViewById(R.id.tv_profit_calc_process);
        tvRedPocket = findViewById(R.id.tv_red_pocket);
        tvRedAndProfit = findViewById(R.id.tv_red_pocket_and_profit_total);

        // Starts with the collapsed profit summary visible and both detail views hidden.
        rlFenRunLayout.setVisibility(View.VISIBLE);
        rlFenRunLayoutDetail.setVisibility(View.GONE);
        llFenrunDetailList.setVisibility(View.GONE);


        // The adapter shares cartList, so changeCart edits are what the list rows display.
        cartAdapter = new CartAdapter(this, cartList);
        cartAdapter.setCallBack(new CartAdapter.CallBack() {

            // Adds one unless the quantity is already 999, then raises the result to minNum when
            // minNum is nonzero. Example: num "" and minNum 6 gives 0+1=1, which is below 6, so 6
            // is set.
            @Override
            public void jia(int position, ProListEntity.ResultBean.Product product) {
                if (Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) == 999) {
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) + 1;
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = product.minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }

            @Override
            public void jian(int position, ProListEntity.ResultBean.Product product) {
                if (TextUtils.isEmpty(product.num)) {
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) - 1;
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = 0;
                }
                changeCart(String.valueOf(changedNum), product);
            }

            @Override
            public void etNum(int position, ProListEntity.ResultBean.Product product) {
                UiUtils.etNumSubmit(getActivity(), product.num);
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {

                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {

                    }

                    @Override
                    public void rightClickListener(String numString) {
                        if (TextUtils.isEmpty(numString)) {
                            return;
                        }
                        int numInt = Integer.parseInt(numString);
                        if (product.minNum != 0 && numInt < product.minNum) {
                            numInt = product.minNum;
                        }
                        changeCart(String.valueOf(numInt), product);
                    }
                });
            }

        });
        rvCart.setLayoutManager(new LinearLayoutManager(this));
        rvCart.setAdapter(cartAdapter);


        // Expanding the profit detail closes the cart list if it is open. Clearing showbottomList
        // before refreshBottomView stops setBottomListVis from reopening it, so the two panels
        // never show together.
        rlFenRunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFenRunLayout.setVisibility(View.GONE);
                rlFenRunLayoutDetail.setVisibility(View.VISIBLE);
                llFenrunDetailList.setVisibility(View.VISIBLE);
                if (llCartList.getVisibility() == View.VISIBLE) {
                    llCartList.setVisibility(View.GONE);
                    showbottomList = false;
                    refreshBottomView();
                }
            }
        });
        // Collapses the profit detail back to the one-line summary.
        rlFenRunLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFenRunLayout.setVisibility(View.VISIBLE);
                rlFenRunLayoutDetail.setVisibility(View.GONE);
                llFenrunDetailList.setVisibility(View.GONE);
            }
        });
        // Same lowering rule as the adapter's jian callback, applied to the page's own product.
        ivJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEntity.num)) {
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(mEntity.num) ? "0" : mEntity.num) - 1;
                if (mEntity.minNum != 0 && changedNum < mEntity.minNum) {
                    changedNum = 0;
                }
                changeCart(String.valueOf(changedNum), mEntity);
            }
        });
        // The quantity is raised when the animation ends, not on the click itself.
        ivJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加购物车动画
                playAddShopcartAnim(mEntity, ivGoodPic);
            }
        });
        // Same typed-quantity flow as the adapter's etNum, applied to mEntity.
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.etNumSubmit(getActivity(), mEntity.num);
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {

                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {

                    }

                    @Override
                    public void rightClickListener(String numString) {
                        if (TextUtils.isEmpty(numString)) {
                            return;
                        }
                        int numInt = Integer.parseInt(numString);
                        if (mEntity.minNum != 0 && numInt < mEntity.minNum) {
                            numInt = mEntity.minNum;
                        }
                        changeCart(String.valueOf(numInt), mEntity);
                    }
                });
            }
        });

        // Sent last so every listener is in place; the result is handled in onHttpSuccess under
        // STORE_GOODS_DETAIL.
        requestData();
    }

    /**
     * Flies a copy of the product image from mView's window position down toward the bottom-left
     * of the window, shrinking it to 5% over 750 ms. It then removes the copy and adds one to the
     * quantity, using the same 999 cap and minNum rule as the adapter's jia callback.
     */
    private void playAddShopcartAnim(ProListEntity.ResultBean.Product product, ImageView mView) {
        View animView = LayoutInflater.from(getActivity()).inflate(R.layout.anim_pic_layout_goods_detail, null);
        ImageView ivPic = animView.findViewById(R.id.iv_goods_pic_anim);
        PicassoUtils.loadImg(product.picture, ivPic, R.drawable.morentu);

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // Added to the decor view so the copy can move over every other view in the window.
        rootView.addView(animView);

        //购物车图片终点位置
        int[] endFz = new int[]{DensityUtil.dp2px(34.0f), rootView.getHeight() - DensityUtil.dp2px(50.0f)};

        // Translations are relative to the start point. Example: start (200, 400), a 2000 px root
        // and 50dp equal to 150 px give endx -200 (window left edge) and endy 1850-400=1450.
        int[] startFz = new int[2];
        mView.getLocationInWindow(startFz);
        int endx = 0 - startFz[0];
        int endy = endFz[1] - startFz[1];

        animView.setX(startFz[0]);
        animView.setY(startFz[1]);

        // A linear x motion combined with the accelerating y motion below makes the copy follow a
        // curve that falls faster as it goes.
        TranslateAnimation animationx = new TranslateAnimation(0f, endx, 0f, 0f);
        animationx.setInterpolator(new LinearInterpolator());
        animationx.setRepeatCount(0);
        animationx.setFillAfter(true);

        TranslateAnimation animationy = new TranslateAnimation(0f, 0f, 0f, endy);
        animationy.setInterpolator(new AccelerateInterpolator());
        animationy.setRepeatCount(0);
        animationx.setFillAfter(true);

        //大小缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.05f, 1.0f, 0.05f, Animation.ABSOLUTE, endFz[0], Animation.ABSOLUTE, endFz[1]);

        // Passing false lets each child keep its own interpolator, while the duration set on the
        // set applies to all three.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(animationy);
        set.addAnimation(animationx);
        set.addAnimation(scaleAnimation);
        set.setDuration(750);
        animView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.setVisibility(View.GONE);
                // Removal is posted so it runs after the animation-end callback, which is
                // dispatched during drawing, instead of changing the view tree in the middle of
                // it.
                rootView.post(() -> rootView.removeView(animView));
                //数量已达999则不再增加
                if (Integer.parseInt(TextUtils.isEmpty(mEntity.num) ? "0" : mEntity.num) == 999) {
                    return;
                }
                // The count is read from mEntity but applied to product; from ivJia both are the
                // same object.
                changedNum = Integer.parseInt(TextUtils.isEmpty(mEntity.num) ? "0" : mEntity.num) + 1;
                if (mEntity.minNum != 0 && changedNum < mEntity.minNum) {
                    changedNum = mEntity.minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }
        });
    }

    /**
     * Sets the quantity of one product. It stamps storeCode, num and amount on the passed object,
     * updates every cart entry with the same id, or appends the object itself when none matches.
     * It then drops zero entries and refreshes all views.
     */
    private void changeCart(String numString, ProListEntity.ResultBean.Product product) {
        if (TextUtils.isEmpty(numString)) {
            return;
        }
        // Without a store id no cart edit is made; only a message is shown.
        if (TextUtils.isEmpty(tempStoreCode)) {
            UiUtils.showCrouton(this, "店铺id错误 请修改代码");
            return;
        }
        product.storeCode = tempStoreCode;
        product.num = numString;
        product.amount = numString;

        boolean isHadInCart = false;
        // Matches on id rather than object identity, because the page's mEntity and the caller's
        // list entries can be separate objects for the same product.
        for (int i = 0; i < cartList.size(); i++) {
            if (TextUtils.equals(cartList.get(i).id, product.id)) {
                cartList.get(i).num = "" + numString;
                cartList.get(i).amount = "" + numString;
                isHadInCart = true;
            }
        }
        if (!isHadInCart) {
            // The product object itself is stored, so when mEntity is added, later changes to
            // mEntity also change this cart entry.
            cartList.add(product);
        }

        // Only an exact "0" is removed. The i-- rechecks the element that shifted into slot i, so
        // two adjacent zero entries are both removed.
        for (int i = 0; i < cartList.size(); i++) {
            if (TextUtils.equals(cartList.get(i).num, "0")) {
                cartList.remove(i);
                i--;
            }
        }

        refreshAll();
    }

    /**
     * Syncs mEntity.num with its cart entry, showing the minus button and number when present and
     * hiding them otherwise. It then redraws the list and bottom bar and posts a refresh string on
     * EventBus. This activity's own onEvent also receives that string and ignores it.
     */
    private void refreshAll() {
        if (cartList != null) {
            boolean add = false;
            for (int i = 0; i < cartList.size(); i++) {
                if (TextUtils.equals(cartList.get(i).id, mEntity.id)) {
                    mEntity.num = cartList.get(i).num;
                    add = true;
                    ivJian.setVisibility(View.VISIBLE);
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(mEntity.num);
                }
            }
            if (!add) {
                mEntity.num = "";
                ivJian.setVisibility(View.INVISIBLE);
                tvNum.setVisibility(View.INVISIBLE);
            }
            cartAdapter.notifyDataSetChanged();
            refreshBottomView();
        }

        EventBus.getDefault().post("ProductFragment_CART_DATA_REFRESH");
    }

    /**
     * Rebuilds every cart-derived figure from cartList: the item count badge and the total price.
     * It also recomputes the red-packet sum, the submit button state, the panel visibility, the
     * list height and the profit texts.
     */
    private void refreshBottomView() {
        //购物车为空时隐藏底部购物车栏
        if (cartList != null && cartList.size() > 0) {
            llCartPage.setVisibility(View.VISIBLE);
        } else {
            llCartPage.setVisibility(View.GONE);
        }

        totalNum = 0;
        cartTotalPrice = 0.00;
        redPocketPrice = 0.00;

        // Each num is parsed both as int for the count and as double for pricing, and an empty
        // price counts as 0. Example: num "3", price "12.5" and redPackage 2 add 3 items, 37.5 to
        // the total and 6 to redPocketPrice.
        for (ProListEntity.ResultBean.Product product : cartList) {
            totalNum += Integer.parseInt(product.num);
            double numDouble = Double.parseDouble(product.num);
            product.totalPriceDouble = PriceTool.getMultiply(numDouble, Double.parseDouble(TextUtils.isEmpty(product.price) ? "0" : product.price));
            product.totalPrice = "" + product.totalPriceDouble;
            cartTotalPrice = cartTotalPrice + product.totalPriceDouble;

            redPocketPrice += CalcUtils.multiply(Double.valueOf(product.redPackage), Double.valueOf(numDouble));


        }
        // Badge rule: 0 hides it, 1 to 99 shows the number, and 100 or more shows "99+".
        if (totalNum == 0) {
            tvCartNums.setVisibility(View.INVISIBLE);
        } else if (totalNum < 100) {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText(String.valueOf(totalNum));
        } else {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText("99+");
        }
        // At or above the minimum the button becomes a clickable confirm. Below it, e.g. a 299.9
        // total against 300, the button turns gray and unclickable, and the text shows the
        // threshold from the double's string form, such as 300.0.
        if (cartTotalPrice >= minTotalPrice) {
            tvSubmitOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvSubmitOrder.setBackgroundResource(R.drawable.shape_rounded_squre_18dp);
            tvSubmitOrder.setText("确认");
            tvSubmitOrder.setClickable(true);
        } else {
            tvSubmitOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvSubmitOrder.setBackgroundResource(R.drawable.shape_rounded_squre_18dp_gray);
            tvSubmitOrder.setText("最低起订额" + "\n" + "\u00a5" + minTotalPrice);
            tvSubmitOrder.setClickable(false);
        }
        PriceTool.scaleFormat("" + cartTotalPrice, tvCartPrice);

        setBottomListVis();

        setRvHeight();


        // Example: a 500 total with ratio 0.01 gives 5 profit; adding 6 in red packets shows 11 as
        // the combined figure.
        double profitMoney = CalcUtils.multiply(Double.valueOf(cartTotalPrice), Double.valueOf(profitRatio));   //预计分润 = 总额 * profit.ratio
        double mostProfit = redPocketPrice;  //红包金额 = 各商品红包之和

        double hongbaofenrun = CalcUtils.add(Double.valueOf(profitMoney), Double.valueOf(mostProfit)).doubleValue();
        tvFenrun1.setText("预计分润合计\u00a5" + PriceTool.format(hongbaofenrun));
        tvGoodsTotalPrice.setText("\u00a5" + PriceTool.format(cartTotalPrice));
        // Shows the formula as the total, then the ratio times 100 as a percentage, so 0.01
        // displays as 1.
        tvProfitCalcProcess.setText(PriceTool.format(cartTotalPrice) + "*" + CalcUtils.multiply(Double.valueOf(profitRatio), Double.valueOf(100.0)) + "%=");
        tvProfitAmount.setText(PriceTool.format(profitMoney));
        tvRedAndProfit.setText("\u00a5" + PriceTool.format(CalcUtils.add(Double.valueOf(profitMoney), Double.valueOf(mostProfit)).doubleValue()));
        tvRedPocket.setText("\u00a5" + PriceTool.format(mostProfit));


    }

    /**
     * Sizes the list at 105dp per entry, capped at 55% of the screen height. Example: a 2000 px
     * screen caps it at 1100. At 315 px per row, three rows give 945 and four rows are capped at
     * 1100. An empty cart leaves the height unchanged.
     */
    private void setRvHeight() {
        ViewGroup.LayoutParams layoutParams = rvCart.getLayoutParams();
        if (cartList.size() > 0) {
            int screenHeight = (int) (UiUtils.getScreenHeight(getActivity()) * 0.55);
            int rvHeight = UiUtils.dip2px(this, 105f) * cartList.size();
            if (rvHeight >= screenHeight) {
                layoutParams.height = screenHeight;
            } else {
                layoutParams.height = rvHeight;
            }
            rvCart.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opening the cart list also collapses the profit detail, matching the rule in the profit
     * summary click listener that keeps the two panels exclusive.
     */
    private void setBottomListVis() {
        if (showbottomList) {
            llCartList.setVisibility(View.VISIBLE);
            llCartTransparent.setVisibility(View.VISIBLE);

            if (llFenrunDetailList.getVisibility() == View.VISIBLE) {
                rlFenRunLayout.setVisibility(View.VISIBLE);
                rlFenRunLayoutDetail.setVisibility(View.GONE);
                llFenrunDetailList.setVisibility(View.GONE);
            }

        } else {
            llCartTransparent.setVisibility(View.GONE);
            llCartList.setVisibility(View.GONE);
        }
    }

    /**********************
     * 网络请求
     **********************/
    private void requestData() {

        // The store and goods ids come straight from the launching intent; RSAUploadTask is the
        // base class's request task.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("storeId", getIntent().getStringExtra(STORE_ID));
        maps.put("id", getIntent().getStringExtra(GOODS_ID));
        RSAUploadTask task = new RSAUploadTask(ProtocolType.STORE_GOODS_DETAIL, maps, GoodsDetailRespEntity.class);
        task.execute();
    }


    /**
     * The bottom bar toggles the cart list, and the transparent overlay closes it. Clearing
     * empties the cart and closes the list. Submitting an empty cart only shows a message, and a
     * fast repeat tap is ignored, so only one stock check starts.
     */
    @OnClick({R.id.ll_cart_bottom, R.id.ll_cart_transparent, R.id.tv_clear_cart, R.id.tv_submit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cart_bottom:
                showbottomList = llCartList.getVisibility() == View.GONE;
                setBottomListVis();
                break;
            case R.id.ll_cart_transparent:
                showbottomList = false;
                setBottomListVis();
                break;
            case R.id.tv_clear_cart:
                cartList.clear();
                showbottomList = false;
                refreshAll();
                break;
            case R.id.tv_submit_order:
                if (cartList.size() == 0) {
                    UiUtils.showCrouton(getActivity(), "没有添加购物车商品");
                } else {
                    if (UiUtils.isFastDoubleClick()) {
                        return;
                    }
                    requestStockIsOk();
                }
                break;
        }
    }

    /**
     * Sends one entry per cart product, in cart order, as a JSON array under "goods". The stock
     * response is merged back by the same index, so this order must match cartList.
     */
    private void requestStockIsOk() {
        List<GoodsStockJudgeReqEntity.BeanReq> inventoryList = new ArrayList<GoodsStockJudgeReqEntity.BeanReq>();
        for (int i = 0; i < cartList.size(); i++) {
            GoodsStockJudgeReqEntity.BeanReq inventoryBean = new GoodsStockJudgeReqEntity.BeanReq();
            inventoryBean.inventory = cartList.get(i).inventory;
            inventoryBean.num = cartList.get(i).num;
            inventoryBean.proId = cartList.get(i).id;
            inventoryBean.redPack = cartList.get(i).redPackage;
            inventoryBean.onlyCoding = cartList.get(i).onlyCoding;
            inventoryList.add(inventoryBean);
        }


        Map<String, String> maps = new HashMap<String, String>();
        maps.put("goods", new Gson().toJson(inventoryList, new TypeToken<List<GoodsStockJudgeReqEntity.BeanReq>>() {
        }.getType()));
        maps.put("storeId", tempStoreCode);
        maps.put("ydUserId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
        RSAUploadTask task = new RSAUploadTask(ProtocolType.CALC_STOCK, maps, StockCalcRespEntity.class);

        // The progress indicator is shown before the stock request starts.
        setProgressShown(true);
        task.execute();

    }

    @Override
    protected void onHttpSuccess(ProtocolType type, Object response) {
        super.onHttpSuccess(type, response);
        if (type.equals(ProtocolType.STORE_GOODS_DETAIL)) {
            GoodsDetailRespEntity entity = (GoodsDetailRespEntity) response;
            if (TextUtils.equals(entity.success, "1")) {
                mEntity = entity.result.data;
                tvGoodsName.setText(entity.result.data.name);
                // The red-packet row shows only for a nonzero redPackage.
                if (entity.result.data.redPackage != 0) {
                    findViewById(R.id.rl_red_pocket).setVisibility(View.VISIBLE);
                    tvRedPocketTag.setText("红包" + PriceTool.format(entity.result.data.redPackage) + "元");
                    tvRedPocketText.setText("此商品下单成功，除规定分润外，您可以额外获得" + PriceTool.format(entity.result.data.redPackage) + "元红包");
                } else {
                    findViewById(R.id.rl_red_pocket).setVisibility(View.GONE);
                }
                tvKeepValueTime.setText("保质期" + entity.result.data.shelfLife);
                PriceTool.scaleFormat(entity.result.data.price, tvPriceDetail);


                // In look-only mode every quantity control is hidden and the caller's cart is not
                // loaded.
                if (TextUtils.equals("1", getActivity().getIntent().getStringExtra("product_is_only_look"))) {
                    tvNum.setVisibility(View.INVISIBLE);
                    ivJian.setVisibility(View.INVISIBLE);
                    ivJia.setVisibility(View.INVISIBLE);
                } else {
                    ivJia.setVisibility(View.VISIBLE);
                    // The caller's cart is loaded only after the detail succeeds, because
                    // refreshAll compares entries against mEntity.id.
                    List<ProListEntity.ResultBean.Product> tempOrgCartList = (List<ProListEntity.ResultBean.Product>) getIntent().getSerializableExtra("cartList");
                    cartList.clear();
                    cartList.addAll(tempOrgCartList);
                    refreshAll();
                }

            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        } else if (type.equals(ProtocolType.CALC_STOCK)) {
            StockCalcRespEntity entity = (StockCalcRespEntity) response;
            if (TextUtils.equals(entity.success, "1")) {

                List<GoodsStockJudgeReqEntity.BeanRedPackStr> inventoryBlockBackList = entity.result.data;
                // A null or empty list means no product is blocked, so the order page opens with
                // the cart and the figures from the last refreshBottomView.
                if (inventoryBlockBackList == null || inventoryBlockBackList.size() == 0) {
                    Intent intent = new Intent(this, OrderSubmitActivity.class);
                    intent.putExtra("search_cart_list", (Serializable) cartList);
                    intent.putExtra("product_store_id", getActivity().getIntent().getStringExtra(STORE_ID));
                    intent.putExtra("product_cola_num", getActivity().getIntent().getStringExtra("product_cola_num"));
                    intent.putExtra("product_user_id", getActivity().getIntent().getStringExtra("product_user_id"));
                    intent.putExtra("product_user_role", getActivity().getIntent().getStringExtra("product_user_role"));
                    intent.putExtra("product_cus_phone", getActivity().getIntent().getStringExtra("product_cus_phone"));
                    intent.putExtra("product_cus_name", getActivity().getIntent().getStringExtra("product_cus_name"));
                    intent.putExtra("product_owner_name", getActivity().getIntent().getStringExtra("product_owner_name"));
                    intent.putExtra("order_total_amt", "" + totalNum);
                    intent.putExtra("order_total_price", "" + cartTotalPrice);
                    // Profit is recomputed with the same total times ratio formula used for the
                    // on-screen figure.
                    intent.putExtra("order_total_profit", CalcUtils.multiply(Double.valueOf(cartTotalPrice), Double.valueOf(profitRatio)));
                    intent.putExtra("order_total_red", redPocketPrice);
                    startActivity(intent);

                } else {
                    // Entries are matched by index against cartList. Only fields the server
                    // returned non-null overwrite the cart, and newRedPack is parsed into
                    // redPackage. The list is then opened so the user sees the changes.
                    UiUtils.showCrouton(getActivity(), entity.result.message);
                    for (int i = 0; i < cartList.size(); i++) {
                        if (inventoryBlockBackList.get(i).isInventory != null) {
                            cartList.get(i).isInventory = inventoryBlockBackList.get(i).isInventory;
                        }
                        if (inventoryBlockBackList.get(i).inventory != null) {
                            cartList.get(i).inventory = inventoryBlockBackList.get(i).inventory;
                        }
                        if (inventoryBlockBackList.get(i).newRedPack != null) {
                            cartList.get(i).redPackage = Double.parseDouble(inventoryBlockBackList.get(i).newRedPack);
                        }
                    }

                    cartAdapter.notifyDataSetChanged();
                    showbottomList = true;
                    refreshBottomView();
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, this);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("search_cart_list", (Serializable) cartList);
        setResult(RESULT_OK, intent);

        if (Build.VERSION.SDK_INT > 20) {
            finishAfterTransition();
        } else {
            finish();
        }
    }


    @Subscribe
    public void onEvent(String event) {
        if (TextUtils.equals(PAGE_FINISH, event)) {
            getActivity().finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
