/*
 * Shows the waiting layout and, as soon as it is created, posts the string "waiting_finish" to the
 * default EventBus for any String subscribers.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;

import com.veltanex.yrd.feas.R;

import org.greenrobot.eventbus.EventBus;

public class WaitingActivity extends BaseActivity1 {

    public static final String FINISH = "waiting_finish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        EventBus.getDefault().post(FINISH);
    }
}
