/*
 * Lets a user set a new password, either by giving the current one or, when the hosting activity
 * was started with a phone number extra, by that phone and a captcha instead. Two inputs hold the
 * new password and its confirmation, and each has a show/hide toggle. The change button reads all
 * fields, checks them against the stored password and a 6 to 12 character length, and then sends
 * an RSAUploadTask request of type RESET_PWD_BY_CAPTCHA. On a success code of "1" the new password
 * is written to preferences and the activity closes; other codes go to a shared handler. The mode
 * chosen in initView through isShowOldPwd decides both which checks apply and which parameters are
 * sent.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.ForgetPwdActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdFragment extends BaseHttpFragment implements View.OnClickListener {

    /**
     * Input for the new password; editor1 holds the confirmation, and hintPwd and hintPwd1 toggle
     * their masking.
     */
    private EditText editor;
    private EditText editor1;
    private TextView hintPwd;
    private TextView hintPwd1;
    private TextView btnChange;
    /**
     * Both flags start false, so the first tap on each toggle switches its field to shown text.
     */
    private boolean isShowPwd;
    private boolean isShowPwd1;
    /**
     * True means the user proves identity with the old password; initView sets it false when the
     * activity intent carries a phone number.
     */
    private boolean isShowOldPwd = true;
    private TextView tvForgetOldPwd;
    /**
     * Kept in a field because onHttpSuccess stores it into preferences after the request returns.
     */
    private String newPwd;
    private View llOldPwd;
    private View llPhone;
    private TextView tvPhone;
    private String phone;
    /**
     * Filled only in phone mode from the FORGET_CAPTCHA extra; in old-password mode it stays null
     * and is still put under yzcode.
     */
    private String captcha;
    /**
     * Intent extra keys read in initView; a non-empty FORGET_PHONE_NUM switches the screen to
     * phone mode.
     */
    public static String FORGET_PHONE_NUM = "forget_phonenum";
    public static String FORGET_CAPTCHA = "forget_captcha";
    public static int FORGET_PWD_REQUEST_CODE = 1111;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_pwd, null);
        // When the fragment is not attached, the bare layout is returned without binding, so no
        // listener is set.
        if (!isAdded() || getActivity() == null)
            return rootView;

        initView(rootView);
        return rootView;
    }

    private void initView(final View rootView) {
        llOldPwd = rootView.findViewById(R.id.ll_old_pwd);
        llPhone = rootView.findViewById(R.id.ll_phonenum);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone_num);

        llPhone.setVisibility(View.GONE);
        editor = (EditText) rootView.findViewById(R.id.new_pwd_et);
        hintPwd = (TextView) rootView.findViewById(R.id.change_pwd_hint_pwd);
        hintPwd.setOnClickListener(this);
        editor1 = (EditText) rootView.findViewById(R.id.confirm_pwd_et);
        hintPwd1 = (TextView) rootView.findViewById(R.id.change_pwd_hint_pwd1);
        hintPwd1.setOnClickListener(this);
        btnChange = (TextView) rootView.findViewById(R.id.btn_change_pwd);
        btnChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAdded() || getActivity() == null)
                    return;

                // The old-password field is looked up on each click, and all three values are
                // trimmed, so leading or trailing spaces never count toward the 6 to 12 length.
                EditText oldPwdEt = (EditText) rootView.findViewById(R.id.old_pwd_et);
                String oldPwd = oldPwdEt.getText().toString().trim();
                newPwd = editor.getText().toString().trim();
                String newPwdConfirm = editor1.getText().toString().trim();

                // The request runs only while UiUtils.isClickEnable is true, and continuousClicks
                // is called just before it.
                if (UiUtils.isClickEnable) {
                    UiUtils.continuousClicks();
                    requestNetwork(oldPwd, newPwd, newPwdConfirm);
                }
            }
        });
        //点击忘记密码
        tvForgetOldPwd = (TextView) rootView.findViewById(R.id.tv_forget_old_pwd);
        tvForgetOldPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAdded() || getActivity() == null)
                    return;

                Intent forgetIntent = new Intent(getContext(), ForgetPwdActivity.class);
                // The result comes back through onActivityResult, which only passes it to the
                // superclass.
                startActivityForResult(forgetIntent, FORGET_PWD_REQUEST_CODE);
            }
        });

        // A non-empty phone extra hides the old-password row and the forgot link, shows the phone,
        // and reads the captcha; an empty or missing extra keeps old-password mode.
        phone = getActivity().getIntent().getStringExtra(FORGET_PHONE_NUM);
        if (!TextUtils.isEmpty(phone)) {
            isShowOldPwd = false;
            llPhone.setVisibility(View.VISIBLE);
            llOldPwd.setVisibility(View.GONE);
            tvForgetOldPwd.setVisibility(View.GONE);
            captcha = getActivity().getIntent().getStringExtra(FORGET_CAPTCHA);
            tvPhone.setText(phone);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a message and returns: empty new
     * password, empty confirmation, wrong old password, mismatch, same as old, then length. The
     * two old-password checks compare against the USER_PSWD preference and apply only when
     * isShowOldPwd is true.
     */
    private void requestNetwork(String oldPwd, String newPwd, String newPwdConfirm) {
        if (!isAdded() || getActivity() == null)
            return;

        if (TextUtils.isEmpty(newPwd)) {
            UiUtils.showCrouton(getActivity(), R.string.new_pwd_empty_hint);
            btnChange.setEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(newPwdConfirm)) {
            UiUtils.showCrouton(getActivity(), R.string.new_pwd_empty_hint);
            btnChange.setEnabled(true);
            return;
        }

        PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, null);
        if (!TextUtils.equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, null), oldPwd) && isShowOldPwd) {
            UiUtils.showCrouton(getActivity(), R.string.old_pwd_wrong_hint);
            btnChange.setEnabled(true);
            return;
        }
        if (!TextUtils.equals(newPwdConfirm, newPwd)) {
            UiUtils.showCrouton(getActivity(), R.string.new_pwd_unequal_hint);
            btnChange.setEnabled(true);
            return;
        }

        if (TextUtils.equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, null), newPwd) && isShowOldPwd) {
            UiUtils.showCrouton(getActivity(), R.string.pwd_no_same);
            btnChange.setEnabled(true);
            return;
        }

        // Length must be 6 to 12 after trimming. A 5-character value fails the first check, a
        // 13-character value fails the second, and 6 or 12 both pass. The confirmation repeats the
        // same bounds, although by this point it already equals newPwd.
        if (newPwd.length() < 6) {
            UiUtils.showCrouton(getActivity(), fragmentGetString(R.string.user_findpwd_pwd_error1));
            return;
        }

        if (newPwd.length() > 12) {
            UiUtils.showCrouton(getActivity(), fragmentGetString(R.string.user_findpwd_pwd_error2));
            return;
        }

        if (newPwdConfirm.length() < 6) {
            UiUtils.showCrouton(getActivity(), fragmentGetString(R.string.user_findpwd_pwd_error1));
            return;
        }

        if (newPwdConfirm.length() > 12) {
            UiUtils.showCrouton(getActivity(), fragmentGetString(R.string.user_findpwd_pwd_error2));
            return;
        }

        // Old-password mode sends the old password under password, and phone mode sends mobile
        // instead. Both send newPwd as newpwd and renewpwd, since the confirmation was already
        // checked equal.
        Map<String, String> params = new HashMap<>();
        params.put("yzcode", captcha);
        if (isShowOldPwd) {
            params.put("newpwd", newPwd);
            params.put("password", oldPwd);
            params.put("renewpwd", newPwd);
        } else {
            params.put("mobile", phone);
            params.put("newpwd", newPwd);
            params.put("renewpwd", newPwd);
        }
        RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.RESET_PWD_BY_CAPTCHA,
                params, BaseEntity.class);
        // The progress indicator is shown before the task starts; the outcome arrives in
        // onHttpSuccess or onHttpFailure.
        setProgressShown(true);
        uploadTask.execute();
    }

    @Override
    protected void onHttpSuccess(final Protocol.ProtocolType type, Object result) {
        super.onHttpSuccess(type, result);

        if (!isAdded() || getActivity() == null)
            return;

        final BaseEntity baseEntity = (BaseEntity) result;
        // A success value of "1" counts as success, and the stored password is updated so later
        // old-password checks compare against the new value.
        if (TextUtils.equals(baseEntity.success, "1")) {
            //修改密码成功后，更改系统里的密码值
            PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PSWD, newPwd);
            UiUtils.showCrouton(getActivity(), baseEntity.message);
            getActivity().finish();
        } else {
            if (getActivity() == null || !isAdded())
                return;

            // Any other success code is passed, with its message, to UiUtils.updateAndLogin.
            UiUtils.updateAndLogin(baseEntity.success, baseEntity.message,
                    getActivity());
        }
    }

    @Override
    protected void onHttpFailure(int requestCode, Throwable error) {
        super.onHttpFailure(requestCode, error);
        // A thrown failure re-enables the change button after the base handling.
        btnChange.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Each toggle flips its own flag, swaps its icon and switches the transformation method.
        // It then moves the cursor to the end of the text.
        switch (v.getId()) {
            case R.id.change_pwd_hint_pwd:
                if (isShowPwd) {
                    isShowPwd = false;
                    hintPwd.setBackgroundResource(R.drawable.hint_pwd);
                    editor.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());// 值为未显示
                    editor.setSelection(editor.getText().toString().length());//设置光标再文件尾部
                } else {
                    isShowPwd = true;
                    hintPwd.setBackgroundResource(R.drawable.hint_no_pwd);
                    editor.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editor.setSelection(editor.getText().toString().length());
                }
                break;
            case R.id.change_pwd_hint_pwd1:
                if (isShowPwd1) {
                    isShowPwd1 = false;
                    hintPwd1.setBackgroundResource(R.drawable.hint_pwd);
                    editor1.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    editor1.setSelection(editor1.getText().toString().length());
                } else {
                    isShowPwd1 = true;
                    hintPwd1.setBackgroundResource(R.drawable.hint_no_pwd);
                    editor1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editor1.setSelection(editor1.getText().toString().length());
                }
                break;
            default:
                break;
        }
    }


}
