/*
 * Collects a small verification amount for a bank card, checks it locally and sends it with the
 * card and member details to the MICRO_AMOUNT_VARIFY endpoint. onCreate shows the card number
 * passed in the intent. The submit listener validates the amount and calls requestAuth. The reply
 * comes back through onHttpSuccess, which opens the bind result page on success. The activity
 * stays registered on EventBus from onCreate to onDestroy, so another page can close it by posting
 * PAGE_FINISH.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MicroAmountAuthActivity extends BaseHttpActivity {

    private TextView tvBankCardNoPassed;
    private EditText etMoney;

    /**
     * EventBus message that closes this page; the string differs from UnionPayAuthentification's,
     * so each page reacts only to its own.
     */
    public static final String PAGE_FINISH = "MicroAmountAuthActivity_PAGE_FINISH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_amount_auth);
        setActionBarTitle("小额鉴权");
        EventBus.getDefault().register(this);
        tvBankCardNoPassed = findViewById(R.id.tv_micro_amount_auth_bankcardno_passed);
        etMoney = findViewById(R.id.et_micro_amount_auth_money);
        // Spaces are removed, so a card passed as "6222 0200" is shown as "62220200"; requestAuth
        // later reads the card number back from this view.
        tvBankCardNoPassed.setText(getIntent().getStringExtra("cardNo").replace(" ",""));

        findViewById(R.id.tv_micro_amount_auth_submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(etMoney.getText().toString())) {
                UiUtils.showCrouton(this, "请填写鉴权转账金额");
                return;
            }
            // Text that Double.parseDouble rejects gets the same range prompt as an out-of-range
            // value. The range excludes 0 and includes 1: "0.5" and "1" pass, while "0", "-0.1"
            // and "1.01" are rejected.
            double temp;
            try {
                temp = Double.parseDouble(etMoney.getText().toString());
            } catch (NumberFormatException e) {
                UiUtils.showCrouton(this, "请填写0~1之间的金额");
                return;
            }
            if (temp <= 0 || temp > 1) {
                UiUtils.showCrouton(this, "请填写0~1之间的金额");
                return;
            }
            requestAuth();
        });
    }

    @Subscribe
    public void onEvent(String event) {
        if (TextUtils.equals(event, PAGE_FINISH)) {
            finish();
        }
    }

    private void requestAuth() {
        Map<String, String> requestContent = new HashMap<>();
        // The amount is sent as typed, not as the parsed double, so "0.50" reaches the server as
        // "0.50".
        requestContent.put("authAmt", etMoney.getText().toString());  //金额
        requestContent.put("ccy", "RMB");
        // The member code comes from saved settings and falls back to an empty string when no user
        // id is stored.
        requestContent.put("tranNetMemberCode", PreferenceSettings.getSettingString(MicroAmountAuthActivity.this, PreferenceSettings.SettingsField.USER_ID, ""));
        requestContent.put("functionFlag", "1");
        requestContent.put("takeCashAcctNo", tvBankCardNoPassed.getText().toString());  //银行卡号
        requestContent.put("memberGlobalId", getIntent().getStringExtra("memberGlobalId"));
        requestContent.put("acctOpenBranchName", getIntent().getStringExtra("acctOpenBranchName"));
        requestContent.put("memberName", getIntent().getStringExtra("memberName"));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.MICRO_AMOUNT_VARIFY, requestContent, BaseEntity.class);
        this.setProgressShown(true);
        task.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object response, String requestJson) {
        super.onHttpSuccess(type, response, requestJson);
        if (type.equals(Protocol.ProtocolType.MICRO_AMOUNT_VARIFY)) {
            BaseEntity entity = (BaseEntity) response;
            // A success flag of "1" leads to the bind result page. Any other flag is handed with
            // its message to UiUtils.updateAndLogin, which is skipped when getActivity returns
            // null.
            if (TextUtils.equals(entity.success, "1")) {
                if (!TextUtils.isEmpty(entity.message)) {
                    UiUtils.showCrouton(MicroAmountAuthActivity.this, entity.message);
                }
                BankCardBindResultActivity.startSelf(MicroAmountAuthActivity.this, 4097, entity.message);
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
