package com.veltanex.yrd.feas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltanex.yrd.feas.tools.PreferenceSettings;

/**
 * 启动页：未同意用户协议时先进入协议页，否则进入登录页（登录页会用保存的账号自动登录）。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (PreferenceSettings.getSettingBoolean(this, PreferenceSettings.SettingsField.AGREEMENT_AGGRED, false)) {
            intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("isNotificationClick", getIntent().getBooleanExtra("isNotificationClick", false));
        } else {
            intent = new Intent(this, LicenseAggrementActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
