/*
 * Base fragment for screens that talk to the server: it starts loopj POST and GET requests, a
 * multipart upload task and an RSA POST task, then turns JSON replies into objects with Gson for
 * subclass hooks. Each request records its expected reply class, and the replies go to the
 * onHttpSuccess(ProtocolType, String...) overloads. Those overloads hide progress, reject empty
 * text, parse, and call the two-argument and three-argument typed hooks in that order. Failures go
 * to onHttpFailure, which hides progress only while the fragment is attached. The progress
 * container and no-data layout are looked up lazily from getView() and cleared in onDestroyView.
 */
package com.veltanex.yrd.feas.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.AsyncHttpWraper;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;

public class BaseHttpFragment extends BaseFragment {

    final private static String TAG = "BaseHttpFragment";
    final private static int MSG_FINISH_FRAGMENT = 1;
    /**
     * Built in onCreate with the no-argument Handler constructor, so it runs on the thread that
     * created the fragment. A MSG_FINISH_FRAGMENT message sets RESULT_OK on the host activity and
     * finishes it, and does nothing if the fragment is already detached.
     */
    Handler mHandler;

    /**
     * This class never assigns this field; a subclass must set it before calling
     * setActionBarTitle, hideBackActionBar or hideActionBar, which call findViewById on it without
     * a null check.
     */
    protected View view;

    /**
     * All requests share this field. Each new request overwrites it, and POST and GET replies set
     * it back to their own request's class before parsing.
     */
    Class<?> classT;
    /**
     * Only requestHttpPost sets this, and each call replaces the previous handler.
     */
    TextHttpResponseHandler responseHandler = null;

