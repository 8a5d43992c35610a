/*
 * Settings screen that wires its rows to actions: opening the nickname, password, bank card, web
 * page and about screens, placing a call, checking for an app update and logging out. It registers
 * on EventBus in onCreate and unregisters in onDestroy, so a NickNameSetSuccessEvent can refresh
 * the nickname label, which the next nickname edit then forwards. The update check sends a
 * CHECKVER request through RSAUploadTask and handles the reply in onHttpSuccess. Logout clears
 * stored settings and push state before returning to the login screen.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.wallet.BankCardManageActivity;
import com.veltanex.yrd.feas.event.NickNameSetSuccessEvent;
import com.veltanex.yrd.feas.fragment.ChangePwdFragment;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CheckVerEntity;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.SystemInfo;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置activity
 */
public class SettingsActivity extends BaseHttpActivity {

	private TextView tvVersionName;
	private TextView tvNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setActionBarTitle("设置");
		// Paired with the unregister in onDestroy, which drops the bus's reference to this
		// activity.
		EventBus.getDefault().register(this);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		tvVersionName = (TextView) findViewById(R.id.tv_version_name);

		// The starting value comes from the launching intent; if the extra is missing, the label
		// shows empty text.
		tvNickName.setText(getIntent().getStringExtra("NickNameSetActivity_NICK_NAME_KEY"));
		tvVersionName.setText(SystemInfo.currentVersion(this));

		findViewById(R.id.rl_nick_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NickNameSetActivity.class);
				// Forwards the name shown in the label, which follows NickNameSetSuccessEvent.
				intent.putExtra("NickNameSetActivity_NICK_NAME_KEY", tvNickName.getText().toString());
				startActivity(intent);
			}
		});

		findViewById(R.id.rl_pwd_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password screen is a fragment in a generic host activity; it is named by
				// class name under key_class, with its title under key_title.
				Intent intentVisitIndex = new Intent(getActivity(), GeneralSubActivitySingleTop.class);
				intentVisitIndex.putExtra("key_title", getString(R.string.fragment_sys_setting_change_pwd));
				intentVisitIndex.putExtra("key_class", ChangePwdFragment.class.getName());
				UiUtils.startActivity(getActivity(), intentVisitIndex);
			}
		});

		findViewById(R.id.rl_bank_cards).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent bankCardManageIntent = new Intent(getActivity(), BankCardManageActivity.class);
				startActivity(bankCardManageIntent);
			}
		});

		findViewById(R.id.rl_yszc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("title_name", "隐私政策");
				// The page address is built by Protocol for the given type rather than stored
				// here.
				intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.PRIVACY_POLITY));
				UiUtils.startActivity(getActivity(), intent);
			}
		});

		findViewById(R.id.rl_yhxy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("title_name", "用户协议");
				// Same web activity as the privacy row, with the user agreement address.
				intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.USER_AGREEMENT));
				UiUtils.startActivity(getActivity(), intent);
			}
		});

		findViewById(R.id.rl_lxkf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands a fixed number to UiUtils.call1 for the contact row.
				UiUtils.call1(getActivity(), "13000000000");
			}
		});

		findViewById(R.id.rl_gywm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				getActivity().startActivity(intent);
			}
		});

		findViewById(R.id.rl_version_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply arrives later in onHttpSuccess under CHECKVER.
				requestNetworkUpdate();
			}
		});

		findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before the callback is registered, and only
				// rightClickListener acts. It clears all preferences and notifications, stops push
				// and nulls the alias and tags. It then finishes this activity, calls
				// ActivityCollector.finishAll and opens the login screen from the finishing
				// activity.
				UiUtils.showDialogTwoBtnCallBack(getActivity(), "确认退出吗？", "确定", "取消");
				UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
					@Override
					public void leftClickListener() {

					}

					@Override
					public void rightClickListener() {
						PreferenceSettings.clearAll(getActivity());
						JPushInterface.clearAllNotifications(getActivity());
						JPushInterface.stopPush(getActivity());
						JPushInterface.setAliasAndTags(getActivity(), null, null, null);
						getActivity().finish();
						ActivityCollector.finishAll();
						Intent intent = new Intent(getActivity(), UserLoginActivity.class);
						UiUtils.startActivity(getActivity(), intent);
					}

					@Override
					public void rightClickListener(String content) {

					}
				});

			}
		});
	}

	private void requestNetworkUpdate() {
		setProgressShown(true);
		// The version check sends no parameters.
		Map<String, String> params = new HashMap<>();
		RSAUploadTask checkVerTask = new RSAUploadTask(Protocol.ProtocolType.CHECKVER, params, CheckVerEntity.class);
		setProgressShown(true);
		checkVerTask.execute();
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object response, String tag) {
		super.onHttpSuccess(protocolType, response, tag);
		// Only CHECKVER replies are handled here. Success "1" with a non-empty url offers the
		// update, and its right button downloads the trimmed url. Success with an empty url just
		// shows the server message, and any other code goes to updateAndLogin.
		if (protocolType == Protocol.ProtocolType.CHECKVER) {
			final CheckVerEntity entity = (CheckVerEntity) response;
			if (TextUtils.equals(entity.success, "1")) {
				if (!TextUtils.isEmpty(entity.result.url)) {
					UiUtils.showDialogTwoBtnCallBack(getActivity(), getString(R.string.update_apk_msg), getString(R.string.btn_update), getString(R.string.delete_order_no));
					UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
						@Override
						public void leftClickListener() {
						}

						@Override
						public void rightClickListener() {
							UiUtils.downloadApk(entity.result.url.trim(), getActivity());
						}

						@Override
						public void rightClickListener(String content) {

						}
					});
				} else {
					UiUtils.showCrouton(getActivity(), entity.message);
				}
			} else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	/**
	 * Keeps the label current so the next tap on the nickname row forwards the new name.
	 */
	@Subscribe
	public void onEvent(NickNameSetSuccessEvent event) {
		tvNickName.setText(event.name);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
