/*
 * Drives a forgot-password flow in two server steps keyed by the phone number. Each edit of the
 * phone field enables or grays out the get-code control. A tap on it sends SEND_CAPTCHA and, on
 * success, starts a 60-second countdown. Submit sends CHECK_CAPTCHA with the phone and the entered
 * code. On success it opens GeneralSubActivitySingleTop hosting ChangePwdFragment with both
 * values, then closes this screen. The fields recLen, handler and countDownTimer are set by a
 * successful send and are stopped in onDestroy.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.fragment.ChangePwdFragment;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.NewLoginEntity;
import com.veltanex.yrd.feas.tools.CountDownTimerUtils;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseHttpActivity implements View.OnClickListener {

    private EditText etPhone;

    private EditText etCaptcha;

    private TextView tvGetCaptcha;

    private Button btSubmit;
    private String userPhoneNum;
    /**
     * Seconds left in the current countdown; reset to 60 on each successful send and lowered by
     * one per run of runnable.
     */
    private int recLen =60;;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so posted
     * runnables run on that thread.
     */
    Handler handler = new Handler();   //实例化定时器
    /**
     * Created anew on each successful send, with tvGetCaptcha, 60000 ms in total and a 1000 ms
     * step; kept in a field so onDestroy can cancel it.
     */
    private CountDownTimerUtils countDownTimer;
    /**
     * Re-posts itself every 1000 ms while recLen is above zero; starting from 60 it runs 60
     * decrements, about 60 seconds, then stops rescheduling.
     */
    Runnable runnable = new Runnable(){
        public void run() {
            if(recLen>0) {
                recLen--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        setActionBarTitle(getString(R.string.forget_old_pwd));
        initView();
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phonenum);
        etCaptcha = findViewById(R.id.et_captcha);
        tvGetCaptcha = findViewById(R.id.tv_get_captcha);
        btSubmit = findViewById(R.id.bt_sbumit);

        etPhone.setClickable(false);
        // Both controls share onClick, which dispatches on the view id.
        tvGetCaptcha.setOnClickListener(this::onClick);
        btSubmit.setOnClickListener(this::onClick);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke rewrites the label, enabled state and
                // color of the get-code control, including while a countdown is running.
                if (UiUtils.isPhone(editable.toString())) {
                    enableGetCapBtn();
                } else {
                    disableGetCapBtn();
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestGetCaptcha() {
        // The trimmed number is checked again before sending; an invalid one only shows a message
        // and sends nothing.
        if (!UiUtils.isPhone(etPhone.getText().toString().trim())) {
            UiUtils.showCrouton(getActivity(), getString(R.string.user_findpwd_tel_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", etPhone.getText().toString().trim());
            // The same yzType value is sent again when the code is checked, so both requests name
            // the same verification kind.
            params.put("yzType", "fundpwd");
            // The reply is parsed as BaseEntity and comes back through onHttpSuccess with type
            // SEND_CAPTCHA.
            RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.SEND_CAPTCHA, params, BaseEntity.class);
            setProgressShown(true);
            task.execute();
        }
    }

    /**
     * 验证验证码
     */
    private void requestCheckCapcha() {
        if (!UiUtils.isPhone(etPhone.getText().toString().trim())) {
            UiUtils.showCrouton(getActivity(), getString(R.string.user_findpwd_tel_error));
        } else {
            String captcha = etCaptcha.getText().toString().trim();
            // Only emptiness is checked here; whether the code is correct is decided by the
            // server's CHECK_CAPTCHA reply.
            if (TextUtils.isEmpty(captcha)) {
                UiUtils.showCrouton(this, getText(R.string.user_findpwd_captcha_too_short));
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", etPhone.getText().toString().trim());
                params.put("yzcode", captcha);
                params.put("yzType", "fundpwd");
                RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.CHECK_CAPTCHA, params, NewLoginEntity.class);
                setProgressShown(true);
                task.execute();
            }
        }
    }

    // 点亮获取验证码
    private void enableGetCapBtn() {
        tvGetCaptcha.setText(" 获取验证码 ");
        tvGetCaptcha.setClickable(true);
        tvGetCaptcha.setEnabled(true);
        tvGetCaptcha.setTextColor(getResources().getColor(R.color.common_white));
        tvGetCaptcha.setBackgroundResource(R.drawable.round_red);
    }

    // 灰化获取验证码
    private void disableGetCapBtn() {
        tvGetCaptcha.setText(" 获取验证码 ");
        tvGetCaptcha.setClickable(false);
        tvGetCaptcha.setEnabled(false);
        tvGetCaptcha.setTextColor(getResources().getColor(R.color.common_white));
        tvGetCaptcha.setBackgroundResource(R.drawable.round_gray);
    }
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object retObj) {
        super.onHttpSuccess(type, retObj);

        // 获取验证码
        if (type.equals(Protocol.ProtocolType.SEND_CAPTCHA)) {
            BaseEntity sendCaptchaEntity = (BaseEntity) retObj;
            if (TextUtils.equals(sendCaptchaEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), sendCaptchaEntity.message);
                // Reset before posting, so a second successful send starts counting again from 60.
                recLen =60;
                handler.postDelayed(runnable, 1000); //每隔1s执行
                countDownTimer = new CountDownTimerUtils(tvGetCaptcha, 60000, 1000);
                countDownTimer.start();
            } else {
                // On a failed send, the code and message are handed to updateAndLogin and the
                // control is re-enabled so the user can ask again.
                UiUtils.updateAndLogin(sendCaptchaEntity.success, sendCaptchaEntity.message, this);
                enableGetCapBtn();
            }
        }
        // 验证验证码
        if (type.equals(Protocol.ProtocolType.CHECK_CAPTCHA)) {
            BaseEntity baseEntity = (BaseEntity) retObj;
            if (TextUtils.equals(baseEntity.success, "1")) {
                // Read from the field when the reply arrives, so it is whatever the field holds at
                // that moment.
                String captcha = etCaptcha.getText().toString().trim();
                // 跳转找回密码界面
                Intent intent = new Intent(getActivity(), GeneralSubActivitySingleTop.class);
                intent.putExtra(GeneralSubActivitySingleTop.KEY_ACTIVITY_TITLE, getString(R.string.fragment_sys_setting_change_pwd));
                intent.putExtra(GeneralSubActivitySingleTop.KEY_CLASS_NAME, ChangePwdFragment.class.getName());
                // GeneralSubActivitySingleTop passes its whole extras bundle as the fragment's
                // arguments, so ChangePwdFragment receives the phone and code under these keys.
                intent.putExtra(ChangePwdFragment.FORGET_PHONE_NUM, etPhone.getText().toString().trim());
                intent.putExtra(ChangePwdFragment.FORGET_CAPTCHA, captcha);
                UiUtils.startActivity(getActivity(), intent);
                // Closing here removes this screen from the back stack, so going back from the
                // password change does not return to it.
                finish();
            } else {
                UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, this);
            }
        }
    }

    @Override
    protected void onHttpFailure(String retCode, String retStr) {
        super.onHttpFailure(retCode, retStr);
    }

    @Override
    protected void onDestroy() {
        // Stops the runnable chain and the timer that holds tvGetCaptcha, so neither keeps running
        // after the activity is destroyed.
        handler.removeCallbacks(runnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_get_captcha:
                requestGetCaptcha();
                break;
            case R.id.bt_sbumit:
                requestCheckCapcha();
                break;
        }
    }

    private void setBtnClick() {

    }
}
