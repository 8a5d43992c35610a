/*
 * Builds request URLs by appending a relative endpoint path to a base host. Paths come either from
 * the String constants or from the ProtocolType enum, where each constant overrides toString to
 * return its path. The single-argument generateUrl overloads use a debug host read from shared
 * preferences when the app is in debug mode and that host is non-empty, and DEFAULT_HOST
 * otherwise. The two-argument overload takes the host from the caller. Both static debug fields
 * are read only once, when the class initializes, so the application context must already be
 * available the first time Protocol is touched.
 */
package com.veltanex.yrd.feas.network;

import android.content.Context;
import android.text.TextUtils;

import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.tools.UiUtils;

public class Protocol {


    /**
     * Read once during class initialization from a private preferences file, defaulting to the
     * empty string. A value stored later is not seen until the process restarts. It must include
     * the scheme and end with a slash, because paths are appended with no separator.
     */
    private static String debugUrl = SpuuPriApplication.getContext().getSharedPreferences("debugsp", Context.MODE_PRIVATE).getString("debugprotocol", "");

    /**
     * Captured once at class load. Only when this is true and debugUrl is non-empty do the
     * single-argument generateUrl overloads switch away from DEFAULT_HOST.
     */
    private static Boolean isDebugMode = UiUtils.isApkInDebug(SpuuPriApplication.getContext());

    /**
     * Public and not final, so other code may reassign it. generateUrl reads it on every call, so
     * a reassignment affects every URL built afterwards. The trailing slash is required because
     * endpoint paths have no leading slash.
     */
    public static String DEFAULT_HOST = "http://api.example/";
    /**
     * A separate base for picture addresses that no generateUrl overload consults.
     */
    public static String PIC_URL = "https://pictures.example/";


    public static String generateUrl(ProtocolType type) {
        // Both conditions must hold. A debug build with no stored host, or a release build with a
        // stored host, falls through to DEFAULT_HOST.
        if (isDebugMode && !TextUtils.isEmpty(debugUrl)) {
            // debugUrl replaces the whole base, not just the host name, so whatever is stored
            // there fully decides the scheme and prefix.
            return String.format("%s%s", debugUrl, type.toString());
        }
        return String.format("%s%s", DEFAULT_HOST, type.toString());
    }

    /**
     * Makes the same host choice as the enum overload, but for raw String paths such as MINE_INFO.
     * The path is inserted as is: a leading slash would give a double slash, and a null path is
     * formatted as the text null.
     */
    public static String generateUrl(String path) {
        if (isDebugMode && !TextUtils.isEmpty(debugUrl)) {
            return String.format("%s%s", debugUrl, path);
        }
        return String.format("%s%s", DEFAULT_HOST, path);
    }

    /**
     * Uses the given host exactly as passed and ignores both debug fields. Host and path are
     * joined with nothing between them, so the host must supply its own trailing slash.
     */
    public static String generateUrl(String host, ProtocolType type) {
        return String.format("%s%s", host, type.toString());
    }

    /**
     * Relative endpoint paths kept as plain String constants, resolved through
     * generateUrl(String). They are independent of ProtocolType, so the same name appearing in
     * both places does not make the two paths equal.
     */
    public static final String MINE_INFO = "yrd-app/user/main/info";
    public static final String SAVE_INVITE_CODE = "yrd-app/user/invitation/code/save";
    public static final String NICK_NAME_SET = "yrd-app/user/nick/name/save";
    public static final String CASHOUT_CONFIG = "yrd-app/money/withdraw/option";
    public static final String APIUPLOAD = "yrd-app/aliyun/uploadFiled";
    public static final String ADD_STORE = "yrd-app/store/add/save";
    /**
     * 省市区县
     */
    public static final String ADD_STORE_SHENGSHIQU = "yrd-app/store/region/list";

    /**
     * 客户数据分析,客户订单情况和销售数据分析
     */
    public static final String CUS_ORDER_DATA_ANALYSE = "yrd-app/order/analyze";

    /**
     * 客户商品陈列上报 - 获取门店商品收货信息
     */
    public static final String GET_STORE_GOOD_RECIEVE_INFO = "yrd-app/store/receive/info";

    /**
     * 附近达标活动详情
     */
    public static final String GOOD_DETAIL_PACT = "yrd-app/plat/activity/details";

    /**
     * 附近达标活动确认订单
     */
    public static final String GOOD_PACT_SETTLE = "yrd-app/plat/activity/confirm";

    /**
     * 附近达标活动确认订单-创建订单
     */
    public static final String GOOD_PACT_ORDER_CREATE = "yrd-app/plat/activity/submit/create/order";

