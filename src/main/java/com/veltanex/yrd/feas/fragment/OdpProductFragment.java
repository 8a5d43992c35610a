/*
 * Shows one store's product catalogue with a category menu, a brand filter row and a cart, and
 * passes the cart on to a stock check and then order submission. Loading is a chain of network
 * replies in onHttpSuccess. The menu reply starts the first product request. Outside ODP mode it
 * also starts the red-pocket goods request, then delivery info, the minimum order amount and the
 * share rate, whose reply finally loads the saved cart. Menu selection, goodsType and brandId are
 * shared fields read by requestProList. Quantity changes go through changeCart and refreshAll, and
 * the cart is saved to preferences keyed by store code.
 */
package com.veltanex.yrd.feas.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseFragmentActivity;
import com.veltanex.yrd.feas.activity.GoodPactDetailActivity;
import com.veltanex.yrd.feas.activity.GoodsDetailActivity;
import com.veltanex.yrd.feas.activity.OrderSubmitActivity;
import com.veltanex.yrd.feas.activity.ProductSearchActivity;
import com.veltanex.yrd.feas.adapter.CartAdapter;
import com.veltanex.yrd.feas.adapter.LeftMenuAdapter;
import com.veltanex.yrd.feas.adapter.ProductAdapter;
import com.veltanex.yrd.feas.adapter.RedPocketGoodsRecyclerViewAdapter;
import com.veltanex.yrd.feas.adapter.TopMenuAdapter;
import com.veltanex.yrd.feas.listener.OnClickAddCloseListenter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.GoodsStockJudgeReqEntity;
import com.veltanex.yrd.feas.network.response.OrderDeliveryInfo;
import com.veltanex.yrd.feas.network.response.OrderLimitRespEntity;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.network.response.ProMenuEntity;
import com.veltanex.yrd.feas.network.response.ShareRateRespEntity;
import com.veltanex.yrd.feas.network.response.StockCalcRespEntity;
import com.veltanex.yrd.feas.network.response.TopListGoodsRespEntity;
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

/**
 * The replies to the RSAUploadTask requests built here arrive in onHttpSuccess, keyed by protocol
 * type. Its context (store, role, customer, only-look flag, ODP flag) is read from the host
 * activity's intent.
 */
public class OdpProductFragment extends BaseHttpFragment {

    //产品的类型  ACT:正常产品        RECOM：推荐产品      PACT:协议产品
    private String goodsType = "ACT";

    //当前商店号
    private String tempStoreCode = "";

    @BindView(R.id.rv_cart)
    RecyclerView rvCart;

    @BindView(R.id.ll_cart_bottom)
    LinearLayout llCartBottom;
    @BindView(R.id.tv_cart_nums)
    TextView tvCartNums;
    @BindView(R.id.tv_cart_price)
    TextView tvCartPrice;

    @BindView(R.id.ll_cart_page)
    LinearLayout llCartPage;

    @BindView(R.id.tv_submit_order)
    TextView tvSubmitOrder;

    @BindView(R.id.tv_clear_cart)
    TextView tvClearCart;

    @BindView(R.id.rl_prolist)
    RelativeLayout rlProlist;

    @BindView(R.id.ll_cart_list)
    LinearLayout llCartList;

    @BindView(R.id.ll_cart_transparent)
    LinearLayout llCartTransparent;

    @BindView(R.id.ll_total_proview)
    LinearLayout llTotalProView;

    @BindView(R.id.ll_cart_num_whole)
    LinearLayout llCartNumWhole;

    @BindView(R.id.tv_cart_type)
    TextView tvCartType;

    @BindView(R.id.rec_red_pocket_goods)
    RecyclerView recRedPocketGoods;

    private LeftMenuAdapter leftAdapter;
    private ProductAdapter spAdapter;
    private TopMenuAdapter topMenuAdapter;

    private ExpandableListView leftListView;
    private RecyclerView spListView;
    private RecyclerView rvTopMenu;
    private TextView tv_bg;
    private TextView tvNoData;

    private LinearLayout llSearch;

    /**
     * Replaced wholesale by each successful menu reply, after which initLeftAdapter builds a new
     * LeftMenuAdapter on it. Group positions reported by the ExpandableListView index straight
     * into this list.
     */
    private List<ProMenuEntity.FirstLevelMenuBean> leftMenuList = new ArrayList();
    /**
     * Cleared and refilled by initTopMenuList, never reassigned, so the click handler in
     * initTopMenuAdapter always reads the brands currently shown.
     */
    private List<ProMenuEntity.FirstLevelMenuBean.SecondLevelMenuBean.ThirdLevelMenuBean> topMenuList = new ArrayList();
    /**
     * Brand filter sent by requestProList. It is set from the first brand of the chosen group or
     * category, or from a tapped brand, and reset to empty when a category has no brands.
     */
    private String brandId;

    /**
     * Left menu selection: lastGroupClickId and lastGroupPosition name the open first-level group,
     * lastChildPosition the chosen category inside it, and lastClickProsId the category reused
     * when a brand is tapped. lastGroupPosition starts at 0, which picks the first group on the
     * first load.
     */
    private String lastGroupClickId;
    private int lastGroupPosition;
    private int lastChildPosition;
    private String lastClickProsId;
    /**
     * True while the brand row uses the horizontal linear layout, false while it uses the
     * three-column grid with the grey tv_bg backdrop shown.
     */
    private boolean isCrosswise = true;
    private ImageButton change_rv_style_btn;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Filled from the delivery-info reply's user_id and sent as deliveryId in the share-rate
     * request, which is only made after that reply.
     */
    private String deliveryId;

    //订单提交界面返回的全局变量
    public static final String CLEAR_CART_AFTER_ORDER_CREATE = "CLEAR_CART_AFTER_ORDER_CREATE";

    public static final String REFRESH_PRO_LIST = "refresh_pro_list";

    /**
     * Posted as a plain String on EventBus. onEvent then drops the in-memory cart and reloads this
     * store's entries from the saved cart.
     */
    public static final String CART_DATA_REFRESH = "ProductFragment_CART_DATA_REFRESH";

    /**
     * EventBus string that makes onEvent finish the host activity.
     */
    public static final String PAGE_FINISH = "ProductFragment_PAGE_FINISH";

    //自己
    public static final String PRODUCT_USER_ROLE = "product_user_role";
    /**
     * Passed on unchanged to the detail, search and order pages. This fragment never reads the
     * value itself.
     */
    public static final String PRODUCT_COLA_NUM = "product_cola_num";

    //客户ID
    public static final String PRODUCT_USER_ID = "product_user_id";
    //商店ID
    public static final String PRODUCT_STORE_ID = "product_store_id";

    // 客户手机号
    public static final String PRODUCT_CUS_PHONE = "product_cus_phone";

    // 是否仅供查看一个商品
    public static final String PRODUCT_IS_ONLY_LOOK = "product_is_only_look";

    //客户名字
    public static final String PRODUCT_CUS_NAME = "product_cus_name";

    public static final String PRODUCT_OWNER_NAME = "product_owner_name";//负责人

    /**
     * Key under which minTotalPrice, a double, is sent to the goods detail and search pages.
     */
    public static final String PRODUCT_START_PRICE = "product_start_price";//最低起笔价格

    /**
     * Views of the profit panel: rlFenRunLayout is the collapsed one-line total, while
     * rlFenRunLayoutDetail and llFenrunDetailList form the expanded breakdown. Tapping either
     * layout swaps between the two states.
     */
    private LinearLayout llFenrunDetailList;
    private RelativeLayout rlFenRunLayout;
    private RelativeLayout rlFenRunLayoutDetail;
    private TextView tvFenrun1, tvGoodsTotalPrice, tvProfitAmount, tvProfitCalcProcess, tvRedAndProfit;
    private TextView tvRedPocket;

    private CartAdapter cartAdapter;

    //是否展开购物车，使用直接取反即可
    private boolean showbottomList;

    /**
     * The cart for this store only. CartAdapter holds this same instance, so it is changed in
     * place (clear, add, remove) and never reassigned. Each entry's num is a string that
     * refreshBottomView parses as an integer.
     */
    private List<ProListEntity.ResultBean.Product> cartList = new ArrayList();

