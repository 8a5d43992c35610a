/*
 * Shows the about screen, writing the version from SystemInfo into the version text with a "V"
 * prefix.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.tools.SystemInfo;

/**
 * 关于我们：显示当前版本
 */
public class AboutUsActivity extends BaseActivity1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setActionBarTitle("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本：V" + SystemInfo.currentVersion(this));
    }
}
