/*
 * Builds a full-width popup from the layout id pop, shows the given text in txt_pop and gives both
 * buttons the same click listener. The caller therefore tells yes and no apart by the clicked
 * view's id. A touch released above the top of pop_layout dismisses the popup.
 */
package com.veltanex.yrd.feas.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;

public class SelectPicPopupWindow extends PopupWindow {

    private TextView btn_yes, btn_cancel, txt_pop;
    private View mMenuView;

    public SelectPicPopupWindow(Activity context, String text,
                                View.OnClickListener lis, int pop) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout named by pop must contain txt_pop, btn_yes, btn_no and pop_layout, because
        // each lookup below is used without a null check.
        mMenuView = inflater.inflate(pop, null);

        txt_pop = (TextView) mMenuView.findViewById(R.id.txt_pop);
        btn_yes = (TextView) mMenuView.findViewById(R.id.btn_yes);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_no);
        // 设置按钮监听
        txt_pop.setText(text);
        btn_cancel.setOnClickListener(lis);
        btn_yes.setOnClickListener(lis);

        // 设置弹出窗口的尺寸
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可点击
        this.setFocusable(true);
        // 设置透明背景色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 对话框背景触摸屏蔽
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout, in the content view's coordinates, marks where the panel
                // begins. With a top of 600, releasing at y 300 dismisses the popup and releasing
                // at y 700 does not. Returning true consumes every touch, including those that do
                // not dismiss.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectPicPopupWindow.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

}
