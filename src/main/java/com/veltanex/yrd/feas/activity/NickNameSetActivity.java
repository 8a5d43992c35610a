/*
 * Lets the user edit a nickname. The field starts with the value passed in the intent, and the
 * submit button sends the field's text to the server through API.ApiNickNameSet. On success the
 * screen shows a notice, posts the new name on EventBus along with a MineFragment refresh string,
 * and closes. On failure it shows the server's error text and stays open.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.event.NickNameSetSuccessEvent;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe: 设置昵称
 */

public class NickNameSetActivity extends BaseHttpActivity {

    private EditText etNickName;
    private TextView tvSub;
    /**
     * Intent extra key for the current nickname. A missing extra leaves the field empty.
     */
    public static final String NICK_NAME_KEY = "NickNameSetActivity_NICK_NAME_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name_set);
        setActionBarTitle("修改昵称");
        etNickName = (EditText) findViewById(R.id.et_nick_name);
        tvSub = (TextView) findViewById(R.id.tv_nickname_submit);

        etNickName.setText(getIntent().getStringExtra(NICK_NAME_KEY));

        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a name made of spaces passes this check and is
                // sent.
                if (TextUtils.isEmpty(etNickName.getText().toString())) {
                    UiUtils.showCrouton(getActivity(), "请填写昵称");
                    return;
                }
                requestNickNameSet();
            }
        });
    }


    private void requestNickNameSet() {
        Map<String, String> map = new HashMap<>();
        // The request body holds the single key nickName, with the field's text as typed.
        map.put("nickName", etNickName.getText().toString());
        API.ApiNickNameSet presenter = RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiNickNameSet.class);
        presenter.getCall(map).enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity data) {
                UiUtils.showCrouton(getActivity(), "设置成功");
                // The event carries the field's text as read when the reply arrives.
                EventBus.getDefault().post(new NickNameSetSuccessEvent(etNickName.getText().toString()));
                EventBus.getDefault().post("MineFragment_REFRESH_EVENT");
                // Closes only after success. onApiError leaves the screen open with the typed
                // name.
                finish();
            }

            @Override
            public void onApiError(String errorStr) {
                UiUtils.showCrouton(getActivity(), errorStr);
            }
        });
    }
}
