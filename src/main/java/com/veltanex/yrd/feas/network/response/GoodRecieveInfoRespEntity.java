/*
 * Response whose result gives a linkMan, linkPhone and linkAddress together with a storeId.
 */
package com.veltanex.yrd.feas.network.response;

public class GoodRecieveInfoRespEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public String linkMan;
        public String linkPhone;
        public String linkAddress;
        public String storeId;
    }
}
