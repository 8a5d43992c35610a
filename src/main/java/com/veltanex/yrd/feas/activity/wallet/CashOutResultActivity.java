/*
 * Shows the withdrawal result page, whose finish button posts the "MineFragment_REFRESH_EVENT"
 * string on EventBus and then closes, the same string the binding screen posts after a successful
 * bind.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.os.Bundle;
import android.view.View;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现结果页
 */
public class CashOutResultActivity extends BaseHttpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_out_result);
		setActionBarTitle("提现");

		findViewById(R.id.tv_finish_page).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("MineFragment_REFRESH_EVENT");
				finish();
			}
		});
	}
}
