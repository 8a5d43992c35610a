/*
 * Static helpers shared by the app's screens: click throttling, dialogs, toasts, handling of an
 * expired login, a device id kept in preferences, camera photos and app files exposed through one
 * FileProvider, bitmap saving and downsampling, and downloading and opening an update package.
 * Three static fields are shared across callers: isClickEnable, lastClickTime and callback. The
 * two-button and number dialogs report through callback, which is read only when a button is
 * pressed, so setCallback may run before or after the dialog is shown but must run before the user
 * taps.
 */
package com.veltanex.yrd.feas.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.network.AsyncHttpWraper;
import com.veltanex.yrd.feas.network.retrofit.ExceptionEngine;
import com.veltanex.yrd.feas.tools.PreferenceSettings.SettingsField;

import org.apache.http.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 界面相关的公共方法
 */
public class UiUtils {

    /** 拍照、安装包共用的 FileProvider（清单中声明，路径见 res/xml/file_paths.xml） */
    private static final String FILE_PROVIDER = "com.veltanex.yrd.feas.fileprovider";

    /** 防重复提交：continuousClicks() 后约 1 秒内为 false */
    public static volatile boolean isClickEnable = true;
    /**
     * Time of the previous isFastDoubleClick call in ms; it starts at 0, so the first call always
     * returns false.
     */
    private static long lastClickTime;
    /**
     * One listener shared by every two-button and number dialog; a later setCallback also
     * redirects dialogs that are already showing.
     */
    private static UiUtilsTwoBtnCallback callback;

    /** 对话框按钮回调，在对话框显示之后通过 setCallback 注册 */
    public interface UiUtilsTwoBtnCallback {
        void leftClickListener();

        void rightClickListener();

        /**
         * Receives the trimmed text typed in etNumSubmit; the no-argument form serves
         * showDialogTwoBtnCallBack.
         */
        void rightClickListener(String text);
    }

    /** 取得设备号之后的回调 */
    public interface DevIdCallback {
        /**
         * Called after the id has been written to preferences, including when the id is empty.
         */
        void done();
    }