    /**
     * Set by ensureNodataView together with nodataView, so it stays null until showNodata or
     * hideNodata has run once with a view present.
     */
    protected Button btRefresh;
    // 无数据页面
    protected View nodataView;
    /**
     * When true, showing or hiding progress starts a fade_in or fade_out animation; when false,
     * any running animation on the container is cleared instead.
     */
    protected boolean animate = true;
    // 进度条组件
    protected View mProgressContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in a view callback so the handler lasts for the whole fragment
        // and does not depend on the view being recreated.
        bindHandler();
    }

    // 设置标题
    protected void setActionBarTitle(int titleId) {
        TextView tvTitle = (TextView) view.findViewById(R.id.action_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(titleId);
        }
    }

    protected void setActionBarTitle(String title) {
        TextView tvTitle = (TextView) view.findViewById(R.id.action_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    // 隐藏返回按钮
    protected void hideBackActionBar() {
        View backBt = view.findViewById(R.id.action_bar_back);
        if (backBt != null) {
            backBt.setVisibility(View.GONE);
        }
    }

    // 隐藏整个actionbar
    protected void hideActionBar() {
        View bar = view.findViewById(R.id.tabbar_layout);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    private void bindHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH_FRAGMENT) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    // 通用的Loading判断
    private void ensureContent() {
        // Caches the lookup: once found, the container is reused until onDestroyView clears it. If
        // there is no view yet, or the layout has no progress_container, the field stays null and
        // setProgressShown becomes a no-op.
        if (mProgressContainer != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            return;
        }
        mProgressContainer = root.findViewById(R.id.progress_container);
        if (mProgressContainer == null) {
            return;
        }
    }

    // 通用的无数据判断
    private void ensureNodataView() {

        if (nodataView != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            return;
        }

        // btRefresh is assigned before the null check on nodataView, so it can be set even when
        // the layout has no no-data view. Once nodataView is cached, this lookup is skipped.
        btRefresh = (Button) root.findViewById(R.id.bt_nodata_refresh);
        nodataView = root.findViewById(R.id.no_data_layout);
        if (nodataView == null) {
            return;
        }
    }

    // JSON解析成对象
    protected Object parseObjFromJson(String jsonString, Class<?> classT) {

        // Every Gson failure, such as malformed JSON or a type mismatch, is turned into a null
        // return, so callers treat null as a parse error instead of catching exceptions.
        Gson gson = new Gson();
        try {

            return gson.fromJson(jsonString, classT);

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    // 通用的Post上传文件
    protected class UploadTask extends AsyncTask<Void, Integer, String> {

        Map<String, String> reqParams;
        Map<String, File> fileMap;
        Protocol.ProtocolType urlType;
        /**
         * This task's own copy of the reply class; onPostExecute parses with it, so a request
         * started later that overwrites the shared classT cannot change how this upload's reply is
         * read.
         */
        Class<?> rsaClassT;

        String uploadUrl;
        String fileType;
        String fileName;

        public UploadTask(String url, Map<String, String> params, Map<String, File> fMap, String type,
                          String filename,
                          Protocol.ProtocolType inType, Class<?> tclass
        ) {
            reqParams = params;
            fileMap = fMap;
            uploadUrl = url;
            fileType = type;
            fileName = filename;
            urlType = inType;
            classT = tclass;
            rsaClassT = tclass;

            D.loge("url:" + uploadUrl + ",type:" + fileType);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the upload starts; the success and failure paths in
            // onPostExecute both hide it again.
            setProgressShown(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {

                // Runs off the main thread. An IOException leaves result as "", which
                // onPostExecute treats as a failure without showing any text.
                result = AsyncHttpWraper.requestHttpPostMultipart(uploadUrl, reqParams, fileMap, fileType, fileName);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // A reply counts as success only if it is non-empty and starts with '{'. For example,
            // "{"code":0}" is parsed, while "Server busy" or a JSON array "[1]" goes to
            // onHttpFailure and is also shown to the user with the protocol name. The isEmpty test
            // comes first so substring(0, 1) never runs on "".
            if (!TextUtils.isEmpty(result) && TextUtils.equals("{", result.substring(0, 1))) {
                onHttpSuccess(urlType, result, rsaClassT);
            } else {
                onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
                if (!TextUtils.isEmpty(result)) {
                    UiUtils.showCrouton(
                            getActivity(), "接口：" + urlType.toString() + "," + result);
                }
            }

        }

    }


    // 通用的Post方式，使用RSA加密
    protected class RSAUploadTask extends AsyncTask<Void, Integer, String> {

        Map<String, String> reqParams;
        Protocol.ProtocolType urlType;
        Class<?> rsaClassT;

        public RSAUploadTask(Protocol.ProtocolType inType, Map<String, String> params,
                             Class<?> tclass) {
            // Like UploadTask, this writes the shared classT and keeps its own rsaClassT for
            // parsing the reply.
            reqParams = params;
            urlType = inType;
            classT = tclass;
            rsaClassT = tclass;
        }

        @Override
        protected void onPreExecute() {
            // Unlike UploadTask, this task shows no progress indicator; both reply paths still
            // call setProgressShown(false).
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {

                // Any exception here, not just IOException, leaves result as "" and ends in
                // onHttpFailure.
                result = AsyncHttpWraper.requestHttpPostRSA(urlType, reqParams);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!TextUtils.isEmpty(result) && TextUtils.equals("{", result.substring(0, 1))) {

                onHttpSuccess(urlType, result, rsaClassT);
            } else {
                onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
                if (!TextUtils.isEmpty(result)) {
                    UiUtils.showCrouton(
                            getActivity(), "接口：" + urlType.toString() + "," + result);
                }
            }

        }

    }

    // 通用的Post方式
    protected void requestHttpPost(final Protocol.ProtocolType urlType,
                                   final Map<String, String> params, final Class<?> tclass) {
        // classT is set before sending and again in onSuccess, because another request started in
        // the meantime may have replaced the shared field.
        classT = tclass;
        responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // This is the byte[] failure variant, and it reports params.toString() as the
                // failure detail instead of the response body.
                onHttpFailure(Protocol.generateUrl(urlType), params.toString());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                classT = tclass;
                onHttpSuccess(urlType, responseString);
            }

            @Override
            public void onStart() {
                super.onStart();
                // loopj calls onStart before sending, so subclasses can show loading state in
                // onHttpStart.
                onHttpStart();
            }
        };

        try {

            // Catches only exceptions thrown while starting the request. A TimeoutException shows
            // the timeout message, and any other exception is printed with nothing shown to the
            // user. Failures that happen later arrive through onFailure above.
            AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);

        } catch (TimeoutException e) {

            e.printStackTrace();
            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // 通用Get方式
    protected void requestHttpGet(final Protocol.ProtocolType urlType,
                                  final RequestParams params, final Class<?> tclass) {

        // No onStart override here, so GET requests do not call onHttpStart.
        classT = tclass;

        AsyncHttpWraper.requestHttpGet(urlType, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        // The String failure variant is overridden, so the server's response text,
                        // not the request parameters, is passed as the second argument of
                        // onHttpFailure.
                        onHttpFailure(Protocol.generateUrl(urlType), responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        classT = tclass;
                        onHttpSuccess(urlType, responseString);
                    }
                });
    }

    // 显示无数据提示
    protected void showNodata() {
        // Does nothing when the layout has no no_data_layout or the view is gone, so it is safe to
        // call from a late reply; hideNodata behaves the same way.
        ensureNodataView();
        if (nodataView == null) {
            return;
        }
        nodataView.setVisibility(View.VISIBLE);

    }

    // 隐藏无数据提示
    protected void hideNodata() {
        ensureNodataView();
        if (nodataView == null) {
            return;
        }
        nodataView.setVisibility(View.GONE);
    }

    protected void setProgressShown(boolean shown, int totalCount) {
        ensureContent();
        if (mProgressContainer == null) {
            return;
        }
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A missing container, because the view is not created or the layout lacks one, makes this a
     * no-op. Reply callbacks can therefore call it after the view is destroyed.
     */
    protected void setProgressShown(boolean shown) {
        ensureContent();
        if (mProgressContainer == null) {
            return;
        }
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fragment可以重载这些接口实现逻辑
     */
    protected void onHttpStart() {
    }

    /**
     * Receives the object parsed by onHttpSuccess(String).
     */
    protected void onHttpSuccess(Object result) {
    }

    /**
     * Receives the object parsed by onHttpSuccess(String, String), along with the type string
     * passed there.
     */
    protected void onHttpSuccess(String type, Object result) {
    }

    /**
     * Called first by both ProtocolType reply overloads; the protocol lets one subclass tell its
     * different requests apart.
     */
    protected void onHttpSuccess(Protocol.ProtocolType type,
                                 Object result) {
    }
    // 同上，另外带上原始的JSON字符串，
    // 子类可同时拿到解析后的对象和原始字符串
    protected void onHttpSuccess(Protocol.ProtocolType type,
                                 Object result, String responseString) {
    }

    /**
     * Calls getMessage on error, so error must not be null.
     */
    protected void onHttpFailure(int httpCode, Throwable error) {

        D.loge("onHttpFailure:" + error.getMessage());

    }

    /**
     * The guard stops a reply that arrives after the fragment is detached, or after its view is
     * destroyed, from touching the UI. In that case only the first line runs.
     */
    protected void onHttpFailure(String url, String params) {
        D.loge("onHttpFailure2:" + params);
        if (getView() != null && isAdded() && getActivity() != null) {
            setProgressShown(false);
            // Subclasses can override the no-argument onHttpFailure as their single failure hook;
            // the base version hides progress.
            onHttpFailure();
        }
    }

    /*
     * View销毁时清空mProgressContainer和nodataView，避免之后仍引用已销毁的View。
     */

    @Override
    public void onDestroyView() {
        mProgressContainer = null;
        nodataView = null;
        super.onDestroyView();
    }

    protected void onHttpFailure() {

        D.logv("onHttpFailure");

        setProgressShown(false);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same handling as BaseFragment.onRequestPermissionsResult, written out again instead of
        // calling super, so a change to one copy must be made in the other.
        if (requestCode == 100) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        UiUtils.showCrouton(getActivity(), "请打开App的相机权限");
                        UiUtils.toSelfSetting(getContext());
                    }
                }
            }
        }
        if (requestCode == 101) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        UiUtils.showCrouton(getActivity(), "请打开App的定位权限");
                        UiUtils.toSelfSetting(getContext());
                    }
                }
            }
        }
        if (requestCode == 104) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        UiUtils.showCrouton(getActivity(), "请打开App的存储权限");
                        UiUtils.toSelfSetting(getContext());
                    }
                }
            }
        }
    }

    /**
     * Parses with the shared classT and passes the object to onHttpSuccess(Object). Parsing is
     * skipped when classT is null or the activity is gone. A null parse result returns without
     * calling the hook or showing a message.
     */
    protected void onHttpSuccess(String response) {

        D.logv("onHttpSuccess:" + response);
        setProgressShown(false);

        if (response.isEmpty()) {

            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            return;
        }

        if (classT != null && getActivity() != null) {

            try {

                Object dataObj = parseObjFromJson(response, classT);
                if (dataObj == null) {

                    D.loge("返回时---" + getString(R.string.common_protocol_error));

                    return;
                }

                onHttpSuccess(dataObj);

            } catch (Exception e) {

                // parseObjFromJson catches its own errors, so this path is mainly reached when the
                // subclass hook throws.
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                D.loge("Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e)
                        + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }

    }

    /**
     * Same flow as onHttpSuccess(String), but with no activity check before parsing; type is
     * passed through unchanged to onHttpSuccess(String, Object).
     */
    protected void onHttpSuccess(String type, String response) {

        D.logv("onHttpSuccess:" + response);
        setProgressShown(false);

        if (response.isEmpty()) {

            UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            return;
        }

        if (classT != null) {

            try {

                Object dataObj = parseObjFromJson(response, classT);
                if (dataObj == null) {

                    D.loge("返回时---" + getString(R.string.common_protocol_error));

                    return;
                }

                onHttpSuccess(type, dataObj);

            } catch (Exception e) {

                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                D.loge("Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e)
                        + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }

    }

    /**
     * Receives replies from requestHttpPost and requestHttpGet, which set the shared classT just
     * before calling this.
     */
    protected void onHttpSuccess(Protocol.ProtocolType urlType, String response) {

        D.loge("---接口---" + urlType.toString() + "---返回---" + response);
        setProgressShown(false);

        if (response.isEmpty()) {
            // The crouton is guarded because a reply can arrive after the fragment has left its
            // activity; progress was already hidden above, since setProgressShown checks for its
            // own container.
            if (isAdded() && getActivity() != null) {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            }
            return;
        }

        if (classT != null) {

            try {

                Object dataObj = parseObjFromJson(response, classT);
                if (dataObj == null) {

                    // fragmentGetString returns "" when detached, so building this log text cannot
                    // throw after the fragment is gone.
                    D.loge("---接口---" + urlType.toString() + "---返回时"
                            + fragmentGetString(R.string.common_protocol_error));

                    return;
                }

                // 有协议返回时，把请求的接口附上，以便子类对不同的请求判断
                onHttpSuccess(urlType, dataObj);
                // Every parsed reply reaches both typed hooks, two-argument first, so a subclass
                // that overrides both handles the reply twice.
                onHttpSuccess(urlType, dataObj, response);

            } catch (Exception e) {

                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                D.loge("---接口---" + urlType.toString() + "---返回时"
                        + fragmentGetString(R.string.common_protocol_error) + "Exception == " + e.toString() + "，className："
                        + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }

    }

    /**
     * Used by the two AsyncTasks: the reply class comes in as an argument, so parsing does not
     * depend on the shared classT, which a newer request may have changed.
     */
    protected void onHttpSuccess(Protocol.ProtocolType urlType, String response, Class<?> responseClass) {

        D.loge("---接口---" + urlType.toString() + "---返回---" + response);
        setProgressShown(false);

        if (response.isEmpty()) {
            if (isAdded() && getActivity() != null) {
                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_empty);
            }
            return;
        }

        // A null responseClass skips parsing, and neither typed hook is called.
        if (responseClass != null) {

            try {

                Object dataObj = parseObjFromJson(response, responseClass);
                if (dataObj == null) {

                    D.loge("---接口---" + urlType.toString() + "---返回时"
                            + fragmentGetString(R.string.common_protocol_error));

                    return;
                }

                // 有协议返回时，把请求的接口附上，以便子类对不同的请求判断
                onHttpSuccess(urlType, dataObj);
                // The raw response is passed along so a subclass can keep the original JSON as
                // well as the parsed object.
                onHttpSuccess(urlType, dataObj, response);

            } catch (Exception e) {

                UiUtils.showCrouton(getActivity(), R.string.common_protocol_error);
                D.loge("---接口---" + urlType.toString() + "---返回时"
                        + fragmentGetString(R.string.common_protocol_error) + "Exception == " + e.toString() + "，className："
                        + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
            }
        }

    }

}
