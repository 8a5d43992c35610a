/*
 * Response whose result carries a single flag string from the first card binding step.
 */
package com.veltanex.yrd.feas.network.response;

public class CardBindFirstStepRespEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public String flag;
    }
}
