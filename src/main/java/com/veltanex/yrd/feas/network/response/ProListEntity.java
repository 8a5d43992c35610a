/*
 * Holds the product-list reply: a wrapper with a code, a message and a list of Product records.
 * Product is also reused by OrderDetailEntity, PlatOrderConfirmRespEntity and OrderSubRespEntity's
 * order records, so any field added here appears in all those replies.
 */
package com.veltanex.yrd.feas.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProListEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean implements Serializable {
        public int code;
        /**
         * The JSON key "message" fills messageX.
         */
        @SerializedName("message")
        public String messageX;

        public List<Product> data;

        public static class Product implements Serializable {
            public String id;
            public String brand; // 品牌       普通商品
            public String taste; //口感
            public String spec; //规格
            public String num;
            public String price;
            public String allPrice;
            public String picture; //图片base64
            public String inventory;
            public String skuId;
            public String skuName;
            public String name; //商品名称
            public String vigour;
            public String packing;
            public String unCode;
            public String shelfLife;
            public String others;
            public String isCola; //是否碳酸饮料
            //是否享有红色优惠
            public double redPackage = 0.0;
            //是否有库存
            public String isInventory="0";
            public String boxNum; //箱数
            public String content; //内容
            /**
             * A primitive int, so if the key is absent or null it reads as 0, not null.
             */
            public int minNum; //最小采购单位
            public String goodsImage;//图片url
            public String proId;
            public String odpId;
            public String goodsSource;//来源(0-自营;1-普通供货商;2-业代供货商）
            public String onlyCoding;//条码
            public String goodsName;//名称
            public String goodsSpec;//量纲
            public String storeCode;//盒码
            public String amount;
            public String totalPrice;
            /**
             * Numeric twin of the String totalPrice. The code shown never keeps the two in sync.
             */
            public double totalPriceDouble;

            /**
             * Has no counterpart in the samples, so it stays false unless code sets it.
             */
            public boolean isPact = false;

        }
    }
}
