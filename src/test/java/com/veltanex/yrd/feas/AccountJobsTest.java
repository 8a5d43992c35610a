/*
 * Robolectric tests that drive the account screens end to end against Support.SERVER: login at
 * startup, registration, password reset and change, logout, an expired session, the Mine summary,
 * nickname, invitation code, sales-line choice and leaving with back. Helpers type into fields,
 * click, and use Support.next to get the screen a step opened, while Support.waitUntil waits for
 * asynchronous replies. Tests that create or change an account use their own phone number on the
 * shared server, so results do not depend on test order.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.activity.ForgetPwdActivity;
import com.veltanex.yrd.feas.activity.GeneralSubActivitySingleTop;
import com.veltanex.yrd.feas.activity.InviteCodeInputActivity;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.NickNameSetActivity;
import com.veltanex.yrd.feas.activity.RoleChooseActivity;
import com.veltanex.yrd.feas.activity.SettingsActivity;
import com.veltanex.yrd.feas.activity.SplashActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Account jobs 2, 5-9, 11-14 and 54; each test that changes an account uses one of its own. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Password given to every account a test adds to the server.
     */
    private static final String PW = "pass123";

    /**
     * An empty default makes a missing key read as "", which the token checks compare against.
     */
    private static String pref(SettingsField field) {
        return PreferenceSettings.getSettingString(RuntimeEnvironment.getApplication(), field, "");
    }

    private static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity on, int id) {
        return text(on.getWindow().getDecorView(), id);
    }

    /**
     * Adds the user to the server first, because login needs an existing account.
     */
    private static MainActivity account(String mobile) {
        Support.SERVER.addUser(mobile, PW);
        return Support.login(mobile, PW);
    }

    /** The account a later app start finds saved. */
    private static void saved(String mobile, String password) {
        // Points the app at the test server before the credentials are stored for the next start.
        Support.useServer();
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.MOBILE, mobile);
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.USER_PSWD, password);
    }

    private static UserLoginActivity loginScreen() {
        // The server must be selected before the activity is built.
        Support.useServer();
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    private static MainActivity logIn(UserLoginActivity login, String mobile, String password) {
        type(login, R.id.user_tel, mobile);
        type(login, R.id.user_password, password);
        // Login goes through Support.click, and the helper then waits for MainActivity.
        Support.click(login.findViewById(R.id.user_btn_login));
        return Support.next(login, MainActivity.class);
    }

    private static Activity registerScreen(UserLoginActivity login) {
        login.findViewById(R.id.tv_register).performClick();
        // The register form opens in GeneralSubActivitySingleTop.
        return Support.next(login, GeneralSubActivitySingleTop.class);
    }

    /** Login screen → 忘记密码, the phone typed and a code requested; returns the code's screen. */
    private static ForgetPwdActivity forgotWithCode(UserLoginActivity login, String mobile) {
        login.findViewById(R.id.tv_forget_old_pwd).performClick();
        ForgetPwdActivity forget = Support.next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phonenum, mobile);
        forget.findViewById(R.id.tv_get_captcha).performClick();
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for this number under fundpwd.
        Support.waitUntil("the SMS code", () -> Support.SERVER.smsCode(mobile, "fundpwd") != null);
        return forget;
    }

    /** The Mine tab, once the summary has come (the nickname gets its listener from the reply). */
    private static View mine(MainActivity main) {
        main.findViewById(R.id.ll_tab4).performClick();
        // Waiting for the click listener, not just the view, ensures the summary reply has been
        // applied before any assertions.
        Support.waitUntil("the Mine summary", () -> main.findViewById(R.id.tv_mine_id) != null
                && main.findViewById(R.id.tv_mine_id).hasOnClickListeners());
        // Returns the refresh layout that wraps the tab, which the tests search for the summary
        // views and refresh in job9.
        return main.findViewById(R.id.smart_refresh);
    }

    private static SettingsActivity settings(MainActivity main) {
        mine(main).findViewById(R.id.ib_settings).performClick();
        return Support.next(main, SettingsActivity.class);
    }

    /** Fills the change-password screen from opens and submits it. */
    private static Activity changePassword(Activity from, String old, String now) {
        // The change-password form opens in GeneralSubActivitySingleTop; the confirm field gets
        // the new password so the two match.
        Activity change = Support.next(from, GeneralSubActivitySingleTop.class);
        type(change, R.id.old_pwd_et, old);
        type(change, R.id.new_pwd_et, now);
        type(change, R.id.confirm_pwd_et, now);
        Support.click(change.findViewById(R.id.btn_change_pwd));
        return change;
    }

    /** Waits for the re-login dialog, confirms it and returns the login screen it opens. */
    private static UserLoginActivity relogin(Activity on) {
        // The dialog appears only after the refused request returns, so the test waits until it is
        // showing.
        Support.waitUntil("the re-login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", text(dialog.getWindow().getDecorView(), R.id.txt_show));
        dialog.findViewById(R.id.sure_btn).performClick();
        UserLoginActivity login = Support.next(on, UserLoginActivity.class);
        // Confirming the dialog must also clear the saved token.
        assertEquals("", pref(SettingsField.TOKEN));
        return login;
    }

    @Test
    public void job2_autoLoginAtStartWithTheSavedAccount() {
        Support.SERVER.addUser("13524680002", PW);
        saved("13524680002", PW);
        // Only the saved credentials drive this: splash, then login, then main, with no field
        // typed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Support.next(Support.next(splash, UserLoginActivity.class), MainActivity.class);
        assertFalse(pref(SettingsField.TOKEN).isEmpty());
        assertFalse(pref(SettingsField.USER_ID).isEmpty());
    }

    @Test
    public void job5_registerWithSmsAndInviteCode_thenLogIn() {
        String mobile = "13524680005";
        UserLoginActivity login = loginScreen();
        Activity register = registerScreen(login);
        type(register, R.id.et_register_tel, mobile);
        register.findViewById(R.id.tv_register_get_yzcode).performClick();
        // Registration codes are recorded under registered, a different purpose from the reset's
        // fundpwd.
        Support.waitUntil("the SMS code", () -> Support.SERVER.smsCode(mobile, "registered") != null);
        type(register, R.id.et_register_yzcode, Support.SERVER.smsCode(mobile, "registered"));
        type(register, R.id.et_regiest_pwd, PW);
        type(register, R.id.et_register_invite_code, "YQ2024");
        register.findViewById(R.id.ck_agreed).performClick();
        Support.click(register.findViewById(R.id.fragment_user_register_next));
        // The form finishing marks a successful registration.
        Support.waitUntil("the registration", register::isFinishing);
        assertEquals("恭喜您注册成功。请登录体验吧", Support.toast());
        // Logs in from the original login screen, which stays beneath the register screen.
        View mine = mine(logIn(login, mobile, PW));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_input_invite_code).getVisibility());   // invited
    }

    @Test
    public void job5_theRegisterScreensLicencePage() throws Exception {
        Activity register = registerScreen(loginScreen());
        TextView link = register.findViewById(R.id.tv_agreement);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        CommonWebActivity web = Support.next(register, CommonWebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Fetches the page's address over a real connection, so this test needs network access to
        // that host.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议和隐私条款"));
        }
    }

    @Test
    public void job6_resetForgottenPasswordWithSmsCode_thenLogIn() {
        String mobile = "13524680006";
        Support.SERVER.addUser(mobile, PW);
        UserLoginActivity login = loginScreen();
        ForgetPwdActivity forget = forgotWithCode(login, mobile);
        type(forget, R.id.et_captcha, Support.SERVER.smsCode(mobile, "fundpwd"));
        forget.findViewById(R.id.bt_sbumit).performClick();
        // The reset path reuses the change form; the old password is left empty because the user
        // does not know it.
        Activity change = changePassword(forget, "", "new456");
        Support.waitUntil("the reset", change::isFinishing);
        assertEquals("密码修改成功", Support.toast());
        logIn(login, mobile, "new456");
    }

    @Test
    public void job7_changePasswordFromSettings() {
        SettingsActivity settings = settings(account("13524680007"));
        settings.findViewById(R.id.rl_pwd_change).performClick();
        Activity change = changePassword(settings, PW, "new456");
        Support.waitUntil("the change", change::isFinishing);
        assertEquals("密码修改成功", Support.toast());
        // A successful change also updates the saved password for the next start.
        assertEquals("new456", pref(SettingsField.USER_PSWD));
        Support.login("13524680007", "new456");
    }

    @Test
    public void job8_logOutToAnEmptyLoginScreen() {
        MainActivity main = account("13524680008");
        SettingsActivity settings = settings(main);
        settings.findViewById(R.id.tv_logout).performClick();
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserLoginActivity login = Support.next(settings, UserLoginActivity.class);
        assertTrue(main.isFinishing());
        // The login screen opens with the phone field empty.
        assertEquals("", text(login, R.id.user_tel));
        assertEquals("", pref(SettingsField.TOKEN));
    }

    @Test
    public void job9_refusedSessionLeadsBackToLogin_retrofitAndRsa() {
        String mobile = "13524680009";
        MainActivity main = account(mobile);
        SmartRefreshLayout mine = (SmartRefreshLayout) mine(main);
        // The server now refuses this account's session, so the next request gets the expiry
        // answer.
        Support.SERVER.dropSessions(mobile);
        mine.autoRefresh();   // Retrofit: user/main/info
        UserLoginActivity login = relogin(main);

        SettingsActivity settings = settings(logIn(login, mobile, PW));
        settings.findViewById(R.id.rl_pwd_change).performClick();
        Support.SERVER.dropSessions(mobile);
        // A second request path, the password change, must also lead to the re-login dialog.
        relogin(changePassword(settings, PW, "new456"));   // RSA: fixPassword
    }

    @Test
    public void job11_mineTabSummary() {
        View mine = mine(account("13524680011"));
        // Expected values for a new account: no nickname, zeroed amounts and an invite entry still
        // shown.
        assertEquals("(昵称未设置)", text(mine, R.id.tv_mine_id));
        assertEquals("电话：13524680011", text(mine, R.id.tv_mine_zktid));
        assertEquals("￥0.00", text(mine, R.id.tv_income_this_month));
        assertEquals("100.00%", text(mine, R.id.tv_circle_ratio_growth_value));
        assertEquals("￥0.00", text(mine, R.id.tv_can_cashout_cash_value));
        assertEquals("绑卡", text(mine, R.id.tv_cash_out_or_card_bind));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_input_invite_code).getVisibility());
    }

    @Test
    public void job12_setNickname_mineAndSettingsShowIt() {
        MainActivity main = account("13524680012");
        // Mine is opened before Settings, so the check below proves the tab updates itself after
        // the nickname is submitted.
        View mine = mine(main);
        SettingsActivity settings = settings(main);
        settings.findViewById(R.id.rl_nick_name).performClick();
        NickNameSetActivity nick = Support.next(settings, NickNameSetActivity.class);
        type(nick, R.id.et_nick_name, "阿明");
        nick.findViewById(R.id.tv_nickname_submit).performClick();
        Support.waitUntil("the nickname on Mine", () -> "阿明".equals(text(mine, R.id.tv_mine_id)));
        assertEquals("设置成功", Support.toast());
        assertTrue(nick.isFinishing());
        assertEquals("阿明", text(settings, R.id.tv_nick_name));
        settings.findViewById(R.id.rl_nick_name).performClick();
        // Reopening the nickname screen shows it prefilled with the new name.
        assertEquals("阿明", text(Support.next(settings, NickNameSetActivity.class), R.id.et_nick_name));
    }

    @Test
    public void job13_enterInvitationCode_entryHides() {
        MainActivity main = account("13524680013");
        View mine = mine(main);
        mine.findViewById(R.id.tv_input_invite_code).performClick();
        InviteCodeInputActivity invite = Support.next(main, InviteCodeInputActivity.class);
        type(invite, R.id.et_invite_code, "YQ8888");
        invite.findViewById(R.id.tv_invite_code_sub).performClick();
        Support.waitUntil("the code saved", invite::isFinishing);
        assertEquals("保存成功", Support.toast());
        // The entry on the Mine tab hides once the code is saved.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_input_invite_code).getVisibility());
    }

    @Test
    public void job14_chooseSalesLineAfterLogin() {
        saved("13800138002", "123456");   // a seed account with the sales lines A01 and B02
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // With two sales lines, login stops at the choice screen instead of going straight to
        // main.
        RoleChooseActivity choose = Support.next(login, RoleChooseActivity.class);
        ListView lines = choose.findViewById(R.id.lv_role_bind);
        assertEquals(2, lines.getChildCount());
        // Picks the second row, which must be stored as B02.
        lines.getChildAt(1).performClick();
        choose.findViewById(R.id.bt_sbumit).performClick();
        Support.next(choose, MainActivity.class);
        assertEquals("B02", pref(SettingsField.SALES_LINE));
    }

    @Test
    public void job54_backTwiceLeavesTheApp() {
        MainActivity main = Support.login(Support.SEED_MOBILE, Support.SEED_PASSWORD);
        main.onBackPressed();
        assertEquals("再按一次退出程序", Support.toast());
        // After 1600 ms of main-looper time, the next press only warns again and does not close
        // the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A third press with no time in between closes the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void malformedPhoneAndEmptyCodeAreRefusedBeforeAnyRequest() {
        UserLoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_old_pwd).performClick();
        ForgetPwdActivity forget = Support.next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phonenum, "1352468");
        forget.findViewById(R.id.tv_get_captcha).performClick();
        // The toast is read at once, with no wait, which shows the check happened locally.
        assertEquals("请输入正确的手机号", Support.toast());   // shown at once: no request went out
        type(forget, R.id.et_phonenum, Support.SEED_MOBILE);
        forget.findViewById(R.id.bt_sbumit).performClick();
        assertEquals("请输入验证码", Support.toast());
        // No screen was started after either refusal.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() {
        Support.SERVER.addUser("13524680100", PW);
        ForgetPwdActivity forget = forgotWithCode(loginScreen(), "13524680100");
        String code = Support.SERVER.smsCode("13524680100", "fundpwd");
        // Changing only the first digit, to 1 if it was 0 and to 0 otherwise, keeps the length but
        // guarantees a wrong code: 503921 becomes 003921.
        type(forget, R.id.et_captcha, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        forget.findViewById(R.id.bt_sbumit).performClick();
        Support.waitUntil("the refusal", () -> "验证码错误".equals(Support.toast()));
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void registrationWithoutTheAgreementTickedIsRefused() {
        Activity register = registerScreen(loginScreen());
        type(register, R.id.et_register_tel, "13524680101");
        type(register, R.id.et_register_yzcode, "123456");
        type(register, R.id.et_regiest_pwd, PW);
        // Plain performClick is enough here, because the refusal toast appears at once.
        register.findViewById(R.id.fragment_user_register_next).performClick();
        assertEquals("请先阅读并同意用户协议和隐私条款", Support.toast());
        assertFalse(register.isFinishing());
    }
}
