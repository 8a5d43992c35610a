/*
 * Shows the signed-in user's summary tab: the phone number from preferences, the nickname, this
 * month's income with a month-over-month indicator, the withdrawable balance, and a button that
 * either binds a bank card or starts a withdrawal. One network request fills all of it. That
 * request runs when the view is created, on pull-to-refresh, and when a REFRESH_EVENT string is
 * posted on EventBus. The success callback stores the result in mEntity and isHaveMoney, which the
 * settings and cash-out click handlers read later. A withdrawal makes a second request for the
 * withdrawal limits before the cash-out screen opens.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.AddStoreActivity;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.activity.CustomOrderAnalyseActivity;
import com.veltanex.yrd.feas.activity.GoldCompanyListActivity;
import com.veltanex.yrd.feas.activity.InviteCodeInputActivity;
import com.veltanex.yrd.feas.activity.NickNameSetActivity;
import com.veltanex.yrd.feas.activity.SettingsActivity;
import com.veltanex.yrd.feas.activity.wallet.BindBankCardActivity;
import com.veltanex.yrd.feas.activity.wallet.CashOutActivity;
import com.veltanex.yrd.feas.activity.wallet.MyWalletActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CashOutConfigRespEntity;
import com.veltanex.yrd.feas.network.response.MineInfoRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives String events from EventBus from the moment its view is first created until onDestroy.
 */
public class MineFragment extends BaseHttpFragment {
    /**
     * Posting this string on EventBus makes the tab reload its data.
     */
    public static final String REFRESH_EVENT = "MineFragment_REFRESH_EVENT";
    /**
     * Posting this string hides the invite-code entry without waiting for a reload.
     */
    public static final String INVITE_CODE_INPUT_OK = "MineFragment_INVITE_CODE_INPUT_OK";
    private TextView tvPhone;
    private TextView tvMineId;
    private TextView tvIncomeThisMonth;
    private TextView tvTextGreenOrRed;
    private TextView tvCircleGrothValue;
    private SmartRefreshLayout smrtRefresh;
    private View view;
    /**
     * Holds the last successful result, which can be null. The settings button and the cash-out
     * request read it.
     */
    private MineInfoRespEntity.ResultBean mEntity;
    private TextView tvCashValue;
    /**
     * Set on every successful load and read when the withdraw button is clicked, so the check
     * always uses the latest balance and not the one seen when the listener was attached.
     */
    private boolean isHaveMoney;
    private TextView tvCashOrBind;

    /**
     * Stays false until views are bound, so onFragmentSelected does not touch tvPhone while it is
     * still null.
     */
    private boolean isViewCreated = false;

