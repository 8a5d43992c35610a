/*
 * Lets a user search one store's products by keyword, shows the results and edits an in-memory
 * cart that is received from and returned to the launching screen. Each edit in the search field
 * schedules a search one second later through a handler. The search request's response reaches
 * onHttpSuccess, which fills the result adapter and then calls mergeProAndCart to copy cart
 * quantities onto the result rows and recompute the cart bar. Quantity changes from result rows,
 * cart rows, typed input and the fly-to-cart animation all go through changeCart, which updates
 * cartList and then runs the same merge. Submitting sends a stock check first, and only an empty
 * check result opens the order page.
 */
package com.veltanex.yrd.feas.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.veltanex.yrd.feas.adapter.CartAdapter;
import com.veltanex.yrd.feas.adapter.ProductSearchAdapter;
import com.veltanex.yrd.feas.listener.OnClickAddCloseListenter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.GoodsStockJudgeReqEntity;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.network.response.StockCalcRespEntity;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.KeyboardUtils;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity_商品区域_商品列表——商品搜索
 */
public class ProductSearchActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * Shared scratch value: each quantity handler writes the new quantity here before passing its
     * text form to changeCart.
     */
    private int changedNum;// 改变的数量
    /**
     * EventBus tag: onEvent finishes this screen when a posted String equals this value.
     */
    public static final String PAGE_FINISH = "ProductSearchActivity_PAGE_FINISH";

    /**
     * Extra key under which the cart list arrives in the launching intent and in the detail page's
     * result; onBackPressed returns the cart under the same literal key.
     */
    public static final String CART_LIST = "search_cart_list";
    /**
     * The cart; it is created in onCreate before initView, because CartAdapter is built on this
     * same list instance and later mutations are shown through notifyDataSetChanged.
     */
    private List<ProListEntity.ResultBean.Product> cartList; // 购物车列表
    private ProductSearchAdapter productSearchAdapter;
    private ProListEntity.ResultBean.Product mEntity;
    /**
     * Rows of the latest search result; mergeProAndCart writes cart quantities onto these objects.
     */
    private List<ProListEntity.ResultBean.Product> productList;
    private RecyclerView searchProRv;
    private ImageView backImg;
    private EditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private TextView tvNoData;
    private LinearLayout llTotalView;
    /**
     * Selects how refreshProAdapter applies a response: "refresh" replaces the rows, "loadMore"
     * appends them.
     */
    private String isdo = "refresh";
    @BindView(R.id.ll_cart_num_whole)
    LinearLayout llCartNumWhole;
    @BindView(R.id.tv_cart_nums)
    TextView tvCartNums;
    @BindView(R.id.tv_cart_type)
    TextView tvCartType;
    @BindView(R.id.tv_cart_price)
    TextView tvCartPrice;
    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;
    @BindView(R.id.ll_cart_bottom)
    LinearLayout llCartBottom;
    @BindView(R.id.ll_cart_list)
    LinearLayout llCartList;
    @BindView(R.id.rv_cart)
    RecyclerView rvCart;
    @BindView(R.id.tv_clear_cart)
    TextView tvClearCart;
    @BindView(R.id.ll_cart_page)
    LinearLayout llCartPage;
    @BindView(R.id.ll_cart_transparent)
    LinearLayout llCartTransparent;
    private CartAdapter cartAdapter;
    private RelativeLayout rlFenRunLayout,rlFenRunLayoutDetail;// 分润部分布局布局隐藏或显示
    private TextView tvFenrun1;// 分润合计金额（我的分润中间部分显示
    private LinearLayout llFenrunDetailList;// 分润详情列表
    private TextView tvGoodsTotalPrice,tvProfitCalcProcess,tvProfitAmount,tvRedPocket,tvRedAndProfit;// 商品合计价格、预计商品利润公式计算、商品利润、红包金额、红包与商品利润合计
    /**
     * Cart totals below are reset and summed again on every refreshBottomView call, so they only
     * reflect the cart as of the last recompute.
     */
    private int totalNum = 0;
    private double cartTotalPrice = 0.0,redPocketPrice = 0.0;//购物车合计商品金额、订单红包总额
    /**
     * Replaced in onCreate by the "product_start_price" extra, which also defaults to 300.
     */
    private double minTotalPrice = 300.0;//最低起定价
    /**
     * Replaced in onCreate by the stored preference, whose default is "0.01".
     */
    private double profitRatio = 0.04;//分润比率
    /**
     * Wanted state of the expanded cart list; setBottomListVis applies it to the views.
     */
    private boolean showbottomList;
    /**
     * Store code from "product_store_id"; changeCart refuses every change while it is empty,
     * stamps it onto each changed product, and the stock check sends it as storeId.
     */
    private String tempStoreCode;// 临时接收店铺编号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        setActionBarTitle("商品搜索");
        // Read before initView, because the listeners set up there lead to changeCart, which needs
        // the store code.
        tempStoreCode = getIntent().getStringExtra("product_store_id");
        EventBus.getDefault().register(this);
        // Binding has to happen before initView, because setShopCartViews and refreshBottomView
        // use the bound cart views.
        ButterKnife.bind(this);
        this.cartList = new ArrayList<>();
        // The caller must put a list under CART_LIST; ArrayList.addAll throws NullPointerException
        // when the extra is missing.
        this.cartList.addAll((List<ProListEntity.ResultBean.Product>)getIntent().getSerializableExtra(CART_LIST));
        // The preference is parsed as a double, so a non-numeric stored value throws
        // NumberFormatException here.
        this.profitRatio = Double.parseDouble(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.PROFIT_RATIO, "0.01"));
        this.minTotalPrice = getActivity().getIntent().getDoubleExtra("product_start_price", 300);
        // In ODP mode the search uses the ODP protocol and tapping a row does not open the detail
        // page.
        this.isODP = getIntent().getBooleanExtra("IS_ODP_BOOLEAN", false);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到关闭页面的事件时结束本界面
     * @param tag
     */
    @Subscribe
    public void onEvent(String tag) {
        // Every String event reaches this method; only the exact PAGE_FINISH tag has an effect.
        if (TextUtils.equals(PAGE_FINISH, tag)) {
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backImg = findViewById(R.id.back_img);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setHint("请输入产品名称或品牌");
        searchProRv = findViewById(R.id.search_list_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        tvNoData = findViewById(R.id.tv_no_data);
        llTotalView = findViewById(R.id.ll_click_to_search);
        // The watcher debounces typing through mHandler instead of searching on each keystroke.
        searchEdit.addTextChangedListener(textWatcher);
        backImg.setOnClickListener(this);
        productList = new ArrayList<>();
        searchProRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider_inset));
        searchProRv.addItemDecoration(itemDecoration);
        searchProRv.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        // Cart controls on the rows are enabled unless "product_is_only_look" is exactly "1"; a
        // missing extra counts as enabled.
        if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra("product_is_only_look"))) {
            productSearchAdapter = new ProductSearchAdapter(getActivity(), true);
        } else {
            // 不可操作购物车，隐藏加减添加的布局
            productSearchAdapter = new ProductSearchAdapter(getActivity(), false);
        }
        // Type codes: 1 is minus, 2 is add with animation, 3 is a typed quantity already stored in
        // product.num, 4 opens the detail page.
        productSearchAdapter.setOnClickAddCloseListenter(new OnClickAddCloseListenter() {
            @Override
            public void onItemClick(int type, int position, ProListEntity.ResultBean.Product product, ImageView imageView) {
                KeyboardUtils.hideKeyboard(ProductSearchActivity.this,searchEdit.getWindowToken());// 关闭键盘
                String num = product.num;
                int minNum = product.minNum;// 起售数量
                switch (type) {
                    case 1:// 点击数量减一
                        // An empty quantity means the item is not in the cart, so there is nothing
                        // to decrease.
                        if (TextUtils.isEmpty(num)) {
                            return;
                        }
                        // 需提交给服务器的值
                        changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) - 1;
                        // 起售数量不为空 并且比起售数量小
                        if (minNum != 0 && changedNum < minNum) {
                            changedNum = 0;
                        }
                        changeCart(String.valueOf(changedNum), product);
                        break;
                    case 2:// 动画展示添加到购物车
                        // The quantity is only increased once the animation ends, inside
                        // playAddShopcartAnim.
                        playAddShopcartAnim(product, imageView);
                        break;
                    case 3:// 输入数量
                        // An empty field counts as 0 and a value under a non-zero minimum is
                        // raised to it; e.g. "2" with minNum 6 becomes 6, while empty with minNum
                        // 0 stays 0 and removes the item.
                        changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
                        // 需提交给服务器的值
                        if (minNum != 0 && changedNum < minNum) {
                            changedNum = minNum;
                        }
                        changeCart(String.valueOf(changedNum), product);
                        break;
                    case 4:// 跳转商品详情页
                        if (isODP) {
                            return;
                        } else {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            // The goods id is taken from productList by position, while the image
                            // comes from the product passed in, so the position has to index
                            // productList.
                            intent.putExtra("GoodsDetailActivity_GOODS_ID", productList.get(position).id);// 商品ID
                            intent.putExtra("GoodsDetailActivity_STORE_ID", getActivity().getIntent().getStringExtra("product_store_id"));// 店铺编号
                            intent.putExtra("product_is_only_look", getActivity().getIntent().getStringExtra("product_is_only_look"));
                            intent.putExtra("product_start_price",getActivity().getIntent().getDoubleExtra("product_start_price", 300));//起始价格
                            intent.putExtra("cartList", (Serializable) cartList);
                            intent.putExtra("order_total_amt", "" + totalNum);
                            intent.putExtra("order_total_price", "" + cartTotalPrice);
                            // Profit sent to the detail page is cart total times ratio, e.g. 500 ×
                            // 0.04 = 20.
                            intent.putExtra("order_total_profit", ""+CalcUtils.multiply(Double.valueOf(cartTotalPrice), Double.valueOf(profitRatio)));
                            intent.putExtra("product_is_only_look", getActivity().getIntent().getStringExtra("product_is_only_look"));
                            intent.putExtra("GoodsDetailActivity_IMAGE_URL", product.picture); // 图片地址
                            // API 21 and above use a shared-element transition on the tapped
                            // image; the detail screen must use the same transition name
                            // "transitionImg_goods_detail". Request code 3001 is matched in
                            // onActivityResult.
                            if (Build.VERSION.SDK_INT > 20) {
                                startActivityForResult(intent, 3001, ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                                        imageView, "transitionImg_goods_detail").toBundle());
                            } else {
                                startActivityForResult(intent, 3001);
                            }
                        }
                        break;
                }
            }
        });
        searchProRv.setAdapter(productSearchAdapter);
        // Only pull-to-refresh is active, and it reruns the search for the current text.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isdo = "refresh";
                requestSearchPro();
            }
        });
        // The list stays hidden until the first search response; refreshProAdapter makes it
        // visible.
        refreshLayout.setVisibility(View.GONE);

        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // The field gets focus and the soft keyboard is forced open so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The cart bar, its adapter and the profit views are only created when the screen is not
        // look-only.
        if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra("product_is_only_look"))) {
            setShopCartViews();
            refreshAll();// 初始化购物车数据
        }
    }

    /**
     * 动画展示添加到购物车
     * @param product
     * @param imageView
     */
    private void playAddShopcartAnim(ProListEntity.ResultBean.Product product, ImageView imageView) {
        // A floating copy of the product image is added to the decor view so it can move across
        // the whole window.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.anim_pic_layout, null);
        ImageView animImg = (ImageView) view.findViewById(R.id.iv_goods_pic_anim);
        PicassoUtils.loadImg(product.picture, animImg, R.drawable.morentu);
        final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        decorView.addView(view);
        final int[] beginLocation = new int[2];
        //最终点的位置
        int[] endLocation = new int[]{DensityUtil.dp2px(34), decorView.getHeight() - DensityUtil.dp2px(50)};
        imageView.getLocationInWindow(beginLocation);
        //位移量
        int offsetX = 0 - beginLocation[0];
        int offsetY = endLocation[1] - beginLocation[1];
        //设置起始坐标
        view.setX(beginLocation[0]);
        view.setY(beginLocation[1]);

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, offsetX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Linear horizontal motion with accelerating vertical motion gives a curved, falling path.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, offsetY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        //缩放
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, endLocation[0],
               Animation.ABSOLUTE, endLocation[1]);
        //设置动画的组合
        AnimationSet set = new AnimationSet(false);
        //当设置为true的时候，动画循环执行第一次的效果，false就是第二次的效果
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.addAnimation(scaleAnimation);
        //动画时间
        set.setDuration(750);
        //开始移动
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cart change waits until here, so the quantity updates when the image lands.
                view.setVisibility(View.GONE);
                String num = product.num;
                int minNum = product.minNum;// 起售数量
                // 999 is the ceiling; at 999 the add does nothing.
                if (Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) == 999) {
                    return;
                }
                // Adds one and then raises the result to a non-zero minimum; e.g. empty num with
                // minNum 10 gives 1, then 10, so the first add puts in the minimum lot.
                changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) + 1;
                if (minNum != 0 && changedNum < minNum) {
                    changedNum = minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit cancels the pending search and schedules a new one 1000 ms later, so the
            // search only runs once typing pauses for a second; clearing the field cancels the
            // pending search without running a new one.
            if (mHandler.hasMessages(1)){
                mHandler.removeMessages(1);
            }
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Any message runs the search; the watcher only ever sends what = 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestSearchPro();
        }
    };
    private boolean isODP = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail page (3001) on an editable screen is applied; data
        // must then carry the cart under CART_LIST.
        if (resultCode == RESULT_OK && requestCode == 3001 && !TextUtils.equals("1", getActivity().getIntent().getStringExtra("product_is_only_look"))) {
            // The returned cart replaces the local one in place, so CartAdapter, which holds this
            // same list, sees the change.
            this.cartList.clear();
            this.cartList.addAll((List<ProListEntity.ResultBean.Product>)data.getSerializableExtra(CART_LIST));
            refreshAll();
            // Copies the returned quantities onto the current search rows so both lists agree.
            mergeProAndCart();// 新购物车集合重新赋值
        }
    }

    /**
     * 初始化底部购物车区域
     */
    private void setShopCartViews() {
        rlFenRunLayout =findViewById(R.id.rl_fenrun_layout);
        rlFenRunLayoutDetail =findViewById(R.id.rl_fenrun_layout_detail);
        llFenrunDetailList = findViewById(R.id.ll_fenrun_detail_list);
        tvFenrun1 = findViewById(R.id.tv_fenrun_1);
        tvGoodsTotalPrice = findViewById(R.id.tv_total_price);
        tvProfitAmount = findViewById(R.id.tv_profit_amount);
        tvProfitCalcProcess = findViewById(R.id.tv_profit_calc_process);
        tvRedPocket = findViewById(R.id.tv_red_pocket);
        tvRedAndProfit = findViewById(R.id.tv_red_pocket_and_profit_total);

        // 隐藏显示分润合计布局
        rlFenRunLayout.setVisibility(View.VISIBLE);
        // 隐藏显示分润详情布局
        rlFenRunLayoutDetail.setVisibility(View.GONE);
        // 隐藏显示分润详情列表
        llFenrunDetailList.setVisibility(View.GONE);

        cartAdapter = new CartAdapter(this, cartList);

        cartAdapter.setCallBack(new CartAdapter.CallBack() {
            @Override
            public void jia(int position, ProListEntity.ResultBean.Product product) {
                if (Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) == 999) {
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) + 1;
                // 起售数量不为空 并且 比起售数量小
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = product.minNum;
                }
                changeCart(String.valueOf(changedNum),product);
            }

            @Override
            public void jian(int position,  ProListEntity.ResultBean.Product product) {
                String num = product.num;
                if (TextUtils.isEmpty(num)) {
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) - 1;
                // 起售数量不为空 并且 比起售数量小
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = 0;
                }

                changeCart(String.valueOf(changedNum),product);
            }

            @Override
            public void etNum(int position,  ProListEntity.ResultBean.Product product) {
                UiUtils.etNumSubmit(getActivity(), product.num);
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {
                    }

                    @Override
                    public void rightClickListener(String s) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        int inputNum = Integer.parseInt(s);
                        // 起售数量不为空 并且 比起售数量小
                        if (product.minNum != 0 && inputNum < product.minNum) {
                            inputNum = product.minNum;
                        }

                        changeCart(String.valueOf(inputNum), product);
                    }

                    @Override
                    public void rightClickListener() {

                    }
                });
            }
        });
        rvCart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//更改recyclerview 滚动方向
        rvCart.setAdapter(cartAdapter);

        // Tapping the summary opens the profit breakdown; an open cart list is hidden first and
        // the totals are recomputed.
        rlFenRunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlFenRunLayout.setVisibility(View.GONE);
                rlFenRunLayoutDetail.setVisibility(View.VISIBLE);
                llFenrunDetailList.setVisibility(View.VISIBLE);
                if (llCartList.getVisibility() == View.VISIBLE) {
                    llCartList.setVisibility(View.GONE);
                    refreshBottomView();
                }
            }
        });

        // Tapping the breakdown header collapses it back to the summary line.
        rlFenRunLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlFenRunLayout.setVisibility(View.VISIBLE);
                rlFenRunLayoutDetail.setVisibility(View.GONE);
                llFenrunDetailList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新页面
     */
    private void refreshAll() {
        if (cartList != null) {
            // Redraws the cart rows, then recomputes totals and the bottom bar.
            cartAdapter.notifyDataSetChanged();
            refreshBottomView();
        }
    }

    /**
     * 刷新自定义的购物车区域
     */
    private void refreshBottomView() {
        // The cart bar shows only when there are items; the result area then keeps an 80dp bottom
        // margin so the bar does not cover it, e.g. 240px at density 3. The 48dp top margin
        // applies in both cases.
        if (cartList != null && cartList.size() > 0) {
            llCartPage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(llTotalView.getLayoutParams());
            layoutParams.setMargins(0, (int) (48 * UiUtils.getDesity(getActivity())),0,(int) (80 * UiUtils.getDesity(getActivity())));
            llTotalView.setLayoutParams(layoutParams);
        } else {
            llCartPage.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(llTotalView.getLayoutParams());
            layoutParams.setMargins(0,  (int) (48 * UiUtils.getDesity(getActivity())),0,0);
            llTotalView.setLayoutParams(layoutParams);
        }
        totalNum = 0;
        cartTotalPrice = 0;
        redPocketPrice = 0.0;
        for (ProListEntity.ResultBean.Product product : cartList) {
            // Every cart item's num must be integer text here, or parsing throws.
            totalNum += Integer.parseInt(product.num);// 累加购物车商品数量
            double proNum = Double.parseDouble(product.num);
            // Line total is quantity times price, with an empty price counted as 0; e.g. num "3"
            // and price "12.5" give 37.5, and a red packet of 2.0 adds 6.0 to redPocketPrice.
            product.totalPriceDouble = PriceTool.getMultiply(proNum,Double.parseDouble(TextUtils.isEmpty(product.price) ? "0" : product.price));
            product.totalPrice = ""+product.totalPriceDouble;
            cartTotalPrice += product.totalPriceDouble;
            redPocketPrice += CalcUtils.multiply(Double.valueOf(product.redPackage), Double.valueOf(proNum));
        }
        // The badge is hidden at 0, shows the exact count below 100 and "99+" from 100 upward.
        if (totalNum == 0) {
            tvCartNums.setVisibility(View.INVISIBLE);
        } else if (totalNum < 100) {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText(String.valueOf(totalNum));
        } else {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText("99+");
        }
        // 大于最低起定价
        if(cartTotalPrice >= minTotalPrice){
            tvSubmitOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvSubmitOrder.setBackgroundResource(R.drawable.shape_rounded_squre_18dp);
            tvSubmitOrder.setText("确认");
            tvSubmitOrder.setClickable(true);
        }else{
            tvSubmitOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvSubmitOrder.setBackgroundResource(R.drawable.shape_rounded_squre_18dp_gray);
            tvSubmitOrder.setText("最低起订额\n" + "¥" + minTotalPrice);
            // 当总金额未达到最低起订额时，禁用点击事件
            tvSubmitOrder.setClickable(false);
        }
        PriceTool.scaleFormat(String.valueOf(cartTotalPrice), tvCartPrice);
        setBottomListVis();
        setRvHeight();
        // 设置分润
        double goodsAllProfit = CalcUtils.multiply(Double.valueOf(cartTotalPrice), Double.valueOf(profitRatio));
        
        double redMoney = this.redPocketPrice;
        tvFenrun1.setText("预计分润合计¥"+ PriceTool.format(CalcUtils.add(Double.valueOf(goodsAllProfit), Double.valueOf(redMoney)).doubleValue()));
        // 设置商品合计金额
        tvGoodsTotalPrice.setText("¥"+ PriceTool.format(cartTotalPrice));
        // The formula line shows the total, the ratio times 100 as a percentage, and an equals
        // sign; the result is set in the next field.
        tvProfitCalcProcess.setText(PriceTool.format(cartTotalPrice) + "*" + CalcUtils.multiply(Double.valueOf(profitRatio), Double.valueOf(100)) + "%=");
        // 设置商品利润
        tvProfitAmount.setText(PriceTool.format(goodsAllProfit));
        // 设置红包合计金额
        tvRedAndProfit.setText("¥"+ PriceTool.format(CalcUtils.add(Double.valueOf(goodsAllProfit), Double.valueOf(redMoney)).doubleValue()));
        // 设置红包金额
        tvRedPocket.setText("¥"+ PriceTool.format(redMoney));
    }

    /**
     * 设置购物车列表高度
     */
    private void setRvHeight() {
        // Each cart row is budgeted at 105dp and the list is capped at 55% of the screen height;
        // e.g. 3 rows at density 3 give 945px, under a cap of 1100px on a 2000px screen.
        ViewGroup.LayoutParams layoutParams = rvCart.getLayoutParams();
        // With an empty cart the height is left as it was, since the bar is hidden then.
        if (cartList.size() > 0) {
            int screenHeight = (int) (UiUtils.getScreenHeight(getActivity()) * .55);
            int itemHeight = UiUtils.dip2px(this, 105) * cartList.size();
            if (itemHeight >= screenHeight) {
                layoutParams.height = screenHeight;
            } else {
                layoutParams.height = itemHeight;
            }
            rvCart.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置购物车列表显示或者隐藏
     */
    private void setBottomListVis() {
        // Opening the cart list also closes an open profit breakdown, so only one panel is open at
        // a time, and the dim background shows behind it.
        if (showbottomList) {
            llCartList.setVisibility(View.VISIBLE);
            llCartTransparent.setVisibility(View.VISIBLE);
            // 分润详情列表显示中，隐藏分润详情列表
            if (llFenrunDetailList.getVisibility() == View.VISIBLE) {
                // 隐藏显示分润合计布局
                rlFenRunLayout.setVisibility(View.VISIBLE);
                // 隐藏显示分润详情布局
                rlFenRunLayoutDetail.setVisibility(View.GONE);
                // 隐藏显示分润详情列表
                llFenrunDetailList.setVisibility(View.GONE);
            }
        } else {
            llCartTransparent.setVisibility(View.GONE);
            llCartList.setVisibility(View.GONE);
        }
    }

    /**
     * 添加商品到购物车
     * @param changedNum 点击后修改的数量
     * @param product  商品实体对象
     */
    private void changeCart(String changedNum, ProListEntity.ResultBean.Product product) {
        // An empty quantity makes no change.
        if (TextUtils.isEmpty(changedNum)) {
            return;
        }
        // Without a store code nothing changes and an error message is shown.
        if (TextUtils.isEmpty(tempStoreCode)) {
            UiUtils.showCrouton(this, "店铺id错误");
            return;
        }
        // The passed product is changed before the cart is searched, so the search row always
        // shows the new quantity.
        product.storeCode = tempStoreCode;
        product.num = changedNum;// 更改当前要添加到作用域里的商品的数量
        product.amount = changedNum;
        boolean isExist = false;
        // Cart entries match by id; the loop does not stop at the first match, so every entry with
        // that id is updated.
        for (int i = 0; i < cartList.size(); i++) {
            if (TextUtils.equals(cartList.get(i).id, product.id)) {
                cartList.get(i).num = changedNum + "";
                cartList.get(i).amount = changedNum + "";
                isExist = true;
            }
        }
        if (!isExist) {
            // A new item is appended as the same object that was passed in, so the search row and
            // its cart entry then share one object.
            cartList.add(product);
        }
        // Removes entries whose quantity is "0"; i-- checks the element that shifted into the
        // freed slot, e.g. with ["0","0"] the second entry moves to index 0 and is checked next.
        for (int i = 0; i < cartList.size(); i++) {
            if (TextUtils.equals(cartList.get(i).num, "0")) {
                cartList.remove(i);
                i--;
            }
        }
        // Copies the cart state onto the search rows and recomputes the bar.
        mergeProAndCart();
    }

    /**
     * 搜索商品请求网络
     */
    private void requestSearchPro() {
        setProgressShown(true);
        Map<String,String> params = new HashMap<>();
        // Sends the trimmed keyword with the store id and user role from the launching intent.
        params.put("keyword", searchEdit.getText().toString().trim());
        params.put("storeId", getActivity().getIntent().getStringExtra("product_store_id"));
        params.put("userRole", getActivity().getIntent().getStringExtra("product_user_role"));
        RSAUploadTask queryTask = null;
        // ODP mode switches the protocol; onHttpSuccess handles both search protocols the same
        // way.
        if (isODP) {
            queryTask = new RSAUploadTask(Protocol.ProtocolType.PRODUCT_SEARCH_ODP, params, ProListEntity.class);
        } else {
            queryTask = new RSAUploadTask(Protocol.ProtocolType.PRODUCT_SEARCH, params, ProListEntity.class);
        }
        setProgressShown(true);
        // The response is handled in onHttpSuccess by its protocol type.
        queryTask.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object responseInfo) {
        super.onHttpSuccess(protocolType, responseInfo);
        if (protocolType.equals(Protocol.ProtocolType.PRODUCT_SEARCH) || protocolType.equals(Protocol.ProtocolType.PRODUCT_SEARCH_ODP)) {
            refreshLayout.finishRefresh();
            ProListEntity result = (ProListEntity) responseInfo;
            // The adapter gets the new rows first, then productList points at the same result
            // data, so mergeProAndCart writes cart quantities onto those rows before notifying the
            // adapter.
            if (TextUtils.equals(result.success, "1")) {
                refreshProAdapter(result);
                this.productList = result.result.data;
                // 更新UI之前把商品列表与购物车列表之间进行同步
                mergeProAndCart();// 商品和购物车之间的交互
            } else {
                // Any code other than "1" is passed with its message to updateAndLogin.
                UiUtils.updateAndLogin(result.success, result.message, this);
            }
        } else if (protocolType.equals(Protocol.ProtocolType.CALC_STOCK)) {
            StockCalcRespEntity result = (StockCalcRespEntity) responseInfo;
            if (TextUtils.equals(result.success, "1")) {
                List<GoodsStockJudgeReqEntity.BeanRedPackStr> data = result.result.data;
                // An empty or missing check list means the stock check raised no items, so the
                // order page opens with the cart, the launching screen's shared extras and the
                // totals from the last recompute.
                if (data == null || data.size() == 0) {
                    Intent intent = new Intent(ProductSearchActivity.this, OrderSubmitActivity.class);
                    intent.putExtra("search_cart_list", (Serializable) cartList);
                    // 共享的参数，购物车页面到提交订单页面
                    intent.putExtra("product_store_id", getActivity().getIntent().getStringExtra("product_store_id"));
                    intent.putExtra("product_cola_num", getActivity().getIntent().getStringExtra("product_cola_num"));
                    intent.putExtra("product_user_id", getActivity().getIntent().getStringExtra("product_user_id"));
                    intent.putExtra("product_user_role", getActivity().getIntent().getStringExtra("product_user_role"));
                    intent.putExtra("product_cus_phone", getActivity().getIntent().getStringExtra("product_cus_phone"));
                    intent.putExtra("product_cus_name", getActivity().getIntent().getStringExtra("product_cus_name"));
                    intent.putExtra("product_owner_name", getActivity().getIntent().getStringExtra("product_owner_name"));
                    intent.putExtra("order_total_amt", "" + totalNum);
                    intent.putExtra("order_total_profit", CalcUtils.multiply(Double.valueOf(cartTotalPrice), Double.valueOf(profitRatio)));
                    intent.putExtra("order_total_red", redPocketPrice);
                    intent.putExtra("order_total_price", "" + cartTotalPrice);
                    startActivity(intent);
                } else {
                    // Otherwise the server message is shown, and stock flags, inventory and red
                    // packet amounts are copied onto cart entries by position. This relies on the
                    // response list following the same order as the request that requestStockIsOk
                    // built from cartList.
                    UiUtils.showCrouton(getActivity(), result.result.message);
                    StringBuilder protectInventory = new StringBuilder();
                    for (int i = 0; i < cartList.size(); i++) {
                        if (data.get(i).isInventory != null) {// 是否受活动库存
                            cartList.get(i).isInventory = data.get(i).isInventory;
                        }
                        if (data.get(i).inventory != null) {
                            cartList.get(i).inventory = data.get(i).inventory;
                        }
                        if (data.get(i).newRedPack != null) {
                            // The new red packet amount is text and is parsed to a double, so it
                            // changes the next red packet total.
                            cartList.get(i).redPackage = Double.parseDouble(data.get(i).newRedPack);
                        }
                    }
                    cartAdapter.notifyDataSetChanged();
                    // Expands the cart list so the user can see the changed items.
                    showbottomList = true;
                    setBottomListVis();
                }
            } else {
                UiUtils.updateAndLogin(result.success, result.message, this);
            }
        }
    }

    /**
     * 在切换adapter之前需要对购物车和商品列表数据做同步的处理
     */
    private void mergeProAndCart() {
        if (productList != null && cartList != null) {
            // Each result row whose id is in the cart takes the cart quantity; rows not found keep
            // their current num.
            for (int i = 0; i < productList.size(); i++) {
                for (int j = 0; j < cartList.size(); j++) {
                    if (TextUtils.equals(cartList.get(j).id, productList.get(i).id)) {
                        productList.get(i).num = cartList.get(j).num;// 商品数量取购物车中的数量
                    }
                }
            }
            // With an empty cart, e.g. after clearing it, every row is reset to "0" so no stale
            // quantities remain.
            if (cartList.size() == 0) {
                for (int i = 0; i < productList.size(); i++) {
                    productList.get(i).num = "0";
                }
            }
            productSearchAdapter.notifyDataSetChanged();
        }
        // Look-only screens have no cart bar to recompute.
        if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra("product_is_only_look"))) {
            refreshAll();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the cart under the same key as CART_LIST; -1 is RESULT_OK, and the result has to
        // be set before super finishes the screen.
        intent.putExtra("search_cart_list", (Serializable) cartList);
        setResult(-1, intent);
        super.onBackPressed();
    }

    /**
     * 更新查询商品的的adapter（上拉加载，下拉刷新）
     * @param entity
     */
    private void refreshProAdapter(ProListEntity entity) {
        // Replace mode shows the no-data text for a null or empty result and clears the rows;
        // append mode treats null as an empty list.
        refreshLayout.setVisibility(View.VISIBLE);
        if (isdo.equals("refresh")) {
            refreshLayout.finishRefresh();
            if (entity.result.data == null || entity.result.data.size() <= 0) {
                tvNoData.setVisibility(View.VISIBLE);
                productSearchAdapter.replaceData(new ArrayList<>());
            }else{
                tvNoData.setVisibility(View.GONE);
                productSearchAdapter.replaceData(entity.result.data);
            }
        } else if (isdo.equals("loadMore")) {
            if (entity.result.data == null) {// 给没有新增数据也做下处理，然后在提示没有更多
                entity.result.data = new ArrayList<>();
                productSearchAdapter.addData(entity.result.data);
            } else {
                productSearchAdapter.addData(entity.result.data);
            }
        }
        // Load-more is disabled, so the footer is always marked as having no more data.
        refreshLayout.finishLoadMoreWithNoMoreData();
        // Hides the keyboard so the results are not covered.
        UiUtils.hideKeyboard(findViewById(R.id.fr_container));
    }

    @OnClick({R.id.ll_cart_bottom, R.id.ll_cart_transparent, R.id.tv_clear_cart, R.id.tv_submit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cart_bottom:
                // Tapping the cart bar toggles the expanded list from its current visibility.
                showbottomList = llCartList.getVisibility() == View.GONE;
                setBottomListVis();
                break;
            // Tapping the dim background closes the list.
            case R.id.ll_cart_transparent:// 黑色背景
                showbottomList = false;
                setBottomListVis();
                break;
            case R.id.tv_clear_cart:
                // Clearing empties the cart; the merge then resets every search row to "0" and
                // recomputes the bar.
                cartList.clear();
                showbottomList = false;
                mergeProAndCart();// 当清空所有购物车时，点清空，需要把商品数量为null后，来更新当前UI视图
                break;
            case R.id.tv_submit_order:// 右下角提交信息
                // An empty cart shows a message instead of checking stock.
                if (cartList.size() == 0) {
                    UiUtils.showCrouton(getActivity(), "没有添加购物车商品");
                } else {
                    // A quick second tap is ignored so two stock checks are not sent.
                    if (UiUtils.isFastDoubleClick()) {
                        return;
                    }
                    requestStockIsOk();// 网络查询库存
                }
                break;
        }
    }

    private void requestStockIsOk() {
        // One request entry is built per cart item, in cart order, serialized as a JSON array
        // under "goods" along with the store code and the stored user id; onHttpSuccess reads the
        // reply under CALC_STOCK.
        List<GoodsStockJudgeReqEntity.BeanReq> goodsList = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            GoodsStockJudgeReqEntity.BeanReq goods = new GoodsStockJudgeReqEntity.BeanReq();
            goods.inventory = cartList.get(i).inventory;//(1是；0否)
            goods.num = cartList.get(i).num;
            goods.proId = cartList.get(i).id;
            goods.redPack = cartList.get(i).redPackage;
            goods.onlyCoding = cartList.get(i).onlyCoding;
            goodsList.add(goods);
        }
        Map<String, String> params = new HashMap<>();
        String json = new Gson().toJson(goodsList, new TypeToken<List<GoodsStockJudgeReqEntity.BeanReq>>() {
        }.getType());
        params.put("goods", json);
        params.put("storeId", tempStoreCode);
        params.put("ydUserId", PreferenceSettings.getSettingString(getActivity(),PreferenceSettings.SettingsField.USER_ID, ""));
        RSAUploadTask queryTask = new RSAUploadTask(Protocol.ProtocolType.CALC_STOCK, params, StockCalcRespEntity.class);
        setProgressShown(true);
        queryTask.execute();
    }
}
