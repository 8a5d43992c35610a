/*
 * Turns a three-letter order status code into its display label with a string switch; status must
 * not be null, since switching on a null string throws NullPointerException.
 */
package com.veltanex.yrd.feas.help;

/**
 * 订单状态码转文字（与OrderDetailActivity中的显示一致）
 */
public class OrderStatusSwitch {

    public static String orderStatus(String status) {
        switch (status) {
            case "DZF":
                return "待支付";
            case "DFH":
                return "待发货";
            case "DSH":
                return "待收货";
            case "YWC":
                return "已完成";
            case "YQX":
                return "已取消";
            default:
                // 未知状态原样显示
                return status;
        }
    }
}
