/*
 * Robolectric tests that drive the app's wallet screens against the fake server in Support:
 * balances, income history, binding and unbinding bank cards, signing the service agreement and
 * cashing out. Each test first calls start, which creates and credits a fresh user, logs in and
 * opens the Mine tab, storing the MainActivity in main. The wallet, bindCard and cashOut helpers
 * all read main, so they only work after start. Screens are chained with Support.next, which hands
 * back the activity of the given class started from the current one, so each test walks the same
 * path a user would tap through.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.PDFDatabaseActivity;
import com.veltanex.yrd.feas.activity.wallet.BankCardBindResultActivity;
import com.veltanex.yrd.feas.activity.wallet.BankCardChangeActivity;
import com.veltanex.yrd.feas.activity.wallet.BankCardManageActivity;
import com.veltanex.yrd.feas.activity.wallet.BindBankCardActivity;
import com.veltanex.yrd.feas.activity.wallet.CashOutActivity;
import com.veltanex.yrd.feas.activity.wallet.CashOutResultActivity;
import com.veltanex.yrd.feas.activity.wallet.MyWalletActivity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Jobs 44-49: the wallet, cash-out, bank cards and the agreement, each user with a wallet of its own. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * The last four digits, 0123 here and 5678 for CARD2, are what the cash-out and card-list
     * labels show, so tests identify a card by them.
     */
    private static final String CARD = "6222021234567890123";
    private static final String CARD2 = "6228481234567895678";
    /**
     * Static so the count survives JUnit making a new instance for each test, which keeps every
     * test's mobile number unused on the shared fake server.
     */
    private static int users;
    /**
     * Set by start; null until then.
     */
    private MainActivity main;

    /** A new user with its income credited, logged in, on the Mine tab. */
    private void start(String income) {
        // The parentheses make this integer addition before string joining: the first call gives
        // 4100 + 1 = 4101, so the mobile is "13700004101", the next "13700004102".
        String mobile = "1370000" + (4100 + ++users);
        Support.SERVER.addUser(mobile, "abc123");
        // With a null income nothing is credited, and the balance check below expects "0.00".
        if (income != null) Support.SERVER.credit(mobile, income);
        // The permission is granted before logging in, so the login flow already has it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Support.login(mobile, "abc123");
        main.findViewById(R.id.ll_tab4).performClick();
        // A new user has no card, so Mine's button reads "绑卡" (bind card) once the tab has loaded;
        // after a bind it reads "提现" (withdraw).
        Support.waitUntil("the Mine tab", () -> text(main, R.id.tv_cash_out_or_card_bind).equals("绑卡"));
        // Mine shows the full-width "￥", while the wallet screen uses "¥".
        assertEquals("￥" + (income == null ? "0.00" : income), text(main, R.id.tv_can_cashout_cash_value));
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the balance field no longer holds its initial "0.00", meaning the server's
     * figures have arrived; a user with nothing credited still passes, since the loaded text is
     * "¥0.00".
     */
    private MyWalletActivity wallet() {
        main.findViewById(R.id.ll_to_wallet).performClick();
        MyWalletActivity wallet = Support.next(main, MyWalletActivity.class);
        Support.waitUntil("the wallet", () -> !text(wallet, R.id.tv_spare_money).equals("0.00"));
        return wallet;
    }

    /** Fills in the bind form (ticking the agreement when shown) and submits it. */
    private static void fill(BindBankCardActivity b, String card) {
        type(b, R.id.et_name, "李四");
        type(b, R.id.et_shenfen_card_no, "310101199001011234");
        type(b, R.id.et_bank_card_no, card);
        ((CheckBox) b.findViewById(R.id.cb_agree_yeyun)).setChecked(b.findViewById(R.id.ll_xieyi).getVisibility() == View.VISIBLE);
        Support.click(b.findViewById(R.id.tv_bank_card_submit));
    }

    /**
     * Returns the result screen opened after submitting; the caller decides whether to close it.
     */
    private static BankCardBindResultActivity bind(BindBankCardActivity b, String card) {
        fill(b, card);
        return Support.next(b, BankCardBindResultActivity.class);
    }

    /** Binds a card on the bind screen as cash-out (with the agreement) or the card list (without) opens it. */
    private void bindCard(String card, boolean agreement) {
        // The bind screen is built directly instead of through navigation, and the "yes" extra
        // makes it show the agreement row, as cash-out does.
        Intent intent = new Intent(main, BindBankCardActivity.class);
        if (agreement) intent.putExtra(BindBankCardActivity.IS_SHOW_YEYUN_CONTRACT, "yes");
        bind(Robolectric.buildActivity(BindBankCardActivity.class, intent).setup().get(), card);
        // Waits for Mine's button to read "提现", which confirms the card was bound before the test
        // goes on.
        Support.waitUntil("Mine's 提现", () -> text(main, R.id.tv_cash_out_or_card_bind).equals("提现"));
    }

    /** Mine "提现": the withdraw options, then the cash-out screen with its first card. */
    private CashOutActivity cashOut() {
        // Needs a card already bound: the wait below expects a label starting "银行卡(".
        Support.click(main.findViewById(R.id.tv_cash_out_or_card_bind));
        CashOutActivity c = Support.next(main, CashOutActivity.class);
        Support.waitUntil("the card", () -> text(c, R.id.tv_bank_name_and_last_no).startsWith("银行卡("));
        return c;
    }

    @Test
    public void job44_walletBalancesAndIncomeHistory() throws Exception {
        // One credit of 150.00 makes the balance, total income and today's income all 150.00.
        start("150.00");
        MyWalletActivity wallet = wallet();
        assertEquals("¥150.00", text(wallet, R.id.tv_spare_money));
        assertEquals("¥150.00", text(wallet, R.id.tv_total_income));
        assertEquals("¥150.00", text(wallet, R.id.tv_today_income_num));
        wallet.findViewById(R.id.tv_bill_his).performClick();
        CommonWebActivity web = Support.next(wallet, CommonWebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The history page's URL must carry the session token stored at login.
        assertTrue(url, url.contains("token=" + PreferenceSettings.getSettingString(web, SettingsField.TOKEN, "")));
        // Fetches the page the web view was told to load, and checks it lists the credit as a
        // platform reward.
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("平台奖励") && page.contains("+150.00"));
        }
    }

    @Test
    public void job44_captionsNameTheBalanceAndTheWithdrawable() {
        // 100.00 is credited and 30.00 withdrawn: the balance stays 100.00 while the withdrawable
        // amount falls to 70.00.
        start("100.00");
        bindCard(CARD, true);
        CashOutActivity c = cashOut();
        type(c, R.id.et_cash_out_amount, "30.00");
        Support.click(c.findViewById(R.id.tv_cash_out));
        Support.next(c, CashOutResultActivity.class).findViewById(R.id.tv_finish_page).performClick();
        MyWalletActivity wallet = wallet();
        View balance = wallet.findViewById(R.id.tv_spare_money), withdrawable = wallet.findViewById(R.id.tv_total_income);
        // Each caption is found by its position among its value's siblings: before the balance,
        // after the withdrawable amount.
        ViewGroup beside = (ViewGroup) balance.getParent(), below = (ViewGroup) withdrawable.getParent();
        assertEquals("账户余额（元） ¥100.00", ((TextView) beside.getChildAt(0)).getText() + " " + text(wallet, R.id.tv_spare_money));
        assertEquals("¥70.00 可提现余额", text(wallet, R.id.tv_total_income) + " " + ((TextView) below.getChildAt(1)).getText());
    }

    @Test
    public void job45_cashOutWithinTheRulesThenTheBalanceDrops() {
        start("100.00");
        bindCard(CARD, true);
        CashOutActivity c = cashOut();
        assertEquals("单笔提现10-5000元，T+1到账", text(c, R.id.tv_cashout_limit));
        EditText amount = c.findViewById(R.id.et_cash_out_amount);
        // "Withdraw all" fills in the whole withdrawable 100.00.
        c.findViewById(R.id.tv_cash_out_all).performClick();
        assertEquals("100.00", amount.getText().toString());
        amount.setText("12.34");
        // A third decimal digit is rejected, so appending "5" leaves "12.34".
        amount.append("5");
        assertEquals("12.34", amount.getText().toString());
        amount.getText().insert(0, "1");   // the whole part stays editable
        assertEquals("112.34", amount.getText().toString());
        // Takes the leading "1" off again, so 12.34 is withdrawn and Mine shows 100.00 - 12.34 =
        // 87.66.
        amount.getText().delete(0, 1);
        assertTrue(c.findViewById(R.id.tv_cash_out).isEnabled());
        Support.click(c.findViewById(R.id.tv_cash_out));
        CashOutResultActivity result = Support.next(c, CashOutResultActivity.class);
        result.findViewById(R.id.tv_finish_page).performClick();
        Support.waitUntil("the balance after", () -> text(main, R.id.tv_can_cashout_cash_value).equals("￥87.66"));
    }

    @Test
    public void job46_pickTheCardToWithdrawTo() {
        start("100.00");
        bindCard(CARD, true);
        // The second card is bound without the agreement; the first card stays the default.
        bindCard(CARD2, false);
        CashOutActivity c = cashOut();
        assertEquals("银行卡(0123)", text(c, R.id.tv_bank_name_and_last_no));
        c.findViewById(R.id.tv_bank_name_and_last_no).performClick();
        BankCardChangeActivity change = Support.next(c, BankCardChangeActivity.class);
        ListView list = change.findViewById(R.id.lv_bank_card_list);
        Support.waitUntil("the cards", () -> list.getChildCount() == 2);
        // Tapping the second row picks CARD2, and the cash-out label shows its last four digits.
        list.getChildAt(1).performClick();
        assertEquals("银行卡(5678)", text(c, R.id.tv_bank_name_and_last_no));
    }

    @Test
    public void job47_bindABankCard() {
        // No income and no card, so Mine's button opens the bind screen.
        start(null);
        main.findViewById(R.id.tv_cash_out_or_card_bind).performClick();
        BindBankCardActivity b = Support.next(main, BindBankCardActivity.class);
        type(b, R.id.et_bank_card_no, CARD);
        // The number is grouped in fours as typed: 19 digits give 4+4+4+4+3.
        assertEquals("6222 0212 3456 7890 123", text(b, R.id.et_bank_card_no));
        b.findViewById(R.id.tv_yeyunu_agreement_doc).performClick();
        PDFDatabaseActivity doc = Support.next(b, PDFDatabaseActivity.class);
        // Opened from the bind screen, the agreement is read-only, without the sign buttons.
        assertEquals(View.GONE, doc.findViewById(R.id.ll_bottom_actions).getVisibility());
        doc.finish();
        BankCardBindResultActivity result = bind(b, CARD);
        assertEquals("绑定成功", text(result, R.id.tv_result_text));
        result.findViewById(R.id.tv_finish_page).performClick();
        // Closing the result screen also finishes the bind screen under it.
        assertTrue(b.isFinishing());
        Support.waitUntil("Mine's 提现", () -> text(main, R.id.tv_cash_out_or_card_bind).equals("提现"));
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.ll_to_bank_card_manage).performClick();
        BankCardManageActivity manage = Support.next(wallet, BankCardManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_bank_card_list);
        Support.waitUntil("the card listed", () -> list.getChildCount() == 1);
        // The card list masks all but the last four digits.
        assertEquals("···· ···· ···· 0123", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_no)).getText().toString());
    }

    @Test
    public void job48_readAndSignTheAgreementThenCashOutGoesThrough() {
        start("50.00");
        // Bound without the agreement, so the first withdrawal is diverted to signing it.
        bindCard(CARD, false);
        CashOutActivity c = cashOut();
        type(c, R.id.et_cash_out_amount, "20");
        Support.click(c.findViewById(R.id.tv_cash_out));
        PDFDatabaseActivity pdf = Support.next(c, PDFDatabaseActivity.class);
        assertEquals("提现前请先阅读并签署服务协议", Support.toast());
        // The PDF view's first child shows the file name.
        assertEquals("yeyun_agreement.pdf", ((TextView) ((ViewGroup) pdf.findViewById(R.id.pdfView)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.ll_bottom_actions).getVisibility());
        Support.click(pdf.findViewById(R.id.tv_action_yes));
        // Signing closes the PDF screen; the retried withdrawal then goes through.
        Support.waitUntil("the signing", pdf::isFinishing);
        assertEquals("签约完成", Support.toast());
        Support.click(c.findViewById(R.id.tv_cash_out));
        Support.next(c, CashOutResultActivity.class);
    }

    @Test
    public void job49_manageCards_unbindAfterConfirmation_andAdd() {
        start("10.00");
        bindCard(CARD, false);
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.ll_to_bank_card_manage).performClick();
        BankCardManageActivity manage = Support.next(wallet, BankCardManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_bank_card_list);
        Support.waitUntil("the card listed", () -> list.getChildCount() == 1);
        // Tapping a card opens a popup of choices; the first choice asks for confirmation before
        // unbinding.
        list.getChildAt(0).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.lv_choices)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes only once the toast says "解绑成功" (unbound) and the list is empty.
        Support.waitUntil("the card gone", () -> "解绑成功".equals(Support.toast()) && list.getChildCount() == 0);
        manage.findViewById(R.id.rl_add_bank_card).performClick();
        BindBankCardActivity b = Support.next(manage, BindBankCardActivity.class);
        // Opened from card management, the agreement row is hidden but still takes its space.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.ll_xieyi).getVisibility());
    }

    @Test
    public void amountOverTheBalanceOrBelowTheMinimumKeepsCashOutDisabled() {
        start("50.00");
        bindCard(CARD, true);
        CashOutActivity c = cashOut();
        // 60 exceeds the 50.00 withdrawable; 5 is below the 10 yuan minimum from the "10-5000"
        // rule.
        type(c, R.id.et_cash_out_amount, "60");
        assertFalse(c.findViewById(R.id.tv_cash_out).isEnabled());
        assertEquals("输入金额超过可提现金额", text(c, R.id.tv_cash_amount_tips));
        type(c, R.id.et_cash_out_amount, "5");
        assertFalse(c.findViewById(R.id.tv_cash_out).isEnabled());
        assertEquals("输入金额不能小于10元", text(c, R.id.tv_cash_amount_tips));
    }

    @Test
    public void cashOutWithNoCardLeadsToBinding() {
        start("50.00");
        MyWalletActivity wallet = wallet();
        // With no card this button leads to cash-out, which invites binding.
        Support.click(wallet.findViewById(R.id.tv_bind_or_withdraw));
        CashOutActivity c = Support.next(wallet, CashOutActivity.class);
        Support.waitUntil("no card", () -> text(c, R.id.tv_bank_name_and_last_no).equals("尚未绑定银行卡，点击去绑定"));
        type(c, R.id.et_cash_out_amount, "20");
        Support.click(c.findViewById(R.id.tv_cash_out));
        BindBankCardActivity b = Support.next(c, BindBankCardActivity.class);
        assertEquals("请先绑定银行卡", Support.toast());
        bind(b, CARD).findViewById(R.id.tv_finish_page).performClick();
        // The cash-out screen is resumed by hand so it reloads its cards after the bind screen
        // closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(c);
        Support.waitUntil("the new card", () -> text(c, R.id.tv_bank_name_and_last_no).equals("银行卡(0123)"));
        c.findViewById(R.id.rl_change_card).performClick();
        Support.next(c, BankCardChangeActivity.class);
    }

    @Test
    public void bindRefusedByTheServerShowsItsMessage() {
        start(null);
        main.findViewById(R.id.tv_cash_out_or_card_bind).performClick();
        BindBankCardActivity b = Support.next(main, BindBankCardActivity.class);
        // A card number the fake server refuses: its message is shown as a toast.
        fill(b, "9999888877776666");
        Support.waitUntil("the refusal", () -> "暂不支持该银行的银行卡".equals(Support.toast()));
        // A refused bind starts no result screen.
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
