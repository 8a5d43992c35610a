/*
 * Three callbacks raised by a task's photo list; onDelPic passes the photo's list position.
 */
package com.veltanex.yrd.feas.listener;

import com.veltanex.yrd.feas.bean.TaskPicEntity;

/**
 * 任务拍照：拍照、查看大图、删除
 */
public interface TaskContentPhotoListener {
    void onTakePhoto();

    void onLookBigPic(TaskPicEntity data);

    void onDelPic(int position);
}
