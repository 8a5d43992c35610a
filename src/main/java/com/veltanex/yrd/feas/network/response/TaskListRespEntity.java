/*
 * Holds a paged task list. A data block carries the page number, page size, total count and total
 * pages, and its list holds one summary per task. Each summary has fewer fields than
 * TaskDetailRespEntity's record, with no store or image fields. The paging numbers come straight
 * from the server, and nothing here derives one from another.
 */
package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class TaskListRespEntity extends BaseEntity {

    /**
     * code : 0
     * result : {"code":0,"message":"success","data":{"page":1,"size":10,"totalElements":39,"totalPages":4,"list":[{"taskId":"0755cf404d1f4ff7897c029f997f7fdd","taskName":"本轮开空","money":"4.82","startTime":"2018-11-08 04:52:19","endTime":"2018-11-08 04:52:22","auditStatus":"PASS","auditResult":"没问题","ytuId":"786dddf670bc481ea62ca0f17eae67f9","arrivalStatus":"0","arrivalTime":"2018-11-27 05:54:44","arrivalMsg":"已经有钱了,自己查收"}]}}
     */

    public ResultBean result;


    public static class ResultBean extends BaseEntityInner {
        /**
         * code : 0
         * message : success
         * data : {"page":1,"size":10,"totalElements":39,"totalPages":4,"list":[{"taskId":"0755cf404d1f4ff7897c029f997f7fdd","taskName":"本轮开空","money":"4.82","startTime":"2018-11-08 04:52:19","endTime":"2018-11-08 04:52:22","auditStatus":"PASS","auditResult":"没问题","ytuId":"786dddf670bc481ea62ca0f17eae67f9","arrivalStatus":"0","arrivalTime":"2018-11-27 05:54:44","arrivalMsg":"已经有钱了,自己查收"}]}
         */

        public DataBean data;

        public static class DataBean {
            /**
             * page : 1
             * size : 10
             * totalElements : 39
             * totalPages : 4
             * list : [{"taskId":"0755cf404d1f4ff7897c029f997f7fdd","taskName":"本轮开空","money":"4.82","startTime":"2018-11-08 04:52:19","endTime":"2018-11-08 04:52:22","auditStatus":"PASS","auditResult":"没问题","ytuId":"786dddf670bc481ea62ca0f17eae67f9","arrivalStatus":"0","arrivalTime":"2018-11-27 05:54:44","arrivalMsg":"已经有钱了,自己查收"}]
             */

            public int page;
            /**
             * In the sample, a size of 10 with 39 total elements gives 4 pages: three full pages
             * and a last page of 9.
             */
            public int size;
            public int totalElements;
            /**
             * Taken from the reply as-is. Code that asks whether a further page exists would
             * compare page against this value.
             */
            public int totalPages;
            /**
             * May be null or empty. A page past the end would bring no entries.
             */
            public List<ListBean> list;

            /**
             * A summary only. Fields such as storeId and taskDescribe are found only in the detail
             * reply.
             */
            public static class ListBean {
                /**
                 * taskId : 0755cf404d1f4ff7897c029f997f7fdd
                 * taskName : 本轮开空
                 * money : 4.82
                 * startTime : 2018-11-08 04:52:19
                 * endTime : 2018-11-08 04:52:22
                 * auditStatus : PASS
                 * auditResult : 没问题
                 * ytuId : 786dddf670bc481ea62ca0f17eae67f9
                 * arrivalStatus : 0
                 * arrivalTime : 2018-11-27 05:54:44
                 * arrivalMsg : 已经有钱了,自己查收
                 */

                public String taskId;
                public String taskName;
                /**
                 * Text, as in the detail reply, so parse it before adding amounts together.
                 */
                public String money;
                public String startTime;
                public String endTime;
                public String auditStatus;
                public String auditResult;
                public String ytuId;
                public String arrivalStatus;
                public String arrivalTime;
                public String arrivalMsg;
            }
        }
    }
}
