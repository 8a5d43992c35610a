/*
 * Asks for permissions through the inherited initPermissions, then reads the agreement flag from
 * PreferenceSettings and opens the login screen or the agreement screen. The login intent carries
 * the isNotificationClick extra on from this screen's intent. The screen finishes itself after
 * starting either one.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Bundle;

import com.veltanex.yrd.feas.tools.PreferenceSettings;

/**
 * 启动页：先申请定位与存储权限（code 101），无论结果如何都继续；未同意用户协议时先进入协议页，
 * 否则进入登录页（登录页会用保存的账号自动登录）。
 */
public class SplashActivity extends BaseActivity1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once onLocationPermissionOK has called finish, isFinishing is true, so a repeated result
        // with code 101 does not start a second screen.
        if (requestCode == 101 && !isFinishing()) {
            onLocationPermissionOK();
        }
    }

    @Override
    public void onLocationPermissionOK() {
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
