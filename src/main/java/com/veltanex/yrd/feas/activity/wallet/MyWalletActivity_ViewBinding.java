/*
 * Connects MyWalletActivity's view fields to views in its layout and sends clicks on the bill
 * history, withdraw and bank card rows to onViewClicked, then undoes all of it in unbind. The
 * constructor looks up each id in the source view and casts it to the field's type. It keeps the
 * three clickable views so unbind can detach their listeners. unbind may run only once; after it,
 * the activity's view fields are null.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind fails on the null check.
     */
    private MyWalletActivity target;

    private View viewBillHis;
    private View viewToBankCardManage;
    private View viewBindOrWithdraw;

    public MyWalletActivity_ViewBinding(MyWalletActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
        this.target = target;

        View view;
        target.tvSpareMoney = Utils.findRequiredViewAsType(source, R.id.tv_spare_money, "field 'tvSpareMoney'", TextView.class);
        target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
        target.tvTiXianingAmount = Utils.findRequiredViewAsType(source, R.id.tv_my_wallet_cashing, "field 'tvTiXianingAmount'", TextView.class);
        target.tvRuZhangingAmount = Utils.findRequiredViewAsType(source, R.id.tv_my_wallet_paying, "field 'tvRuZhangingAmount'", TextView.class);
        target.tvTodayIncomeNum = Utils.findRequiredViewAsType(source, R.id.tv_today_income_num, "field 'tvTodayIncomeNum'", TextView.class);
        // findRequiredView throws when the id is missing from the layout, naming the field and
        // method in its message, rather than leaving a null field.
        view = Utils.findRequiredView(source, R.id.tv_bill_his, "field 'tvBillHis' and method 'onViewClicked'");
        target.tvBillHis = Utils.castView(view, R.id.tv_bill_his, "field 'tvBillHis'", TextView.class);
        viewBillHis = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
        // handled the current one, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bind_or_withdraw, "field 'tvBindOrWithdraw' and method 'onViewClicked'");
        target.tvBindOrWithdraw = Utils.castView(view, R.id.tv_bind_or_withdraw, "field 'tvBindOrWithdraw'", TextView.class);
        viewBindOrWithdraw = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_to_bank_card_manage, "field 'llToBankCardManage' and method 'onViewClicked'");
        target.llToBankCardManage = Utils.castView(view, R.id.ll_to_bank_card_manage, "field 'llToBankCardManage'", LinearLayout.class);
        viewToBankCardManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MyWalletActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSpareMoney = null;
        target.tvTotalIncome = null;
        target.tvTiXianingAmount = null;
        target.tvRuZhangingAmount = null;
        target.tvTodayIncomeNum = null;
        target.tvBillHis = null;
        target.tvBindOrWithdraw = null;
        target.llToBankCardManage = null;

        // Listeners are removed from the kept views so they no longer hold the activity after
        // unbinding.
        viewBillHis.setOnClickListener(null);
        viewBillHis = null;
        viewBindOrWithdraw.setOnClickListener(null);
        viewBindOrWithdraw = null;
        viewToBankCardManage.setOnClickListener(null);
        viewToBankCardManage = null;
    }
}
