/*
 * Withdrawal response whose result carries an order number, a reserved message and a receiving
 * mobile number, all as Strings.
 */
package com.veltanex.yrd.feas.network.response;

public class CashOutRespEntity extends BaseEntity {
    public ResultBean result;

    public class ResultBean {
        public String messageOrderNo;
        public String reservedMsg;
        public String receiveMobile;
    }
}
