/*
 * Lets the user browse one store's products by menu, build a cart, see the projected profit and
 * submit the order after a stock check. The store id and the ODP and view-only flags come from the
 * host activity's intent extras. Server replies arrive in onHttpSuccess, which starts each next
 * request in turn. Every cart change goes through changeCart, then refreshAll, then
 * refreshBottomView, which keep the product counts, cart list and totals bar in step. The cart for
 * this store is kept in shared preferences, next to other stores' carts, keyed by storeCode.
 * EventBus strings and results from the search and detail screens can replace or clear the cart
 * from outside.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.veltanex.yrd.feas.adapter.ProductAdapter;
import com.veltanex.yrd.feas.adapter.RedPocketGoodsRecyclerViewAdapter;
import com.veltanex.yrd.feas.adapter.SingleBrandStoreMenuListAdapter;
import com.veltanex.yrd.feas.adapter.TopMenuAdapter;
import com.veltanex.yrd.feas.listener.OnClickAddCloseListenter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.GoodsStockJudgeReqEntity;
import com.veltanex.yrd.feas.network.response.OrderDeliveryInfo;
import com.veltanex.yrd.feas.network.response.OrderLimitRespEntity;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.network.response.ProMenuEntity;
import com.veltanex.yrd.feas.network.response.ShareRateRespEntity;
import com.veltanex.yrd.feas.network.response.SingleBrandStoreMenu;
import com.veltanex.yrd.feas.network.response.SingleBrandStoreMenuRespEntity;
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
 * 选择商品fragment
 */
public class ProductFragment extends BaseHttpFragment {
    /**
     * Adapter for the left menu; it is built only once a menu reply has filled leftMenuList.
     */
    private SingleBrandStoreMenuListAdapter leftAdapter;
    private ListView leftListView;
    private ProductAdapter spAdapter;
    private RecyclerView spListView;
    /**
     * Replaced outright by the menu reply; initLeftAdapter reads index 0 from it, so it must hold
     * at least one entry by then.
     */
    private List<SingleBrandStoreMenu> leftMenuList = new ArrayList<>();
    private RecyclerView rvTopMenu;
    private TopMenuAdapter topMenuAdapter;
    /**
     * Only read by the layout toggle in ViewClick, which does nothing unless this list holds at
     * least three entries.
     */
    private List<ProMenuEntity.FirstLevelMenuBean.SecondLevelMenuBean.ThirdLevelMenuBean> topMenuList = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * True while rvTopMenu uses the horizontal linear layout and false while it uses the
     * three-column grid; ViewClick flips it together with the layout manager.
     */
    private boolean isCrosswise = true;
    /**
     * Store id read from the intent in onCreateView; it is sent with most requests and stamped on
     * cart products as storeCode, which is how the shared cart cache picks out this store's
     * entries.
     */
    private String tempStoreCode = "";
    /**
     * Type of the selected menu, sent as "type" in product requests; the product reply reads it
     * when it arrives, and "PACT" marks every returned product as a pact product.
     */
    private String goodsType = "ACT";

    private TextView tv_bg;
    private TextView tvNoData;
    private LinearLayout llSearch;

    private RelativeLayout rlFenRunLayout;
    private RelativeLayout rlFenRunLayoutDetail;
    private LinearLayout llFenrunDetailList;
    private TextView tvFenrun1;
    private TextView tvGoodsTotalPrice;
    private TextView tvProfitAmount;
    private TextView tvProfitCalcProcess;
    private TextView tvRedPocket;
    private TextView tvRedAndProfit;

    private CartAdapter cartAdapter;
    /**
     * Scratch value that holds the count worked out by the latest plus, minus or input handler
     * just before it is passed to changeCart.
     */
    private int changedNum;
    /**
     * Menu id of the selected left menu; once set, initLeftAdapter requests this menu again
     * instead of the first one when the menu list is rebuilt.
     */
    private String lastGroupClickId;

    private RedPocketGoodsRecyclerViewAdapter redPocketAdapter;

    Unbinder unbinder;

    /**
     * Products of the current menu; it stays null until the first product reply, and refreshAll
     * uses that null as its signal to do nothing.
     */
    private List<ProListEntity.ResultBean.Product> productList;
    public static final String REFRESH_PRO_LIST = "refresh_pro_list";
    /**
     * Event strings received by onEvent; CLEAR_CART_AFTER_ORDER_CREATE empties the cart and its
     * cache entry, and PAGE_FINISH closes the host activity.
     */
    public static final String CLEAR_CART_AFTER_ORDER_CREATE = "CLEAR_CART_AFTER_ORDER_CREATE";
    //重新加载缓存中的购物车
    public static final String CART_DATA_REFRESH = "ProductFragment_CART_DATA_REFRESH";
    public static final String PAGE_FINISH = "ProductFragment_PAGE_FINISH";

    /**
     * 跳转商品详情
     */
    public static final int DETAIL_REQ_CODE = 3001;
    /**
     * Both request codes return the edited cart under the "search_cart_list" extra, which
     * onActivityResult copies into cartList.
     */
    public static final int SEARCH_REQ_CODE = 2001;
    @BindView(R.id.ll_cart_bottom)
    LinearLayout llCartBottom;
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
    @BindView(R.id.ll_total_proview)
    LinearLayout llTotalProView;
    @BindView(R.id.rec_red_pocket_goods)
    RecyclerView recRedPocketGoods;
    /**
     * The cart itself, handed to CartAdapter in initView; it is only cleared, refilled, added to
     * and removed from, never reassigned.
     */
    private List<ProListEntity.ResultBean.Product> cartList = new ArrayList<>();
    @BindView(R.id.rl_prolist)
    RelativeLayout rlProlist;
    /**
     * Item count, cart value and red-pocket sum; refreshBottomView resets all three to zero and
     * recomputes them from cartList on every call.
     */
    private int totalNum = 0;
    private double cartTotalPrice = 0;
    private double redPocketPrice = 0;

