/*
 * Binds fifteen views of TaskDetailActivity to its fields by resource id through ButterKnife, and
 * clears them again. The constructor looks up each view in a source view and assigns it to the
 * target. unbind drops the target and sets every bound field back to null. A binding can be
 * cleared only once.
 */
package com.veltanex.yrd.feas.activity.task;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class TaskDetailActivity_ViewBinding implements Unbinder {
    private TaskDetailActivity target;

    public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
        // The source is the window's decor view, so the content view must already be set, and ids
        // are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public TaskDetailActivity_ViewBinding(TaskDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // field name appears in the error message.
        target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tvTaskName'", TextView.class);
        target.tvTaskDescribe = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'tvTaskDescribe'", TextView.class);
        target.tvTaskBonus = Utils.findRequiredViewAsType(source, R.id.tv_task_bonus, "field 'tvTaskBonus'", TextView.class);
        target.ivMentouPic = Utils.findRequiredViewAsType(source, R.id.iv_mentou_pic, "field 'ivMentouPic'", ImageView.class);
        target.ivEgShopHead = Utils.findRequiredViewAsType(source, R.id.iv_eg_shop_head, "field 'ivEgShopHead'", ImageView.class);
        target.recvTaskShotEg = Utils.findRequiredViewAsType(source, R.id.recv_task_shot_eg, "field 'recvTaskShotEg'", RecyclerView.class);
        target.recvTaskShotContent = Utils.findRequiredViewAsType(source, R.id.recv_task_shot_content, "field 'recvTaskShotContent'", RecyclerView.class);
        target.btSbumit = Utils.findRequiredViewAsType(source, R.id.bt_sbumit, "field 'btSbumit'", Button.class);
        target.tvShenheStatus = Utils.findRequiredViewAsType(source, R.id.tv_shenhe_status, "field 'tvShenheStatus'", TextView.class);
        target.tvOkTip = Utils.findRequiredViewAsType(source, R.id.tv_ok_tip, "field 'tvOkTip'", TextView.class);
        target.tvWrongReason = Utils.findRequiredViewAsType(source, R.id.tv_wrong_reason, "field 'tvWrongReason'", TextView.class);
        target.tvWrongExtraInfo = Utils.findRequiredViewAsType(source, R.id.tv_wrong_extra_info, "field 'tvWrongExtraInfo'", TextView.class);
        target.btReSbumit = Utils.findRequiredViewAsType(source, R.id.bt_re_sbumit, "field 'btReSbumit'", Button.class);
        target.ivMentouDel = Utils.findRequiredViewAsType(source, R.id.iv_pic_del, "field 'ivMentouDel'", ImageView.class);
        target.tvTaskPicsContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_pics_content_title, "field 'tvTaskPicsContentTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskDetailActivity target = this.target;
        // The target is cleared before the fields, so a second unbind finds null and throws
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds these views once unbound.
        target.tvTaskName = null;
        target.tvTaskDescribe = null;
        target.tvTaskBonus = null;
        target.ivMentouPic = null;
        target.ivEgShopHead = null;
        target.recvTaskShotEg = null;
        target.recvTaskShotContent = null;
        target.btSbumit = null;
        target.tvShenheStatus = null;
        target.tvOkTip = null;
        target.tvWrongReason = null;
        target.tvWrongExtraInfo = null;
        target.btReSbumit = null;
        target.ivMentouDel = null;
        target.tvTaskPicsContentTitle = null;
    }
}
