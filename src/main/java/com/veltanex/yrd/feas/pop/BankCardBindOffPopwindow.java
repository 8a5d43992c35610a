/*
 * Shows a full-screen, focusable popup that slides in from the bottom and collects a verification
 * code. The close icon dismisses it. The caller must show the window itself, because the
 * constructor only builds and configures it. When the inflated VerifyCodeView reports that the
 * code is complete, the entered text goes to the caller's InputCompleteListenr, and then the soft
 * keyboard is toggled.
 */
package com.veltanex.yrd.feas.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.view.VerifyCodeView;

public class BankCardBindOffPopwindow extends PopupWindow {

    private final Context mContext;
    private final View mMenuView;
    private final VerifyCodeView vcView;
    private boolean focus = true;
    private final TextView tvTips;
    private final InputCompleteListenr listener;

    public BankCardBindOffPopwindow(Context context, InputCompleteListenr listener) {
        this.mContext = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_bind_off_carify_code_pop, null);
        tvTips = mMenuView.findViewById(R.id.tv_varify_code_tips);
        mMenuView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        vcView = mMenuView.findViewById(R.id.verify_code_view);


        vcView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The caller receives the code before the keyboard is touched. The window stays
                // open afterwards, so any dismissal after checking the code has to come from the
                // listener.
                listener.onInputComplete(vcView.getEditContent());
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so with the keyboard open after
                // typing, this call hides it. HIDE_NOT_ALWAYS leaves it up if it had been shown
                // with SHOW_FORCED.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void invalidContent() {
                //用户输入的内容格式非法 提醒用户重新输入
            }
        });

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

    /**
     * Completion callback. content is the full text read from the VerifyCodeView at the moment it
     * reported completion.
     */
    public interface InputCompleteListenr {
        public void onInputComplete(String content);
    }
}
