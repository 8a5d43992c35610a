/*
 * Feedback screen whose action-bar send button accepts only non-empty text, shows progress, then
 * after one second hides it, shows a confirmation and closes. The isClick flag blocks repeat
 * sends, and the HTTP callbacks set it back to true on a failure or a non-success reply.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.tools.UiUtils;

public class RecommendActivity extends BaseHttpActivity{
	boolean isClick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		isClick = true;
		setActionBarTitle("意见反馈");
		setActionBarRightText("发送");
	}
	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		// An empty box shows a prompt and leaves isClick true so the user can retry; an accepted
		// send clears the flag before the delay starts.
		if(isClick){//判断是否点击过一次
			if (!TextUtils.isEmpty(((EditText) findViewById(R.id.edit_content)).getText().toString())) {
				isClick = false;
				setProgressShown(true);
				new Handler().postDelayed(new Runnable() { //模拟网络请求
					@Override
					public void run() {
						setProgressShown(false);
						UiUtils.showCrouton(getActivity(), "发送成功！");
						finish();
					}
				}, 1000);
			} else {
				UiUtils.showCrouton(getActivity(), "请输入反馈内容");
			}
		}
	}
	
	private void requestNetwork(String index){
	}
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object response, String tag) {
		super.onHttpSuccess(protocolType, response, tag);
		BaseEntity bEntity = (BaseEntity) response;
		// Only a success code of "1" closes the screen after showing the message. Any other code
		// re-enables sending and is handed to updateAndLogin together with the server message.
		if (TextUtils.equals(bEntity.success, "1")) {
			UiUtils.showCrouton(getActivity(), bEntity.message);
			finishAfterCrouton();
		} else {
			if(getActivity() != null){
				isClick = true;
				UiUtils.updateAndLogin(bEntity.success, bEntity.message, getActivity());
			}
		}
	}
	@Override
	protected void onHttpFailure(String protocolType, String msg) {
		super.onHttpFailure(protocolType, msg);
		isClick = true;
	}
}