    //创建订单金额限制
    private double minTotalPrice = 300.0;
    public static final String PRODUCT_STORE_ID = "product_store_id";
    public static final String PRODUCT_COLA_NUM = "product_cola_num";
    public static final String PRODUCT_USER_ROLE = "product_user_role";
    public static final String PRODUCT_USER_ID = "product_user_id";
    public static final String PRODUCT_IS_ONLY_LOOK = "product_is_only_look";
    public static final String PRODUCT_CUS_PHONE = "product_cus_phone";
    public static final String PRODUCT_START_PRICE = "product_start_price";
    public static final String PRODUCT_CUS_NAME = "product_cus_name";
    public static final String PRODUCT_OWNER_NAME = "product_owner_name";
    public static final String IS_ODP_BOOLEAN = "IS_ODP_BOOLEAN";
    /**
     * ODP组织storeid
     */
    public static final String PRODUCT_ODP_STORE_ID = "PRODUCT_ODP_STORE_ID";

    /**
     * 分润比例
     */
    private double profitRatio = 0.04;
    /**
     * Read from the intent; when true, red-pocket goods, delivery info, order limit, share rate
     * and detail navigation are skipped, and the ODP product protocol is used.
     */
    private boolean isODP = false;

    //请求分润比例时使用的deliveryId
    private String deliveryId;
    /**
     * Set once the share-rate reply has loaded this store's cached cart; until then onStop keeps
     * the cache as it is.
     */
    private boolean tempCartLoaded;

