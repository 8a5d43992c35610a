/*
 * Monthly order analysis response. result holds this month's and last month's order counts, money
 * totals and ratios, plus a per-store breakdown in storeOrderInfos. Some money values come both as
 * a double and as a String whose name ends in Show.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class CusOrderAnalyseRespEntity extends BaseEntity {

    public ResultBean result;

    public static class ResultBean implements Serializable {

        public int monthOrderNum;
        public double monthOrderNumRatio;
        public double monthOrderMoney;
        public String monthOrderMoneyShow;
        public int lastMonthOrderNum;
        public double lastMonthOrderMoney;
        public double orderMoneyRatio;
        public int orderStoreCount;
        public double orderStoreRatio;
        public int lastMonthOrderStoreCount;
        public List<StoreOrderInfosBean> storeOrderInfos;

        public static class StoreOrderInfosBean implements Serializable {

            public String storeName;
            public int orderNum;
            public double orderMoney;
            public String orderMoneyShow;
            /**
             * A float here, while the other ratio fields are doubles.
             */
            public float orderMoneyRatio;
            public double lastMonthOrderMoney;
        }
    }
}
