/*
 * Groups a task request's fields as plain strings: ids for the user, store and task, money, two
 * images, name and description.
 */
package com.veltanex.yrd.feas.bean;

public class TaskReqBean {
    public String yrdUserId;
    public String ytuId;
    public String storeId;
    public String money;
    public String taskId;
    public String headImg;
    public String taskImg;
    public String taskName;
    public String taskDescribe;

}