    /**
     * Inflation and the call-button setup run only while the cached view is still null, so a view
     * recreated for the same fragment reuses the first one and keeps its listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_products, null);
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
                        // Shows a two-button dialog with the number; only the no-argument
                        // right-button callback acts, and it dials the number.
                        UiUtils.showDialogTwoBtnCallBack(getActivity(), "拨打经销商电话\n" + callphoneNum, "确定", "取消");
                        UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                            @Override
                            public void leftClickListener() {
                            }

                            @Override
                            public void rightClickListener(String num) {

                            }

                            @Override
                            public void rightClickListener() {
                                UiUtils.call1(getActivity(), callphoneNum);
                            }
                        });
                    }
                });
            }
        }
        // Paired with unregister in onDestroy; a view made again for the same fragment is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding runs on every call, matched by unbind in onDestroyView; tempStoreCode and isODP
        // are read here, before onViewCreated starts the first request that uses them.
        unbinder = ButterKnife.bind(this, view);
        tempStoreCode = getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID);
        isODP = getActivity().getIntent().getBooleanExtra(IS_ODP_BOOLEAN, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In view-only mode ("1") the title is the customer name, cut to its first 11 characters
        // when it is longer than 12: a 15-character name shows 11 characters, while a 12-character
        // name shows whole.
        hideActionBar();
        initView(view);
        String cusName = getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME);
        if (TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
            if (!TextUtils.isEmpty(cusName) && cusName.length() > 12) {
                cusName = cusName.substring(0, 11);
            }
            setActionBarTitle(cusName);
        } else {
            setActionBarTitle("选择商品");
        }

        // Starts the request chain that onHttpSuccess carries on; no other start point exists in
        // this fragment.
        requestLeftMenu();
    }

    /**
     * Sends the store id from the intent; the reply stores deliveryId and then asks for the order
     * limit.
     */
    private void requestDeliveryInfo() {
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.ORDER_DELIVERY_INFO,
                maps, OrderDeliveryInfo.class);
        setProgressShown(true);
        task.execute();
    }

    /**
     * 创建订单限制
     */
    private void requestOrderMinLimit() {
        // Shows progress first, then sends an empty parameter map; in ODP mode no request goes
        // out.
        setProgressShown(true);
        HashMap<String, String> map = new HashMap<>();
        if (!isODP) {
            RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.GET_ORDER_LIMIT,
                    map, OrderLimitRespEntity.class);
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
    public void onEvent(String result) {
        // Each event is compared with every known string in turn; an unknown string matches none
        // and changes nothing.
        result.equals(REFRESH_PRO_LIST);
        if (TextUtils.equals(CLEAR_CART_AFTER_ORDER_CREATE, result)) {
            // Empties the cart, hides the cart list and then syncs, which removes this store's
            // cached entries and its id from the saved status list.
            cartList.clear();
            showbottomList = false;
            refreshAll();
            syncCartTemp();
        }
        //获取缓存中数据
        if (TextUtils.equals(CART_DATA_REFRESH, result)) {
            // The cart is cleared before getTempCart because getTempCart only appends, so skipping
            // the clear would list cached products twice.
            cartList.clear();
            getTempCart();
            refreshAll();
        }

        if (TextUtils.equals(PAGE_FINISH, result)) {
            getActivity().finish();
        }
    }

    private void initView(View view) {
        leftListView = (ListView) view.findViewById(R.id.expand_list);
        spListView = (RecyclerView) view.findViewById(R.id.product_list_view);
        tv_bg = (TextView) view.findViewById(R.id.tv_bg);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);

        // The three-column grid is the expanded top-menu layout and the horizontal linear layout
        // is the collapsed one; both managers are kept and swapped in ViewClick.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        rvTopMenu = (RecyclerView) view.findViewById(R.id.screen_list_view);
        rvTopMenu.setLayoutManager(linearLayoutManager);

        llSearch = (LinearLayout) view.findViewById(R.id.ll_click_to_search);

        rlFenRunLayout = (RelativeLayout) view.findViewById(R.id.rl_fenrun_layout);
        rlFenRunLayoutDetail = (RelativeLayout) view.findViewById(R.id.rl_fenrun_layout_detail);
        llFenrunDetailList = (LinearLayout) view.findViewById(R.id.ll_fenrun_detail_list);
        tvFenrun1 = (TextView) view.findViewById(R.id.tv_fenrun_1);
        tvGoodsTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        tvProfitAmount = (TextView) view.findViewById(R.id.tv_profit_amount);
        tvProfitCalcProcess = (TextView) view.findViewById(R.id.tv_profit_calc_process);
        tvRedPocket = (TextView) view.findViewById(R.id.tv_red_pocket);
        tvRedAndProfit = (TextView) view.findViewById(R.id.tv_red_pocket_and_profit_total);

        // The profit summary starts collapsed: the short row shows, and the detail header and
        // breakdown stay hidden until the row is tapped.
        rlFenRunLayout.setVisibility(View.VISIBLE);
        rlFenRunLayoutDetail.setVisibility(View.GONE);
        llFenrunDetailList.setVisibility(View.GONE);

        spListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The product adapter gets the view-only flag from the intent.
        spAdapter = new ProductAdapter(getActivity(), getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        spListView.setAdapter(spAdapter);

        // One ViewClick class serves both views and tells them apart by view id.
        tv_bg.setOnClickListener(new ViewClick());
        llSearch.setOnClickListener(new ViewClick());

        cartAdapter = new CartAdapter(getContext(), cartList);
        cartAdapter.setCallBack(new CartAdapter.CallBack() {
            // Plus button in the cart list: an empty count counts as 0, and 999 is the cap. The
            // new count is raised to minNum when minNum is set, so an empty count with minNum 6
            // goes 0 to 1 and then to 6.
            @Override
            public void jia(int type, ProListEntity.ResultBean.Product product) {
                if (Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) == 999) { //最大限购
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(product.num) ? "0" : product.num) + 1;
                if (product.minNum != 0 && changedNum < product.minNum) {
                    changedNum = product.minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }

            @Override
            public void jian(int type, ProListEntity.ResultBean.Product product) {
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
            public void etNum(int type, final ProListEntity.ResultBean.Product product) {
                UiUtils.etNumSubmit(getActivity(), product.num);
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener() {

                    }

                    @Override
                    public void rightClickListener(String etNum) {
                        if (TextUtils.isEmpty(etNum)) {
                            return;
                        }
                        int inputNum = Integer.parseInt(etNum);
                        if (product.minNum != 0 && inputNum < product.minNum) {
                            inputNum = product.minNum;
                        }
                        changeCart(String.valueOf(inputNum), product);
                    }
                });
            }
        });
        rvCart.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvCart.setAdapter(cartAdapter);

        //分润详情
        rlFenRunLayout.setOnClickListener(new View.OnClickListener() {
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
        // Tapping the detail header goes back to the collapsed profit row.
        rlFenRunLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFenRunLayout.setVisibility(View.VISIBLE);
                rlFenRunLayoutDetail.setVisibility(View.GONE);
                llFenrunDetailList.setVisibility(View.GONE);
            }
        });

        // 预下单不显示红包商品
        if (isODP) {
            recRedPocketGoods.setVisibility(View.GONE);
        } else {
            initRedpocketErea();
        }

    }

    /**
     * 初始化推荐商品的区域
     */
    private void initRedpocketErea() {
        // The adapter is built on topList, which the top-goods reply clears and refills in place
        // before it notifies.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recRedPocketGoods.setLayoutManager(manager);
        redPocketAdapter = new RedPocketGoodsRecyclerViewAdapter(R.layout.red_pocket_goods_item_layout, topList);
        recRedPocketGoods.setAdapter(redPocketAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_cart_bottom, R.id.ll_cart_transparent, R.id.tv_submit_order, R.id.tv_clear_cart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cart_bottom:
                // The bottom bar toggles the cart list, opening it only when it is currently
                // hidden; the transparent layer under the list always closes it.
                showbottomList = llCartList.getVisibility() == View.GONE;
                setBottomListVis();
                break;
            case R.id.ll_cart_transparent:
                showbottomList = false;
                setBottomListVis();
                break;
            case R.id.tv_submit_order:
                // Submitting needs a non-empty cart and is ignored on a fast double tap; the
                // stock-check reply decides whether the order page opens.
                if (cartList.size() == 0) {
                    UiUtils.showCrouton(getActivity(), "没有添加购物车商品");
                    return;
                }
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                requestStockIsOk();
                break;
            case R.id.tv_clear_cart:
                // Clearing empties the cart, blanks the product counts and writes the empty cart
                // to the cache at once, without waiting for onStop.
                cartList.clear();
                showbottomList = false;
                refreshAll();
                syncCartTemp();
                break;
        }
    }

    /**
     * 计算商品的库存
     */
    private void requestStockIsOk() {
        // Builds one request entry per cart product, in cart order, carrying inventory, count, id,
        // red pocket and onlyCoding. The list is sent as a JSON array under "goods", together with
        // the store id and the saved user id.
        setProgressShown(true);
        List<GoodsStockJudgeReqEntity.BeanReq> list = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            GoodsStockJudgeReqEntity.BeanReq beanReq = new GoodsStockJudgeReqEntity.BeanReq();
            beanReq.inventory = cartList.get(i).inventory;
            beanReq.num = cartList.get(i).num;
            beanReq.proId = cartList.get(i).id;
            beanReq.redPack = cartList.get(i).redPackage;
            beanReq.onlyCoding = cartList.get(i).onlyCoding;
            list.add(beanReq);
        }
        Map<String, String> maps = new HashMap<>();
        String str = new Gson().toJson(list, new TypeToken<List<GoodsStockJudgeReqEntity.BeanReq>>() {
        }.getType());
        maps.put("goods", str);
        maps.put("storeId", tempStoreCode);
        // The user id comes from preferences and falls back to an empty string when none is saved.
        maps.put("ydUserId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.CALC_STOCK,
                maps, StockCalcRespEntity.class);
        setProgressShown(true);
        task.execute();
    }

    /**
     * First request of the chain; odpStoreId is copied from the intent whether or not ODP mode is
     * on.
     */
    private void requestLeftMenu() {
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", tempStoreCode);
        maps.put("odpStoreId", getActivity().getIntent().getStringExtra(PRODUCT_ODP_STORE_ID));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.PRODUCT_MENU_LIST,
                maps, SingleBrandStoreMenuRespEntity.class);
        task.execute();
    }

    private void requestProList(String menuId) {
        // Does nothing until the menu list has loaded. ODP mode uses a separate product protocol,
        // but both replies are handled by the same branch in onHttpSuccess.
        if (leftMenuList.size() == 0) {
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", tempStoreCode);
        maps.put("odpStoreId", getActivity().getIntent().getStringExtra(PRODUCT_ODP_STORE_ID));
        maps.put("userRole", getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
        maps.put("type", goodsType);
        maps.put("menuId", menuId);
        RSAUploadTask task;
        if (isODP) {
            task = new RSAUploadTask(Protocol.ProtocolType.PRODUCRT_LIST_ODP,
                    maps, ProListEntity.class);
        } else {
            task = new RSAUploadTask(Protocol.ProtocolType.PRODUCT_LIST,
                    maps, ProListEntity.class);
        }
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search and detail results are handled alike: unless the screen is view-only, the
        // returned list replaces the cart and the counts are refreshed. The cache is not written
        // here; onStop writes it later once the cached cart has loaded.
        if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_REQ_CODE) {
            if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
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

    /**
     * 获取分润比例
     */
    private void requestShareRate() {
        // Sends the deliveryId saved from the delivery-info reply; in ODP mode only the progress
        // indicator is shown and no request goes out.
        setProgressShown(true);
        Map<String, String> maps = new HashMap<>();
        maps.put("deliveryId", deliveryId);
        if (!isODP) {
            RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.GET_SHARE_RATE,
                    maps, ShareRateRespEntity.class);
            task.execute();
        }
    }

    private void initLeftAdapter() {
        // The adapter is rebuilt on the current leftMenuList each time a menu reply arrives, and
        // row 0 is highlighted.
        leftAdapter = new SingleBrandStoreMenuListAdapter(getActivity(), R.layout.brand_list_left_item_layout, leftMenuList);
        leftListView.setAdapter(leftAdapter);

        if (leftMenuList != null && leftMenuList.size() > 0) {
            leftAdapter.setSelectedPos(0);
        }
        leftAdapter.setOnItemClickListener(new SingleBrandStoreMenuListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // goodsType is set before the request because the product reply reads it on
                // arrival to mark pact products.
                leftAdapter.setSelectedPos(position);
                lastGroupClickId = leftMenuList.get(position).menuId;
                goodsType = leftMenuList.get(position).type;
                requestProList(lastGroupClickId);
            }
        });
        // The first menu is the default only when no menu was chosen earlier; otherwise the
        // earlier menu id and goodsType are kept for the request.
        if (TextUtils.isEmpty(lastGroupClickId)) {
            lastGroupClickId = leftMenuList.get(0).menuId;
            goodsType = leftMenuList.get(0).type;
        }
        requestProList(lastGroupClickId);
    }

    private void initProductAdapter() {
        // Passes the selected menu id to the adapter, then swaps in the new products; an empty or
        // null list shows the no-data label.
        spAdapter.setPpId(lastGroupClickId);
        if (productList != null && productList.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            spAdapter.replaceData(productList);
        } else {
            spAdapter.replaceData(productList);
            tvNoData.setVisibility(View.VISIBLE);
        }

        // Row taps do nothing; detail pages are opened through the detail listener below.
        spAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        spAdapter.setOnClickAddCloseListenter(new OnClickAddCloseListenter() {
            @Override
            public void onItemClick(int type, int position, ProListEntity.ResultBean.Product product, ImageView imageView) {
                String num = product.num;
                int minNum = product.minNum;
                switch (type) {
                    // Minus from the product list works like the cart list's minus: an empty count
                    // is ignored, and a result below minNum becomes 0, which removes the item.
                    case 1: //减
                        if (TextUtils.isEmpty(num)) {
                            return;
                        }
                        changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) - 1;
                        if (minNum != 0 && changedNum < minNum) {
                            changedNum = 0;
                        }
                        changeCart(String.valueOf(changedNum), product);
                        break;
                    case 2: //加
                        playAddShopcartAnim(product, imageView);
                        break;
                    case 3: //输入
                        // Typed input arrives already in product.num. Values above 999 are ignored
                        // and smaller ones are raised to minNum, so "3" with minNum 5 becomes 5.
                        if (Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) > 999) { //最大限购
                            return;
                        }
                        changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
                        if (minNum != 0 && changedNum < minNum) {
                            changedNum = minNum;
                        }
                        changeCart(String.valueOf(changedNum), product);
                        break;
                }
            }
        });

        spAdapter.setOnDetailListener(new ProductAdapter.OnToDetailListener() {
            @Override
            public void onToDetailAction(ProListEntity.ResultBean.Product product, ImageView picView, String imgUrl) {
                // ODP mode opens no detail pages; pact products open the pact detail screen and
                // all other products open the ordinary goods detail.
                if (isODP) {
                    return;
                }
                //如果是保底商品，跳转到保底商品详情
                if (product.isPact) {
                    gotToPactDetail(product, picView, imgUrl);
                } else {
                    goToGoodDetail(product.id, picView, imgUrl);
                }
            }
        });
    }

    /**
     * Opens the pact detail screen with the customer context from the intent, the current totals
     * and the profit (total times profitRatio). The result comes back under DETAIL_REQ_CODE.
     */
    private void gotToPactDetail(ProListEntity.ResultBean.Product product, ImageView mAddGoods, String imageUrl) {
        Intent pactIntent = new Intent(getActivity(), GoodPactDetailActivity.class);
        pactIntent.putExtra("GoodPactDetailActivity_STORE_ID", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
        pactIntent.putExtra("GoodPactDetailActivity_KEY_ID", product.id);
        pactIntent.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
        pactIntent.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
        pactIntent.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
        pactIntent.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
        pactIntent.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
        pactIntent.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
        pactIntent.putExtra("order_total_amt", totalNum + "");
        pactIntent.putExtra("order_total_price", cartTotalPrice + "");
        pactIntent.putExtra("order_total_profit", CalcUtils.multiply(cartTotalPrice, Double.valueOf(profitRatio)) + "");
        pactIntent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        pactIntent.putExtra("GoodPactDetailActivity_IMAGE_URL", imageUrl);
        // API levels above 20 add a shared-element transition from the tapped image; older ones
        // start the activity plainly.
        if (Build.VERSION.SDK_INT > 20) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), mAddGoods, "transitionImg_goods_detail_hd");
            startActivityForResult(pactIntent, DETAIL_REQ_CODE, options.toBundle());

        } else {
            startActivityForResult(pactIntent, DETAIL_REQ_CODE);
        }
    }

    /**
     * Opens goods detail with the customer context, the minimum order value, the current cart and
     * the totals; the detail screen hands back an edited cart under DETAIL_REQ_CODE.
     */
    private void goToGoodDetail(String goodsId, ImageView mAddGoods, String imgUrl) {
        Intent detailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
        detailIntent.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
        detailIntent.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
        detailIntent.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
        detailIntent.putExtra("GoodsDetailActivity_GOODS_ID", goodsId);
        detailIntent.putExtra("GoodsDetailActivity_STORE_ID", getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
        detailIntent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        detailIntent.putExtra(PRODUCT_START_PRICE, minTotalPrice);
        detailIntent.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
        detailIntent.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
        detailIntent.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
        detailIntent.putExtra("cartList", (Serializable) cartList);
        detailIntent.putExtra("order_total_amt", totalNum + "");
        detailIntent.putExtra("order_total_price", cartTotalPrice + "");
        detailIntent.putExtra("order_total_profit", CalcUtils.multiply(cartTotalPrice, Double.valueOf(profitRatio)) + "");
        detailIntent.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
        detailIntent.putExtra("GoodsDetailActivity_IMAGE_URL", imgUrl);
        if (Build.VERSION.SDK_INT > 20) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), mAddGoods, "transitionImg_goods_detail");
            startActivityForResult(detailIntent, DETAIL_REQ_CODE, options.toBundle());

        } else {
            startActivityForResult(detailIntent, DETAIL_REQ_CODE);
        }
    }

    /**
     * 购物车动画
     */
    private void playAddShopcartAnim(final ProListEntity.ResultBean.Product product, ImageView mAddGoods) {
        final View animationView = LayoutInflater.from(getActivity()).inflate(R.layout.anim_pic_layout, null);
        final ImageView goodsAnim = (ImageView) animationView.findViewById(R.id.iv_goods_pic_anim);
        PicassoUtils.loadImg(product.picture, goodsAnim, R.drawable.morentu);
        final ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
        root.addView(animationView);
        int[] mEndLocation = new int[2];
        // Despite its name, this is the point the copy flies toward: 34dp from the left and 50dp
        // above the bottom of the decor view.
        int[] startLoc = {DensityUtil.dp2px(34), root.getHeight() - DensityUtil.dp2px(50)};
        mAddGoods.getLocationInWindow(mEndLocation); // 商品图片的位置

        // The copy moves to x = 0, so an image at x = 300 gets a delta of -300. On a 2000 px decor
        // view at density 3, the target y is 2000 - 150 = 1850, so an image at y = 600 moves down
        // by 1250.
        float toXDelta = 0 - mEndLocation[0];   //得到要移动的距离
        float toYDelta = startLoc[1] - mEndLocation[1];
        animationView.setX(mEndLocation[0]);
        animationView.setY(mEndLocation[1]);

        TranslateAnimation animation = new TranslateAnimation(0, toXDelta, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);//动画重复执行次数
        animation.setFillAfter(true);

        TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, toYDelta);
        animation2.setInterpolator(new AccelerateInterpolator());//加速
        animation2.setRepeatCount(0);//动画重复执行次数
        animation.setFillAfter(true);

        // Shrinks to 20 percent around the target point, given in absolute pixels.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, .2f, 1, .2f, Animation.ABSOLUTE, startLoc[0], Animation.ABSOLUTE, startLoc[1]);

        // AnimationSet(false) lets each child keep its own interpolator: the linear horizontal
        // move and the accelerating vertical move combine into a curved path. The set's duration
        // applies to all three children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(animation2);
        set.addAnimation(animation);
        set.addAnimation(scaleAnimation);
        set.setDuration(750);//动画时间
        animationView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationView.setVisibility(View.VISIBLE);
                Log.i("onAnimation", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i("onAnimation", "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("onAnimation", "onAnimationEnd");
                animationView.setVisibility(View.GONE);
                String num = product.num;
                int minNum = product.minNum;
                // At the end the copy is hidden and the plus logic runs: empty counts as 0, 999 is
                // the cap, and the result is raised to minNum.
                if (Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) == 999) { //最大限购
                    return;
                }
                changedNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) + 1;
                if (minNum != 0 && changedNum < minNum) {
                    changedNum = minNum;
                }
                changeCart(String.valueOf(changedNum), product);
            }
        });
    }

    /**
     * 购物车的改变
     * 1.商品的list变化
     * 2.是否展示购物车列表
     * 3.整体数据修改
     */
    private void changeCart(String num, ProListEntity.ResultBean.Product product) {
        // Sets storeCode, num and amount on the given product, then on every cart entry with the
        // same id. The product object is added only when no such entry exists, and finally every
        // entry whose count is exactly "0" is removed.
        if (TextUtils.isEmpty(num)) {
            return;
        }
        // The store code is stamped here so syncCartTemp and getTempCart can tell this store's
        // entries apart in the shared cache.
        product.storeCode = tempStoreCode;
        product.num = num;
        product.amount = num;
        boolean needAdd = true;
        // The loop does not stop at the first match, so every cart entry with the same id gets the
        // new count.
        for (int i = 0; i < cartList.size(); i++) {
            if (TextUtils.equals(cartList.get(i).id, product.id)) {
                cartList.get(i).num = num + "";
                cartList.get(i).amount = num + "";
                needAdd = false;
            }
        }

        if (needAdd) {
            cartList.add(product);
        }

        //清除为0的数据
        for (int i = 0; i < cartList.size(); i++) {
            // After a removal the index steps back so the entry that shifted into slot i is also
            // checked.
            if (TextUtils.equals(cartList.get(i).num, "0")) {
                cartList.remove(i);
                i--;
            }
        }
        refreshAll();
    }


    /**
     * 同步购物车到临时缓存中
     */
    private void syncCartTemp() {
        // The cache is one JSON list holding every store's cart entries. A missing value reads as
        // an empty string, which Gson turns into null, so an empty list is used instead.
        String prolist = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.TEMP_CART_LIST, "");
        List<ProListEntity.ResultBean.Product> tempList = new Gson().fromJson(prolist, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        // Drops this store's old entries and appends the current cart, leaving other stores'
        // entries untouched; an empty cart just removes this store from the cache.
        for (int i = 0; i < tempList.size(); i++) {
            if (TextUtils.equals(tempStoreCode, tempList.get(i).storeCode)) {
                tempList.remove(i);
                i--;
            }
        }
        tempList.addAll(cartList);
        String str = new Gson().toJson(tempList, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
        }.getType());
        Log.i("syncCartTemp_prolist", str);
        PreferenceSettings.setSettingString(getContext(), PreferenceSettings.SettingsField.TEMP_CART_LIST, str);

        //存入购物车状态到本地
        saveShopStatus();
    }

    /**
     * 存入购物车状态到本地
     */
    private void saveShopStatus() {
        // Keeps a JSON list of store ids whose carts are not empty: the id is added once while the
        // cart has items and removed once it is empty.
        String status = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, "");
        List<String> lis = new Gson().fromJson(status, new TypeToken<List<String>>() {
        }.getType());
        if (lis == null) {
            lis = new ArrayList<>();
        }
        if (cartList.size() > 0) {
            if (!lis.contains(tempStoreCode)) {
                lis.add(tempStoreCode);
            }
        } else {
            lis.remove(tempStoreCode);
        }
        String s = new Gson().toJson(lis, new TypeToken<List<String>>() {
        }.getType());
        PreferenceSettings.setSettingString(getContext(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, s);
    }

    /**
     * 加载临时缓存的购物车信息
     */
    private void getTempCart() {
        // Appends, without clearing, every cached entry whose storeCode matches this store and
        // resets each one's isInventory to "0"; callers clear cartList first when a full reload is
        // wanted.
        String prolist = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.TEMP_CART_LIST, "");
        if (!TextUtils.isEmpty(prolist)) {
            List<ProListEntity.ResultBean.Product> tempList = new Gson().fromJson(prolist, new TypeToken<List<ProListEntity.ResultBean.Product>>() {
            }.getType());
            for (ProListEntity.ResultBean.Product product : tempList) {
                if (TextUtils.equals(tempStoreCode, product.storeCode)) {
                    product.isInventory = "0";
                    cartList.add(product);
                }
            }
        }
    }

    /**
     * Does nothing until the first product list has arrived, so cart changes before that are not
     * shown. Copies cart counts onto the matching products by id and blanks the others, such as a
     * product whose restored cart entry has just left the cart.
     */
    private void refreshAll() {
        if (productList == null || cartList == null) {
            return;
        }
        // For each product the count of the last cart entry with the same id wins; products with
        // no match get an empty count. The cost is products times cart entries.
        for (int i = 0; i < productList.size(); i++) {
            String num = "";
            for (int j = 0; j < cartList.size(); j++) {
                if (TextUtils.equals((cartList.get(j).id), productList.get(i).id)) {
                    num = cartList.get(j).num;
                }
            }
            productList.get(i).num = num;
        }

        //清除
        if (cartList.size() == 0) {
            for (int i = 0; i < productList.size(); i++) {
                productList.get(i).num = "";
            }
        }

        // Both lists are notified before the totals bar is recomputed from cartList.
        cartAdapter.notifyDataSetChanged();
        spAdapter.notifyDataSetChanged();
        refreshBottomView();
    }

    /**
     * Wanted visibility of the cart list; callers set it and then call setBottomListVis, and
     * refreshBottomView reapplies it on every refresh.
     */
    private boolean showbottomList;

    /**
     * Opening the cart list also collapses an open profit breakdown, so the two panels never show
     * at once.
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
     * 购物车列表刷新
     */
    private void refreshBottomView() {
        // With an empty cart the bar is hidden and the product area loses its bottom margin;
        // otherwise the area gets an 80dp margin (density times 80) so the bar does not cover the
        // last rows.
        if (cartList == null || cartList.size() <= 0) {
            llCartPage.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(llTotalProView.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            llTotalProView.setLayoutParams(params);
        } else {
            llCartPage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(llTotalProView.getLayoutParams());
            params.setMargins(0, 0, 0, (int) (UiUtils.getDesity(getActivity()) * 80));
            llTotalProView.setLayoutParams(params);
        }
        totalNum = 0;
        cartTotalPrice = 0;
        redPocketPrice = 0;
        // Every cart entry's num must parse as an integer. Line value is count times price, with
        // an empty price taken as 0, and the red-pocket sum is redPackage times count. For
        // example, 3 at 12.5 and 2 at 100 give totalNum 5 and cartTotalPrice 237.5.
        for (ProListEntity.ResultBean.Product product : cartList) {
            totalNum = totalNum + Integer.parseInt(product.num);// 总数
            double tempNum = Double.parseDouble(product.num);
            double money = PriceTool.getMultiply(tempNum, Double.parseDouble(TextUtils.isEmpty(product.price) ? "0" : product.price));
            product.totalPriceDouble = money;
            product.totalPrice = money + "";
            cartTotalPrice = cartTotalPrice + money;// 总价
            redPocketPrice = redPocketPrice + CalcUtils.multiply(product.redPackage, tempNum);//红包
        }
        // The badge is hidden but keeps its space at 0, shows the number from 1 to 99, and shows
        // "99+" at 100 or more.
        if (totalNum == 0) {
            tvCartNums.setVisibility(View.INVISIBLE);
        } else if (totalNum < 100) {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText(String.valueOf(totalNum));
        } else {
            tvCartNums.setVisibility(View.VISIBLE);
            tvCartNums.setText("99+");
        }

        //低于最低起订额，控制按钮不可点击
        if (cartTotalPrice >= minTotalPrice) {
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

        // Profit is cart value times profitRatio, so 237.5 at 0.04 gives 9.5, and a red-pocket sum
        // of 3 makes the shown total 12.5. The formula line shows the value, the ratio times 100
        // and a percent sign.
        double profit = CalcUtils.multiply(cartTotalPrice, Double.valueOf(profitRatio));
        StringBuffer buffer = new StringBuffer();
        buffer.append("预计分润合计");
        buffer.append("¥");
        String num = PriceTool.format(CalcUtils.add(profit, redPocketPrice));
        buffer.append(num);
        tvFenrun1.setText(buffer.toString());
        tvGoodsTotalPrice.setText("¥" + PriceTool.format(cartTotalPrice));//商品总额
        tvProfitCalcProcess.setText(PriceTool.format(cartTotalPrice) + "*" + CalcUtils.multiply(profitRatio, (double) 100) + "%=");
        tvProfitAmount.setText(PriceTool.format(profit));
        tvRedAndProfit.setText("¥" + PriceTool.format(CalcUtils.add(profit, redPocketPrice)));
        tvRedPocket.setText("¥" + PriceTool.format(redPocketPrice));
    }

    /**
     * Red-pocket goods row data; it is cleared and refilled in place by the top-goods reply.
     */
    private List<TopListGoodsRespEntity.ResultBean.DataBean> topList = new ArrayList<>();

    /**
     * Sends the store id; whatever the reply, its handler then asks for delivery info unless ODP
     * mode is on.
     */
    private void requestTopRedPocketGoods() {
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", tempStoreCode);
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.GET_TOP_LIST,
                maps, TopListGoodsRespEntity.class);
        task.execute();
    }

    /**
     * 设置RV的高度
     */
    private void setRvHeight() {
        // Each cart row is allowed 105dp, capped at 55 percent of the screen height. On a 2000 px
        // screen at density 3, three rows give 945 px, below the 1100 cap, while four rows give
        // 1260 and are capped at 1100. An empty cart leaves the height unchanged.
        ViewGroup.LayoutParams layoutParams = rvCart.getLayoutParams();
        if (cartList.size() > 0) {
            int screenHeight = UiUtils.getScreenHeight(getActivity());
            int finalHeight = (int) (screenHeight * 0.55d);
            int rvHeight = (UiUtils.dip2px(getContext(), 105)) * cartList.size(); //准备设置的高度
            if (rvHeight >= finalHeight) {
                layoutParams.height = finalHeight;
            } else {
                layoutParams.height = rvHeight;
            }
            rvCart.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persists the cart whenever the screen stops once the cached cart is loaded, so the cache
        // holds the latest counts.
        if (tempCartLoaded) {
            syncCartTemp();
        }
    }

    /**
     * Every response of this screen is handled here, and the requests form a chain. The menu list
     * opens the first menu's products and, unless isODP is set, asks for the top red-pocket goods.
     * That reply asks for delivery info. Delivery info asks for the order limit, the order limit
     * asks for the share rate, and the share-rate reply finally loads the cached cart. Reordering
     * a step delays or drops every later one. In ODP mode the chain stops after the menu list, so
     * minTotalPrice and profitRatio keep their defaults.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object result) {
        super.onHttpSuccess(protocolType, result);
        // Handles both menu protocols the same way. A successful but empty menu returns early and
        // stops the chain, while a failed reply still goes on to request the top goods.
        if (protocolType.equals(Protocol.ProtocolType.PRODUCT_MENU_LIST) || protocolType.equals(Protocol.ProtocolType.MENU_LIST_ODP)) {
            SingleBrandStoreMenuRespEntity entity = (SingleBrandStoreMenuRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                leftMenuList = entity.result;
                if (leftMenuList == null || leftMenuList.size() == 0) {
                    return;
                }
                initLeftAdapter();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
            /**
             * 加载top红包商品的接口数据
             */
            if (!isODP) {
                requestTopRedPocketGoods();
            }
        }
        if (protocolType.equals(Protocol.ProtocolType.PRODUCT_LIST) || protocolType.equals(Protocol.ProtocolType.PRODUCRT_LIST_ODP)) {
            ProListEntity entity = (ProListEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // Every product is marked as pact or not from goodsType at the time the reply
                // arrives; after the adapter is filled, refreshAll copies the cart counts onto the
                // new rows.
                productList = entity.result.data;
                for (int i = 0; i < productList.size(); i++) {
                    if (TextUtils.equals("PACT", goodsType)) {//如果是保底商品，就标志下
                        productList.get(i).isPact = true;
                    } else {
                        productList.get(i).isPact = false;
                    }
                }
                initProductAdapter();
                refreshAll();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
        }

        if (protocolType.equals(Protocol.ProtocolType.ORDER_DELIVERY_INFO)) {
            OrderDeliveryInfo entity = (OrderDeliveryInfo) result;
            if (TextUtils.equals(entity.success, "1")) {
                // The delivery user id becomes the deliveryId for the share-rate request, and the
                // order limit is asked for next.
                deliveryId = entity.result.data.user_id;
                requestOrderMinLimit();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
        }

        if (protocolType.equals(Protocol.ProtocolType.CALC_STOCK)) {
            StockCalcRespEntity entity = (StockCalcRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                //修改list中信息，
                List<GoodsStockJudgeReqEntity.BeanRedPackStr> list = entity.result.data;
                // An empty result list means the stock check found no problem. The order page then
                // opens with the cart and totals; price and count go as strings, and profit and
                // red pocket as doubles.
                if (list == null || list.size() == 0) {
                    //打开预下单页面
                    Intent i = new Intent(getContext(), OrderSubmitActivity.class);
                    i.putExtra("search_cart_list", (Serializable) cartList);
                    i.putExtra(PRODUCT_STORE_ID, getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
                    i.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
                    i.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
                    i.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
                    i.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
                    i.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
                    i.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
                    i.putExtra("order_total_amt", totalNum + "");
                    i.putExtra("order_total_price", cartTotalPrice + "");
                    i.putExtra("order_total_profit", CalcUtils.multiply(cartTotalPrice, Double.valueOf(profitRatio)));
                    i.putExtra("order_total_red", redPocketPrice);
                    startActivity(i);
                } else {
                    // Otherwise the message is shown, and each reply entry is paired with the cart
                    // entry at the same index. Only non-null fields are copied, and an empty
                    // newRedPack sets the red pocket to 0; the totals are then recomputed and the
                    // cart list opened.
                    UiUtils.showCrouton(getActivity(), entity.result.message);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < cartList.size(); i++) {
                        if (list.get(i).isInventory != null) {
                            cartList.get(i).isInventory = list.get(i).isInventory;
                        }
                        if (list.get(i).inventory != null) {
                            cartList.get(i).inventory = list.get(i).inventory;
                        }
                        if (list.get(i).newRedPack != null) {
                            if (!TextUtils.isEmpty(list.get(i).newRedPack)) {
                                cartList.get(i).redPackage = Double.parseDouble(list.get(i).newRedPack);
                            } else {
                                cartList.get(i).redPackage = 0.0;
                            }
                        }
                    }
                    cartAdapter.notifyDataSetChanged();
                    refreshBottomView();
                    showbottomList = true;
                    setBottomListVis();
                }
            } else {
                UiUtils.showCrouton(getActivity(), entity.message);
                return;
            }
        }

        if (protocolType.equals(Protocol.ProtocolType.GET_ORDER_LIMIT)) {
            OrderLimitRespEntity entity = (OrderLimitRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // The server value replaces the default minimum, and only then is the share rate
                // requested, which keeps the chain going.
                minTotalPrice = entity.result;
                requestShareRate();
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
        }

        if (protocolType.equals(Protocol.ProtocolType.GET_SHARE_RATE)) {
            ShareRateRespEntity entity = (ShareRateRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // The ratio is parsed from the reply and also saved to preferences. Unless the
                // screen is view-only, the cached cart is loaded and the flag set that lets onStop
                // write it back; in view-only mode the flag stays false.
                profitRatio = Double.parseDouble(entity.result.shareSalesAmount);
                PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.PROFIT_RATIO,
                        entity.result.shareSalesAmount);
                if (!TextUtils.equals("1", getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK))) {
                    getTempCart();
                    refreshAll();
                    tempCartLoaded = true;
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
        }

        if (protocolType.equals(Protocol.ProtocolType.GET_TOP_LIST)) {
            TopListGoodsRespEntity entity = (TopListGoodsRespEntity) result;
            if (TextUtils.equals(entity.success, "1")) {
                // The click listener is set again on every reply and opens ordinary goods detail;
                // an empty result hides the row.
                topList.clear();
                topList.addAll(entity.result.data);
                redPocketAdapter.notifyDataSetChanged();
                redPocketAdapter.setOnItemClickListener(new RedPocketGoodsRecyclerViewAdapter.OnAdapterItemClickListener() {
                    @Override
                    public void onItemClick(String goodsId, ImageView circleImageView, String picUrl) {
                        goToGoodDetail(goodsId, circleImageView, picUrl);
                    }
                });

                if (topList.size() == 0) {
                    recRedPocketGoods.setVisibility(View.GONE);
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getContext());
            }
            // Delivery info is requested whether the top-goods reply succeeded or failed, as long
            // as ODP mode is off.
            if (!isODP) {
                //获取配送商信息
                requestDeliveryInfo();
            }
        }
    }

    /**
     * Handles the overlay behind the expanded top menu, the layout toggle and the search entry.
     */
    private class ViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the overlay shown behind the expanded grid goes back to the horizontal
                // row and hides the overlay.
                case R.id.tv_bg:
                    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    rvTopMenu.setLayoutManager(linearLayoutManager);
                    isCrosswise = true;
                    tv_bg.setVisibility(View.GONE);
                    break;
                case R.id.change_rv_style_btn:
                    // The toggle does nothing with fewer than three top-menu entries; otherwise it
                    // switches between grid and row and shows or hides the overlay to match.
                    if (topMenuList == null || topMenuList.size() < 3) {
                        return;
                    }
                    if (isCrosswise) {
                        rvTopMenu.setLayoutManager(gridLayoutManager);
                        isCrosswise = false;
                        tv_bg.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        rvTopMenu.setLayoutManager(linearLayoutManager);
                        isCrosswise = true;
                        tv_bg.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ll_click_to_search:
                    // Search ignores fast double taps and passes the cart, the minimum order value
                    // and the customer context; the edited cart comes back under SEARCH_REQ_CODE.
                    if (UiUtils.isFastDoubleClick()) {
                        return;
                    }
                    Intent i = new Intent(getActivity(), ProductSearchActivity.class);
                    i.putExtra(PRODUCT_COLA_NUM, getActivity().getIntent().getStringExtra(PRODUCT_COLA_NUM));
                    i.putExtra(PRODUCT_STORE_ID, getActivity().getIntent().getStringExtra(PRODUCT_STORE_ID));
                    i.putExtra(PRODUCT_USER_ID, getActivity().getIntent().getStringExtra(PRODUCT_USER_ID));
                    i.putExtra(PRODUCT_USER_ROLE, getActivity().getIntent().getStringExtra(PRODUCT_USER_ROLE));
                    i.putExtra("search_cart_list", (Serializable) cartList);
                    i.putExtra(PRODUCT_START_PRICE, minTotalPrice);
                    i.putExtra(PRODUCT_IS_ONLY_LOOK, getActivity().getIntent().getStringExtra(PRODUCT_IS_ONLY_LOOK));
                    i.putExtra(PRODUCT_CUS_PHONE, getActivity().getIntent().getStringExtra(PRODUCT_CUS_PHONE));
                    i.putExtra(PRODUCT_CUS_NAME, getActivity().getIntent().getStringExtra(PRODUCT_CUS_NAME));
                    i.putExtra(PRODUCT_OWNER_NAME, getActivity().getIntent().getStringExtra(PRODUCT_OWNER_NAME));
                    i.putExtra(IS_ODP_BOOLEAN, getActivity().getIntent().getBooleanExtra(IS_ODP_BOOLEAN, false));
                    startActivityForResult(i, SEARCH_REQ_CODE);
                    break;
            }
        }
    }
}
