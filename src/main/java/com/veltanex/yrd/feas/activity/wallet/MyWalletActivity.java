/*
 * Shows the user's wallet figures and leads to bank card management, the income history web page
 * or cash-out. onResume requests MY_WALLET_ALL through RSAUploadTask on every resume.
 * onHttpSuccess then fills the views, keeps the result in mEntity and sets isHaveMoney from
 * withDrawBalance. The withdraw button is gated by isHaveMoney; when it is allowed,
 * requestCashoutConfig fetches the limits over Retrofit and opens CashOutActivity with the stored
 * balance and those limits. View fields are filled and clicks wired by ButterKnife in onCreate, so
 * they must not be used before bind runs.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.CashOutConfigRespEntity;
import com.veltanex.yrd.feas.network.response.MyWalletEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class MyWalletActivity extends BaseHttpActivity {
    /**
     * 金额
     */
    @BindView(R.id.tv_spare_money)
    TextView tvSpareMoney;
    /**
     * 总收益
     */
    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    /**
     * 提现中
     */
    @BindView(R.id.tv_my_wallet_cashing)
    TextView tvTiXianingAmount;
    /**
     * 入账中
     */
    @BindView(R.id.tv_my_wallet_paying)
    TextView tvRuZhangingAmount;
    /**
     * 今日收益
     */
    @BindView(R.id.tv_today_income_num)
    TextView tvTodayIncomeNum;
    @BindView(R.id.tv_bill_his)
    TextView tvBillHis;
    @BindView(R.id.tv_bind_or_withdraw)
    TextView tvBindOrWithdraw;
    /**
     * Withdrawable balance from the last successful wallet response; it decides isHaveMoney.
     */
    private double cashOutMoney;

    private DisplayImageOptions imageOptions;

    @BindView(R.id.ll_to_bank_card_manage)
    LinearLayout llToBankCardManage;
    /**
     * Result of the last successful wallet response; requestCashoutConfig reads its
     * withDrawBalance when opening the cash-out page.
     */
    private MyWalletEntity.ResultBean mEntity;

    private static final String BANK_IMG_URL = "https://apimg.alipay.com/combo.png?d=cashier&t=";
    /**
     * Starts false, so a tap on withdraw before the first successful wallet response shows the
     * no-balance dialog instead of requesting the cash-out config.
     */
    private boolean isHaveMoney = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_layout);
        // Binding has to follow setContentView, since the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_picture) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_picture)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_picture) // 设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .build();// 构建完成
        isClick = true;
        setActionBarTitle("我的钱包");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate means the balances are reloaded after returning
        // from cash-out or card management.
        requestNetwork();
    }

    /**
     * 我的钱包接口
     */
    private void requestNetwork() {
        Map<String, String> requestContent = new HashMap<>();
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.MY_WALLET_ALL, requestContent, MyWalletEntity.class);
        this.setProgressShown(true);
        task.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object response, String requestJson) {
        super.onHttpSuccess(type, response, requestJson);
        switch (type) {
            case MY_WALLET_ALL:
                MyWalletEntity entity = (MyWalletEntity) response;
                if (TextUtils.equals(entity.success, "1")) {
                    mEntity = entity.result;
                    // The displayed balance comes from accountBalance, but the withdraw gate uses
                    // withDrawBalance, which tvTotalIncome shows.
                    tvSpareMoney.setText("¥" + PriceTool.format(entity.result.accountBalance));//可用余额
                    // todayIncome is turned into text with String.valueOf before formatting, while
                    // withDrawIng and arrivalIng are passed straight through.
                    PriceTool.scaleFormatWithoutStyle(String.valueOf(entity.result.todayIncome), tvTodayIncomeNum);
                    tvTotalIncome.setText("¥" + PriceTool.format(entity.result.withDrawBalance));
                    PriceTool.scaleFormatWithoutStyle(entity.result.withDrawIng, tvTiXianingAmount);
                    PriceTool.scaleFormatWithoutStyle(entity.result.arrivalIng, tvRuZhangingAmount);
                    cashOutMoney = entity.result.withDrawBalance;
                    // Only a strictly positive balance enables withdrawal: 0.0 keeps the button on
                    // the dialog path, while 0.01 opens the config request. A failed response
                    // leaves isHaveMoney untouched, so the previous value stays.
                    if (cashOutMoney > 0) {
                        isHaveMoney = true;
                    } else {
                        isHaveMoney = false;
                    }
                } else {
                    if (getActivity() != null) {
                        isClick = true;
                        UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                    }
                }
                break;
            // A success message, when present, is shown as a crouton; other result flags go to
            // UiUtils.updateAndLogin.
            case CASH_OUT:
                BaseEntity resultEntity = (BaseEntity) response;
                if (TextUtils.equals(resultEntity.success, "1")) {
                    if (!TextUtils.isEmpty(resultEntity.message)) {
                        UiUtils.showCrouton(this, resultEntity.message);
                    }
                } else {
                    if (getActivity() != null) {
                        UiUtils.updateAndLogin(resultEntity.success, resultEntity.message, getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Set to true in onCreate, after a failed wallet response and after any HTTP failure; this
     * class never sets it back to false.
     */
    boolean isClick;

    @Override
    protected void onHttpFailure(String type, String responseJson) {
        super.onHttpFailure(type, responseJson);
        isClick = true;
    }

    @OnClick({R.id.tv_bill_his, R.id.tv_bind_or_withdraw, R.id.ll_to_bank_card_manage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_to_bank_card_manage:
                startActivity(new Intent(this, BankCardManageActivity.class));
                break;
            case R.id.tv_bind_or_withdraw:
                if (isHaveMoney) {
                    requestCashoutConfig();
                } else {
                    UiUtils.showOneDialog(MyWalletActivity.this, "提示", "您还没有余额可以提现", null);
                }
                break;
            case R.id.tv_bill_his:
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("title_name", "历史收入");
                // The history page URL is built by Protocol from HIS_INCOME_H5 and shown in
                // CommonWebActivity under the given title.
                intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.HIS_INCOME_H5));
                UiUtils.startActivity(getActivity(), intent);
                break;
        }
    }

    private void requestCashoutConfig() {
        Map<String, String> requestContent = new HashMap<>();
        // Unlike the wallet request, the config call goes through Retrofit directly and reports
        // back to the anonymous callback below, not to onHttpSuccess.
        API.ApiCashoutConfig configApi = RetrfitUtil.getRetrfitInstance(mContext).create(API.ApiCashoutConfig.class);
        Call<CashOutConfigRespEntity> call = configApi.getCall(requestContent);
        call.enqueue(new MyRetrfitCallback<CashOutConfigRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(CashOutConfigRespEntity data) {
                // Progress is hidden on both outcomes before anything else runs.
                MyWalletActivity.this.setProgressShown(false);
                Intent configIntent = new Intent(MyWalletActivity.this, CashOutActivity.class);
                // The amount passed on is withDrawBalance from the stored wallet result, the same
                // figure shown in tvTotalIncome. It goes together with the server's minimum,
                // maximum and message for withdrawals.
                configIntent.putExtra("canCashOutAmount", mEntity.withDrawBalance);
                configIntent.putExtra("withdrawMin", data.result.withdrawMin);
                configIntent.putExtra("withdrawMax", data.result.withdrawMax);
                configIntent.putExtra("withdrawMsg", data.result.withdrawMsg);
                MyWalletActivity.this.startActivity(configIntent);
            }

            @Override
            public void onApiError(String message) {
                MyWalletActivity.this.setProgressShown(false);
                UiUtils.showCrouton(MyWalletActivity.this.getActivity(), message);
            }
        });
    }
}
