/*
 * Shows the outcome of a bank card binding. The caller passes a result code and a message through
 * startSelf, and onCreate picks an icon from the code. It then tells the card management screen
 * over EventBus to reload its list. Its finish button posts three page-finish strings on the
 * default EventBus before closing, so screens subscribed to those strings can close along with it.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 银行卡绑定结果
 */

public class BankCardBindResultActivity extends BaseHttpActivity {
    private ImageView ivRsult;
    private TextView tvResult;
    /**
     * These result codes are read back in onCreate; any other value shows the message with no icon
     * and posts no refresh.
     */
    public static final int RESULT_SUCCESS = 4097;
    public static final int RESULT_FAIL = 4098;


    public static void startSelf(Activity activity, int result, String message) {
        Intent intent = new Intent(activity, BankCardBindResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    private int result;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_bind_result);
        setActionBarTitle("绑定结果");
        ivRsult = (ImageView) findViewById(R.id.iv_bank_card_bind_result);
        tvResult = (TextView) findViewById(R.id.tv_result_text);
        // None of the three strings posted here equals BankCardManageActivity.PAGE_FINISH, so the
        // card management screen stays open.
        findViewById(R.id.tv_finish_page).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post("BindBankCardActivity_PAGE_FINISH");
                        EventBus.getDefault().post("UnionPayAuthentification_PAGE_FINISH");
                        EventBus.getDefault().post("MicroAmountAuthActivity_PAGE_FINISH");
                        finish();
                    }
                }
        );
        // Without a result extra the screen treats the bind as a success. Both known outcomes post
        // REFRESH_DATA, which BankCardManageActivity turns into a pull-to-refresh reload of its
        // list.
        result = getIntent().getIntExtra("result", RESULT_SUCCESS);
        message = getIntent().getStringExtra("message");
        tvResult.setText(message);
        if (result == RESULT_SUCCESS) {
            ivRsult.setImageResource(R.drawable.icon_bank_card_bind_success);
            EventBus.getDefault().post(BankCardManageActivity.REFRESH_DATA);
        } else if (result == RESULT_FAIL) {
            ivRsult.setImageResource(R.drawable.icon_bank_card_bind_result_fail);
            EventBus.getDefault().post(BankCardManageActivity.REFRESH_DATA);
        }

    }
}
