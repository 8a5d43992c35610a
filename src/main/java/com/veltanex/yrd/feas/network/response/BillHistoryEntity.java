/*
 * Bill history response with total and rows at the top level, beside success and message, rather
 * than inside a result object. Each row groups a fanliDay with a money amount and its DayBillBean
 * entries.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class BillHistoryEntity extends BaseEntity {

    public int total;
    public List<BillBean> rows;

    public static class BillBean implements Serializable {
        public String fanliDay;
        public int userId;
        /**
         * Amounts are doubles, so adding several of them can pick up floating-point rounding.
         */
        public double money;
        public List<DayBillBean> dayBill;

        public static class DayBillBean implements Serializable {
            public double actualMoney;
            public String status;
            public String cashOut;
            public String customerName;
            public String colaNum;
        }
    }
}
