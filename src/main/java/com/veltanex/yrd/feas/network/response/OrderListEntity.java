/*
 * Holds the order-list reply: a wrapper with a code and a list of orders, each with contact,
 * status, profit and arrival fields, its goods and its gift items. OrderSubRespEntity reuses the
 * order class as its orderDetail.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class OrderListEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public int code;
        public List<DataBean> data;

        /**
         * Implements Serializable so a single order can be passed in an Intent. Every object it
         * holds must therefore be Serializable too.
         */
        public static class DataBean implements Serializable {
            /**
             * yrdOrderId : 686d9b27-dd0e-4586-8b81-076984dc7f95
             * orderCode : ECC201901240045
             * orderPrice : 51.15
             * status : WAITASSIGN
             * createTime : 2019-01-24 18:03:07
             * yrdOrderMainId : 6c35a041eb1847e0977b98c16cc1506a
             * shareProfit : 1.76
             */

            public String yrdOrderId;
            public String platOrderId;
            public String orderCode;
            public String orderPrice;
            public String status;
            public String createTime;
            public String linkMan;
            public String linkPhone;
            public String linkAddress;
            public String yrdOrderMainId;
            public String shareProfit;
            public String arrivalStatus;
            public String arrivalMsg;
            public String odpName;
            public String customerName;
            /**
             * Kept as text, so callers compare it as a string rather than test it as a boolean.
             */
            public String isCancelEnabled;
            public String cancelReason;
            public String arrivalTime;
            public String storeName;
            public String customerId;
            public String customerMobile;
            public String odpPhone;
            public List<GoodsBean> goods;
            /**
             * Reuses the gift model from PlatOrderConfirmRespEntity. That class implements
             * Serializable, which keeps this order serializable as a whole.
             */
            public List<PlatOrderConfirmRespEntity.ResultBean.DataBean.ActivityGiftGoodsListBean> gift;

            /**
             * Must stay Serializable. Otherwise serializing an order that holds a non-empty goods
             * list throws NotSerializableException.
             */
            public static class GoodsBean implements Serializable{
                public String goodsName;// "商品名称",
                public String num;// "商品数量",
                public String totalPrice;// "商品总价",
                public String amount;// "单价",
                public String id;// "商品id"
                public String picture;
                public String spec;
                public String taste;
                public String brand;
                public String goodsImage;
                public String redPackage;
                public String minNum;
                public String skuId;
                public String goodsSource;
                public String goodsSpec;
                public String name;
                public String isCola;
                public String isInventory;
                public String odpId;
                public String onlyCoding;
                public String price;
                public String proId;
                public String storeCode;
                /**
                 * A String here, while ProListEntity.Product declares a field of the same name as
                 * double.
                 */
                public String totalPriceDouble;
            }
        }
    }
}
