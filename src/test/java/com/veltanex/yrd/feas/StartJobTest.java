package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: accept the user agreement at the first start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void job1_agreementOnFirstStart_agreeLeadsToLogin_laterStartGoesStraightToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LicenseAggrementActivity.class.getName(), started(next));
        assertTrue(splash.isFinishing());

        LicenseAggrementActivity agreement = Robolectric.buildActivity(LicenseAggrementActivity.class, next).setup().get();
        agreement.findViewById(R.id.bt_agree).performClick();
        assertTrue(PreferenceSettings.getSettingBoolean(RuntimeEnvironment.getApplication(),
                PreferenceSettings.SettingsField.AGREEMENT_AGGRED, false));
        assertTrue(agreement.isFinishing());
        next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started(next));

        splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertEquals(UserLoginActivity.class.getName(), started(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void job1_disagreeThenCloseAppClosesTheAgreement() {
        LicenseAggrementActivity agreement = Robolectric.buildActivity(LicenseAggrementActivity.class).setup().get();
        agreement.findViewById(R.id.bt_disagree).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭应用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agreement.isFinishing());

        agreement.findViewById(R.id.bt_disagree).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreement.isFinishing());
        assertFalse(PreferenceSettings.getSettingBoolean(agreement, PreferenceSettings.SettingsField.AGREEMENT_AGGRED, false));
    }
}
