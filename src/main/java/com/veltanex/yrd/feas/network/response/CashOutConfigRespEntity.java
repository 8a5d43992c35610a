/*
 * Withdrawal settings response. Limits such as withdrawMax and withdrawMin arrive as Strings and
 * must be parsed before any numeric comparison.
 */
package com.veltanex.yrd.feas.network.response;

public class CashOutConfigRespEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public String period;
        public String periodUpper;
        public String withdrawMax;
        public String withdrawMin;
        public String withdrawMsg;
    }
}
