/*
 * Paged store list response nested three levels deep. result carries its own int code and data;
 * data carries the paging counters and the list; each ListBean describes one store with its
 * location, owner, channel and task fields. success on the outer entity and code inside result are
 * separate values, and a caller may need to check both.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class CusListEntity extends BaseEntity {
    public ResultBean result;

    public static class ResultBean implements Serializable {

        public int code;
        public DataBean data;

        public static class DataBean implements Serializable {

            public int size;
            public int page;
            public String sum;
            public int totalElements;
            public int totalPages;
            public List<ListBean> list;

            public static class ListBean implements Serializable {

                public String subChannelNum;
                public String subChannelName;
                public String storeId;
                public String channelNum;
                public String channelName;
                public String doorImg;
                public String userId;
                public String storeName;
                public String userRole;
                public String userName;
                public String adress;
                public String distance;
                /**
                 * lat and lng are doubles and default to 0.0 when absent, while distance is kept
                 * as a String.
                 */
                public double lat;
                public double lng;
                public String phone;
                public String hasTask;
                public int sort;
                public String projectedIncome;
                public String odpStoreId; // 合格门店id
                public String collectId;  // 收藏id
                public String colaNum;    // 可乐品项

                /**
                 * Initialized to false. Gson fills only the keys present in the JSON, so this
                 * stays false unless the response or the caller sets it.
                 */
                public boolean isCartIcon = false;
            }
        }


    }


}
