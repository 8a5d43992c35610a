/*
 * Robolectric tests of the login screen against the test server. They log in by password and by
 * SMS code, and expect MainActivity to open and the mobile and token to be saved in
 * PreferenceSettings. They also expect a wrong password and an encrypted request to leave the user
 * on the login screen with the server's message as a toast. Support.useServer() runs before the
 * activity is built in each test, so the screen's requests reach Support.SERVER.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 4: log in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * A fresh login screen is built for each test by setUp.
     */
    private UserLoginActivity login;

    @Before
    public void setUp() {
        Support.useServer();
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /**
     * Sets an EditText's text directly, which runs the field's text watchers just as typing would.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void job3_phoneAndPasswordLogIn_andMainOpens() {
        type(R.id.user_tel, Support.SEED_MOBILE);
        type(R.id.user_password, Support.SEED_PASSWORD);
        Support.click(login.findViewById(R.id.user_btn_login));
        assertNotNull(Support.next(login, MainActivity.class));
        // The mobile typed in must be the one stored, and a non-empty token shows the server's
        // login reply was saved.
        assertEquals(Support.SEED_MOBILE, PreferenceSettings.getSettingString(login, SettingsField.MOBILE, ""));
        assertTrue(!PreferenceSettings.getSettingString(login, SettingsField.TOKEN, "").isEmpty());
    }

    @Test
    public void job4_phoneAndSmsCodeLogIn() {
        // This click switches the screen to the SMS-code form that has et_captcha and
        // tv_get_captcha.
        login.findViewById(R.id.tv_login_method).performClick();
        type(R.id.user_tel, Support.SEED_MOBILE);
        type(R.id.et_captcha, "1");
        type(R.id.et_captcha, "");
        assertTrue(login.findViewById(R.id.tv_get_captcha).isEnabled());
        login.findViewById(R.id.tv_get_captcha).performClick();
        // The code is read back from the server's record for this mobile and the "login" purpose.
        // The wait covers the request finishing off the main thread.
        Support.waitUntil("the SMS code", () -> Support.SERVER.smsCode(Support.SEED_MOBILE, "login") != null);
        type(R.id.et_captcha, Support.SERVER.smsCode(Support.SEED_MOBILE, "login"));
        Support.click(login.findViewById(R.id.user_btn_login));
        assertNotNull(Support.next(login, MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        type(R.id.user_tel, Support.SEED_MOBILE);
        type(R.id.user_password, "wrong-password");
        Support.click(login.findViewById(R.id.user_btn_login));
        Support.waitUntil("the refusal", () -> Support.toast() != null);
        assertEquals("账号或密码错误", Support.toast());
        // On refusal no activity may be started, so the user stays on the login screen.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void withEncryptionOnTheServersRefusalIsShown() {
        // Turning encryption on makes the test server refuse the request. The toast must contain
        // the text asserted below, and the message is passed along so a failure shows what was
        // shown.
        login.getSharedPreferences("debugsp", Context.MODE_PRIVATE).edit().putBoolean("isenc", true).commit();
        type(R.id.user_tel, Support.SEED_MOBILE);
        type(R.id.user_password, Support.SEED_PASSWORD);
        Support.click(login.findViewById(R.id.user_btn_login));
        Support.waitUntil("the refusal", () -> Support.toast() != null);
        assertTrue(Support.toast(), Support.toast().contains("加密"));
    }
}
