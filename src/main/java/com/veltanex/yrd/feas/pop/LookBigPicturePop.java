/*
 * Shows a full-screen popup that slides in from the bottom and displays one picture in a zoomable
 * PhotoView. It uses a bitmap already held in memory when there is one, and otherwise loads from
 * the picture's URL. Taps on the image go to the caller's click listener, and the constructor
 * wires no other click handling. Any close-on-tap therefore comes from that listener.
 */
package com.veltanex.yrd.feas.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.bean.TaskPicEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.maning.imagebrowserlibrary.view.photoview.PhotoView;

public class LookBigPicturePop extends PopupWindow {

    private final Context mContext;
    private final View mMenuView;
    private final View.OnClickListener listener;
    private final PhotoView photoView;

    public LookBigPicturePop(Context context, TaskPicEntity picEntity, View.OnClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_look_big_pic, null);

        photoView = mMenuView.findViewById(R.id.photo_view);
        // picEntity must be non-null. A bitmap in memory takes precedence and shows at once. Only
        // when bm is null is netUrl handed to PicassoUtils to load into the view.
        if (picEntity.bm != null) {
            photoView.setImageBitmap(picEntity.bm);
        } else {
            PicassoUtils.loadImg(picEntity.netUrl, photoView);
        }

        // The image fills the window, so this listener receives nearly every tap on the popup.
        photoView.setOnClickListener(listener);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation_bottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4D000000);
        this.setBackgroundDrawable(dw);
    }
}
