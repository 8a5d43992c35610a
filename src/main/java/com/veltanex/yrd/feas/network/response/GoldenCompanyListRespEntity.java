/*
 * Store list response whose result holds an int code, a message and data. Each list entry gives an
 * odpStoreId, contact details, an address, sumMoney and a door image.
 */
package com.veltanex.yrd.feas.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoldenCompanyListRespEntity extends BaseEntity {

    public ResultBean result;

    public static class ResultBean {

        public int code;
        /**
         * Maps the JSON key message inside result to messageX, keeping it separate from the
         * top-level message in BaseEntity.
         */
        @SerializedName("message")
        public String messageX;
        public DataBean data;

        public static class DataBean {
            public List<ListBean> list;

            public static class ListBean {

                public String odpStoreId;
                public String name;
                public String phone;
                public String adress;
                public String sumMoney;
                public String doorImg;
            }
        }
    }
}
