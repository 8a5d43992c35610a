/*
 * Walks the app from the launch intent the package manager reports through each activity that
 * starts the next and finishes itself. It prints the final screen's view tree and saves a PNG of
 * it. If launch.server is set, it writes that address and isenc=false to "debugsp" before the
 * first screen starts. It then waits up to five seconds per screen for network-driven navigation.
 * Without it, each screen gets one main-looper idle. Native graphics mode is what lets the decor
 * view draw real pixels into the bitmap.
 */
package com.veltanex.yrd.feas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person would: the manifest's LAUNCHER activity, then each screen it hands on to.
 * Prints the last screen's view tree and writes target/screenshots/<Activity>.png.
 * Run: mvn -q test -Dtest=LaunchApp [-Dlaunch.server=http://127.0.0.1:8080/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty value means no preference is written and the wait loop below gives up after one
        // idle.
        String server = System.getProperty("launch.server", "");
        if (!server.isEmpty()) {
            // The app's own debug setting, as stored by DebugProtocolActivity.
            app.getSharedPreferences("debugsp", Context.MODE_PRIVATE).edit()
                    .putString("debugprotocol", server).putBoolean("isenc", false).commit();
        }
        // The loop starts from the launcher intent and stops when a screen hands on to no further
        // activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // The class named by the intent's component is built with that intent and taken
            // through setup(), so it reaches the resumed state as a real launch would.
            activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
            PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {   // the person allows what the screen asks for
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // The int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
                // the screen is told every requested permission was granted.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            intent = null;
            // The deadline is five seconds of wall time per screen, so a server reply that arrives
            // on a background thread can still trigger the next screen.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A started intent is followed only if it names a component and the current screen
                // is finishing. An activity opened on top of a screen that stays is not treated as
                // the next step.
                if (next != null && next.getComponent() != null && activity.isFinishing()) {
                    intent = next;
                } else if (server.isEmpty()) {
                    break;
                } else {
                    // Sleeping lets background threads deliver their results before the main
                    // looper is idled again.
                    Thread.sleep(100);
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the laid-out decor view's size, so the PNG matches the screen
        // Robolectric measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints one line per view: class name, resource id name, quoted text for TextViews, and
     * "(hidden)" unless VISIBLE. It recurses into ViewGroup children with two more spaces of
     * indent.
     */
    private static void print(View view, String indent) {
        String id = "";
        try {
            // Only positive ids are looked up; View.NO_ID is -1, so views without an id print no
            // "#name".
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException generatedId) {
            // ids made at run time have no resource name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String gone = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + gone);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