    public MineFragment() {
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root in a field because initView, onEvent and the network callback
        // all look up child views through it.
        view = inflater.inflate(R.layout.fragment_mine, null);
        // onCreateView can run again for the same fragment instance when its view is recreated,
        // and EventBus throws if an object registers twice, so registration is skipped when it has
        // already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // initView must run before initData, which writes tvPhone, and before requestNetwork,
        // whose callback writes the other views.
        initView();
        initData();
        requestNetwork();
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (isViewCreated) {
            // Reads the mobile number again each time the tab is selected, so a change made
            // elsewhere shows up. This replaces initData's "电话" label with "手机号".
            String phone = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MOBILE, "");
            tvPhone.setText(String.format("手机号：%s", phone));
        }
    }

    /**
     * Uses the default thread mode, so this runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(String event) {
        // Events can still arrive after the fragment is detached, because unregistering happens
        // only in onDestroy.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (TextUtils.equals(REFRESH_EVENT, event)) {
            requestNetwork();
        } else if (TextUtils.equals(INVITE_CODE_INPUT_OK, event)) {
            // Only hides the entry. The next successful load sets its visibility again from
            // yrtUserId.
            view.findViewById(R.id.tv_input_invite_code).setVisibility(View.GONE);
        }

    }

    private void initView() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        tvPhone = (TextView) view.findViewById(R.id.tv_mine_zktid);
        tvMineId = (TextView) view.findViewById(R.id.tv_mine_id);
        tvIncomeThisMonth = (TextView) view.findViewById(R.id.tv_income_this_month);
        tvTextGreenOrRed = (TextView) view.findViewById(R.id.tv_text_circle_ratio_growth);
        tvCircleGrothValue = (TextView) view.findViewById(R.id.tv_circle_ratio_growth_value);
        tvCashValue = (TextView) view.findViewById(R.id.tv_can_cashout_cash_value);
        tvCashOrBind = (TextView) view.findViewById(R.id.tv_cash_out_or_card_bind);

        smrtRefresh = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        // Both network callbacks call finishRefresh, so the pull gesture ends whether the reload
        // succeeds or fails.
        smrtRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestNetwork();
            }
        });

        view.findViewById(R.id.ll_to_shop_order_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                intent.putExtra("title_name", "历史收入");
                intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.HIS_INCOME_H5));
                UiUtils.startActivity(getActivity(), intent);
            }
        });

        view.findViewById(R.id.ll_to_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyWalletActivity.class));
            }
        });

        view.findViewById(R.id.ll_shop_order_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CustomOrderAnalyseActivity.class));
            }
        });
        view.findViewById(R.id.ll_shop_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddStoreActivity.class));
            }
        });
        // Settings receives the nickname, so the button does nothing but show a notice until a
        // load has set mEntity to a non-null result.
        view.findViewById(R.id.ib_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntity != null) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("NickNameSetActivity_NICK_NAME_KEY", mEntity.nickName);
                    startActivity(intent);
                } else {
                    UiUtils.showCrouton(getActivity(), "用户信息正在加载，请稍等");
                }
            }
        });
        view.findViewById(R.id.ll_partnar_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoldCompanyListActivity.class);
                startActivity(intent);
            }
        });

        // After a code is entered, INVITE_CODE_INPUT_OK hides this entry.
        view.findViewById(R.id.tv_input_invite_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InviteCodeInputActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        String phone = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MOBILE, "");
        tvPhone.setText(String.format("电话：%s", phone));
    }

    /**
     * Sends an empty parameter map. Each completion calls setProgressShown(false) and ends the
     * refresh.
     */
    private void requestNetwork() {
        HashMap<String, String> params = new HashMap<>();

        RetrfitUtil
                .getRetrfitInstance(getActivity())
                .create(API.ApiMineDatas.class)
                .getCall(params)
                .enqueue(new MyRetrfitCallback<MineInfoRespEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(MineInfoRespEntity entity) {
                        // Stops the refresh animation before the attachment check, so it stops
                        // even when the rest of the update is skipped.
                        smrtRefresh.finishRefresh();
                        setProgressShown(false);
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        // Overwrites mEntity even with null, which blocks the settings button
                        // again until a later load succeeds.
                        mEntity = entity.result;
                        if (entity.result == null) {
                            // With no result the views keep their old text and the old withdraw
                            // listener stays in place, but that listener now shows the no-balance
                            // dialog.
                            isHaveMoney = false;
                        }
                        if (entity.result != null) {
                            if (TextUtils.isEmpty(entity.result.nickName)) {
                                tvMineId.setText("(昵称未设置)");
                            } else {
                                tvMineId.setText(entity.result.nickName);
                            }
                            // Attached again on every load. The listener captures this response,
                            // so the nickname editor starts from the nickname just loaded.
                            tvMineId.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), NickNameSetActivity.class);
                                    if (!TextUtils.isEmpty(entity.result.nickName)) {
                                        intent.putExtra("NickNameSetActivity_NICK_NAME_KEY", entity.result.nickName);
                                    }
                                    startActivity(intent);
                                }
                            });
                            tvIncomeThisMonth.setText(getString(R.string.rmb_symbol) + entity.result.currentMonthIncome);
                            // A ratio above 1 shows a green ▲, below 1 a red ▼, and exactly 1 grey
                            // with no arrow. The number is shown ×100: 1.25 displays as
                            // PriceTool.format(125.0) + "%" in green, and 0.8 as
                            // PriceTool.format(80.0) + "%" in red.
                            if (entity.result.lastMonthRatio > 1) {
                                tvTextGreenOrRed.setTextColor(Color.parseColor("#14BC14"));
                                tvTextGreenOrRed.setText("▲");
                                tvCircleGrothValue.setTextColor(Color.parseColor("#14BC14"));
                                tvCircleGrothValue.setText(PriceTool.format(CalcUtils.multiply(entity.result.lastMonthRatio, 100d).doubleValue()) + "%");
                            } else if (entity.result.lastMonthRatio < 1) {
                                tvTextGreenOrRed.setTextColor(Color.parseColor("#F11F1A"));
                                tvTextGreenOrRed.setText("▼");
                                tvCircleGrothValue.setTextColor(Color.parseColor("#F11F1A"));
                                tvCircleGrothValue.setText(PriceTool.format(CalcUtils.multiply(entity.result.lastMonthRatio, 100d).doubleValue()) + "%");
                            } else {
                                tvTextGreenOrRed.setTextColor(Color.parseColor("#BBBBBB"));
                                tvTextGreenOrRed.setText("");
                                tvCircleGrothValue.setTextColor(Color.parseColor("#BBBBBB"));
                                tvCircleGrothValue.setText(PriceTool.format(CalcUtils.multiply(entity.result.lastMonthRatio, 100d).doubleValue()) + "%");
                            }
                            // withDrawBalance is only displayed. The numeric withDrawBalanceValue
                            // decides whether a withdrawal is allowed, and zero or less counts as
                            // no money.
                            tvCashValue.setText(getString(R.string.rmb_symbol) + entity.result.withDrawBalance);
                            if (entity.result.withDrawBalanceValue > 0) {
                                isHaveMoney = true;
                            } else {
                                isHaveMoney = false;
                            }
                            //0:未绑卡
                            if (TextUtils.equals("0", entity.result.bankCardStatus)) {
                                tvCashOrBind.setText("绑卡");
                                tvCashOrBind.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), BindBankCardActivity.class);
                                        // Passes a "yes" string flag to the bind screen.
                                        intent.putExtra("IS_SHOW_YEYUN_CONTRACT", "yes");
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                tvCashOrBind.setText("提现");
                                tvCashOrBind.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Fetches the withdrawal limits first, and only then opens
                                        // the cash-out screen.
                                        if (isHaveMoney) {
                                            requestCashoutConfig();
                                        } else {
                                            UiUtils.showOneDialog(getActivity(), "提示", "您还没有余额可以提现", null);
                                        }
                                    }
                                });
                            }
                            // An empty or null yrtUserId shows the invite-code entry. Here mEntity
                            // is the same object as entity.result.
                            if (TextUtils.isEmpty(mEntity.yrtUserId)) {
                                view.findViewById(R.id.tv_input_invite_code).setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.tv_input_invite_code).setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onApiError(String message) {
                        smrtRefresh.finishRefresh();
                        setProgressShown(false);
                        UiUtils.showCrouton(getActivity(), message);
                    }
                });
    }

    /**
     * Sends the cash-out screen the withdrawable amount from mEntity, read when the response
     * arrives, together with the min, max and message from the config response.
     */
    private void requestCashoutConfig() {
        HashMap<String, String> params = new HashMap<>();

        RetrfitUtil.getRetrfitInstance(getActivity()).create(API.ApiCashoutConfig.class).getCall(params).enqueue(new MyRetrfitCallback<CashOutConfigRespEntity>(getActivity()) {
            @Override
            public void onApiSuccess(CashOutConfigRespEntity entity) {
                setProgressShown(false);
                Intent intent = new Intent(getActivity(), CashOutActivity.class);
                intent.putExtra("canCashOutAmount", mEntity.withDrawBalanceValue);
                intent.putExtra("withdrawMin", entity.result.withdrawMin);
                intent.putExtra("withdrawMax", entity.result.withdrawMax);
                intent.putExtra("withdrawMsg", entity.result.withdrawMsg);
                startActivity(intent);
            }

            @Override
            public void onApiError(String message) {
                setProgressShown(false);
                UiUtils.showCrouton(getActivity(), message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
