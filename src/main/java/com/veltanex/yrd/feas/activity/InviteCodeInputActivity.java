/*
 * Screen where the user types an invitation code and submits it to the server. The submit button
 * checks that the field is not empty before requestInviteCodeSub sends the code. On success the
 * activity posts a string event on the default EventBus and closes. On failure it stays open and
 * shows the error.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InviteCodeInputActivity extends BaseHttpActivity {
    private EditText etInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code_input);
        setActionBarTitle("填写邀请码");


        etInviteCode = (EditText)findViewById(R.id.et_invite_code);
        View tvInviteCodeSub = findViewById(R.id.tv_invite_code_sub);
        tvInviteCodeSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. The text is not trimmed, so a code made of
                // spaces is sent as typed.
                if(!TextUtils.isEmpty(etInviteCode.getText().toString())) {
                    requestInviteCodeSub();
                } else {
                    UiUtils.showCrouton(getActivity(), "请填写邀请码");
                }
            }
        });
    }

    /**
     * 邀请码填写接口
     */
    private void requestInviteCodeSub() {
        // The progress indicator shown here is hidden in both callbacks, so each outcome must keep
        // its setProgressShown(false) call.
        setProgressShown(true);
        Map<String, String> map = new HashMap<>();
        // The server receives the code under the key "invitationCode", exactly as typed.
        map.put("invitationCode", etInviteCode.getText().toString());
        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiSaveInviteCode.class).getCall(map)
                .enqueue(new MyRetrfitCallback<BaseEntity>(this) {
                    @Override
                    public void onApiSuccess(BaseEntity body) {
                        InviteCodeInputActivity.this.setProgressShown(false);
                        UiUtils.showCrouton(InviteCodeInputActivity.this.getActivity(), "保存成功");
                        // The event is a plain string, so any subscriber must accept a String and
                        // match this exact text.
                        EventBus.getDefault().post("MineFragment_INVITE_CODE_INPUT_OK");
                        InviteCodeInputActivity.this.finish();
                    }

                    @Override
                    public void onApiError(String error) {
                        // The activity stays open on error, so the user can correct the code and
                        // submit again.
                        InviteCodeInputActivity.this.setProgressShown(false);
                        UiUtils.showCrouton(InviteCodeInputActivity.this.getActivity(), error);
                    }
                });
    }
}
