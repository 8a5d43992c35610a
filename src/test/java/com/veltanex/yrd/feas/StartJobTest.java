/*
 * Runs the app's first start. The splash asks for the location and storage permissions with
 * request code 101 and goes on to the agreement screen whatever the answer. Agreeing stores a
 * preference and returns to the splash, which, once the permissions are granted, goes straight to
 * login. The second test checks the disagree dialog: its positive button keeps the agreement open,
 * and its negative button closes it without storing agreement.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.veltanex.yrd.feas.activity.LicenseAggrementActivity;
import com.veltanex.yrd.feas.activity.SplashActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Job 1: accept the user agreement at the first start (after the location and storage request). */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Class name of an intent's target component, used to compare started screens.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void job1_agreementOnFirstStart_agreeLeadsToLogin_laterStartGoesStraightToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(Support.LOCATION_AND_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertFalse(splash.isFinishing());
        // One result per requested permission, since the results array must match the permissions
        // array in length.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(101, asked.requestedPermissions, denied);   // goes on whatever the answer
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LicenseAggrementActivity.class.getName(), started(next));
        assertTrue(splash.isFinishing());

        LicenseAggrementActivity agreement = Robolectric.buildActivity(LicenseAggrementActivity.class, next).setup().get();
        agreement.findViewById(R.id.bt_agree).performClick();
        // The false default means a missing flag also fails the check, so this proves that
        // agreeing wrote true.
        assertTrue(PreferenceSettings.getSettingBoolean(RuntimeEnvironment.getApplication(),
                PreferenceSettings.SettingsField.AGREEMENT_AGGRED, false));
        assertTrue(agreement.isFinishing());
        next = shadowOf(agreement).getNextStartedActivity();
        // After agreeing, the user goes back to the splash rather than straight to login.
        assertEquals(SplashActivity.class.getName(), started(next));

        // Permissions are granted on the application before the second splash is built, so it has
        // nothing to ask; the intent from the agreement starts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Support.LOCATION_AND_STORAGE);
        splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());   // all granted: on at once
        assertEquals(UserLoginActivity.class.getName(), started(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void job1_disagreeThenCloseAppClosesTheAgreement() {
        LicenseAggrementActivity agreement = Robolectric.buildActivity(LicenseAggrementActivity.class).setup().get();
        agreement.findViewById(R.id.bt_disagree).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one labelled to close the app.
        assertEquals("关闭应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button only dismisses the dialog, so the agreement stays open.
        assertFalse(agreement.isFinishing());

        agreement.findViewById(R.id.bt_disagree).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreement.isFinishing());
        // Closing through the negative button leaves the agreement flag false.
        assertFalse(PreferenceSettings.getSettingBoolean(agreement, PreferenceSettings.SettingsField.AGREEMENT_AGGRED, false));
    }
}
