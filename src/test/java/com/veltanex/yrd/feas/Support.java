package com.veltanex.yrd.feas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.veltanex.yrd.feas.activity.MainActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.network.AsyncHttpWraper;
import com.veltanex.yrd.feas.network.retrofit.ExceptionEngine;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;
import com.veltanex.yrd.feas.tools.UiUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Test helpers: one replacement server per test JVM, the app pointed at it, waiting for replies. */
final class Support {

    static final String SEED_MOBILE = "13800138000";
    static final String SEED_PASSWORD = "123456";
    static final ApiServer SERVER = start();

    private static ApiServer start() {
        try {
            return ApiServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores the app's own debug setting, as DebugProtocolActivity does: the server's URL, plain JSON.
     * Robolectric keeps static fields from test to test, where a phone starts a fresh process: the
     * statics that hold an earlier test's context, subscribers or ButterKnife click lock are cleared first.
     */
    static void useServer() {
        setStatic(AsyncHttpWraper.class, "context", RuntimeEnvironment.getApplication());
        setStatic(RetrfitUtil.class, "retrofit", null);
        setStatic(ExceptionEngine.class, "reloginDialog", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        Robolectric.buildContentProvider(PicassoProvider.class).create();   // a phone creates the manifest's providers at start
        RuntimeEnvironment.getApplication().getSharedPreferences("debugsp", Context.MODE_PRIVATE).edit()
                .putString("debugprotocol", SERVER.baseUrl()).putBoolean("isenc", false).commit();
        PreferenceSettings.setSettingBoolean(RuntimeEnvironment.getApplication(), SettingsField.AGREEMENT_AGGRED, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION_AND_STORAGE);   // allowed at the first start
    }

    /** What SplashActivity asks for at the start (BaseActivity1.initPermissions). */
    static final String[] LOCATION_AND_STORAGE = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on background threads); its clock
     * moves on with the time waited, so the app's timers (polls, countdowns) run as on a phone.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last message shown: " + toast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the screen that from starts, checks its class and builds it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        // the newest start comes first; a permission request (no component) left below it is not a screen
        waitUntil(type.getSimpleName() + " to start", () -> (intent[0] = shadowOf(from).peekNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Clicks once the app's double-submit lock (UiUtils.continuousClicks, about 1 s) is open. */
    static void click(View view) {
        waitUntil("the click lock", () -> UiUtils.isClickEnable);
        view.performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the login screen with a saved account, as a later app start does; auto-login opens MainActivity. */
    static MainActivity login(String mobile, String password) {
        useServer();
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.MOBILE, mobile);
        PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.USER_PSWD, password);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        return next(login, MainActivity.class);
    }

    /** The Mine tab (tab 4), once its profile has loaded, then its settings button: SettingsActivity. */
    static com.veltanex.yrd.feas.activity.SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.ll_tab4).performClick();
        waitUntil("the Mine tab's profile", () -> main.findViewById(R.id.tv_mine_id) != null
                && main.findViewById(R.id.tv_mine_id).hasOnClickListeners());
        main.findViewById(R.id.ib_settings).performClick();
        return next(main, com.veltanex.yrd.feas.activity.SettingsActivity.class);
    }
}
