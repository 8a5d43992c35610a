/*
 * Response whose result holds a bankName and a cardType, alongside the success and message fields
 * inherited from BaseEntity.
 */
package com.veltanex.yrd.feas.network.response;

public class BankCheckEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public String bankName;
        public String cardType;
    }
}
