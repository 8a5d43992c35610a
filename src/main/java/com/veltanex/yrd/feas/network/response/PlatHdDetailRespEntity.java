package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class PlatHdDetailRespEntity extends BaseEntity {

    public ResultBean result;



    public static class ResultBean extends BaseEntityInner {  // creturn_data

        public DataBean data;
        public static class DataBean {
            /**
             * id : d7a96286bf8544b9aee7a0c0e782a898
             * activityTitle : 测试单独满减优惠
             * activityDescription : 十年陈酿、市场保有量不详、上市十一周,花亦山，放肆青春……
             * activityCount : false
             * activityResidueCount : 10    // 活动余量；若为-1，表示不限量；若为 0 且 activityCount=true 则活动余货 0 ，不可选择；是微商城使用的!!!!!!!!!!!!!!!!!!!!!!!。
             * ruleType : SINGLE_REDUCT
             * singleNum : false
             * goodsAmount : false
             * joinStatus : true
             */

            public String id;
            public String activityTitle;    // 标题
            public String imgUrl;           // 封面图片
            public String activityDescription;  // 描述文案
            /**
             * This is a string, so compare it with "true" as text.
             */
            public String activityCount;    // =true表示 【限量】
            /**
             * An entry can be chosen unless activityCount is "true" and this value is "0". "-1"
             * never blocks selection.
             */
            public String activityResidueCount;   // 活动余量；若为-1，表示不限量；若为 0 且 activityCount=true 则活动余货 0 ，不可选择
            public String ruleType;      // 活动类型
            public List<ActivityRulesBean> activityRules;
            public static class ActivityRulesBean {
                /**
                 * isSelected is not in the JSON. The implicit constructor runs before Gson fills
                 * the fields, so it starts false.
                 */
                public boolean isSelected = false; // 单选

                /**
                 * showHead : 单笔满￥
                 * showTail : ，立减￥
                 * orderNum :
                 * orderAmount : 1.00
                 * joinStatus : true
                 * ruleType : SINGLE_REDUCT
                 * ruleId : d71c54e31c354d8e970753854bdbf2b6
                 * ruleResidueCount :           // 活动规则余量；若为-1，表示不限量；若为 0 且 activityCount=true 则活动余货 0 ，不可选择
                 */

                public String showHead;     // 展示文案
                public String showTail;     // 展示文案
                public String orderNum;     // 单品满赠
                public String orderAmount;  // 满￥x 立减￥y
                /**
                 * Here true means the rule is not met. DataBean.joinStatus below uses the opposite
                 * sense.
                 */
                public boolean joinStatus; // 是否已满 ，true表示 【不满足】
                public String ruleType;   // 购买规则
                public String ruleId;      // 活动规则
                /**
                 * The rule is open unless activityCount is "true" and this value is "0". "-1"
                 * means no limit.
                 */
                public String ruleResidueCount; // 活动规则余量；若为-1，表示不限量；若为 0 且 activityCount=true 则活动余货 0 ，不可选择
                public String soldCount;    // 已满赠的份数

                public List<GiftGoodsBean> giftGoods;
                public static class GiftGoodsBean {
                    /**
                     * goodsTitle : 商品名称
                     * giftNum : 赠送数量
                     * giftUnit : 赠送单位
                     * goodsId : 商品id
                     */

                    public String goodsTitle;
                    public String giftNum;
                    public String giftUnit;
                    public String goodsId;
                }
            }


            public List<ActivityGoodsBean> activityGoods;
            public static class ActivityGoodsBean {
                /**
                 * goodsId : f0a5eb76d23845dab088c01cbdf450ae
                 * goodsTitle : 横县玫瑰花茶
                 * redPackage : 2
                 * spec : 瓶
                 * price : 20
                 */

                public String goodsId;
                public String goodsTitle;
                public String goodsImg;
                public String redPackage;
                public String spec;
                public String price;
            }

            /**
             * The flag arrives as the string "false" or "true", not a boolean.
             */
            public String singleNum;  // 是否单品满赠；单品满赠（已经注释的 不用这字段判断）
            public String goodsAmount;    // 是否单品满量；非"单品满赠"的单品满量
            /**
             * Here true means the rule is met, which is the reverse of
             * ActivityRulesBean.joinStatus.
             */
            public boolean joinStatus;    // 全局是否已满规则。true表示 【满足】
        }
    }
}
