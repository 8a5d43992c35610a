/*
 * Lets the user withdraw part of an available balance to a bound bank card. The balance, the
 * minimum, the maximum and the tip text arrive as intent extras, an input filter limits the amount
 * to two decimals, and a text watcher enables the submit button only while the amount fits within
 * the balance and the limits. Each onResume fetches the card list. The reply either keeps the card
 * already chosen, falls back to the first card listed, or turns the card label into a link to
 * binding when no card is listed. A card posted on EventBus also sets the chosen card. Submitting
 * sends CASH_OUT_VARIFY, and the reply code decides between the result page, the agreement PDF and
 * UiUtils.updateAndLogin.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.activity.PDFDatabaseActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BankListRespEntity;
import com.veltanex.yrd.feas.network.response.CashOutRespEntity;
import com.veltanex.yrd.feas.pop.CashOutVarifyCodePopwindow;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提现页
 */
public class CashOutActivity extends BaseHttpActivity {

	private EditText etCashOutAmount;
	private TextView tvCanCashOutAmount;
	private TextView tvCashOutLimit;
	private TextView tvCashAmountOverTips;
	private TextView tvCashOut;
	/**
	 * Balance the user may withdraw, from the "canCashOutAmount" extra, 100 when the extra is
	 * absent.
	 */
	private double amountAll;
	private TextView tvBankCardNoAndLastNo;
	/**
	 * Numeric limits parsed from the string extras; an empty or missing extra gives 0.
	 */
	private double amountMax;
	private double amountMin;
	/**
	 * Raw limit strings kept so the error messages show the server's text, e.g. "输入金额不能大于" +
	 * "5000" + "元".
	 */
	private String max;
	private String min;
	private Activity activity;
	private LinearLayout llCanCashOutAmount;
	private CashOutVarifyCodePopwindow pop;
	/**
	 * Card number of the selected card; null or empty means no card, which makes submit open the
	 * binding screen. Set by onEvent and by the BANK_LIST reply.
	 */
	private String bankNo;
	private TextView  tvIsSigned;
	/**
	 * Kept in a field so the BANK_LIST reply can put it back after swapping in the bind-card
	 * listener.
	 */
	private View.OnClickListener changeCardListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_out);
		// Needed for onEvent(ResultBean); paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		setActionBarTitle("提现");
		setActionBarRightText("明细");
		activity = this;
		amountAll = getIntent().getDoubleExtra("canCashOutAmount", 100);
		min = getIntent().getStringExtra("withdrawMin");
		max = getIntent().getStringExtra("withdrawMax");
		String tips = getIntent().getStringExtra("withdrawMsg");

		if (TextUtils.isEmpty(max)) {
			amountMax = 0;
		} else {
			amountMax = Double.parseDouble(max);
		}

		if (TextUtils.isEmpty(min)) {
			amountMin = 0;
		} else {
			amountMin = Double.parseDouble(min);
		}

		tvBankCardNoAndLastNo = findViewById(R.id.tv_bank_name_and_last_no);
		tvIsSigned = findViewById(R.id.tv_is_signed);
		etCashOutAmount = findViewById(R.id.et_cash_out_amount);
		llCanCashOutAmount = findViewById(R.id.ll_can_cash_amount);
		tvCanCashOutAmount = findViewById(R.id.tv_present_can_cash_out_amount);
		tvCashAmountOverTips = findViewById(R.id.tv_cash_amount_tips);
		tvCashOut = findViewById(R.id.tv_cash_out);
		tvCashOutLimit = findViewById(R.id.tv_cashout_limit);

		// 提现按鈕默认失效，约束输入金额
		tvCashOut.setEnabled(false);
		tvCashOut.setBackgroundResource(R.drawable.shape_rounded_squre_20dp_light);

		tvCanCashOutAmount.setText("当前可提现余额" + PriceTool.format(amountAll) + "元，");
		tvCashOutLimit.setText(tips);

		findViewById(R.id.tv_cash_out_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText also runs the text watcher below, so the filled-in balance goes through
				// the same limit checks as typed input.
				etCashOutAmount.setText(PriceTool.format(amountAll));
			}
		});

		etCashOutAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etCashOutAmount.setFilters(new InputFilter[]{new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Log.i("source", source.toString());
				// A "." typed into an empty field is replaced by "0.", so the text never starts
				// with a point.
				if (source.equals(".") && dest.toString().length() == 0) {
					return "0.";
				}

				// Limits input to two decimals. For dest "12.34" the part from the point is ".34"
				// (length 3), so a keystroke after the point is dropped.
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					int mlength = dest.toString().substring(index).length();
					// dstart > index lets digits still go in front of the point: in "12.34",
					// typing 9 at position 0 gives "912.34". A text that starts with "." is never
					// blocked.
					if (mlength == 3 && dstart > index && !dest.toString().startsWith(".")) {
						return "";
					}
				}
				// Returning null keeps the typed text unchanged.
				return null;
			}
		}});
		// 根据输入金额校验提现按钮状态
		etCashOutAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field leaves the button enabled; the click handler then reports the
				// missing amount with its own message.
				if (TextUtils.isEmpty(s.toString())) {
					llCanCashOutAmount.setVisibility(View.VISIBLE);
					tvCashAmountOverTips.setVisibility(View.GONE);
					tvCashOut.setEnabled(true);
					tvCashOut.setBackgroundResource(R.drawable.shape_rounded_squre_20dp);
				} else {
					// Checks run in order of balance, maximum and minimum, and the first one that
					// fails shows its message. With balance 200, max 500 and min 10, "300" fails
					// on balance, "5" fails on minimum and "50" passes.
					if (amountAll < Double.parseDouble(s.toString())) {
						llCanCashOutAmount.setVisibility(View.GONE);
						tvCashAmountOverTips.setVisibility(View.VISIBLE);
						tvCashAmountOverTips.setText("输入金额超过可提现金额");
						tvCashOut.setEnabled(false);
						tvCashOut.setBackgroundResource(R.drawable.shape_rounded_squre_20dp_light);
					} else if (amountMax < Double.parseDouble(s.toString())) {
						llCanCashOutAmount.setVisibility(View.GONE);
						tvCashAmountOverTips.setVisibility(View.VISIBLE);
						tvCashAmountOverTips.setText("输入金额不能大于" + max +"元");
						tvCashOut.setEnabled(false);
						tvCashOut.setBackgroundResource(R.drawable.shape_rounded_squre_20dp_light);
					} else if (amountMin > Double.parseDouble(s.toString())) {
						llCanCashOutAmount.setVisibility(View.GONE);
						tvCashAmountOverTips.setVisibility(View.VISIBLE);
						tvCashAmountOverTips.setText("输入金额不能小于" + min +"元");
						tvCashOut.setEnabled(false);
						tvCashOut.setBackgroundResource(R.drawable.shape_rounded_squre_20dp_light);
					}else {
						llCanCashOutAmount.setVisibility(View.VISIBLE);
						tvCashAmountOverTips.setVisibility(View.GONE);
						tvCashOut.setEnabled(true);
						tvCashOut.setBackgroundResource(R.drawable.shape_rounded_squre_20dp);
					}
				}
			}
		});

		// 整行与卡号标签做同一件事（选卡，或未绑卡时去绑卡）
		findViewById(R.id.rl_change_card).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards to whichever listener the label holds at the moment, either
				// changeCardListener or the bind-card listener set by the BANK_LIST reply.
				tvBankCardNoAndLastNo.performClick();
			}
		});

		changeCardListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CashOutActivity.this, BankCardChangeActivity.class);
				// The current card number goes to the picker as the "cardNo" extra; it may be null
				// before the list reply arrives.
				intent.putExtra("cardNo", bankNo);
				startActivity(intent);
			}
		};
		tvBankCardNoAndLastNo.setOnClickListener(changeCardListener);

		tvCashOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etCashOutAmount.getText().toString())) {
					UiUtils.showCrouton(CashOutActivity.this, "请填入提现金额");
				} else {

					// No selected card, so the user is sent to binding with the agreement flow
					// turned on instead of sending a request.
					if (TextUtils.isEmpty(bankNo)) {
						UiUtils.showCrouton(CashOutActivity.this, "请先绑定银行卡");
						Intent intent = new Intent(getActivity(), BindBankCardActivity.class);
						intent.putExtra(BindBankCardActivity.IS_SHOW_YEYUN_CONTRACT, "yes");
						startActivity(intent);
					} else {
						Map params = new HashMap<>();
						// The amount is sent as typed, e.g. "12.5", without reformatting; the key
						// spelling is what the request uses.
						params.put("withdarwMoney", etCashOutAmount.getText().toString());
						params.put("bankCardNum", bankNo);
						RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.CASH_OUT_VARIFY, params, CashOutRespEntity.class);
						setProgressShown(true);
						uploadTask.execute();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a card bound or chosen on another screen shows
		// up here.
		requestBankList();
	}

	@Subscribe
	public void onEvent(BankListRespEntity.ResultBean bankInfo) {
		bankNo = bankInfo.bankCardNo;
		// Takes the last four characters, e.g. "6222020012345678" shows as "5678".
		String bankLastNo = bankNo.substring(bankNo.length() - 4, bankNo.length());
		tvBankCardNoAndLastNo.setText("银行卡(" + bankLastNo + ")");

		if (TextUtils.equals(bankInfo.yySignStatus, "1")) {
			tvIsSigned.setVisibility(View.VISIBLE);
		}else {
			tvIsSigned.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void requestBankList() {
		// Sends an empty parameter map; the reply is handled in the BANK_LIST branch of
		// onHttpSuccess.
		setProgressShown(true);
		HashMap params = new HashMap<>();
		RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.BANK_LIST, params, BankListRespEntity.class);
		setProgressShown(true);
		uploadTask.execute();
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		// Opens the withdrawal-detail web page at the URL built by Protocol.generateUrl.
		Intent intent = new Intent(this, CommonWebActivity.class);
		intent.putExtra("title_name", "提现明细");
		intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.CASH_OUT_DETAILS_H5));
		UiUtils.startActivity(getActivity(), intent);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object t, String msg) {
		super.onHttpSuccess(protocolType, t, msg);
		if (protocolType.equals(Protocol.ProtocolType.CASH_OUT_VARIFY)) {
			// 提现接口
			CashOutRespEntity respEntity = (CashOutRespEntity) t;
			if (TextUtils.equals(respEntity.success, "1")) {
				startActivity(new Intent(getActivity(), CashOutResultActivity.class));
				// Closing this screen means going back from the result page does not return to the
				// filled form.
				finish();
			} else if (TextUtils.equals(respEntity.success, "103")) {
				UiUtils.showCrouton(getActivity(), respEntity.message);
				Intent intent = new Intent(getActivity(), PDFDatabaseActivity.class);
				intent.putExtra("PDFDatabaseActivity_PDF_FILEPATH", "asset_file");
				intent.putExtra("PDFDatabaseActivityTitle", "耶云众包");
				intent.putExtra("asset_file_path", "yeyun_agreement.pdf");
				intent.putExtra("IS_SHOW_BOTTOM", "yeyun");
				UiUtils.startActivity(getActivity(), intent);
			} else {
				if (getActivity() != null) {
					UiUtils.updateAndLogin(respEntity.success, respEntity.message, getActivity());
				}
			}
		} else if (protocolType.equals(Protocol.ProtocolType.BANK_LIST)) {
			// 获取银行卡号
			BankListRespEntity respEntity = (BankListRespEntity) t;
			if (TextUtils.equals(respEntity.success, "1")) {
				if (respEntity.result.size() == 0) {
					// Clearing bankNo makes the submit button send the user to binding.
					bankNo = null;
					UiUtils.showCrouton(this, "未绑定银行卡");
					tvBankCardNoAndLastNo.setText("尚未绑定银行卡，点击去绑定");
					// Replaces the change-card listener, so tapping the label now opens binding
					// with the agreement flow, until a later reply lists a card.
					tvBankCardNoAndLastNo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), BindBankCardActivity.class);
							intent.putExtra(BindBankCardActivity.IS_SHOW_YEYUN_CONTRACT, "yes");
							startActivity(intent);
						}
					});

					tvIsSigned.setVisibility(View.GONE);
				} else {
					// Restores the change-card listener in case an earlier reply with no cards had
					// replaced it.
					tvBankCardNoAndLastNo.setOnClickListener(changeCardListener);
					BankListRespEntity.ResultBean bankInfo = respEntity.result.get(0);
					// Once a card is chosen, keep it if the server still lists it. If it is not
					// listed, the first listed card is used.
					boolean listed = false;
					// For example, if bankNo is "…5678" and the list holds "…1111" and "…5678",
					// listed becomes true and the second card stays selected.
					for (BankListRespEntity.ResultBean item : respEntity.result) {
						if (TextUtils.equals(bankNo, item.bankCardNo)) listed = true;
					}
					if (!listed) bankNo = null;
					if (!TextUtils.isEmpty(bankNo)) {
						// The second pass finds the matching record so its yySignStatus drives the
						// signed badge.
						for (int i = 0; i < respEntity.result.size(); i++) {
							if (TextUtils.equals(bankNo, respEntity.result.get(i).bankCardNo)) {
								bankNo = respEntity.result.get(i).bankCardNo;
								String bankLastNo = bankNo;
								// Numbers of four characters or fewer are shown whole.
								if (bankNo.length() > 4) bankLastNo = bankNo.substring(bankNo.length() - 4);
								tvBankCardNoAndLastNo.setText("银行卡(" + bankLastNo + ")");

								if (TextUtils.equals(respEntity.result.get(i).yySignStatus, "1")) {
									tvIsSigned.setVisibility(View.VISIBLE);
								}else {
									tvIsSigned.setVisibility(View.GONE);
								}
								break;
							}
						}
					} else {
						// This branch also covers the first load, when no card has been chosen
						// yet.
						bankNo = bankInfo.bankCardNo;
						String bankLastNo = bankNo;
						if (bankNo.length() > 4) bankLastNo = bankNo.substring(bankNo.length() - 4);
						tvBankCardNoAndLastNo.setText("银行卡(" + bankLastNo + ")");

						if (TextUtils.equals(bankInfo.yySignStatus, "1")) {
							tvIsSigned.setVisibility(View.VISIBLE);
						}else {
							tvIsSigned.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// The null check skips the login handling when no activity is available.
				if (getActivity() != null) {
					UiUtils.updateAndLogin(respEntity.success, respEntity.message, getActivity());
				}
			}
		}
	}
}
