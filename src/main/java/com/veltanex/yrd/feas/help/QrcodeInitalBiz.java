/*
 * Renders WeChat and Alipay QR codes into a given layout and runs a one-second countdown to the
 * payment deadline, calling the listener at zero. An instance owns at most one timer: initView
 * cancels the previous one before starting another.
 */
package com.veltanex.yrd.feas.help;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.tools.QrcodeUtil;

import java.util.Locale;

/**
 * 支付二维码：显示微信、支付宝二维码，并倒计时到支付截止时间
 */
public class QrcodeInitalBiz {

    private final Activity mActivity;
    private CountDownTimer mTimer;

    public QrcodeInitalBiz(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param payOutTime 支付截止时间（毫秒时间戳）
     * @param listener   支付超时后回调
     */
    public void initView(View qrLayout, long payOutTime, String payLinkWx, String payLinkAli, final OnPayTimeOutListener listener) {
        // The QR images are 200 dp square in pixels; at density 3.0 that is 600 by 600.
        int size = (int) (200 * mActivity.getResources().getDisplayMetrics().density);
        ((ImageView) qrLayout.findViewById(R.id.iv_qr_wx)).setImageBitmap(QrcodeUtil.createQRImage(payLinkWx, size, size));
        ((ImageView) qrLayout.findViewById(R.id.iv_qr_ali)).setImageBitmap(QrcodeUtil.createQRImage(payLinkAli, size, size));
        final TextView tvCountdown = qrLayout.findViewById(R.id.tv_qr_countdown);
        recycleTimer();
        // A deadline already past gives a zero duration, so CountDownTimer calls onFinish right
        // away and reports a timeout.
        mTimer = new CountDownTimer(Math.max(payOutTime - System.currentTimeMillis(), 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000;
                // Example: 125,000 ms left gives s = 125, shown as 02:05; minutes are not capped,
                // so 90 minutes shows 90:00.
                tvCountdown.setText(String.format(Locale.CHINA, "剩余支付时间 %02d:%02d", s / 60, s % 60));
            }

            @Override
            public void onFinish() {
                tvCountdown.setText("支付已超时");
                listener.onPayTimeOut();
            }
        }.start();
    }

    /**
     * 取消倒计时
     */
    public void recycleTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface OnPayTimeOutListener {
        void onPayTimeOut();
    }
}
