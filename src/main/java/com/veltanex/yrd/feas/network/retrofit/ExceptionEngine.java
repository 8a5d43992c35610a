/*
 * Turns a failed request's Throwable into an ApiException carrying one of the ERROR category codes
 * and a user-facing message, chosen by the exception's type. A DataResultException whose success
 * value is "3" also triggers reloginAction, which shows a modal dialog; pressing its button wipes
 * stored settings and push registration, finishes the current activity and opens
 * UserLoginActivity. The dialog is held in a static field so that repeated session failures reuse
 * one visible dialog rather than stacking several.
 */
package com.veltanex.yrd.feas.network.retrofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonParseException;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.network.retrofit.converter.DataResultException;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionEngine {

    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    /**
     * Shared across all activities; while a non-null instance is showing, later reloginAction
     * calls skip building a new dialog.
     */
    private static AlertDialog reloginDialog;

    /**
     * 处理异常
     */
    public static ApiException handleException(Activity activity, Throwable e) {
        // Every HTTP status, listed or not, falls through to default, so all HttpExceptions get
        // the same network message and the HTTP_ERROR code.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ApiException ex = new ApiException(e, ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = "网络错误，请检查网络";
                    break;
            }
            return ex;
        } else if (e instanceof UnknownHostException) {
            ApiException ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败，请检查网络";
            return ex;
        } else if (e instanceof DataResultException) {//服务器返回的错误
            DataResultException resultException = (DataResultException) e;
            ApiException ex = new ApiException(resultException, ERROR.API_ERROR);
            ex.message = resultException.getMsg();
            //需要重新登录
            if(TextUtils.equals(resultException.getSuccess(), "3")){
                reloginAction(activity, ex.message);
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ApiException ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";
            return ex;
        } else if (e instanceof ConnectException) {
            ApiException ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败";
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ApiException ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接超时";
            return ex;
        } else {
            ApiException ex = new ApiException(e, ERROR.UNKNOWN);
            ex.message = "未知错误";
            return ex;
        }
    }

    public static void reloginAction(final Activity activity, String message) {
        // Cart data is cleared on every call, even when a dialog is already showing and no new one
        // is built.
        UiUtils.clearCartData(activity);
        if(reloginDialog == null || !reloginDialog.isShowing()) {
            reloginDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_Transparent)).create();
            // The custom layout is set on the window after show(), and the three findViewById
            // lookups below depend on that layout being in place.
            reloginDialog.show();
            Window window = reloginDialog.getWindow();
            if (window != null) {
                window.setContentView(R.layout.alert_dialog);
            }

            final TextView btnRelogin = (TextView) reloginDialog.findViewById(R.id.sure_btn);
            btnRelogin.setText(activity.getString(R.string.again_login));
            TextView title = (TextView) reloginDialog.findViewById(R.id.type_text);
            title.setText("注意");
            TextView txtMsg = (TextView) reloginDialog.findViewById(R.id.txt_show);
            txtMsg.setText(message);
            btnRelogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清除数据，重新登录
                    PreferenceSettings.clearAll(activity);
                    /** 清除推送信息**/
                    JPushInterface.clearAllNotifications(activity);
                    //停止推送服务
                    JPushInterface.stopPush(activity);
                    //清除极光推送的别名和标签
                    JPushInterface.setAliasAndTags(activity, null,null, null);
                    reloginDialog.dismiss();
                    // Disabling the button guards against a repeated tap while the activity is
                    // finishing.
                    btnRelogin.setEnabled(false);
                    activity.finish();
                    Intent intent = new Intent(activity, UserLoginActivity.class);
                    // The extra's key and value are both the simple class name,
                    // "UserLoginActivity".
                    intent.putExtra(UserLoginActivity.class.getSimpleName(), UserLoginActivity.class.getSimpleName());
                    UiUtils.startActivity(activity, intent);

                }
            });

            // Not cancelable, so the back key and outside taps cannot close it; the relogin button
            // is the only way out.
            reloginDialog.setCancelable(false);
        }
    }

    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 服务器返回的错误
         */
        public static final int API_ERROR = 1004;
    }

    /**
     * The public message field is separate from Throwable.getMessage(), which, because of
     * super(throwable), returns the cause's toString(); callers read the field, as
     * MyRetrfitCallback does.
     */
    public static class ApiException extends Exception {
        public int errorCode;
        public String message;

        public ApiException(Throwable throwable, int code) {
            super(throwable);
            this.errorCode = code;
        }
    }
}
