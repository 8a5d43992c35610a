/*
 * Holds the order-confirmation reply: the activity and rule applied, the contact, the order
 * amounts and the coupon used, plus the gift goods and the activity goods. The nested classes are
 * Serializable so the confirmed data can be passed between screens.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class PlatOrderConfirmRespEntity extends BaseEntity {

    public ResultBean result;

    /**
     * Inherits from BaseEntityInner, so anything declared there sits beside data in the same
     * object.
     */
    public static class ResultBean extends BaseEntityInner  { // creturn_data

        public DataBean data;

        public static class DataBean implements Serializable{
            /**
             * activityId : b06fcdf59f664941823c625fb6e7a369
             * ruleId : a6d880a59acd46479653947a1ca76a64
             * linkMan : 平台管理员
             * address : 不用填了
             * orderMoney : 232.00
             * couponMoney : 4.00
             * orderActualMoney : 228.00
             * buyCount : 4
             * couponId : 5d85b9b9691b4fdb800d2784a397e1e3
             */

            public String activityId;
            public String ruleId;
            public String linkMan;  // 返回的时候已经取联系人个人名称                联系人，目前全部都是业代
            public String mobile;
            public String address;      // 不用填了
            /**
             * The amounts are text. In the sample, 232.00 minus a 4.00 coupon gives the 228.00
             * actual amount, so any recalculation needs parsing first.
             */
            public String orderMoney;   // 订单金额
            public String couponMoney;  // 使用的红包值
            public String orderActualMoney; // 订单实付金额
            public String buyCount;
            public String couponId;     // 红包id

            public List<ActivityGiftGoodsListBean> activityGiftGoodsList;
            /**
             * Also used as the gift type in OrderListEntity's orders, so it must stay
             * Serializable.
             */
            public static class ActivityGiftGoodsListBean implements Serializable{
                /**
                 * goodsId : a1f2f6ce695a4e06922eb4384c0867d3
                 * goodsTitle : 花小待醇
                 * giftNum : 0
                 * giftUnit : 瓶
                 */

                public String goodsId;
                public String goodsTitle;
                public String goodsImg;
                public String giftNum;
                public String giftUnit; // 商品单位
            }

            /**
             * Reuses ProListEntity's Product, so the activity goods share that class's fields and
             * defaults.
             */
            public List<ProListEntity.ResultBean.Product> activityGoodsList;
        }
    }
}
