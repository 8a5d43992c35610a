/*
 * Checks a bank card binding with the SMS code sent to the user's phone. onCreate shows the phone
 * number passed in the intent. The submit listener checks the code and calls requestAuth, which
 * sends it as FILL_CODE together with member details taken from intent extras. The reply arrives
 * in the two-argument onHttpSuccess. As with the micro-amount page, EventBus registration spans
 * onCreate to onDestroy, so posting PAGE_FINISH closes this page.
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
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnionPayAuthentification extends BaseHttpActivity {

    private TextView tvUnionAnthTips;
    private TextView tvPhonePassed;
    private EditText etCaptcha;

    public static final String PAGE_FINISH = "UnionPayAuthentification_PAGE_FINISH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_pay_authentification);
        setActionBarTitle("银联验证");
        EventBus.getDefault().register(this);
        tvUnionAnthTips = findViewById(R.id.tv_union_auth_tips);
        tvUnionAnthTips.setText("验证码已发送至" + getIntent().getStringExtra("phone"));
        tvPhonePassed = findViewById(R.id.tv_union_auth_phone_passed);
        etCaptcha = findViewById(R.id.et_union_pay_capthca);
        tvPhonePassed.setText(getIntent().getStringExtra("phone"));

        findViewById(R.id.tv_union_pay_auth_submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
                UiUtils.showCrouton(this, "请填入验证码");
                return;
            }
            // Only the length is checked, so any six characters reach the server; five or seven
            // characters bring up the six-digit prompt.
            if (etCaptcha.getText().toString().length() != 6) {
                UiUtils.showCrouton(this, "请填入6位验证码");
                return;
            }
            requestAuth();
        });

    }

    /**
     * Receives every String posted on the default EventBus; only the exact PAGE_FINISH value
     * finishes the activity.
     */
    @Subscribe
    public void onEvent(String event) {
        if (TextUtils.equals(event, PAGE_FINISH)) {
            finish();
        }
    }

    private void requestAuth() {
        this.setProgressShown(true);
        Map<String, String> requestContent = new HashMap<>();
        requestContent.put("messageCheckCode", etCaptcha.getText().toString());
        // MicroAmountAuthActivity reads the member code from saved settings, but this page takes
        // it from the launching intent.
        requestContent.put("tranNetMemberCode", getIntent().getStringExtra("tranNetMemberCode"));
        requestContent.put("acctOpenBranchName", getIntent().getStringExtra("acctOpenBranchName"));
        // Spaces are stripped from the account number, so "6222 0200" becomes "62220200"; the
        // other extras are sent unchanged.
        requestContent.put("memberAcctNo", getIntent().getStringExtra("memberAcctNo").replace(" ", ""));
        requestContent.put("memberGlobalId", getIntent().getStringExtra("memberGlobalId"));
        requestContent.put("memberName", getIntent().getStringExtra("memberName"));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.FILL_CODE, requestContent, BaseEntity.class);
        this.setProgressShown(true);
        task.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object response) {
        super.onHttpSuccess(type, response);
        if (type.equals(Protocol.ProtocolType.FILL_CODE)) {
            BaseEntity entity = (BaseEntity) response;
            // A success flag of "1" shows any message and opens the bind result page. Other flags
            // go to UiUtils.updateAndLogin, here without the getActivity null check that the
            // micro-amount page uses.
            if (TextUtils.equals(entity.success, "1")) {
                if (!TextUtils.isEmpty(entity.message)) {
                    UiUtils.showCrouton(UnionPayAuthentification.this, entity.message);
                }
                BankCardBindResultActivity.startSelf(
                        UnionPayAuthentification.this,
                        4097, entity.message);
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, UnionPayAuthentification.this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
