/*
 * Holds a payment-status reply: a status code and its explanatory text.
 */
package com.veltanex.yrd.feas.network.response;

public class OrderPaymentStatusRespEntity extends BaseEntity {
    public ResultBean result;
    public static class ResultBean{
        public String payStatus;
        public String payStatusExplain;
    }
}
