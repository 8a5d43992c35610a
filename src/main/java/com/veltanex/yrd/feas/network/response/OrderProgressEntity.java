/*
 * Holds an order's progress: a list of entries that each pair a time with a step name, inside a
 * wrapper that also has a code and a message.
 */
package com.veltanex.yrd.feas.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderProgressEntity extends BaseEntity{
    public ResultBean result;

    public static class ResultBean implements Serializable {

        public int code;
        public List<DataBean> data;
        /**
         * The JSON key "message" fills messageX. Keep the annotation value unchanged if the field
         * is renamed.
         */
        @SerializedName("message")
        public String messageX;

        public static class DataBean implements Serializable {
            /**
             * time : 2018-12-18 10:13:00
             * name : 等待平台指派服务商
             */

            public String time;
            public String name;
        }
    }
}
