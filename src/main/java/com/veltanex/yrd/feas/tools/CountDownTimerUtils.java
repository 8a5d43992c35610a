/*
 * Turns a TextView into a countdown button: while ticking it is unclickable, gray and shows the
 * remaining seconds, and on finish it is cleared, made clickable again and turned red. The
 * countdown begins only when start() from CountDownTimer is called.
 */
package com.veltanex.yrd.feas.tools;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;


    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //设置不可点击
        mTextView.setClickable(false);
        // Integer division truncates to whole seconds, so 59,999 ms left shows 59.
        mTextView.setText("" + millisUntilFinished / 1000 + "");  //设置倒计时时间
        //设置按钮为灰色，这时是不能点击的
        mTextView.setBackgroundResource(com.veltanex.yrd.feas.R.drawable.round_gray);
        // The text is wrapped in a span that colors all of it gray; end is exclusive, so using the
        // length covers every character.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
        /**
         * public void setSpan(Object what, int start, int end, int flags) {
         * 主要是start跟end，start是起始位置,无论中英文，都算一个。
         * 从0开始计算起。end是结束位置，所以处理的文字，包含开始位置，但不包含结束位置。
         */
        spannableString.setSpan(span, 0, mTextView.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);

    }

    @Override
    public void onFinish() {
        // Clearing the text replaces the last seconds value, and both clickable and enabled are
        // restored so the view can be tapped again.
        mTextView.setText("");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setEnabled(true);
        mTextView.setBackgroundResource(com.veltanex.yrd.feas.R.drawable.round_red);  //还原背景色
    }

}
