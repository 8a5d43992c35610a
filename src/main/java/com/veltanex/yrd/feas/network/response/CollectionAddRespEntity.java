/*
 * Response whose result returns a storeId and a separate id.
 */
package com.veltanex.yrd.feas.network.response;

public class CollectionAddRespEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public String storeId;
        public String id;
    }
}
