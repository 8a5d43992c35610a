/*
 * Collects the cardholder name, ID number and bank card number, checks that each is filled in, and
 * sends them in one ADD_CARD_FIRST_STEP upload whose reply comes back through onHttpSuccess. A
 * non-empty IS_SHOW_YEYUN_CONTRACT extra switches on the agreement flow: the agreement row is
 * shown, the checkbox must be ticked before submitting, and signYY=1 is added to the request. A
 * success code of "1" posts a refresh string on EventBus and opens BankCardBindResultActivity. The
 * activity stays registered on EventBus from onCreate to onDestroy, so another screen can close it
 * by posting PAGE_FINISH.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.activity.PDFDatabaseActivity;
import com.veltanex.yrd.feas.help.TextChangeEvent;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CardBindFirstStepRespEntity;
import com.veltanex.yrd.feas.tools.NumSpaceTextWatcher;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseHttpActivity implements View.OnClickListener {

	/**
	 * String event that makes onEvent(String) call finish() on any registered instance of this
	 * screen.
	 */
	public static final String PAGE_FINISH = "BindBankCardActivity_PAGE_FINISH";
	/**
	 * Intent extra key; only whether its value is empty matters, and any non-empty value turns on
	 * the agreement row, the tick check and signYY.
	 */
	public static final String IS_SHOW_YEYUN_CONTRACT = "IS_SHOW_YEYUN_CONTRACT";
	/**
	 * Request code handed to BankCardBindResultActivity.startSelf; onActivityResult here only
	 * defers to super.
	 */
	public static final int BANK_NAME_CHOOSE_CODE = 0x1001;
	private EditText etName;
	private EditText etBankCardNo;
	private EditText etIDcardNo;
	private TextView tvSubmit;
	private CheckBox cbAgree;
	/**
	 * Follows cbAgree through the listener set in initView; starting false means submit is refused
	 * until the box is ticked whenever the agreement is required.
	 */
	private boolean isAgreed = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card);
		// Needed for both onEvent subscribers; paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		setActionBarTitle("绑定银行卡");
		etName = findViewById(R.id.et_name);
		etIDcardNo =  findViewById(R.id.et_shenfen_card_no);
		etBankCardNo = findViewById(R.id.et_bank_card_no);
		cbAgree = findViewById(R.id.cb_agree_yeyun);
		tvSubmit = findViewById(R.id.tv_bank_card_submit);

		// 设置银行卡显示格式
		NumSpaceTextWatcher spaceTextWatcher = new NumSpaceTextWatcher(etBankCardNo, 4);
		// Any spaces this formatting puts into the field are stripped again in requestBindCard
		// before upload.
		etBankCardNo.addTextChangedListener(spaceTextWatcher);

		tvSubmit.setOnClickListener(this);

		cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> isAgreed = isChecked);

		// 查看协议
		findViewById(R.id.tv_yeyunu_agreement_doc).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras name the PDF under asset_file_path and the page title for the viewer
				// screen.
				Intent intent = new Intent(getActivity(), PDFDatabaseActivity.class);
				intent.putExtra("PDFDatabaseActivity_PDF_FILEPATH", "asset_file");
				intent.putExtra("PDFDatabaseActivityTitle", "耶云众包");
				intent.putExtra("asset_file_path", "yeyun_agreement.pdf");
				UiUtils.startActivity(getActivity(), intent);
			}
		});

		// INVISIBLE keeps the row's space in the layout, so the form does not shift when the
		// agreement is hidden.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(IS_SHOW_YEYUN_CONTRACT))) {
			findViewById(R.id.ll_xieyi).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ll_xieyi).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the request map and starts the upload; it is only called from the submit click after
	 * every field check has passed.
	 */
	private void requestBindCard(String bankCardUserName, String idNo, String bankCardNo) {
		setProgressShown(true);

		Map params = new HashMap<>();
		// Removes display spaces, e.g. "6222 0200 1234" becomes "622202001234".
		params.put("bankCardNo", bankCardNo.replace(" ", ""));
		params.put("idNo", idNo);
		params.put("bankCardUserName", bankCardUserName);
		// Empty string is sent when no user id has been stored.
		params.put("userId", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.USER_ID, ""));
		if (!TextUtils.isEmpty(getIntent().getStringExtra(IS_SHOW_YEYUN_CONTRACT))) {
			params.put("signYY", "1");
		}

		// onHttpSuccess below matches ADD_CARD_FIRST_STEP and casts the reply to
		// CardBindFirstStepRespEntity.
		RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.ADD_CARD_FIRST_STEP, params, CardBindFirstStepRespEntity.class);
		setProgressShown(true);
		uploadTask.execute();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				onBackPressed();
				break;
			case R.id.tv_bank_card_submit:

				// The agreement check runs first, so with the extra set an unticked box blocks
				// submission before any field is looked at.
				if (!TextUtils.isEmpty(getIntent().getStringExtra(IS_SHOW_YEYUN_CONTRACT)) && !isAgreed) {
					UiUtils.showCrouton(this, "请先同意签署耶云众包协议");
					return;
				}

				// Only emptiness is checked; the text is sent exactly as typed.
				if (TextUtils.isEmpty(etName.getText().toString())) {
					UiUtils.showCrouton(this, "请填写持卡人姓名");
					return;
				}

				if (TextUtils.isEmpty(etIDcardNo.getText().toString())) {
					UiUtils.showCrouton(this, "请填写持卡人身份证编号");
					return;
				}

				if (TextUtils.isEmpty(etBankCardNo.getText().toString())) {
					UiUtils.showCrouton(this, "请填写银行卡卡号");
					return;
				}

				requestBindCard(etName.getText().toString(), etIDcardNo.getText().toString(),
						etBankCardNo.getText().toString());
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onEvent(String event){
		// Every String posted on the bus arrives here, including the refresh string this screen
		// posts itself, but only PAGE_FINISH closes the page.
		if (TextUtils.equals(event, PAGE_FINISH)) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object t) {
		super.onHttpSuccess(protocolType, t);
		if (protocolType.equals(Protocol.ProtocolType.ADD_CARD_FIRST_STEP)) {
			CardBindFirstStepRespEntity respEntity = (CardBindFirstStepRespEntity) t;
			// Only "1" counts as bound; any other code and its message go to
			// UiUtils.updateAndLogin.
			if (TextUtils.equals(respEntity.success, "1")) {
				EventBus.getDefault().post("MineFragment_REFRESH_EVENT");
				BankCardBindResultActivity.startSelf(this, BANK_NAME_CHOOSE_CODE, respEntity.message);
			} else {
				UiUtils.updateAndLogin(respEntity.success, respEntity.message, this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onEvent(TextChangeEvent event) {
	}

}
