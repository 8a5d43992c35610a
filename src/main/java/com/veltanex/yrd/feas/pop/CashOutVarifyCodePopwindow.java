/*
 * Shows a full-screen popup that slides in from the bottom and asks for the code sent for a
 * cash-out, with the receiving mobile and the amount in its header. The constructor writes
 * entity.result.receiveMobile and the serviceAmount string into text views. It then wires the
 * VerifyCodeView so that a completed code goes to the caller's InputCompleteListenr and the
 * keyboard is toggled. The close icon dismisses the window, and showing it is left to the caller.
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
import com.veltanex.yrd.feas.network.response.CashOutRespEntity;
import com.veltanex.yrd.feas.view.VerifyCodeView;

public class CashOutVarifyCodePopwindow extends PopupWindow {

    private final Context mContext;
    private final View mMenuView;
    private final VerifyCodeView vcView;
    private boolean focus = true;
    private final TextView tvTips;
    private final TextView tvCashOutAmount;
    private final TextView tvServerFee;
    private final TextView tvServerFeeRatio;
    private final InputCompleteListenr listener;

    /**
     * entity and entity.result must be non-null, because the tip text reads receiveMobile through
     * them without a check. serviceAmount is displayed exactly as given, with no numeric
     * formatting.
     */
    public CashOutVarifyCodePopwindow(final Context context, CashOutRespEntity entity, String serviceAmount, InputCompleteListenr listener) {
        this.mContext = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_cash_out_carify_code_pop, null);
        tvTips = mMenuView.findViewById(R.id.tv_varify_code_tips);
        tvCashOutAmount = mMenuView.findViewById(R.id.tv_cash_out_amount);
        tvServerFee = mMenuView.findViewById(R.id.tv_server_fee);
        tvServerFeeRatio = mMenuView.findViewById(R.id.tv_server_fee_ratio);
        mMenuView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The line break puts the prompt on one line and the "sent to" text plus the number on the
        // next. A null receiveMobile is appended as the text "null" by string concatenation.
        tvTips.setText("请输入验证码\n验证码已发送至"+entity.result.receiveMobile);
        // For example, a serviceAmount of "12.50" displays as "¥12.50", and a null one shows
        // "¥null".
        tvCashOutAmount.setText(String.format("¥%s", serviceAmount));

        vcView = mMenuView.findViewById(R.id.verify_code_view);


        vcView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The code is read from the view at completion time and passed on before the
                // keyboard is toggled. Nothing here closes the window, so the listener decides
                // what happens next.
                listener.onInputComplete(vcView.getEditContent());
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * content is the code exactly as the VerifyCodeView holds it when input completes.
     */
    public interface InputCompleteListenr {
        public void onInputComplete(String content);
    }
}