    /**
     * Each call starts its own one-second timer, so calls at 0 s and 0.5 s re-enable clicks at 1
     * s, when the first timer ends; the volatile flag makes that background write visible to the
     * UI thread.
     */
    public static void continuousClicks() {
        isClickEnable = false;
        // 用后台线程计时，不依赖主线程消息队列
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            // Runs even if the sleep is interrupted, so the flag is never left false.
            isClickEnable = true;
        }).start();
    }

    /** 两次点击间隔小于 500 毫秒时返回 true */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: calls at 10 000 ms and 10 300 ms give a gap of 300, which returns true; the
        // time is stored either way, so each call is compared only with the one before it.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static void setCallback(UiUtilsTwoBtnCallback cb) {
        callback = cb;
    }

    /** 两个按钮的对话框：right 为确认按钮，left 为取消按钮 */
    public static void showDialogTwoBtnCallBack(Context context, String msg, String right, String left) {
        // The dialog closes by itself after either button; only the callback's side effects
        // follow.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(right, (dialog, which) -> callback.rightClickListener())
                .setNegativeButton(left, (dialog, which) -> callback.leftClickListener())
                .show();
    }

    /** 输入数量的对话框 */
    public static void etNumSubmit(Context context, String currentNum) {
        final EditText et = new EditText(context);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Setting these filters replaces any default ones; only digits pass, and at most 3
        // characters are kept, so a pasted 1234 becomes 123.
        et.setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789"), new InputFilter.LengthFilter(3)});
        et.setText(currentNum);
        // Puts the cursor after the prefilled number.
        et.setSelection(et.length());
        new AlertDialog.Builder(context)
                .setTitle("请输入数量")
                .setView(et)
                .setPositiveButton("确定", (dialog, which) -> callback.rightClickListener(et.getText().toString().trim()))
                .setNegativeButton("取消", (dialog, which) -> callback.leftClickListener())
                .show();
    }

    /** 单按钮对话框，关闭时执行 listener */
    public static void showOneDialog(Activity activity, String title, String msg, final View.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        // The listener gets null instead of a view, so it must not use its
                        // argument.
                        listener.onClick(null);
                    }
                })
                .show();
    }

    public static void showCrouton(Activity activity, CharSequence text) {
        // A null activity shows nothing rather than failing.
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void showCrouton(Activity activity, int resId) {
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /** 接口返回失败：success 为 "3" 时登录失效，重新登录；其他显示 message */
    public static void updateAndLogin(String success, String message, Context context) {
        // The re-login path needs an Activity; for any other context even a code of 3 only shows
        // the message as a toast.
        if ("3".equals(success) && context instanceof Activity) {
            ExceptionEngine.reloginAction((Activity) context, message);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** 打开本应用的系统设置页 */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed so a non-Activity context can start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getClassName(Exception e) {
        // Frame 0 is where the exception was created; an exception with an empty stack trace makes
        // this throw.
        return e.getStackTrace()[0].getClassName();
    }

    public static int getLineNumber(Exception e) {
        return e.getStackTrace()[0].getLineNumber();
    }

    public static boolean isPhone(String phone) {
        // matches needs the whole string to fit, so the number must be exactly 11 digits starting
        // with 1: 13524680002 passes, 1352468 and +8613524680002 do not.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float getDesity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** 服务器相对路径拼成完整地址 */
    public static String picPath(String baseUrl, Context context, String path) {
        // Plain concatenation with no slash added, so one side must supply it.
        return baseUrl + path;
    }

    /** 拨号界面 */
    public static void call1(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 取设备号存入 IMEI：Android 10 及以上用 ANDROID_ID（取不到时用保存在 UUID 中的随机值），
     * 以下在有 READ_PHONE_STATE 权限时用 IMEI
     */
    public static void getDevId(Activity activity, DevIdCallback cb) {
        // The id can stay empty, below Android 10 without the phone permission, and it is still
        // saved and the callback still runs.
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = PreferenceSettings.getSettingString(activity, SettingsField.UUID, "");
                // A random id is created once and stored, so later runs reuse it instead of making
                // a new one.
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    PreferenceSettings.setSettingString(activity, SettingsField.UUID, id);
                }
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            id = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        PreferenceSettings.setSettingString(activity, SettingsField.IMEI, id);
        cb.done();
    }

    /** 申请读取手机状态权限（请求码 102），已授权时直接取设备号 */
    public static void checkImeiPerMission(Activity activity, Context context, DevIdCallback cb) {
        // When not granted, the request is made and cb is not called here; the answer arrives in
        // the activity's permission result for request code 102, where getDevId has to be called
        // again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            getDevId(activity, cb);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 102);
        }
    }

    /** 清除购物车缓存 */
    public static void clearCartData(Context context) {
        // Both cart-related preference entries are removed together.
        PreferenceSettings.remove(context, SettingsField.TEMP_CART_LIST);
        PreferenceSettings.remove(context, SettingsField.SHOP_SATUS_LIST);
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(view.getContext(), view.getWindowToken());
    }

    private static File appDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; app-private
        // internal storage is then used for photos, saved bitmaps and the update file alike.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** 拍照用的临时文件路径 */
    public static String getTempCamPath(Activity activity) {
        // The name comes from the current millisecond, so two calls in the same millisecond give
        // the same path; the file itself is not created here.
        return new File(appDir(activity), "cam_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static File getTempCamFile(Activity activity, String path) {
        return new File(path);
    }

    /** 调用系统相机，照片写入 file */
    public static Intent launchSystemCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app receives a content Uri from the FileProvider, whose authority must match
        // the one declared in the manifest; the grant flags let it write the photo there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, FILE_PROVIDER, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static void startCamera(Activity activity, int requestCode, String path) {
        // The caller later reads the same path, for example with getBitmapFromCamera, when the
        // activity receives a result for requestCode.
        activity.startActivityForResult(launchSystemCamera(activity, new File(path)), requestCode);
    }

    /** 读取拍好的照片，文件不存在时返回 null */
    public static Bitmap getBitmapFromCamera(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromCamer(String path) {
        return getBitmapFromCamera(path);
    }

    /** 以 JPEG 保存，失败返回 null */
    public static File saveMyBitmap(String filePath, Bitmap bitmap, int quality) {
        File file = new File(filePath);
        // try-with-resources closes the stream on both paths, and an existing file at the path is
        // overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 以 prefix…suffix 的唯一文件名保存到应用目录，失败返回 null */
    public static File saveMyBitmapTask(String prefix, String suffix, Bitmap bitmap, int quality, Context context) {
        try {
            // createTempFile picks an unused name and creates the file empty before it is
            // overwritten; a prefix shorter than three characters makes it throw
            // IllegalArgumentException.
            return saveMyBitmap(File.createTempFile(prefix, suffix, appDir(context)).getAbsolutePath(), bitmap, quality);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按约 width×height 采样读取图片（缩略图） */
    public static Bitmap compressByResolution(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, and no pixels are loaded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the target: for 4000×3000 and a
        // target of 800×600, 2 gives 2000×1500 and 4 gives 1000×750, while 8 would give 500, so it
        // stops at 4 and the result is at least the target size.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean deleteSingleFile(String path) {
        // Returns false when the file does not exist or cannot be deleted.
        return new File(path).delete();
    }

    /** 是否安装了该应用 */
    public static boolean isInstallByread(String packageName) {
        try {
            // Checks by looking the package up; a lookup failure means not installed.
            SpuuPriApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 在百度地图中显示该点 */
    public static void invokingBD(Context context, String lat, String lng) {
        // lat and lng go in unencoded, and only the title is encoded.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/marker?location=" + lat + "," + lng
                + "&title=" + Uri.encode("门店位置") + "&src=" + context.getPackageName()));
        // setPackage limits the intent to that one map app; if it is missing, startActivity throws
        // ActivityNotFoundException, which isInstallByread can rule out first.
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }

    /** 读取 assets 中的文本 */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a read error, whatever was read so far is returned, which can be an empty string.
        return sb.toString();
    }

    /** 下载新版本安装包并打开安装界面 */
    public static void downloadApk(String url, final Activity activity) {
        // Always saves to the same update.apk in appDir, so a new download replaces the previous
        // one.
        AsyncHttpWraper.downloadFile(url, new FileAsyncHttpResponseHandler(new File(appDir(activity), "update.apk")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The installer gets a FileProvider content Uri with a read grant, not a file
                // path.
                intent.setDataAndType(FileProvider.getUriForFile(activity, FILE_PROVIDER, file),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Failure only shows a toast, and nothing is retried.
                showCrouton(activity, "新版本下载失败");
            }
        });
    }
}
