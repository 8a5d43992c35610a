/*
 * Drives the login screen, which signs a user in either by account and password or by phone number
 * and SMS captcha, switched by the method link. On creation it registers with EventBus and tries
 * an automatic password login from the stored mobile and password. Three text watchers keep flag
 * fields in step with the inputs and enable or disable the buttons. Each request goes through
 * RSAUploadTask and is answered in onHttpSuccess, which starts the captcha countdown or, after a
 * successful login, saves the session and user fields to preferences and opens the role chooser or
 * the main page. Two back presses within 1.5 seconds close all activities tracked by
 * ActivityCollector.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.fragment.UserRegistFragment;
import com.veltanex.yrd.feas.network.Protocol.ProtocolType;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.NewLoginEntity;
import com.veltanex.yrd.feas.network.response.NewLoginEntity.ResultBean.SalesLinesBean;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.CountDownTimerUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends BaseHttpActivity implements View.OnClickListener {

	private InputMethodManager imm;
	public static final String TAG = "UserLoginActivity";
	private ImageView headImg;
	private TextView tvRegister;
	private TextView tvLogin;
	private EditText etZh;
	private EditText etMm;
	private String strZh;
	private String strMm;
	private TextView hintMm;
	private TextView tvForgetPwd;
	private boolean isShowPwd;
	private boolean isHaveZh;
	private boolean isHaveMm;
	/**
	 * Counts taps on the header image that came less than MIN_CLICK_INTERVAL ms after the previous
	 * one; it is only touched in debug builds.
	 */
	private int mSecretNumber = 0;
	// debug模式
	private long mLastClickTime;
	private static final long MIN_CLICK_INTERVAL = 600;
	private Toast mExitToast;
	/**
	 * True from a first back press until message 1 clears it 1500 ms later; a back press while it
	 * is true exits.
	 */
	private boolean mToExitYcard = false;
	private TextView tvChangeLoginMethod;
	private TextView tvLoginMethodTitle;
	private View flCaptcha;
	private View flPwd;
	private TextView tvGetCaptcha;
	private EditText etCaptcha;
	private TextView tvPhoneInputName;
	/**
	 * 登录方式：0为密码登录,1为验证码登录
	 */
	private int loginMethod;
	private boolean isHaveCaptcha;
	/**
	 * Seconds left in the countdown kept by runnable; reset to 60 on each successful captcha send.
	 */
	private int recLen = 60;

	public static final String USER_NAME = "userName";
	public static final String USER_ID = "userId";
	public static final String EVENT_FINISH = "event_exit";

	private boolean roleCodeChanged = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		// Paired with the unregister in onDestroy; it lets onEvent receive String events.
		EventBus.getDefault().register(this);
		hideBackActionBar();
		setActionBarTitle(getString(R.string.title_login));
		initView();
		// Must run after initView, because it writes into the EditTexts and their watchers then
		// update the button state.
		requestAutoLogin();
	}

	@Subscribe
	public void onEvent(String string) {
		// Every String posted on the default bus arrives here, including WaitingActivity's
		// "waiting_finish", but only EVENT_FINISH closes this screen.
		if (string.equals(EVENT_FINISH)) {
			finish();
		}
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		headImg = (ImageView) findViewById(R.id.imageView);
		etZh = (EditText) findViewById(R.id.user_tel);
		etMm = (EditText) findViewById(R.id.user_password);
		hintMm = (TextView) findViewById(R.id.hint_pwd);
		tvLogin = (TextView) findViewById(R.id.user_btn_login);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_old_pwd);
		tvChangeLoginMethod = (TextView) findViewById(R.id.tv_login_method);
		tvChangeLoginMethod.setOnClickListener(this);
		flCaptcha = findViewById(R.id.fl_captcha);
		flPwd = findViewById(R.id.fl_pwd);
		tvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
		etCaptcha = (EditText) findViewById(R.id.et_captcha);
		tvPhoneInputName = (TextView) findViewById(R.id.tv_phone_input_name);
		tvLoginMethodTitle = (TextView) findViewById(R.id.tv_login_method_title);

		hintMm.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvGetCaptcha.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);

		if (UiUtils.isApkInDebug(this)) {
			headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long currentClickTime = SystemClock.uptimeMillis();
					long elapsedTime = currentClickTime - mLastClickTime;
					mLastClickTime = currentClickTime;
					// Example: the first tap after a pause resets the count to 0, and taps two to
					// five, each within 600 ms of the one before, raise it to 1, 2, 3 and 4, so
					// the fifth opens DebugProtocolActivity. The count is not reset after opening,
					// so further fast taps go past 4 and open nothing until a slow tap resets it.
					if (elapsedTime < MIN_CLICK_INTERVAL) {
						mSecretNumber++;
						if (4 == mSecretNumber) {
							try {
								Intent intent = new Intent(UserLoginActivity.this, DebugProtocolActivity.class);
								startActivity(intent);
							} catch (Exception e) {
								Log.i(TAG, e.toString());
							}
						}
					} else {
						mSecretNumber = 0;
					}
				}
			});
		}

		etZh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher records whether its field holds non-blank text and then
				// re-evaluates the buttons. The setText calls in requestAutoLogin and in the
				// method switch trigger it too.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					isHaveZh = true;
					setBtnClick();
				} else {
					isHaveZh = false;
					setBtnEnClick();
				}
			}
		});
		etMm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					isHaveMm = true;
					setBtnClick();
				} else {
					isHaveMm = false;
					setBtnEnClick();
				}
			}
		});
		etCaptcha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					isHaveCaptcha = true;
					setBtnClick();
				} else {
					isHaveCaptcha = false;
					setBtnEnClick();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Drops any pending reset, so the 1.5 second window restarts from this press.
		mCancelExitHandler.removeMessages(1);
		if (mToExitYcard) {
			super.onBackPressed();
			// After the default back handling, every activity tracked by ActivityCollector is
			// finished too.
			ActivityCollector.finishAll();
		} else {
			mToExitYcard = true;
			mCancelExitHandler.sendEmptyMessageDelayed(1, 1500);
			if (mExitToast == null) {
				mExitToast = Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT);
			}
			mExitToast.show();
		}
	}

	/**
	 * Created on the activity's thread at construction; message 1 ends the double-press window.
	 */
	private Handler mCancelExitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 1) {
				mToExitYcard = false;
			}
		}
	};

	/**
	 * Called when any watched field turns blank. It always disables login, and it disables the
	 * captcha button only when the account field is empty and the button's trimmed label is
	 * shorter than 6 characters.
	 */
	private void setBtnEnClick() {
		// 获取验证码按钮
		if (!isHaveZh && tvGetCaptcha.getText().toString().trim().length() < 6) {
			tvGetCaptcha.setBackgroundResource(R.color.common_white);
			tvGetCaptcha.setEnabled(false);
			tvGetCaptcha.setTextColor(getResources().getColor(R.color.et_hint_color));
		}
		tvLogin.setBackgroundResource(R.drawable.shape_rounded_squre_20dp_light);
		tvLogin.setEnabled(false);
	}

	private void setBtnClick() {
		// This method only enables; disabling is left to setBtnEnClick. The flag of the field
		// hidden in the current mode is kept but ignored.
		if (loginMethod == 0) {
			if (isHaveZh && isHaveMm) {
				tvLogin.setBackgroundResource(R.drawable.shape_rounded_squre_20dp);
				tvLogin.setEnabled(true);
			}
		} else {
			// 获取验证码按钮
			if (tvGetCaptcha.getText().toString().trim().length() < 8) {
				tvGetCaptcha.setBackgroundResource(R.drawable.round_red);
				tvGetCaptcha.setEnabled(true);
				tvGetCaptcha.setTextColor(getResources().getColor(R.color.common_white));
			}
			if (isHaveZh && isHaveCaptcha) {
				tvLogin.setBackgroundResource(R.drawable.shape_rounded_squre_20dp);
				tvLogin.setEnabled(true);
			}
		}
	}

	public void requestAutoLogin() {
		// Setting these texts fires the watchers, so the buttons reflect the stored values before
		// the check below.
		etZh.setText(PreferenceSettings.getSettingString(getActivity(), SettingsField.MOBILE, ""));
		etMm.setText(PreferenceSettings.getSettingString(getActivity(), SettingsField.USER_PSWD, ""));
		strZh = etZh.getText().toString().trim();
		strMm = etMm.getText().toString().trim();
		// If either value is missing, no request is sent and the user logs in by hand.
		if (TextUtils.isEmpty(strZh) || TextUtils.isEmpty(strMm)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(UserLoginActivity.USER_NAME, strZh);
		params.put("password", strMm);
		RSAUploadTask uploadTask = new RSAUploadTask(ProtocolType.LOGIN, params, NewLoginEntity.class);
		setProgressShown(true);
		uploadTask.execute();
	}

	private void requestGetCaptcha() {
		if (!UiUtils.isPhone(etZh.getText().toString().trim())) {
			UiUtils.showCrouton(getActivity(), getString(R.string.user_findpwd_tel_error));
			return;
		}
		// Sends the trimmed phone number with yzType "login"; the answer is handled under
		// SEND_CAPTCHA in onHttpSuccess.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", etZh.getText().toString().trim());
		params.put("yzType", "login");
		RSAUploadTask uploadTask = new RSAUploadTask(ProtocolType.SEND_CAPTCHA, params, BaseEntity.class);
		setProgressShown(true);
		uploadTask.execute();
	}

	public void requestLoginWithPwd() {
		if (!UiUtils.isPhone(etZh.getText().toString().trim())) {
			UiUtils.showOneDialog(this, "提示", "请输入正确的手机号", null);
			return;
		}
		// The strMm set here is the value onHttpSuccess later saves as USER_PSWD.
		strZh = etZh.getText().toString().trim();
		strMm = etMm.getText().toString().trim();

		Map<String, String> params = new HashMap<String, String>();
		params.put(UserLoginActivity.USER_NAME, strZh);
		params.put("password", strMm);
		RSAUploadTask uploadTask = new RSAUploadTask(ProtocolType.LOGIN, params, NewLoginEntity.class);
		setProgressShown(true);
		uploadTask.execute();
	}

	private void requestLoginWithCaptcha() {
		if (!UiUtils.isPhone(etZh.getText().toString().trim())) {
			UiUtils.showCrouton(getActivity(), getString(R.string.user_findpwd_tel_error));
			return;
		}
		// Sends the code as yzcode instead of a password and leaves strZh and strMm as they were,
		// so the USER_PSWD written on success is whatever they last held.
		Map<String, String> params = new HashMap<String, String>();
		params.put(UserLoginActivity.USER_NAME, etZh.getText().toString().trim());
		params.put("yzcode", etCaptcha.getText().toString().trim());
		RSAUploadTask uploadTask = new RSAUploadTask(ProtocolType.LOGIN, params, NewLoginEntity.class);
		setProgressShown(true);
		uploadTask.execute();
	}

	@Override
	protected void onHttpSuccess(ProtocolType protocol, Object msg) {
		super.onHttpSuccess(protocol, msg);
		if (protocol.equals(ProtocolType.SEND_CAPTCHA)) {
			BaseEntity result = (BaseEntity) msg;
			if (TextUtils.equals(result.success, "1")) {
				UiUtils.showCrouton(getActivity(), result.message);
				recLen = 60;
				handler.postDelayed(runnable, 1000); // 60s倒计时
				// Counts down 60000 ms in 1000 ms steps on the captcha button; the field keeps it
				// so onDestroy can cancel it.
				countDownTimer = new CountDownTimerUtils(tvGetCaptcha, 60000, 1000);
				countDownTimer.start();
			} else {
				// Any success code other than "1", on either request type, goes to
				// UiUtils.updateAndLogin together with the server message.
				UiUtils.updateAndLogin(result.success, result.message, this);
			}
		}

		if (protocol.equals(ProtocolType.LOGIN)) {
			NewLoginEntity result = (NewLoginEntity) msg;
			if (TextUtils.equals(result.success, "1")) {
				// Compared with the stored mobile before it is overwritten below; when a different
				// user signs in, the cart data is cleared.
				if (!TextUtils.equals(result.result.base.user.mobile, PreferenceSettings.getSettingString(getActivity(), SettingsField.MOBILE, ""))) {
					UiUtils.clearCartData(getActivity());
				}
				JPushInterface.resumePush(this);
				Log.i("jpush", "rid==>" + JPushInterface.getRegistrationID(this));
				// The JPush alias is the user id as text, sent with sequence number 1000.
				JPushInterface.setAlias(mContext, 1000, result.result.base.user.userId + "");
				Log.i("jpush", "alias==>" + result.result.base.user.userId);

				JPushInterface.resumePush(this);

				PreferenceSettings.setSettingString(getActivity(), SettingsField.TOKEN, result.result.base.token);
				PreferenceSettings.setSettingString(getActivity(), SettingsField.USER_ID, result.result.base.user.userId + "");
				// Saves the typed password text, separate from the server's password field, which
				// is stored under PASSWORD below.
				PreferenceSettings.setSettingString(getActivity(), SettingsField.USER_PSWD, strMm);

				PreferenceSettings.setSettingString(getActivity(), SettingsField.NAME, result.result.base.user.name);
				PreferenceSettings.setSettingString(getActivity(), SettingsField.USER_NAME, result.result.base.user.userName);
				PreferenceSettings.setSettingString(getActivity(), SettingsField.MOBILE, result.result.base.user.mobile);
				PreferenceSettings.setSettingString(getActivity(), SettingsField.PASSWORD, result.result.base.user.password);
				PreferenceSettings.setSettingString(getActivity(), SettingsField.ALL_ADDR, result.result.base.user.allAddr);
				// The role chooser opens only when the server lists sales lines and no SALES_LINE
				// has been stored yet; otherwise the main page opens.
				if (result.result.salesLines != null && !result.result.salesLines.isEmpty()
						&& TextUtils.isEmpty(PreferenceSettings.getSettingString(getActivity(), SettingsField.SALES_LINE, ""))) {
					goToChoosePage(result.result.salesLines);
				} else {
					goToMainPage();
				}
			} else {
				UiUtils.updateAndLogin(result.success, result.message, this);
			}
		}
	}

	Handler handler = new Handler();
	private CountDownTimerUtils countDownTimer;
	Runnable runnable = new Runnable() { // 计时器
		@Override
		public void run() {
			// Decrements recLen once per second and stops rescheduling at 0, so starting from 60
			// it runs 60 ticks.
			if (recLen > 0) {
				recLen--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void goToChoosePage(List<SalesLinesBean> salesLines) {
		Intent intent = new Intent(this, RoleChooseActivity.class);
		// The cast needs the list object itself to be Serializable, or a ClassCastException is
		// thrown here.
		intent.putExtra("role_list", (Serializable) salesLines);
		UiUtils.startActivity(this, intent);
		// Closes the login screen so back navigation from the chooser does not return to it.
		getActivity().finish();
	}

	private void goToMainPage() {
		Intent intent = new Intent(this, MainActivity.class);
		// Passes on the isNotificationClick flag this screen was started with, defaulting to
		// false.
		intent.putExtra("isNotificationClick", getIntent().getBooleanExtra("isNotificationClick", false));
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onHttpFailure(String status, String error) {
		super.onHttpFailure(status, error);
		// Toggles the soft keyboard after a failed request.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_method:
			// The visible panel decides the current mode. Each switch clears the shared phone
			// field and the field being hidden, and the watchers then disable login.
			if (flPwd.getVisibility() == View.VISIBLE) {
				loginMethod = 1;
				flPwd.setVisibility(View.GONE);
				flCaptcha.setVisibility(View.VISIBLE);
				etZh.setText("");
				etMm.setText("");
				tvPhoneInputName.setText("手机号");
				etZh.setHint(R.string.user_tel_hint);
				tvChangeLoginMethod.setText(R.string.login_with_pwd);
				tvLoginMethodTitle.setText("验证码登录");
			} else {
				loginMethod = 0;
				flPwd.setVisibility(View.VISIBLE);
				flCaptcha.setVisibility(View.GONE);
				etZh.setText("");
				etCaptcha.setText("");
				tvPhoneInputName.setText("账号");
				etZh.setHint(R.string.user_login_zh_hint);
				tvChangeLoginMethod.setText(R.string.login_with_captcha);
				tvLoginMethodTitle.setText("密码登录");
			}
			break;
		case R.id.tv_get_captcha:
			requestGetCaptcha();
			break;
		case R.id.tv_forget_old_pwd:
			UiUtils.startActivity(this, new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.hint_pwd:
			if (isShowPwd) {
				isShowPwd = false;
				hintMm.setBackgroundResource(R.drawable.hint_pwd);
				etMm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Puts the cursor back at the end of the text after the transformation changes.
				etMm.setSelection(etMm.getText().toString().length());
			} else {
				isShowPwd = true;
				hintMm.setBackgroundResource(R.drawable.hint_no_pwd);
				etMm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etMm.setSelection(etMm.getText().toString().length());
			}
			break;
		case R.id.tv_register:
			Intent registIntent = new Intent(mContext, GeneralSubActivitySingleTop.class);
			registIntent.putExtra("key_title", getString(R.string.txt_register));
			registIntent.putExtra("key_class", UserRegistFragment.class.getName());
			UiUtils.startActivity(UserLoginActivity.this.getActivity(), registIntent);
			break;
		case R.id.user_btn_login:
			// Login is gated by UiUtils.isClickEnable; continuousClicks is called before
			// dispatching on loginMethod.
			if (!UiUtils.isClickEnable) {
				return;
			}
			UiUtils.continuousClicks();
			switch (loginMethod) {
			case 0:// 密码登录
				requestLoginWithPwd();
				break;
			case 1:
				requestLoginWithCaptcha();
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown ticks and the timer so neither runs after destruction, then removes
		// the EventBus registration made in onCreate.
		handler.removeCallbacks(runnable);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}
}