    /**
     * 根据订单id和支付方式获取支付链接
     */
    public static final String GET_ORDER_PAY_LINK = "yrd-app/order/pay/link";

    /**
     * 根据订单id和支付方式获取支付结果
     */
    public static final String GET_ORDER_PAYMENT_STATUS = "yrd-app/order/pay/status";

    /**
     * 取消待付款订单
     */
    public static final String UNPAY_ORDER_CANCEL = "yrd-app/order/unpay/cancel";




    /**
     * 地推任务列表
     */
    public static final String TASK_LIST = "yrd-app/task/list";
    /**
     * The task endpoints share the yrd-app/task/ prefix and resolve through generateUrl(String)
     * like the other String constants.
     */
    public static final String MY_TASK_LIST = "yrd-app/task/myList";
    public static final String TASK_SUBMIT = "yrd-app/task/taskSubmit";
    public static final String TASK_DETAIL = "yrd-app/task/taskDetail";


    /**
     * Because each constant overrides toString, String.valueOf, string concatenation and
     * generateUrl(ProtocolType) all see the path rather than the constant name. name() still
     * returns the identifier, and valueOf(String) expects that identifier: valueOf("LOGIN") works,
     * while passing yrd-app/login throws IllegalArgumentException.
     */
    public enum ProtocolType {

        /**
         * None of these paths has a leading slash, so generateUrl places each one directly after a
         * host that ends in a slash.
         */
        LOGIN {
            @Override
            public String toString() {
                return "yrd-app/login";
            }
        },
        SEND_CAPTCHA {
            @Override
            public String toString() {
                return "yrd-app/sendMsgCode";
            }
        },
        CHECK_CAPTCHA {
            @Override
            public String toString() {
                return "yrd-app/checkYzCode";
            }
        },
        RESET_PWD_BY_CAPTCHA {
            @Override
            public String toString() {
                return "yrd-app/fixPassword";
            }
        },
        SUBMIT_REGISTER {
            @Override
            public String toString() {
                return "yrd-app/registered";
            }
        },

        APIUPLOAD {
            @Override
            public String toString() {
                return "yrd-app/aliyun/uploadFile";
            }
        },

        CHECKVER {
            @Override
            public String toString() {
                return "yrd-app/checkVer";
            }
        },
        ORDER_LIST {
            @Override
            public String toString() {
                return "yrd-app/order/listByStatus";
            }
        },
        ORDER_DETAIL {
            @Override
            public String toString() {
                return "yrd-app/order/detail";
            }
        },
        ORDER_CUS_LIST {
            @Override
            public String toString() {
                return "yrd-app/store/listByLoc";
            }
        },
        STORE_SEARCH {
            @Override
            public String toString() {
                return "yrd-app/store/search/page";
            }
        },
        PRODUCT_MENU_LIST {
            @Override
            public String toString() {
                return "yrd-app/goods/plat/menus";
            }
        },
        PRODUCT_LIST {
            @Override
            public String toString() {
                return "yrd-app/goods/list/by/menu";
            }
        },
        PRODUCT_SEARCH {
            @Override
            public String toString() {
                return "yrd-app/goods/search";
            }
        },
        PLACE_ORDER {
            @Override
            public String toString() {
                return "yrd-app/order/create";
            }
        },
        ORDER_PROGRESS {
            @Override
            public String toString() {
                return "yrd-app/order/progress";
            }
        },
        LOG_OUT {
            @Override
            public String toString() {
                return "yrd-app/goOut";
            }
        },
        /**
         * This constant and the next three share the yrd-app/h5/ prefix. They are resolved against
         * the same host as the data endpoints.
         */
        USER_LICENSE_H5 {
            @Override
            public String toString() {
                return "yrd-app/h5/protocolAndPrivacy";
            }
        },
        HIS_INCOME_H5 {
            @Override
            public String toString() {
                return "yrd-app/h5/incomeList";
            }
        },
        CASH_OUT_DETAILS_H5 {
            @Override
            public String toString() {
                return "yrd-app/h5/withdrawDetail";
            }
        },
        MY_WALLET_H5 {
            @Override
            public String toString() {
                return "yrd-app/h5/wallet";
            }
        },
        /**
         * The wallet and withdrawal paths from here resolve under yrd-app/money/, as do the bank
         * card constants further down.
         */
        MY_WALLET_ALL {
            @Override
            public String toString() {
                return "yrd-app/money/walletInfo";
            }
        },
        MY_WALLET_BILL_HISTORY {
            @Override
            public String toString() {
                return "yrd-app/money/incomeList";
            }
        },