    //搜索界面与详情界面的请求码
    public static final int SEARCH_REQ_CODE = 2001;
    /**
     * Both detail pages are started with the literal 3001, which equals this constant, so their
     * results take the DETAIL_REQ_CODE branch of onActivityResult.
     */
    public static final int DETAIL_REQ_CODE = 3001;

    /**
     * Null until the first product-list reply. refreshAll does nothing while it is null, so cart
     * edits before then only change cartList.
     */
    private List<ProListEntity.ResultBean.Product> productList;
    /**
     * totalNum, cartTotalPrice and redPocketPrice are rebuilt from cartList in refreshBottomView.
     * They are forwarded to the detail and order pages.
     */
    private int totalNum = 0;
    private double cartTotalPrice = 0.00;
    private double redPocketPrice = 0;
    /**
     * Scratch value shared by all quantity handlers: it holds the quantity about to be passed to
     * changeCart.
     */
    private int changedNum;

    /**
     * Minimum order amount. It stays at 300.00 unless a GET_ORDER_LIMIT reply replaces it, which
     * only happens outside ODP mode. Below it the submit button is grey and unclickable.
     */
    private double minTotalPrice = 300.00;

    /**
     * Created only by initRedpocketErea, that is only when isODP is false. It shares the topList
     * instance, so refilling topList and notifying is enough to show new goods.
     */
    private RedPocketGoodsRecyclerViewAdapter redPocketAdapter;
    /**
     * Share rate used for the profit figures. It starts at 0.04 and is replaced by the
     * GET_SHARE_RATE reply. At 0.04, a cart total of 500 gives an expected profit of 500 × 0.04 =
     * 20.
     */
    private double profitRatio = 0.04;
    /**
     * Read from the IS_ODP_BOOLEAN extra in onCreateView. When true, the ODP menu and product
     * endpoints are used and the red-pocket row is hidden. The delivery, limit and share-rate
     * requests are never reached, and detail taps are ignored.
     */
    private boolean isODP = false;
    /**
     * Set once the share-rate reply has loaded the saved cart; until then onStop leaves the saved
     * carts as they are.
     */
    private boolean tempCartLoaded;
    public static final String IS_ODP_BOOLEAN = "IS_ODP_BOOLEAN";
    /**
     * Same list instance given to redPocketAdapter. The GET_TOP_LIST reply clears and refills it.
     */
    private List<TopListGoodsRespEntity.ResultBean.DataBean> topList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view survives between calls, so inflation and the contact-store action are set up only
        // once. EventBus registration, ButterKnife binding and the intent reads below run on every
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_odp_products, null);

            // The right-hand contact action is added only when the host intent carries a phone
            // number under this key.
            final String callphoneNum = getActivity().getIntent().getStringExtra("CusListCollectedFragment_SHOW_CALL_PHONE");

            if (!TextUtils.isEmpty(callphoneNum)) {
                ((BaseFragmentActivity) getActivity()).setActionBarRightBlackText("联系店铺");
                ((BaseFragmentActivity) getActivity()).setOnRightTextClicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(callphoneNum)) {
                            UiUtils.showCrouton(getActivity(), "电话号码待维护");
                            return;
                        }
                        // Shows the two-button dialog, then registers the callback. Only the
                        // no-argument rightClickListener acts, placing the call through
                        // UiUtils.call1.
                        UiUtils.showDialogTwoBtnCallBack(getActivity(), "拨打经销商电话\n" + callphoneNum, "确定", "取消");
                        UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                            @Override
                            public void leftClickListener() {

                            }

                            @Override
                            public void rightClickListener() {
                                UiUtils.call1(getActivity(), callphoneNum);
                            }

                            @Override
                            public void rightClickListener(String s) {

                            }
                        });
                    }
                });

            }
        }
        // EventBus throws when the same subscriber registers twice, and onCreateView can run again
        // for this fragment after onDestroyView, so registration is guarded. onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Rebinds the @BindView fields on each call, including when view is reused. onDestroyView
        // releases them through unbinder.
        unbinder = ButterKnife.bind(this, view);

        // Store code that keys this store's share of the saved cart. It is stamped onto every
        // product put in the cart and sent as storeId with the menu, product, top-list and stock
        // requests.
        tempStoreCode = getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID);

        isODP = getActivity().getIntent().getBooleanExtra(IS_ODP_BOOLEAN,false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideActionBar();
        // initView must run before requestLeftMenu, because the menu reply builds adapters on the
        // views and adapters that initView creates.
        initView(view);

        // In only-look mode (extra equal to "1") the title is the customer name. A name longer
        // than 12 characters is cut to its first 11, so a 15-character name shows 11 characters
        // while a 12-character name is kept whole.
        if (TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
            //首先要判断客户名称，如果客户名称太长，则要截取
            String cusName = getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME);
            if (!TextUtils.isEmpty(cusName) && cusName.length() > 12) {
                cusName = cusName.substring(0, 11);
            }
            setActionBarTitle(cusName);
        } else {
            setActionBarTitle("选择商品");
        }
        //初始化左侧列表
        requestLeftMenu();
    }


    //获取配送信息
    private void requestDeliveryInfo() {
        // Started after the red-pocket goods reply, outside ODP mode only. Its reply stores
        // deliveryId and asks for the minimum order amount.
        Map<String, String> map = new HashMap<>();
        map.put("storeId", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.ORDER_DELIVERY_INFO, map, OrderDeliveryInfo.class);
        setProgressShown(true);
        task.execute();
    }

    //获取最低起订额
    private void requestOrderMinLimit() {
        // Sends no parameters. In ODP mode no request is made, so minTotalPrice keeps its default.
        // The reply sets minTotalPrice and then requests the share rate.
        setProgressShown(true);
        HashMap<String, String> map = new HashMap<>();
        if (!isODP) {
            RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.GET_ORDER_LIMIT, map, OrderLimitRespEntity.class);
            task.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
    }

    @Subscribe
    public void onEvent(String event) {
        event.equals(REFRESH_PRO_LIST);
        // Events are plain strings, so any String posted on the default EventBus arrives here.
        // After an order is created, the cart is emptied and the empty cart is saved, which
        // removes this store from the saved carts and from the shop status list.
        if (TextUtils.equals(CLEAR_CART_AFTER_ORDER_CREATE, event)) {
            cartList.clear();
            showbottomList = false;
            refreshAll();
            syncCartTemp();
        }
        // Clears first because getTempCart only appends.
        if (TextUtils.equals(CART_DATA_REFRESH, event)) {
            cartList.clear();
            getTempCart();
            refreshAll();
        }

        if (TextUtils.equals(PAGE_FINISH, event)) {
            getActivity().finish();
        }
    }


    /**
     * 初始化控件
     */
    private void initView(View view) {
        leftListView = view.findViewById(R.id.expand_list);
        spListView = view.findViewById(R.id.product_list_view);
        tv_bg = view.findViewById(R.id.tv_bg);
        tvNoData = view.findViewById(R.id.tv_no_data);
        change_rv_style_btn = view.findViewById(R.id.change_rv_style_btn);
        // The brand row starts as a horizontal list. change_rv_style_btn swaps it to this
        // three-column grid and back.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopMenu = view.findViewById(R.id.screen_list_view);
        rvTopMenu.setLayoutManager(linearLayoutManager);
        llSearch = view.findViewById(R.id.ll_click_to_search);

        rlFenRunLayout = view.findViewById(R.id.rl_fenrun_layout);
        rlFenRunLayoutDetail = view.findViewById(R.id.rl_fenrun_layout_detail);
        llFenrunDetailList = view.findViewById(R.id.ll_fenrun_detail_list);
        tvFenrun1 = view.findViewById(R.id.tv_fenrun_1);
        tvGoodsTotalPrice = view.findViewById(R.id.tv_total_price);
        tvProfitAmount = view.findViewById(R.id.tv_profit_amount);
        tvProfitCalcProcess = view.findViewById(R.id.tv_profit_calc_process);
        tvRedPocket = view.findViewById(R.id.tv_red_pocket);
        tvRedAndProfit = view.findViewById(R.id.tv_red_pocket_and_profit_total);

        // The profit panel starts collapsed, with only the one-line total shown.
        rlFenRunLayout.setVisibility(View.VISIBLE);
        rlFenRunLayoutDetail.setVisibility(View.GONE);
        llFenrunDetailList.setVisibility(View.GONE);

        spListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // ProductAdapter receives the only-look extra as a raw string.
        spAdapter = new ProductAdapter(getActivity(),getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        spListView.setAdapter(spAdapter);

        topMenuAdapter = new TopMenuAdapter(getActivity());
        rvTopMenu.setAdapter(topMenuAdapter);

        // Each view gets its own ViewClick instance. They share no state, and the switch on the
        // view id picks the action.
        change_rv_style_btn.setOnClickListener(new ViewClick());
        tv_bg.setOnClickListener(new ViewClick());
        llSearch.setOnClickListener(new ViewClick());

        // CartAdapter works on the same cartList instance, so changeCart's edits appear after the
        // notifyDataSetChanged in refreshAll.
        cartAdapter = new CartAdapter(getContext(), cartList);
        cartAdapter.setCallBack(new CartAdapter.CallBack() {
            // Adds one to the quantity unless it is already 999. A result below a non-zero minNum
            // is raised to it, so with minNum 6 and an empty num the first tap puts 6 in the cart.
            // A minNum of 0 means no minimum.
            @Override
            public void jia(int position, ProListEntity.ResultBean.Product product) {
                String num = product.num;
                int numNow = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
                if (numNow == 999) {
                    //最大的限制数量
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num);
                changedNum += 1;
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = product.minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }

            // Does nothing when the quantity is empty. Otherwise it subtracts one, and a result
            // below a non-zero minimum drops to 0, which changeCart turns into removal. With
            // minNum 6, a quantity of 6 goes to 5, below the minimum, so it becomes 0 and the item
            // leaves the cart.
            @Override
            public void jian(int position, ProListEntity.ResultBean.Product product) {

                String num = product.num;
                if (TextUtils.isEmpty(num)) {
                    return;
                }

                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num);
                changedNum -= 1;
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = 0;
                }
                changeCart(String.valueOf(changedNum), product);
            }

            // Opens the quantity dialog pre-filled with the current num. The typed value is parsed
            // as an int, raised to minNum if below it, and passed to changeCart. Empty input
            // changes nothing. A typed 0 removes the item when minNum is 0, and becomes the
            // minimum otherwise.
            @Override
            public void etNum(int position, ProListEntity.ResultBean.Product product) {
                //输入数量的弹出框
                UiUtils.etNumSubmit(getActivity(), product.num);
                // The callback is registered after the dialog opens, and only the one-argument
                // rightClickListener acts.
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener(String etStr) {
                        if (TextUtils.isEmpty(etStr)) {
                            return;
                        }
                        int nowNum = Integer.parseInt(etStr);
                        if (product.minNum != 0 && nowNum < product.minNum) {
                            nowNum = product.minNum;
                        }
                        changeCart(String.valueOf(nowNum), product);
                    }

                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {

                    }
                });
            }
        });
        rvCart.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvCart.setAdapter(cartAdapter);

        // Swaps the one-line total for the breakdown. If the cart list is open, it is hidden and
        // refreshBottomView runs, which passes through setBottomListVis and so applies the current
        // showbottomList value.
        rlFenRunLayout.setOnClickListener(new View.OnClickListener() {
            //利润详情
            @Override
            public void onClick(View v) {
                rlFenRunLayout.setVisibility(View.GONE);
                rlFenRunLayoutDetail.setVisibility(View.VISIBLE);
                llFenrunDetailList.setVisibility(View.VISIBLE);
                if (llCartList.getVisibility() == View.VISIBLE) {
                    llCartList.setVisibility(View.GONE);
                    refreshBottomView();
                }
            }
        });

        rlFenRunLayoutDetail.setOnClickListener(new View.OnClickListener() {
            //利润详情
            @Override
            public void onClick(View v) {
                rlFenRunLayout.setVisibility(View.VISIBLE);
                rlFenRunLayoutDetail.setVisibility(View.GONE);
                llFenrunDetailList.setVisibility(View.GONE);
            }
        });


        //红包商品
        if (isODP) {
            // In ODP mode the red-pocket row is hidden and initRedpocketErea never runs. Only the
            // non-ODP menu reply leads to the top-list request whose reply uses redPocketAdapter.
            recRedPocketGoods.setVisibility(View.GONE);
        } else {
            initRedpocketErea();
        }
    }

    //初始化红包区域
    private void initRedpocketErea() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recRedPocketGoods.setLayoutManager(layoutManager);
        // The adapter gets topList itself, which the GET_TOP_LIST reply refills in place.
        redPocketAdapter = new RedPocketGoodsRecyclerViewAdapter(R.layout.red_pocket_goods_item_layout, topList);
        recRedPocketGoods.setAdapter(redPocketAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. The bind call there restores them when the
        // view is created again.
        unbinder.unbind();
    }

    Unbinder unbinder;

    /**
     * Tapping the bottom bar toggles the cart list according to its current visibility, and the
     * transparent layer closes it. Clearing empties, refreshes and saves the cart at once.
     * Submitting needs a non-empty cart and passes the fast double-click guard before the stock
     * check.
     */
    @OnClick({R.id.ll_cart_bottom, R.id.ll_cart_transparent, R.id.tv_clear_cart, R.id.tv_submit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cart_bottom:
                //点击购物车商品列表
                showbottomList = llCartList.getVisibility() == View.GONE;
                setBottomListVis();
                break;
            case R.id.ll_cart_transparent:
                showbottomList = false;
                setBottomListVis();
                break;
            case R.id.tv_clear_cart:
                //清空购物车商品列表
                cartList.clear();
                showbottomList = false;
                refreshAll();
                syncCartTemp();
                break;
            case R.id.tv_submit_order:
                //第一步，判断有没有足够的库存
                //第二步，提交订单
                if (cartList.size() == 0) {
                    UiUtils.showCrouton(getActivity(), "没有添加购物车商品");
                    return;
                }
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                requestStockIsOk();


                break;
        }
    }

    //请求庫存是否足夠
    private void requestStockIsOk() {
        setProgressShown(true);
        // Each cart entry becomes one BeanReq carrying its stock, quantity, id, red packet and
        // coding. The list goes as JSON under goods, with the store and the logged-in user id. The
        // CALC_STOCK reply either opens the order page or writes new stock and red-packet values
        // back.
        List<GoodsStockJudgeReqEntity.BeanReq> scList = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            GoodsStockJudgeReqEntity.BeanReq beans = new GoodsStockJudgeReqEntity.BeanReq();
            beans.inventory = cartList.get(i).inventory;
            beans.num = cartList.get(i).num;
            beans.proId = cartList.get(i).id;
            beans.redPack = cartList.get(i).redPackage;
            beans.onlyCoding = cartList.get(i).onlyCoding;
            scList.add(beans);
        }
        Map<String, String> map = new HashMap<>();
        // The TypeToken keeps the element type, so Gson writes the list as BeanReq objects.
        map.put("goods", new Gson().toJson(scList, new TypeToken<List<GoodsStockJudgeReqEntity.BeanReq>>() {
        }.getType()));
        map.put("storeId", tempStoreCode);
        map.put("ydUserId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.CALC_STOCK, map, StockCalcRespEntity.class);
        setProgressShown(true);
        task.execute();
    }

    /**
     * 获取侧边，分类等列表
     */
    private void requestLeftMenu() {
        // First request of the page, and ODP mode uses its own menu endpoint. onHttpSuccess
        // handles the reply by building the left menu and starting the rest of the chain.
        Map<String, String> params = new HashMap<>();
        params.put("storeId", tempStoreCode);
        RSAUploadTask task;
        if (isODP) {
            task = new RSAUploadTask(Protocol.ProtocolType.MENU_LIST_ODP, params, ProMenuEntity.class);
        } else {
            task = new RSAUploadTask(Protocol.ProtocolType.PRODUCT_MENU_LIST, params, ProMenuEntity.class);
        }

        task.execute();
    }

    /**
     * 获取商品列表
     *
     * @param proMenuId
     */
    private void requestProList(String proMenuId) {
        // Without a menu there is no group to read lastGroupPosition from, so nothing is
        // requested.
        if (leftMenuList.size() == 0) {
            return;
        }
        //推荐分类使用一级菜单ID
        if (TextUtils.equals(leftMenuList.get(lastGroupPosition).type, "RECOM")) {
            proMenuId = leftMenuList.get(lastGroupPosition).id;
        }

        Map<String, String> params = new HashMap<>();

        // The filter is the combination of store, role, category, brand and type at the time of
        // the call. Category and brand may be empty or null, depending on the menu path taken.
        // Each reply overwrites productList, whichever filter produced it.
        params.put("storeId", tempStoreCode);
        params.put("userRole", getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
        // goodsType starts as ACT and otherwise takes the type of the chosen first-level group,
        // such as PACT, NEW or RECOM.
        params.put("type", goodsType);
        params.put("categoryId", proMenuId);
        params.put("brandId", brandId);

        RSAUploadTask task;
        if (isODP) {
            task = new RSAUploadTask(Protocol.ProtocolType.PRODUCRT_LIST_ODP, params, ProListEntity.class);
        } else {
            task = new RSAUploadTask(Protocol.ProtocolType.PRODUCT_LIST, params, ProListEntity.class);
        }

        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Search and detail pages both return a full cart under search_cart_list, which replaces
        // this cart entirely. In only-look mode results are ignored. The replaced cart reaches
        // preferences at the next onStop.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_REQ_CODE) {
            if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
                //更新购物车
                cartList.clear();
                cartList.addAll((List<ProListEntity.ResultBean.Product>) data.getSerializableExtra("search_cart_list"));
                refreshAll();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == DETAIL_REQ_CODE) {
            if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
                cartList.clear();
                cartList.addAll((List<ProListEntity.ResultBean.Product>) data.getSerializableExtra("search_cart_list"));
                refreshAll();
            }
        }
    }

    //获取利润率
    private void requestShareRate() {
        // Only called from the order-limit reply, so only outside ODP mode. Its reply is the only
        // place that sets tempCartLoaded, so without it onStop never saves the cart.
        setProgressShown(true);
        Map<String, String> map = new HashMap<>();
        map.put("deliveryId", deliveryId);
        if (!isODP) {
            RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.GET_SHARE_RATE, map, ShareRateRespEntity.class);
            task.execute();
        }
    }

    // 初始化左侧列表
    private void initLeftAdapter() {
        // Runs after each successful menu reply, on the new leftMenuList. The empty expand
        // listener set here is replaced at the end by one that keeps a single group open.
        leftAdapter = new LeftMenuAdapter(getActivity(), leftMenuList);
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        // Clicking a different group resets the child to 0 and loads products. ACT, PACT and NEW
        // groups filter by their own first brand and request with the group id. Other groups use
        // their first category and its first brand. Clicking the open group again only reselects
        // it with the remembered child. Returning false lets the list expand or collapse as usual.
        leftListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //如果是PACT，就隐藏品牌，调用第一个id
                //如果是ACT，就隐藏 品牌，调用第一个id
                if (!TextUtils.equals(lastGroupClickId, leftMenuList.get(groupPosition).id)) {
                    lastGroupPosition = groupPosition;
                    lastChildPosition = 0;
                    lastGroupClickId = leftMenuList.get(groupPosition).id;
                    leftAdapter.setSelectedGroupPosition(groupPosition);
                    leftAdapter.setSelectedChildPosition(0);
                    leftAdapter.notifyDataSetChanged();
                    // ACT, PACT and NEW groups read brandDtoList.get(0) directly, so each such
                    // group needs at least one brand.
                    if (leftMenuList.get(groupPosition).type.equals("ACT")) {
                        goodsType = "ACT";
                        brandId = leftMenuList.get(groupPosition).brandDtoList.get(0).id;
                        requestProList(lastGroupClickId);
                    } else if (leftMenuList.get(groupPosition).type.equals("PACT")) {
                        goodsType = "PACT";
                        brandId = leftMenuList.get(groupPosition).brandDtoList.get(0).id;
                        requestProList(lastGroupClickId);
                    } else if (leftMenuList.get(groupPosition).type.equals("NEW")) {
                        goodsType = "NEW";
                        brandId = leftMenuList.get(groupPosition).brandDtoList.get(0).id;
                        requestProList(lastGroupClickId);
                    } else {
                        // lastClickProsId takes the first category, so later brand taps in
                        // initTopMenuAdapter filter within it. With no categories it becomes
                        // empty.
                        if (leftMenuList.get(groupPosition).categoryList != null && leftMenuList.get(groupPosition).categoryList.size() > 0) {
                            lastClickProsId = leftMenuList.get(groupPosition).categoryList.get(0).id;
                            goodsType = leftMenuList.get(groupPosition).type;
                            brandId = "";
                            if (leftMenuList.get(groupPosition).categoryList.size() > 0 && leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList.size() > 0) {
                                brandId = leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList.get(0).id;
                            }
                        } else {
                            lastClickProsId = "";
                            brandId = "";
                            goodsType = leftMenuList.get(groupPosition).type;
                        }
                        requestProList(lastClickProsId);
                    }

                    // Fills the brand row. For ACT, NEW and PACT it uses the group's own brands.
                    // Otherwise it uses the first category's brands, with only the first marked
                    // selected. If the group has no categories, the row is left empty.
                    if (TextUtils.equals(leftMenuList.get(groupPosition).type, "ACT")
                            || TextUtils.equals(leftMenuList.get(groupPosition).type, "NEW")
                            || TextUtils.equals(leftMenuList.get(groupPosition).type, "PACT")) {

                        leftMenuList.get(groupPosition).brandDtoList.get(0).isSelect = true;
                        initTopMenuList(leftMenuList.get(groupPosition).brandDtoList);
                    } else {
                        if (leftMenuList.get(groupPosition).categoryList != null && leftMenuList.get(groupPosition).categoryList.size() > 0) {
                            for (int a = 0; a < leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList.size(); a++) {
                                leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList.get(a).isSelect = false;
                            }
                            if (leftMenuList.get(groupPosition).categoryList.size() > 0 && leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList.size() > 0) {
                                leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList.get(0).isSelect = true;
                            }
                            initTopMenuList(leftMenuList.get(groupPosition).categoryList.get(0).brandDtoList);

                        } else {
                            initTopMenuList(new ArrayList());
                        }
                    }
                } else {
                    lastGroupClickId = leftMenuList.get(groupPosition).id;
                    lastGroupPosition = groupPosition;
                    leftAdapter.setSelectedGroupPosition(groupPosition);
                    leftAdapter.setSelectedChildPosition(lastChildPosition);
                    leftAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        leftListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // The same child or a fast double click returns false, leaving default handling. A new
            // child clears every brand mark in that category, selects its first brand if any,
            // fills the brand row and loads the category's products. Returning true marks the
            // click as handled.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                goodsType = leftMenuList.get(groupPosition).type;
                if (lastChildPosition == childPosition) {
                    return false;
                }
                if (UiUtils.isFastDoubleClick()) {
                    return false;
                }
                lastChildPosition = childPosition;
                lastClickProsId = leftMenuList.get(groupPosition).categoryList.get(childPosition).id;
                leftAdapter.setSelectedChildPosition(childPosition);
                leftAdapter.notifyDataSetChanged();
                //初始化品牌清空
                for (int a = 0; a < leftMenuList.get(groupPosition).categoryList.get(childPosition).brandDtoList.size(); a++) {
                    leftMenuList.get(groupPosition).categoryList.get(childPosition).brandDtoList.get(a).isSelect = false;
                }
                //初始化品牌
                brandId = "";
                if (leftMenuList.get(groupPosition).categoryList.size() > 0 && leftMenuList.get(groupPosition).categoryList.get(childPosition).brandDtoList.size() > 0) {
                    leftMenuList.get(groupPosition).categoryList.get(childPosition).brandDtoList.get(0).isSelect = true;
                    brandId = leftMenuList.get(groupPosition).categoryList.get(childPosition).brandDtoList.get(0).id;
                }
                initTopMenuList(leftMenuList.get(groupPosition).categoryList.get(childPosition).brandDtoList);
                requestProList(leftMenuList.get(groupPosition).categoryList.get(childPosition).id);
                return true;
            }
        });

        // 首次，默认展开一级列表
        if (TextUtils.isEmpty(lastGroupClickId)) {
            // lastGroupClickId is empty only on the first menu load, so the first group becomes
            // the open one then. Later loads keep the previous group position.
            lastGroupClickId = leftMenuList.get(0).id;
            goodsType = leftMenuList.get(0).type;
        }

        //ACT:正常产品        RECOM：推荐产品      PACT:协议产品
        if (leftMenuList.get(lastGroupPosition).type.equals("ACT")) {
            // Initial load follows the open group's type as a click does. ACT, NEW and PACT show
            // the group's brands and request with the group id. RECOM and other groups are
            // expanded programmatically. RECOM requests with the group id, others with a category
            // id.
            goodsType = "ACT";
            leftMenuList.get(lastGroupPosition).brandDtoList.get(0).isSelect = true;
            brandId = leftMenuList.get(lastGroupPosition).brandDtoList.get(0).id;
            initTopMenuList(leftMenuList.get(lastGroupPosition).brandDtoList);
            //特殊的ACT，上来就显示最大的第一个
            requestProList(lastGroupClickId);

        } else if (leftMenuList.get(lastGroupPosition).type.equals("NEW")) {
            goodsType = "NEW";
            leftMenuList.get(lastGroupPosition).brandDtoList.get(0).isSelect = true;
            brandId = leftMenuList.get(lastGroupPosition).brandDtoList.get(0).id;
            initTopMenuList(leftMenuList.get(lastGroupPosition).brandDtoList);
            //特殊的NEW，上来就显示最大的第一个
            requestProList(lastGroupClickId);
            leftAdapter.setSelectedGroupPosition(lastGroupPosition);
            leftAdapter.setSelectedChildPosition(lastChildPosition);

        } else if (leftMenuList.get(lastGroupPosition).type.equals("RECOM")) {
            lastClickProsId = leftMenuList.get(lastGroupPosition).id;
            goodsType = "RECOM";
            leftAdapter.setSelectedGroupPosition(lastGroupPosition);
            leftAdapter.setSelectedChildPosition(lastChildPosition);
            leftListView.expandGroup(lastGroupPosition);
            requestProList(lastClickProsId);
        } else if (leftMenuList.get(lastGroupPosition).type.equals("PACT")) {
            goodsType = "PACT";
            leftMenuList.get(lastGroupPosition).brandDtoList.get(0).isSelect = true;
            brandId = leftMenuList.get(lastGroupPosition).brandDtoList.get(0).id;
            initTopMenuList(leftMenuList.get(lastGroupPosition).brandDtoList);
            requestProList(lastGroupClickId);
        } else {
            // Only the first load fills lastClickProsId. Later loads request the remembered
            // category again.
            if (TextUtils.isEmpty(lastClickProsId)) {
                lastClickProsId = leftMenuList.get(lastGroupPosition).categoryList.get(0).id;
                goodsType = leftMenuList.get(lastGroupPosition).type;
            }
            leftAdapter.setSelectedGroupPosition(lastGroupPosition);
            leftAdapter.setSelectedChildPosition(lastChildPosition);
            leftListView.expandGroup(lastGroupPosition);
            requestProList(lastClickProsId);
        }

        // Installed after the expandGroup calls above. From now on, expanding one group collapses
        // every other, so at most one group stays open.
        leftListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = leftListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (groupPosition != i) {
                        leftListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void initProductAdapter() {
        // Passes the open group's id to the adapter, then shows the products or, when the list is
        // empty or null, the no-data text. The listeners are set again on every product reply.
        spAdapter.setPpId(lastGroupClickId);
        if (productList != null && productList.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            spAdapter.replaceData(productList);
        } else {
            spAdapter.replaceData(productList);
            tvNoData.setVisibility(View.VISIBLE);
        }
        spAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Adapter buttons report a type. Type 1 subtracts one, with the same minimum rule as the
        // cart's minus button. Type 3 re-applies the current quantity, raising it to minNum and
        // ignoring values over 999. Type 2 plays the fly-to-cart animation, whose end adds one.
        spAdapter.setOnClickAddCloseListenter(new OnClickAddCloseListenter() {
            @Override
            public void onItemClick(int type, int pos, ProListEntity.ResultBean.Product product, ImageView ivGoodPic) {
                String num = product.num;
                int minNum = product.minNum;

                switch (type) {
                    case 1:
                        //减
                        if (TextUtils.isEmpty(num)) {
                            return;
                        }

                        changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
                        changedNum -= 1;
                        if (minNum != 0 && changedNum < minNum) {
                            changedNum = 0;
                        }
                        changeCart(String.valueOf(changedNum), product);
                        break;
                    case 3:
                        //输入数量
                        String et = TextUtils.isEmpty(num) ? "0" : num;
                        int nowNum = Integer.parseInt(et);
                        if (nowNum > 999) {
                            //不允许再增加
                            return;
                        }
                        changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
                        if (minNum != 0 && changedNum < minNum) {
                            changedNum = minNum;
                        }
                        changeCart(String.valueOf(changedNum), product);
                        break;
                    case 2:
                        //抛物线特效
                        playAddShopcartAnim(product, ivGoodPic);
                        break;
                }
            }
        });
        //监听详情
        spAdapter.setOnDetailListener(new ProductAdapter.OnToDetailListener() {
            @Override
            public void onToDetailAction(ProListEntity.ResultBean.Product product, ImageView ivGoodsPic, String picUrl) {

                // No detail page opens in ODP mode. Items whose isPact flag is set open the pact
                // detail page, and the rest open the goods detail page.
                if (isODP) {
                    return;
                }
                String goodsId = product.id;
                if (product.isPact) {
                    gotToPactDetail(product, ivGoodsPic, picUrl);
                } else {
                    goToGoodDetail(goodsId, ivGoodsPic, picUrl);
                }

            }
        });
    }

    /**
     * Forwards the customer context and the current totals as strings, with the profit computed
     * from the current ratio. Unlike goToGoodDetail, it does not send the cart list itself.
     */
    private void gotToPactDetail(ProListEntity.ResultBean.Product product, ImageView ivGoodsPic, String picUrl) {
        //跳转到协议详情
        Intent intent = new Intent(getActivity(), GoodPactDetailActivity.class);
        intent.putExtra("GoodPactDetailActivity_STORE_ID", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
        intent.putExtra("GoodPactDetailActivity_KEY_ID", product.id);
        intent.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
        intent.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
        intent.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
        intent.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
        intent.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
        intent.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
        intent.putExtra("order_total_amt", "" + totalNum);
        intent.putExtra("order_total_price", "" + cartTotalPrice);

        intent.putExtra("order_total_profit", "" + CalcUtils.multiply(cartTotalPrice, profitRatio));
        intent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        intent.putExtra("GoodPactDetailActivity_IMAGE_URL", picUrl);
        if (Build.VERSION.SDK_INT > 20) {
            // The shared-element transition on the goods picture is used when SDK_INT is above 20,
            // and older devices start without it. 3001 equals DETAIL_REQ_CODE, so onActivityResult
            // picks up the returned cart.
            startActivityForResult(intent, 3001, ActivityOptions.makeSceneTransitionAnimation(getActivity(), ivGoodsPic, "transitionImg_goods_detail_hd").toBundle());
        } else {
            startActivityForResult(intent, 3001);
        }
    }

    /**
     * Also used for taps on red-pocket goods. Sends the cart list, the minimum order amount and
     * the totals. The result comes back under DETAIL_REQ_CODE and replaces the cart.
     */
    private void goToGoodDetail(String goodsId, ImageView ivGoodsPic, String picUrl) {
        // 跳转到商品详情，并且，在返回时，记得更新购物车
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
        intent.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
        intent.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
        intent.putExtra("GoodsDetailActivity_GOODS_ID", goodsId);
        intent.putExtra("GoodsDetailActivity_STORE_ID", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
        intent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        intent.putExtra(PRODUCT_START_PRICE, minTotalPrice);
        intent.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
        intent.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
        intent.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
        intent.putExtra("cartList", (Serializable) cartList);
        intent.putExtra("order_total_amt", "" + totalNum);
        intent.putExtra("order_total_price", "" + cartTotalPrice);
        intent.putExtra("order_total_profit", "" + CalcUtils.multiply(cartTotalPrice, profitRatio));
        intent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        intent.putExtra("GoodsDetailActivity_IMAGE_URL", picUrl);
        if (Build.VERSION.SDK_INT > 20) {
            startActivityForResult(intent, 3001, ActivityOptions.makeSceneTransitionAnimation(getActivity(), ivGoodsPic, "transitionImg_goods_detail").toBundle());
        } else {
            startActivityForResult(intent, 3001);
        }
    }

    //添加购物车抛物线动画
    private void playAddShopcartAnim(ProListEntity.ResultBean.Product product, ImageView ivGoodPic) {
    /*
    	 * 当前图片位置缩小之后，移动到终点
    	 * 需要三个事件 ： X轴移动 Y轴移动 图片缩小
    	 */

        ImageView iv_goods_pic_anim;

        // A copy of the product picture is inflated and added on top of the activity's decor view,
        // positioned at the tapped picture's window location.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.anim_pic_layout, null);
        iv_goods_pic_anim = view.findViewById(R.id.iv_goods_pic_anim);

        PicassoUtils.loadImg(product.picture, iv_goods_pic_anim, R.drawable.morentu);
        ViewGroup mWindow = ((ViewGroup) getActivity().getWindow().getDecorView());
        mWindow.addView(view);

        //设置起始位置
        int[] startLoc = new int[2];
        ivGoodPic.getLocationInWindow(startLoc);

        //设置终点位置 距左边34dp 距底边50dp
        int[] endLoc = new int[2];

        // The end point is 34 dp from the left and 50 dp above the bottom of the window. At
        // density 3 on a window 2000 px tall, that is (102, 1850).
        endLoc[0] = DensityUtil.dp2px(34);
        endLoc[1] = mWindow.getHeight() - DensityUtil.dp2px(50);

        //计算开始点到终点的距离
        int endX = 0 - startLoc[0];
        // endX, just above, shifts the view left by its own start x, bringing it to the window's
        // left edge. endY is the distance down to endLoc's y. A picture at (600, 400) with the
        // numbers above moves by -600 and 1450.
        int endY = endLoc[1] - startLoc[1];

        view.setX(startLoc[0]);
        view.setY(startLoc[1]);

        // 动画
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        // Linear motion on X combined with accelerating motion on Y traces a curve rather than a
        // straight line.
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Shrinks the view to 20% in both directions about an absolute pivot taken from endLoc's
        // values.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, endLoc[0], Animation.ABSOLUTE, endLoc[1]);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.addAnimation(scaleAnimation);
        // The set's duration applies to all three animations, so they run together over 750 ms.
        set.setDuration(750);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                Log.i("onAnimation", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i("onAnimation", "onAnimationRepeat");
            }

            // The quantity is added only when the animation ends, with the same 999 cap and
            // minimum rule as the cart's plus button.
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("onAnimation", "onAnimationEnd");
                // 这里面写动画结束之后改变状态的代码
                view.setVisibility(View.GONE);

                String num = product.num;
                int minNum = product.minNum;
                if (Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) == 999) {
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
                changedNum += 1;
                if (minNum != 0 && changedNum < minNum) {
                    changedNum = minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }
        });
    }

    /**
     * Central quantity update. An empty num is ignored. Otherwise the product gets this store code
     * plus the new num and amount. Cart entries with the same id take the new values, or the
     * product object itself joins the cart. Entries whose num is "0" are then dropped and
     * everything refreshes. From num "1", a minus gives "0", so the entry is removed. Nothing is
     * saved here.
     */
    private void changeCart(String num, ProListEntity.ResultBean.Product product) {
        if (TextUtils.isEmpty(num)) {
            return;
        }
        product.storeCode = tempStoreCode;
        product.num = num;
        product.amount = num;
        //防止重复
        boolean isExist = false;
        // Every entry with a matching id is updated, not just the first, so entries sharing an id
        // all carry the same quantity.
        for (int a = 0; a < cartList.size(); a++) {
            if (TextUtils.equals(cartList.get(a).id, product.id)) {
                cartList.get(a).num = num + "";
                cartList.get(a).amount = num + "";
                isExist = true;
            }
        }
        if (!isExist) {
            cartList.add(product);
        }
        // Decrementing the index after a removal re-checks the entry that slid into this slot.
        for (int a = 0; a < cartList.size(); a++) {
            if (TextUtils.equals(cartList.get(a).num, "0")) {
                cartList.remove(a);
                a--;
            }
        }
        refreshAll();
    }

    /**
     * The saved carts of all stores live in one JSON list under TEMP_CART_LIST. This store's
     * entries are removed and the current cart is appended, so other stores' entries are left as
     * they were. A null parse result becomes an empty list. The store-status list is updated
     * afterwards.
     */
    private void syncCartTemp() {
        // 先获取
        String tempString = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.TEMP_CART_LIST, "");
        List<ProListEntity.ResultBean.Product> prolist = new Gson().fromJson(tempString, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        if (prolist == null) {
            prolist = new ArrayList<>();
        }

        //再移除
        for (int a = 0; a < prolist.size(); a++) {
            if (TextUtils.equals(tempStoreCode, prolist.get(a).storeCode)) {
                prolist.remove(a);
                a--;
            }
        }

        //然后添加当前的
        prolist.addAll(cartList);

        //最终再转成 字符串
        String newPros = new Gson().toJson(prolist, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        Log.i("syncCartTemp_prolist", newPros);
        //最终再 保存
        PreferenceSettings.setSettingString(getContext(), PreferenceSettings.SettingsField.TEMP_CART_LIST, newPros);

        //记录有购物车的商户
        saveShopStatus();


    }


    //存一个 本地购物车列表的 商户ID
    private void saveShopStatus() {
        // Keeps a JSON list of store codes under SHOP_SATUS_LIST. This store is added once when
        // its cart has items and removed when the cart is empty, so the list names the stores that
        // have a saved non-empty cart.
        String tempString = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, "");
        List<String> prolist = new Gson().fromJson(tempString, new TypeToken<List<String>>() {
        }.getType());
        if (prolist == null) {
            prolist = new ArrayList<>();
        }

        if (cartList.size() > 0) {
            //添加
            if (!prolist.contains(tempStoreCode)) {
                prolist.add(tempStoreCode);
            }
        } else {
            //删除
            prolist.remove(tempStoreCode);
        }

        //最终再转成 字符串
        String newPros = new Gson().toJson(prolist, new TypeToken<List<String>>() {
        }.getType());
        //最终再 保存
        PreferenceSettings.setSettingString(getContext(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, newPros);
    }

    /**
     * Appends every saved entry whose storeCode equals this store, without checking for
     * duplicates. The CART_DATA_REFRESH handler clears cartList first, and the share-rate reply
     * calls this once per loading chain. Loaded entries get isInventory "0".
     */
    private void getTempCart() {
        String proString = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.TEMP_CART_LIST, "");
        if (TextUtils.isEmpty(proString)) {
            return;
        }
        List<ProListEntity.ResultBean.Product> prolist = new Gson().fromJson(proString, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        for (ProListEntity.ResultBean.Product product : prolist) {
            if (TextUtils.equals(tempStoreCode, product.storeCode)) {
                product.isInventory = "0";//缓存为不是库存的
                cartList.add(product);
            }
        }
    }

    /**
     * Returns early until a product list has arrived. Otherwise product quantities are matched to
     * the cart, then both adapters and the totals bar are refreshed.
     */
    private void refreshAll() {

        if (productList == null || cartList == null) {
            return;
        }
        // Copies cart quantities onto the matching products by id and blanks the others, so the
        // product list shows what is in the cart.
        for (int a = 0; a < productList.size(); a++) {
            String num = "";
            for (int ca = 0; ca < cartList.size(); ca++) {
                if (TextUtils.equals(cartList.get(ca).id, productList.get(a).id)) {
                    num = cartList.get(ca).num;
                }
            }
            productList.get(a).num = num;
        }
        if (cartList.size() == 0) {
            for (int a = 0; a < productList.size(); a++) {
                productList.get(a).num = "";
            }
        }

        cartAdapter.notifyDataSetChanged();
        spAdapter.notifyDataSetChanged();
        refreshBottomView();
    }


    /**
     * 初始化最顶部的筛选列表
     *
     * @param
     */
    private void initTopMenuList(List<ProMenuEntity.FirstLevelMenuBean.SecondLevelMenuBean.ThirdLevelMenuBean> topMenuList1) {
        // Copies the given brands into topMenuList, and an empty list clears the row. The layout
        // toggle is hidden below 3 brands: 2 brands hide it and 3 show it.
        if (topMenuList.size() > 0) {
            topMenuList.clear();
        }
        topMenuList.addAll(topMenuList1);
        if (topMenuList.size() < 3) {
            change_rv_style_btn.setVisibility(View.GONE);
        } else {
            change_rv_style_btn.setVisibility(View.VISIBLE);
        }
        initTopMenuAdapter();
    }

    /**
     * Shows topMenuList and scrolls to the first brand marked selected. A tap unmarks every brand
     * with a different id, selects the tapped one, makes it the brand filter and reloads products
     * in lastClickProsId's category. Runs again after each layout switch.
     */
    private void initTopMenuAdapter() {
        if (topMenuList != null) {
            topMenuAdapter.replaceData(topMenuList);
        }
        topMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                for (int a = 0; a < topMenuList.size(); a++) {
                    if (!TextUtils.equals(topMenuList.get(a).id, topMenuList.get(position).id)) {
                        topMenuList.get(a).isSelect = false;
                    }
                }
                topMenuList.get(position).isSelect = true;
                brandId = topMenuList.get(position).id;

                topMenuAdapter.notifyDataSetChanged();
                requestProList(lastClickProsId);
            }
        });

        for (int a = 0; a < topMenuList.size(); a++) {
            if (topMenuList.get(a).isSelect) {
                rvTopMenu.scrollToPosition(a);
                break;
            }
        }
    }

    /**
     * Applies showbottomList. Opening the cart also shows the transparent backdrop and collapses
     * an open profit breakdown. Closing hides both cart views.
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

    /**
     * The cart bar shows only when the cart has items. Then the product area's bottom margin
     * becomes density × 80 px, for example 240 px at density 3; otherwise the margin is 0.
     */
    private void refreshBottomView() {

        if (cartList != null && cartList.size() > 0) {
            llCartPage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(llTotalProView.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, (int) (UiUtils.getDesity(getActivity()) * 80));
            llTotalProView.setLayoutParams(layoutParams);
        } else {
            llCartPage.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(llTotalProView.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 0);
            llTotalProView.setLayoutParams(layoutParams);
        }

        // Totals are rebuilt on every call. totalNum sums the quantities, cartTotalPrice sums num
        // × price (an empty price counts as 0), and redPocketPrice sums redPackage × num. Two
        // items, 2 at 10.5 and 1 at 20, give totalNum 3 and a total of 41.0.
        totalNum = 0;
        cartTotalPrice = 0.00;
        redPocketPrice = 0;
        for (ProListEntity.ResultBean.Product bean : cartList) {
            totalNum += Integer.parseInt(bean.num);
            double num = Double.parseDouble(bean.num);
            double price = Double.parseDouble(TextUtils.isEmpty(bean.price) ? "0" : bean.price);
            bean.totalPriceDouble = PriceTool.getMultiply(num, price);
            bean.totalPrice = bean.totalPriceDouble + "";
            cartTotalPrice += bean.totalPriceDouble;
            redPocketPrice += CalcUtils.multiply(bean.redPackage, num);
        }
        // The badge is hidden at 0, shows the count from 1 to 99, and shows "99+" from 100. So 57
        // shows 57 and 120 shows 99+.
        if (totalNum == 0) {
            tvCartNums.setVisibility(View.INVISIBLE);
        } else if (totalNum < 100) {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText(String.valueOf(totalNum));
        } else {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText("99+");
        }
        //添加合计的价钱
        if (cartTotalPrice >= minTotalPrice) {
            // The submit button becomes active only once the total reaches minTotalPrice. Below
            // that it is made unclickable and shows the minimum on a second line. The double is
            // appended as is, so the default reads ¥300.0.
            tvSubmitOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvSubmitOrder.setBackgroundResource(R.drawable.shape_rounded_squre_18dp);
            tvSubmitOrder.setText("确认");
            tvSubmitOrder.setClickable(true);
        } else {
            tvSubmitOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvSubmitOrder.setBackgroundResource(R.drawable.shape_rounded_squre_18dp_gray);
            tvSubmitOrder.setText("最低起订额" + "\n¥" + minTotalPrice);
            tvSubmitOrder.setClickable(false);
        }
        PriceTool.scaleFormat(String.valueOf(cartTotalPrice), tvCartPrice);
        setBottomListVis();
        setRvHeight();
        // The expected share is the total times profitRatio plus the red-packet sum. With a total
        // of 500, ratio 0.04 and 10 in red packets, the profit is 20 and the share 30. The
        // breakdown shows the total, the ratio times 100 as a percent, and the profit.
        double profitAmount = CalcUtils.multiply(cartTotalPrice, profitRatio);
        tvFenrun1.setText("预计分润合计¥" + PriceTool.format(CalcUtils.add(profitAmount, redPocketPrice).doubleValue()));
        tvGoodsTotalPrice.setText("¥" + PriceTool.format(cartTotalPrice));
        tvProfitCalcProcess.setText(PriceTool.format(cartTotalPrice) + "*" + CalcUtils.multiply(profitRatio, 100.0) + "%" + "=");
        tvProfitAmount.setText(PriceTool.format(profitAmount));
        tvRedAndProfit.setText("¥" + PriceTool.format(CalcUtils.add(profitAmount, redPocketPrice).doubleValue()));
        tvRedPocket.setText("¥" + PriceTool.format(redPocketPrice));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the cart every time the fragment stops once the saved cart is loaded, so a return
        // from search, detail or order pages, or leaving the app, keeps the current store's cart.
        if (tempCartLoaded) {
            syncCartTemp();
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocol, Object result) {
        // Success is the string "1" throughout. Most failures go to UiUtils.updateAndLogin, while
        // a failed stock check only shows its message.
        super.onHttpSuccess(protocol, result);
        if (protocol.equals(Protocol.ProtocolType.PRODUCT_MENU_LIST) || protocol.equals(Protocol.ProtocolType.MENU_LIST_ODP)) {
            ProMenuEntity proMenuEntity = (ProMenuEntity) result;
            if (TextUtils.equals(proMenuEntity.success, "1")) {
                leftMenuList = proMenuEntity.result.data;
                // An empty menu returns before the red-pocket request, so none of the later
                // loading steps run.
                if (leftMenuList == null || leftMenuList.size() == 0) {
                    return;
                }
                initLeftAdapter();
                try {
                    // After initLeftAdapter, the first group's first-category brands, when
                    // present, are marked and shown in the brand row, replacing what
                    // initLeftAdapter put there. Any exception here is only printed.
                    if (leftMenuList != null && leftMenuList.size() > 0 && leftMenuList.get(0).categoryList != null && leftMenuList.get(0).categoryList.size() != 0 && leftMenuList.get(0).categoryList.get(0).brandDtoList != null && leftMenuList.get(0).categoryList.get(0).brandDtoList.size() != 0) {
                        leftMenuList.get(0).categoryList.get(0).brandDtoList.get(0).isSelect = true;
                        initTopMenuList(leftMenuList.get(0).categoryList.get(0).brandDtoList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UiUtils.updateAndLogin(proMenuEntity.success, proMenuEntity.message, getContext());
            }

            // Runs whether or not the menu reply succeeded. The non-ODP menu starts the red-pocket
            // request, and the ODP menu hides that row.
            if (protocol.equals(Protocol.ProtocolType.PRODUCT_MENU_LIST)) {
                requestTopRedPocketGoods();
            } else {
                recRedPocketGoods.setVisibility(View.GONE);
            }

        } else if (protocol.equals(Protocol.ProtocolType.PRODUCT_LIST) || protocol.equals(Protocol.ProtocolType.PRODUCRT_LIST_ODP)) {
            ProListEntity proListEntity = (ProListEntity) result;
            if (TextUtils.equals(proListEntity.success, "1")) {
                productList = proListEntity.result.data;
                // isPact follows goodsType as it stands when the reply arrives. It decides which
                // detail page a tap opens.
                for (int a = 0; a < productList.size(); a++) {
                    if (TextUtils.equals("PACT", goodsType)) {
                        productList.get(a).isPact = true;
                    } else {
                        productList.get(a).isPact = false;
                    }
                }
                initProductAdapter();
                // Copies the cart quantities onto the fresh items.
                refreshAll();
            } else {
                UiUtils.updateAndLogin(proListEntity.success, proListEntity.message, getContext());
            }
        } else if (protocol.equals(Protocol.ProtocolType.ORDER_DELIVERY_INFO)) {
            OrderDeliveryInfo orderDeliveryInfo = (OrderDeliveryInfo) result;
            if (TextUtils.equals(orderDeliveryInfo.success, "1")) {
                // user_id of the delivery data becomes deliveryId for the share-rate request.
                deliveryId = orderDeliveryInfo.result.data.user_id;
                requestOrderMinLimit();
            } else {
                UiUtils.updateAndLogin(orderDeliveryInfo.success, orderDeliveryInfo.message, getContext());
            }
        } else if (protocol.equals(Protocol.ProtocolType.CALC_STOCK)) {//计算库存是否足够
            StockCalcRespEntity bean = (StockCalcRespEntity) result;
            if (TextUtils.equals(bean.success, "1")) {
                //服务器返回了新的库存信息
                List<GoodsStockJudgeReqEntity.BeanRedPackStr> data = bean.result.data;
                // An empty data list means every item passed. The cart goes to the order page with
                // totals and customer extras. Here order_total_profit and order_total_red are put
                // as doubles, whereas the detail pages get strings.
                if (data == null || data.size() == 0) {
                    //表示库存验证通过,直接跳转到订单提交界面
                    Intent intent = new Intent(getContext(), OrderSubmitActivity.class);
                    intent.putExtra("search_cart_list", (Serializable) cartList);
                    intent.putExtra("product_store_id", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
                    intent.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
                    intent.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
                    intent.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
                    intent.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
                    intent.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
                    intent.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
                    intent.putExtra("order_total_amt", "" + totalNum);
                    intent.putExtra("order_total_price", "" + cartTotalPrice);
                    intent.putExtra("order_total_profit", CalcUtils.multiply(cartTotalPrice, profitRatio));
                    intent.putExtra("order_total_red", redPocketPrice);
                    startActivity(intent);
                } else {
                    UiUtils.showCrouton(getActivity(), bean.result.message);
                    // Otherwise data is read by the same index as cartList, so the reply is
                    // expected in the order the goods were sent and at least as long as the cart.
                    // Non-null fields overwrite the stock flag and stock. newRedPack sets the red
                    // packet, with empty meaning 0. The cart list then opens to show the changes.
                    for (int i = 0; i < cartList.size(); i++) {
                        if (data.get(i).isInventory != null) {
                            cartList.get(i).isInventory = data.get(i).isInventory;
                        }
                        if (data.get(i).inventory != null) {
                            cartList.get(i).inventory = data.get(i).inventory;
                        }
                        if (data.get(i).newRedPack != null) {
                            if (!TextUtils.isEmpty(data.get(i).newRedPack)) {
                                cartList.get(i).redPackage = Double.parseDouble(data.get(i).newRedPack);
                            } else {
                                cartList.get(i).redPackage = 0;
                            }
                        }
                    }
                    cartAdapter.notifyDataSetChanged();
                    refreshBottomView();
                    showbottomList = true;
                    setBottomListVis();
                }
            } else {
                UiUtils.showCrouton(getActivity(), bean.message);
            }
        } else if (protocol.equals(Protocol.ProtocolType.GET_ORDER_LIMIT)) {
            OrderLimitRespEntity entity = (OrderLimitRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // The new minimum applies from the next refreshBottomView. The share rate is
                // requested next.
                minTotalPrice = entity.result;
                //请求利润率
                requestShareRate();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
        } else if (protocol.equals(Protocol.ProtocolType.GET_SHARE_RATE)) {
            ShareRateRespEntity entity = (ShareRateRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // The rate arrives as a string and is parsed as a double, so "0.05" gives 0.05. It
                // is also saved under PROFIT_RATIO.
                profitRatio = Double.parseDouble(entity.result.shareSalesAmount);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.PROFIT_RATIO, entity.result.shareSalesAmount);

                // This is where the saved cart is first loaded, and only outside only-look mode.
                // tempCartLoaded is set afterwards, so a stop before this point cannot overwrite
                // this store's saved cart with an empty one.
                if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
                    //防止重复，所以也只更新在这里
                    getTempCart();
                    refreshAll();
                    tempCartLoaded = true;
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
        } else if (protocol.equals(Protocol.ProtocolType.GET_TOP_LIST)) {

            TopListGoodsRespEntity entity = (TopListGoodsRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // Refilled in place because redPocketAdapter holds the same list. An empty result
                // hides the row.
                topList.clear();
                topList.addAll(entity.result.data);
                redPocketAdapter.notifyDataSetChanged();
                redPocketAdapter.setOnItemClickListener(new RedPocketGoodsRecyclerViewAdapter.OnAdapterItemClickListener() {

                    @Override
                    public void onItemClick(String goodsId, ImageView ivGoodsPic, String picUrl) {
                        goToGoodDetail(goodsId, ivGoodsPic, picUrl);
                    }
                });
                if (topList.size() == 0) {
                    recRedPocketGoods.setVisibility(View.GONE);
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }

            // Delivery info is requested whether or not the top-list reply succeeded.
            if (!isODP) {
                requestDeliveryInfo();
            }
        }
    }

    /**
     * Requested after the non-ODP menu reply. Its reply leads on to the delivery-info request.
     */
    private void requestTopRedPocketGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("storeId", tempStoreCode);
        RSAUploadTask task =
                new RSAUploadTask(Protocol.ProtocolType.GET_TOP_LIST, params, TopListGoodsRespEntity.class);
        task.execute();
    }

    /**
     * Sizes the cart list at 105 dp per entry, capped at 55% of the screen height. Take a 2000 px
     * screen and dip2px giving 315 px: 3 entries give 945 px, and 4 give 1260 px, capped at 1100.
     * An empty cart leaves the height unchanged.
     */
    private void setRvHeight() {
        ViewGroup.LayoutParams layoutParams = rvCart.getLayoutParams();
        if (cartList.size() > 0) {
            int maxHeight = (int) (UiUtils.getScreenHeight(getActivity()) * 0.55);
            int rvHeight = UiUtils.dip2px(getContext(), 105) * cartList.size();
            //自适应高度超过屏幕的0.55倍时，设置为最大高度

            if (rvHeight >= maxHeight) {
                layoutParams.height = maxHeight;
            } else {
                layoutParams.height = rvHeight;
            }
            rvCart.setLayoutParams(layoutParams);
        }
    }

    /**
     * Handles the brand-layout toggle, the grey backdrop and the search entry.
     */
    private class ViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_rv_style_btn:
                    // With fewer than 3 brands the toggle does nothing. Otherwise it swaps between
                    // the three-column grid with the grey backdrop and the horizontal list. It
                    // then reruns initTopMenuAdapter to rebind and scroll to the selected brand.
                    if (topMenuList == null || topMenuList.size() < 3) {
                        return;
                    } else if (isCrosswise) {
                        rvTopMenu.setLayoutManager(gridLayoutManager);
                        isCrosswise = false;
                        tv_bg.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvTopMenu.setLayoutManager(linearLayoutManager);
                        isCrosswise = true;
                        tv_bg.setVisibility(View.GONE);
                    }
                    initTopMenuAdapter();
                    break;
                case R.id.tv_bg:
                    //点击灰色背景退出
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // Tapping the backdrop returns to the horizontal list without rebinding the
                    // adapter.
                    rvTopMenu.setLayoutManager(linearLayoutManager);
                    isCrosswise = true;
                    tv_bg.setVisibility(View.GONE);
                    break;
                case R.id.ll_click_to_search:
                    if (UiUtils.isFastDoubleClick()) {
                        return;
                    }
                    //跳转到搜索界面，返回时更新购物车
                    Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
                    // The search page gets the cart and the minimum amount. It returns a full cart
                    // under SEARCH_REQ_CODE, and onActivityResult puts that cart in place of this
                    // one.
                    intent.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
                    intent.putExtra(PRODUCT_STORE_ID, getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
                    intent.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
                    intent.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
                    intent.putExtra("search_cart_list", (Serializable) cartList);
                    intent.putExtra(PRODUCT_START_PRICE, minTotalPrice);
                    intent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
                    intent.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
                    intent.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
                    intent.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
                    intent.putExtra(IS_ODP_BOOLEAN, getActivity().getIntent().getBooleanExtra(IS_ODP_BOOLEAN, false));
                    startActivityForResult(intent, SEARCH_REQ_CODE);
                    break;
            }
        }
    }
}
