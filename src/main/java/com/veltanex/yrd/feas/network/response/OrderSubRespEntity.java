/*
 * Holds the reply to placing an order: payment links, a pay query count, a timeout, share and
 * monthly amounts, and the created order as a full order record.
 */
package com.veltanex.yrd.feas.network.response;

public class OrderSubRespEntity extends BaseEntity {

    public ResultBean result;

    //统一下单返回
    //    result": {
    //		        “shareMoney”:“x.xx",   //分享额
    //              "monthMoney":"myMonth",  //月累计收益
    //				"payQueryCount":10	,         //支付查询次数（应该1次）
    //				"payLinkAli": "https://openapi.alipay.com/gateway.do?xxxxxxxxxxxxxxxxx",     //(阿里云支付连接-APP用)
    //	        	"payLinkWx":'X.X'(非app的小程序支付连接),
    //	        	"payOutTime":1552984592000,
    //	        	"orderDetail":{订单详情信息模型}
    //		    },
    public static class ResultBean {
        public int payQueryCount;
        public String payLinkWx;
        public String shareMoney;
        public String payLinkAli;
        public String monthMoney;
        /**
         * Declared as a String, while the sample above shows a bare number for this key.
         */
        public String payOutTime;
        /**
         * Reuses the order record from OrderListEntity, so changes there change what this reply
         * can hold.
         */
        public OrderListEntity.ResultBean.DataBean orderDetail;
    }

}
