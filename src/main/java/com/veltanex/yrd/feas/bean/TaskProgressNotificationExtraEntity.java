/*
 * Serializable holder of a task id and a store id, so both travel as one extra.
 */
package com.veltanex.yrd.feas.bean;

import java.io.Serializable;

public class TaskProgressNotificationExtraEntity implements Serializable {

    public String taskId;
    public String storeId;
}
