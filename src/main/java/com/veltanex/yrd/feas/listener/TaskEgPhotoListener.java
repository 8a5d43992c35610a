/*
 * Single callback passing the tapped example image with its title.
 */
package com.veltanex.yrd.feas.listener;

import com.veltanex.yrd.feas.bean.ImgUrlAndTitle;

/**
 * 任务示例图：查看大图
 */
public interface TaskEgPhotoListener {
    void onLookBigPic(ImgUrlAndTitle data);
}
