/*
 * Checks the settings screen's version update, legal web pages, customer-service call and about
 * screen. Each test starts from a logged-in user whose settings screen Support.openSettings opens.
 * The update tests set the test server's latest version before the tap, and in one case again
 * afterwards, so the version check and the download see different answers. checkPage follows a row
 * to the common web screen and then fetches the loaded URL from the server itself.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltanex.yrd.feas.activity.AboutUsActivity;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 50-53: the Settings screen (Mine tab, then settings). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private SettingsActivity settings;

    @Before
    public void setUp() {
        settings = Support.openSettings(Support.login(Support.SEED_MOBILE, Support.SEED_PASSWORD));
        shadowOf(settings).clearNextStartedActivities();   // MainActivity's permission request
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps 版本更新 and waits for the update dialog. */
    private AlertDialog offerUpdate(String version) {
        Support.SERVER.setLatestVersion(version);
        // The dialog recorded before the tap is kept, so the wait ends only when a new dialog
        // appears, not on one left from earlier.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.rl_version_update).performClick();
        Support.waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Running the looper lets the button's dismiss and follow-up work happen before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job50_newerVersionIsDownloadedAndInstalled_elseCurrentIsSaid() {
        // The app reports 1.0, so an offer of 1.1 counts as newer and leads to a download.
        assertEquals("1.0", text(settings, R.id.tv_version_name));
        press(offerUpdate("1.1"), DialogInterface.BUTTON_POSITIVE);
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] install = new Intent[1];
        Support.waitUntil("the installer", () -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("update.apk"));

        // With the server at the same 1.0, the check answers with a toast and shows no dialog.
        Support.SERVER.setLatestVersion("1.0");
        settings.findViewById(R.id.rl_version_update).performClick();
        Support.waitUntil("the reply", () -> "当前已是最新版本".equals(Support.toast()));
    }

    @Test
    public void updateDownloadFailureIsReported() {
        AlertDialog offer = offerUpdate("1.2");
        Support.SERVER.setLatestVersion("1.0");   // the release is withdrawn before the download starts
        press(offer, DialogInterface.BUTTON_POSITIVE);
        Support.waitUntil("the failure", () -> "新版本下载失败".equals(Support.toast()));
        // No installer was started after the failed download.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    /** Taps a row, checks the web page's title and URL and that the server serves the page. */
    private void checkPage(int row, String title, String path) throws Exception {
        settings.findViewById(row).performClick();
        CommonWebActivity web = Support.next(settings, CommonWebActivity.class);
        assertEquals(title, text(web, R.id.action_bar_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must start with the server base and the page path, followed by a query string.
        assertTrue(url, url.startsWith(Support.SERVER.baseUrl() + path + "?"));
        // The page is fetched over HTTP, and its body must contain the title shown in the action
        // bar.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    public void job51_userAgreementAndPrivacyPolicyPages() throws Exception {
        checkPage(R.id.rl_yhxy, "用户协议", "yrd-app/h5/userAgreement");
        checkPage(R.id.rl_yszc, "隐私政策", "yrd-app/h5/userPrivacy");
    }

    @Test
    public void job52_callCustomerServiceOpensTheDialer() {
        settings.findViewById(R.id.rl_lxkf).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the tel scheme is checked, not the number dialled.
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void job53_aboutUsShowsTheAppsVersion() {
        settings.findViewById(R.id.rl_gywm).performClick();
        AboutUsActivity about = Support.next(settings, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.action_bar_title));
        // Agrees with the 1.0 version name shown on the settings screen.
        assertEquals("当前版本：V1.0", text(about, R.id.tv_version));
    }
}
