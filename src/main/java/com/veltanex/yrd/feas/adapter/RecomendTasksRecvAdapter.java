/*
 * Binds each task entry from the task list response into a row, filling a title view and a time
 * view; the list given to the constructor goes to the base adapter, which calls convert for every
 * visible row.
 */
package com.veltanex.yrd.feas.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.TaskListRespEntity;

import java.util.List;

public class RecomendTasksRecvAdapter extends
        BaseQuickAdapter<TaskListRespEntity.ResultBean.DataBean.ListBean, BaseViewHolder> {

    private List<TaskListRespEntity.ResultBean.DataBean.ListBean> mList;

    public RecomendTasksRecvAdapter(int layoutResId, List<TaskListRespEntity.ResultBean.DataBean.ListBean> data) {
        super(layoutResId, data);
        this.mList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListRespEntity.ResultBean.DataBean.ListBean item) {
        helper.setText(R.id.tv_recomend_task_title, item.taskName);
        // String concatenation joins the two times with a hyphen, so 09:00 and 18:00 show as
        // 09:00-18:00, and a null time shows as the text null.
        helper.setText(R.id.tv_recomend_task_time, item.startTime + "-" + item.endTime);
    }
}