        CASH_OUT {
            @Override
            public String toString() {
                return "yrd-app/money/cashOut";
            }
        },
        STORE_COLLECTION {
            @Override
            public String toString() {
                return "yrd-app/usrStore/add";
            }
        },
        STORE_COLLECTION_DEL {
            @Override
            public String toString() {
                return "yrd-app/usrStore/update";
            }
        },
        STORE_YOUZHI_LIST {
            @Override
            public String toString() {
                return "yrd-app/store/getOdp";
            }
        },
        STORE_COLLECTION_LIST {
            @Override
            public String toString() {
                return "yrd-app/usrStore/list";
            }
        },
        STORE_GOODS_DETAIL {
            @Override
            public String toString() {
                return "yrd-app/goods/details";
            }
        },
        ORDER_DELIVERY_INFO {
            @Override
            public String toString() {
                return "yrd-app/order/deliveryInfo";
            }
        },
        /**
         * 购物车测算库存
         */
        CALC_STOCK {
            @Override
            public String toString() {
                return "yrd-app/order/confirmStock";
            }
        },
        ORDER_CANCEL {
            @Override
            public String toString() {
                return "yrd-app/order/cancel";
            }
        },
        /**
         * Every bank card constant from here through BANK_NAME_LIST resolves under yrd-app/money/.
         */
        BANK_LIST {
            @Override
            public String toString() {
                return "yrd-app/money/bandList";
            }
        },
        BANK_NAME_QUERY {
            @Override
            public String toString() {
                return "yrd-app/money/getBankName";
            }
        },
        ADD_CARD_FIRST_STEP {
            @Override
            public String toString() {
                return "yrd-app/money/bankCardBand";
            }
        },
        FILL_CODE {
            @Override
            public String toString() {
                return "yrd-app/money/fillVerCode";
            }
        },
        CASH_OUT_VARIFY {
            @Override
            public String toString() {
                return "yrd-app/money/withdrawApply";
            }
        },
        CASH_OUT_ACTION {
            @Override
            public String toString() {
                return "yrd-app/money/withdraw";
            }
        },
        BANK_CARD_UNBIND {
            @Override
            public String toString() {
                return "yrd-app/money/bankCardUnBand";
            }
        },
        BANK_NAME_LIST {
            @Override
            public String toString() {
                return "yrd-app/money/getBankByName";
            }
        },
        /**
         * These three ODP constants choose goods paths with an odp prefix, in place of the plain
         * list, menu and search paths of PRODUCT_LIST, PRODUCT_MENU_LIST and PRODUCT_SEARCH.
         */
        PRODUCRT_LIST_ODP {
            @Override
            public String toString() {
                return "yrd-app/goods/odpList";
            }
        },
        MENU_LIST_ODP {
            @Override
            public String toString() {
                return "yrd-app/goods/odpMenu";
            }
        },
        PRODUCT_SEARCH_ODP {
            @Override
            public String toString() {
                return "yrd-app/goods/odpSearch";
            }
        },
        /**
         * 小额鉴权
         */
        MICRO_AMOUNT_VARIFY {
            @Override
            public String toString() {
                return "yrd-app/money/checkAmount";
            }
        },

        /**
         * 查询门店订单剩余额度
         */
        GET_ORDER_LIMIT {
            @Override
            public String toString() {
                return "yrd-app/order/getOrderLimit";
            }
        },

        /**
         * 查询分享赚钱梯度信息
         */
        GET_SHARE_RATE {
            @Override
            public String toString() {
                return "yrd-app/share/getShareRate";
            }
        },

        GET_TOP_LIST {
            @Override
            public String toString() {
                return "yrd-app/goods/topList";
            }
        },
        YEYUN_SIGN {
            @Override
            public String toString() {
                return "yrd-app/money/yySign";
            }
        },
        YEYUN_CHECK_UPDATE {
            @Override
            public String toString() {
                return "yrd-app/check/version";
            }
        },
        TASK_LIST {
            @Override
            public String toString() {
                return "yrd-app/task/List";
            }
        },
        PRIVACY_POLITY {
            @Override
            public String toString() {
                return "yrd-app/h5/userPrivacy";
            }
        },
        /**
         * The trailing comma after this last constant is legal Java. The semicolon that follows
         * closes the constant list, so fields or methods could be added after it.
         */
        USER_AGREEMENT {
            @Override
            public String toString() {
                return "yrd-app/h5/userAgreement";
            }
        },;
    }
}
