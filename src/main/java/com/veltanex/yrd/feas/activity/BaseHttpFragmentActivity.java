/*
 * Base activity that sends HTTP requests through AsyncHttpWraper and turns the text replies into
 * objects for subclasses. Requests go out as plain POST, GET, multipart upload or RSA POST. Each
 * request shows or hides the progress_container view and parses a reply with Gson into the class
 * given for that request. The result goes to overridable onHttpSuccess/onHttpFailure hooks. Each
 * request also writes its class into the shared classT field. A handler bound in onCreate lets
 * finishAfterCrouton close the screen later, and permission results for a few request codes are
 * handled here too.
 */
package com.veltanex.yrd.feas.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.network.AsyncHttpWraper;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;

/**
 * 网络交互
 */
public class BaseHttpFragmentActivity extends BaseFragmentActivity {

    /**
     * The only message code mHandler acts on; finishAfterCrouton posts it.
     */
    private static final int MSG_FINISH_FRAGMENT = 101;
    /**
     * Created in onCreate by bindHandler, so finishAfterCrouton must not run before onCreate.
     */
    Handler mHandler;
    /**
     * Class from the latest request of any kind. The field-based onHttpSuccess overloads read it,
     * while the tasks and requestHttpPost/Get parse with their own per-call copy.
     */
    Class<?> classT;
    /**
     * Replaced on every requestHttpPost call; requestHttpGet does not store its handler here.
     */
    TextHttpResponseHandler responseHandler = null;
    private static final String TAG = BaseHttpFragmentActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindHandler();
    }

    /**
     * 网络请求方法
     */
    protected class UploadTask extends AsyncTask<Void, Integer, String> {

        /**
         * Captured in the constructor and read on the UI thread in onPostExecute after the
         * background upload finishes.
         */
        Protocol.ProtocolType urlType;
        Map<String, String> reqParams;
        Map<String, File> fileMap;
        String uploadUrl;
        String fileType;
        String fileName;
        Class<?> rsaClassT;

        /**
         * Writes the outer classT as well, so the field-based overloads see this task's class
         * until another request overwrites it. rsaClassT keeps this task's own copy for the reply.
         */
        public UploadTask(String url, Map<String, String> reqParams, Map<String, File> fileMap, String type, String fileName, Protocol.ProtocolType urlType, Class<?> classT) {
            this.reqParams = reqParams;
            this.fileMap = fileMap;
            this.uploadUrl = url;
            this.fileType = type;
            this.fileName = fileName;
            this.urlType = urlType;
            BaseHttpFragmentActivity.this.classT = classT;
            this.rsaClassT = classT;
            D.loge("url:" + uploadUrl + ",type:" + fileType);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Stays empty when the upload throws, which sends onPostExecute down the failure path
            // without a crouton.
            String result = "";
            try {
                result = AsyncHttpWraper.requestHttpPostMultipart(uploadUrl, reqParams, fileMap, fileType, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Counts as success only when the reply is non-empty and starts with "{"; the isEmpty
            // check runs first, so substring never sees an empty string. E.g. "{\"code\":0}" is
            // parsed, while "Server busy" calls onHttpFailure and shows "接口：TYPE,Server busy".
            if (!TextUtils.isEmpty(result) && TextUtils.equals("{", result.substring(0, 1))) {
                onHttpSuccess(urlType, result, rsaClassT);
            } else {
                onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
                if (!TextUtils.isEmpty(result)) {
                    UiUtils.showCrouton(getActivity(), "接口：" + urlType.toString() + "," + result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress before the background upload; onHttpSuccess and onHttpFailure hide it
            // again.
            setProgressShown(true);
        }
    }

    protected View mProgressContainer;
    protected boolean animate = true;

    /**
     * Finds the container once and caches it; later calls return at once until onDestroy clears
     * the cache.
     */
    private void ensureContent() {
        if (mProgressContainer != null) {
            return;
        }
        // setProgressShown dereferences this view, so the layout needs a view with id
        // progress_container.
        mProgressContainer = findViewById(R.id.progress_container);
        if (mProgressContainer == null) {
        }
    }

    public void finishAfterCrouton() {
        // 3 * 1000 = 3000 ms; mHandler's handleMessage then calls finish().
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 3 * 1000);
        // 3秒后自动退出
    }

    private void bindHandler() {
        // A no-arg Handler binds to the Looper of the creating thread; since this runs in
        // onCreate, finish() runs on the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH_FRAGMENT) {
                    finish();
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 网络请求方法
     */
    protected class RSAUploadTask extends AsyncTask<Void, Integer, String> {

        Protocol.ProtocolType urlType;
        Map<String, String> reqParams;
        Class<?> rsaClassofT;

        /**
         * Unlike UploadTask it does not show progress in onPreExecute, but the success and failure
         * hooks still hide it.
         */
        public RSAUploadTask(Protocol.ProtocolType type, Map<String, String> reqParams, Class<?> classT) {
            this.reqParams = reqParams;
            this.urlType = type;
            BaseHttpFragmentActivity.this.classT = classT;
            rsaClassofT = classT;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = "";
            try {
                // Any exception is caught and leaves result empty, which is treated as a failure
                // in onPostExecute.
                result = AsyncHttpWraper.requestHttpPostRSA(urlType, reqParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Same rule as UploadTask: only a non-empty reply starting with "{" is parsed.
            if (!TextUtils.isEmpty(result) && TextUtils.equals("{", result.substring(0, 1))) {
                onHttpSuccess(urlType, result, rsaClassofT);
            } else {
                onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
                if (!TextUtils.isEmpty(result)) {
                    UiUtils.showCrouton(getActivity(), "接口：" + urlType.toString() + "," + result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * JSON解析，使用宽松模式的JsonReader
     */
    protected Object parseObjFromJson(String jsonResp, Class<?> classT) {
        // Exceptions from fromJson reach the caller; the onHttpSuccess overloads catch them and
        // show the protocol error crouton.
        Gson gson = new Gson();
        JsonReader reader = new JsonReader(new StringReader(jsonResp));
        // Lenient mode accepts minor syntax deviations, such as unquoted names or single-quoted
        // strings.
        reader.setLenient(true);
        return gson.fromJson(reader, classT);
    }

    protected void requestHttpPost(final Protocol.ProtocolType urlType, final Map<String, String> params, final Class<?> classT) {
        // The success callback below parses with the classT passed to this call, so a later
        // request that changes this field does not change how this reply is parsed.
        this.classT = classT;
        // The handler keeps this call's urlType, params and classT. onStart goes to onHttpStart,
        // and onFailure goes to the three-argument onHttpFailure with the HTTP status code.
        responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onHttpFailure(statusCode, Protocol.generateUrl(urlType), params.toString());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                onHttpSuccess(urlType, responseString, classT);
            }

            @Override
            public void onStart() {
                super.onStart();
                onHttpStart();
            }
        };
        // A TimeoutException from the wrapper only shows the timeout crouton, and other exceptions
        // are only printed; neither is routed to onHttpFailure.
        try {
            AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);
        } catch (TimeoutException e) {
            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends with a handler built for this call, so replies go to this call's url, params and
     * classT.
     */
    protected void requestHttpGet(final Protocol.ProtocolType url, final RequestParams params, final Class<?> classT) {
        // Also overwrites the shared field, as requestHttpPost does.
        this.classT = classT;
        AsyncHttpWraper.requestHttpGet(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // String.valueOf turns null params into "null" instead of throwing.
                onHttpFailure(statusCode, Protocol.generateUrl(url), String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                onHttpSuccess(url, responseString, classT);
            }

            @Override
            public void onStart() {
                super.onStart();
                onHttpStart();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the cached view so no reference to it is held once the activity is destroyed.
        mProgressContainer = null;
        super.onDestroy();
    }

    protected void setProgressShown(boolean shown, int duration) {
        ensureContent();
        D.loge("setProgressShown:" + shown);
        // With animate true the platform fade plays; with false any running animation is cleared
        // so the visibility change is immediate.
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    protected void setProgressShown(boolean shown) {
        ensureContent();
        D.loge("setProgressShown:" + shown);
        // Same steps as the two-argument overload.
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hook run from onStart of the POST and GET handlers; by default it only logs.
     */
    protected void onHttpStart() {
        D.logv("onHttpStart");
    }

    /**
     * Receives objects parsed by onHttpSuccess(String); empty by default.
     */
    protected void onHttpSuccess(Object obj) {

    }

    /**
     * Hides progress, shows the empty-reply crouton for "", skips parsing when classT is null,
     * passes a non-null parse result to onHttpSuccess(Object) and logs a null one. A parse
     * exception shows the protocol error crouton.
     */
    protected void onHttpSuccess(String rsp) {
        setProgressShown(false);
        if (rsp.isEmpty()) {
            UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
            return;
        }
        if (classT != null) {
            try {
                D.logv(rsp);
                Object obj = parseObjFromJson(rsp, classT);
                if (null != obj) {
                    onHttpSuccess(obj);
                } else {
                    D.loge("返回时---" + getString(R.string.common_protocol_error));
                }
            } catch (Exception e) {
                UiUtils.showCrouton(this, R.string.common_protocol_error);
                D.loge("Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }
    }

    /**
     * Main hook for subclasses, reached from both type-aware string overloads with the parsed
     * object.
     */
    protected void onHttpSuccess(final Protocol.ProtocolType type, Object obj) {

    }

    /**
     * Parses with the shared field, so the class can come from whichever request last set it.
     */
    protected void onHttpSuccess(final Protocol.ProtocolType type, String rsp) {
        D.loge("---接口---" + type.toString() + "---返回---" + rsp);
        setProgressShown(false);
        if (rsp.isEmpty()) {
            UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
            return;
        }
        // With a null class nothing is parsed and no subclass hook runs; progress has already been
        // hidden.
        if (classT != null) {
            try {
                Object obj = parseObjFromJson(rsp, classT);
                if (null != obj) {
                    onHttpSuccess(type, obj);
                } else {
                    D.loge("---接口---" + type.toString() + "---返回时" + getString(R.string.common_protocol_error));
                }
            } catch (Exception e) {
                UiUtils.showCrouton(this, R.string.common_protocol_error);
                D.loge("---接口---" + type.toString() + "---返回时" + getString(R.string.common_protocol_error) + "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }
    }

    /**
     * Used by both tasks and by requestHttpPost/Get, each passing its own class, so replies parse
     * into the type their own request asked for.
     */
    protected void onHttpSuccess(final Protocol.ProtocolType type, String rsp, Class<?> classT) {
        D.loge("---接口---" + type.toString() + "---返回---" + rsp);
        setProgressShown(false);
        if (rsp.isEmpty()) {
            UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
            return;
        }
        // A null class means the caller wants no parsing: the reply is only logged.
        if (classT != null) {
            try {
                Object obj = parseObjFromJson(rsp, classT);
                if (null != obj) {
                    onHttpSuccess(type, obj);
                } else {
                    D.loge("---接口---" + type.toString() + "---返回时" + getString(R.string.common_protocol_error));
                }
            } catch (Exception e) {
                UiUtils.showCrouton(this, R.string.common_protocol_error);
                D.loge("---接口---" + type.toString() + "---返回时" + getString(R.string.common_protocol_error) + "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }
    }

    /**
     * Status-code failure from the POST/GET handlers; it only hides progress and logs nothing.
     */
    protected void onHttpFailure(int code, String protocolName, String params) {
        setProgressShown(false);
    }

    /**
     * Failure path used by both tasks; it hides progress and logs the request params.
     */
    protected void onHttpFailure(String protocolName, String params) {
        setProgressShown(false);
        D.loge("onHttpFailure:" + params);
    }

    @Subscribe
    public void onEvent() {

    }

    /**
     * Codes 100, 101 and 104 stand for camera, location and storage. On API 23+, a single denied
     * result for which the system gives no rationale shows a crouton and opens the app's settings
     * page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //对于用户不允许给予的权限做一个提示
        if (requestCode == 100 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                UiUtils.showCrouton(getActivity(), "请打开App的相机权限");
                UiUtils.toSelfSetting(mContext);
            }
        }

        if (requestCode == 101 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                UiUtils.showCrouton(getActivity(), "请打开App的定位权限");
                UiUtils.toSelfSetting(mContext);
            }
        }

        if (requestCode == 104 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                UiUtils.showCrouton(getActivity(), "请打开App的存储权限");
                UiUtils.toSelfSetting(mContext);
            }
        }

        // For code 102 (phone state) denied on API 23+: from Android 10 on it still calls getDevId
        // with an empty callback; below that it shows a toast, opens settings and closes this
        // screen.
        if (requestCode == 102 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    UiUtils.getDevId(getActivity(), () -> {
                    });
                } else {
                    Toast.makeText(SpuuPriApplication.getContext(), "请打开获取手机IMEI权限，否则无法确定设备的唯一性", Toast.LENGTH_LONG).show();
                    UiUtils.toSelfSetting(getActivity());
                    finish();
                }
            }
        } else {
            // Runs for every other request code, and for 102 when granted. The device id is
            // fetched whenever READ_PHONE_STATE is currently granted.
            if (ActivityCompat.checkSelfPermission(BaseHttpFragmentActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                UiUtils.getDevId(getActivity(), () -> {
                });
            }
        }

    }
}
