/*
 * Goods detail response whose result wraps a code, a message and a single product parsed as
 * ProListEntity.ResultBean.Product.
 */
package com.veltanex.yrd.feas.network.response;

import com.google.gson.annotations.SerializedName;

public class GoodsDetailRespEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean {
        public int code;

        /**
         * Binds the key message inside result to messageX, separate from the inherited top-level
         * message.
         */
        @SerializedName("message")
        public String messageX;
        public ProListEntity.ResultBean.Product data;
    }
}
