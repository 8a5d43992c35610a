/*
 * Holds a payment-link reply: WeChat and Alipay links, a pay query count and a timeout value.
 */
package com.veltanex.yrd.feas.network.response;

public class OrderPayLinkRespEntity extends BaseEntity {

    public ResultBean result;
    public static class ResultBean{
        public int payQueryCount;
        public String payLinkWx;
        public String payLinkAli;
        public String payOutTime;
    }
}
