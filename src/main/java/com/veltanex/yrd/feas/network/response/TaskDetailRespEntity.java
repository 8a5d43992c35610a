/*
 * Holds a task-detail reply: one record with task, store and user info, the money, timing, audit
 * outcome and arrival status.
 */
package com.veltanex.yrd.feas.network.response;

public class TaskDetailRespEntity extends BaseEntity {

    public ResultBean result;


    
    /**
     * Inherits from BaseEntityInner, so anything declared there sits beside data.
     */
    public static class ResultBean extends BaseEntityInner {

        // code  = 0
        public DataBean data;
        public static class DataBean {

            /**
             * storeId : 746dcb9195714ba6a9cd7d5b2242bcb8
             * taskId : 0755cf404d1f4ff7897c029f997f7fdd
             * taskName : 本轮开空
             * endTime : 2018-11-08 04:52:22
             * startTime : 2018-11-08 04:52:19
             * money : 4.82
             * arrivalStatus : 0
             * arrivalTime : 2018-11-27 05:54:44
             * arrivalMsg : 已经有钱了,自己查收
             * auditStatus : PASS
             * auditResult : 没问题
             */

            public String taskDescribe;
            /**
             * Also present in TaskListRespEntity's list items, so the two replies can be matched
             * on it.
             */
            public String ytuId;
            public String storeId;
            public String taskId;
            public String taskName;
            public String endTime;
            public String startTime;
            /**
             * Text, as in the sample "4.82", so it must be parsed before any arithmetic.
             */
            public String money;
            public String userTaskImg;
            public String remark;
            public String arrivalStatus;    // 到账状态  0 - 未到账 ，1 - 已到账
            public String arrivalTime;
            public String arrivalMsg;
            public String auditStatus;
            public String auditResult;
            public String storeName;
            public String taskImg;
            public String headImg;
            public String userHeadImg; // 用户头像
            /**
             * Null on success, so display code must check it before use.
             */
            public String resultReason; // 原因 任务失败-此处为失败原因 ； 任务成功-此处为预留，为null。
        }
    }
}
