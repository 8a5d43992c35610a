/*
 * Robolectric test of the debug-settings screen and the "debugsp" preferences it writes. Saving
 * with an empty address field must store neither key. Picking a preset address and unchecking
 * encryption must then store that address and isenc=false. LaunchApp and LoginJobTest write the
 * same two keys to point the app at a server and to switch encryption.
 */
package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veltanex.yrd.feas.activity.DebugProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: point the app at another server and turn encryption off (debug builds). */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingJobTest {

    @Test
    public void job10_savesTypedUrlAndEncryptionSwitch_emptyInputSavesNothing() {
        DebugProtocolActivity activity = Robolectric.buildActivity(DebugProtocolActivity.class).setup().get();
        SharedPreferences sp = activity.getSharedPreferences("debugsp", Context.MODE_PRIVATE);
        EditText url = activity.findViewById(R.id.et_debug_protocol);

        // With the field empty, a save is expected to write nothing, so both contains() checks
        // below must be false.
        url.setText("");
        activity.findViewById(R.id.bt_save_debug).performClick();
        assertFalse(sp.contains("debugprotocol"));
        assertFalse(sp.contains("isenc"));

        activity.findViewById(R.id.tv_protocol1).performClick();
        ((CheckBox) activity.findViewById(R.id.ck_encrypt)).setChecked(false);
        activity.findViewById(R.id.bt_save_debug).performClick();
        assertEquals("http://127.0.0.1:8080/", sp.getString("debugprotocol", null));
        // The default of true makes this assertion pass only if the save actually stored false.
        assertFalse(sp.getBoolean("isenc", true));
    }
}
