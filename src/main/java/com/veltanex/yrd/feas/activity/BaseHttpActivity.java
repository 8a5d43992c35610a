/*
 * Provides an activity base that sends HTTP requests, shows or hides a progress view, parses JSON
 * replies with Gson and passes the result to hook methods that subclasses override.
 * requestHttpPost and requestHttpGet build a text response handler. On success it calls
 * onHttpSuccess(type, String), which hides the progress view, rejects an empty body, parses the
 * body into classT and then calls the two typed hooks. On failure it calls onHttpFailure. The two
 * AsyncTask classes make blocking requests off the main thread and pass the class to parse into
 * explicitly. onCreate must run before finishAfterCrouton, because it creates the handler that
 * finishes the activity.
 */
package com.veltanex.yrd.feas.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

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

public class BaseHttpActivity extends BaseActivity1 {

	/**
	 * 用于接收服务器返回的数据，包含自动转为javabean
	 */
	Class<?> classT;
	/**
	 * 用于接收服务器返回的数据，直接返回string
	 */
	TextHttpResponseHandler responseHandler = null;
	private static final String TAG = "BaseHttpActivity";
	/**
	 * Created by bindHandler in onCreate and null before that, so finishAfterCrouton needs
	 * onCreate to have run first.
	 */
	Handler mHandler;
	/**
	 * Message code that the handler answers by finishing the activity.
	 */
	private final static int MSG_FINISH_FRAGMENT = 101;

	// 成员变量
	protected View mProgressContainer;// 进度条控件
	/**
	 * Read by both setProgressShown overloads to choose between a fade animation and clearing any
	 * running animation.
	 */
	protected boolean animate = true;// 是否启用加载动画

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is built here so that it exists before any delayed finish is posted.
		bindHandler();
	}

	/**
	 * 获取控件，为成员变量赋值
	 *
	 */
	private void ensureContent() {
		// The view is looked up once and then reused. If the layout has no progress_container, the
		// field stays null and the lookup is repeated on the next call.
		if (mProgressContainer != null)
			return;
		mProgressContainer = this.findViewById(R.id.progress_container);
		if (mProgressContainer == null) {
		}
	}

	/**
	 * 将JSON数据解析成classOfT对象
	 *
	 * @param json
	 * @param classOfT
	 * @return
	 */
	protected Object parseObjFromJson(String json, Class<?> classOfT) {
		// A new Gson is made for each call. Malformed JSON makes fromJson throw, and the
		// onHttpSuccess callers catch that; they also treat a null result as a parse error that is
		// only logged.
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}

	/**
	 * 响应成功，请根据code自行进行业务处理，返回类型未知的对象
	 *
	 * @param javaBean
	 */
	protected void onHttpSuccess(Object javaBean) {
	}

	/**
	 * 响应成功，请根据code自行进行业务处理，返回解析后的对象
	 *
	 */
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object javaBean) {
	}

	/**
	 * 响应成功，请根据code自行进行业务处理，返回解析后的对象及原始String
	 *
	 */
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object javaBean, String response) {
	}

	/**
	 * 响应失败，隐藏进度条
	 *
	 * @param url
	 * @param params
	 */
	protected void onHttpFailure(String url, String params) {
		// Subclasses that override this should call super, or the progress view stays shown after
		// a failed request.
		setProgressShown(false);
	}

	/**
	 * 维护的用于访问网络的方法的封装 添加、删除网络的访问请在此处进行
	 *
	 * @param params
	 * @param classOfT
	 */
	protected void requestHttpPost(final Protocol.ProtocolType urlType, final Map<String, String> params,
								   Class<?> classOfT) {
		/** 用于接收服务器返回的数据，转为javabean */
		this.classT = classOfT;

		// Success goes to the (type, String) overload, which parses with the shared classT field,
		// so the handler sets classT back to this request's class just before calling it.
		final Class<?> requestClass = classOfT;
		final TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				super.onFailure(statusCode, headers, response, throwable);
				// The failure hook gets the URL built from the request type and the params map's
				// toString, not the server's error body.
				onHttpFailure(Protocol.generateUrl(urlType), params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				classT = requestClass;
				onHttpSuccess(urlType, responseString);
			}
		};

		try {
			// These catches cover only exceptions thrown while the request is started. A
			// TimeoutException shows a timeout crouton, any other exception is only printed, and
			// neither path calls onHttpFailure.
			AsyncHttpWraper.requestHttpPost(urlType, params, responseHandler);
		} catch (TimeoutException e) {
			e.printStackTrace();
			UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 维护的用于访问网络的方法的封装 添加、删除网络的访问请在此处进行
	 *
	 * @param params
	 * @param classOfT
	 */
	protected void requestHttpGet(final Protocol.ProtocolType urlType, final RequestParams params,
								  Class<?> classOfT) {
		/** 用于接收服务器返回的数据，转为javabean */
		this.classT = classOfT;

		// As in requestHttpPost, the class is captured per request so that a later request
		// changing classT does not change how this reply is parsed.
		final Class<?> requestClass = classOfT;
		final TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				super.onFailure(statusCode, headers, response, throwable);
				onHttpFailure(Protocol.generateUrl(urlType), params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				classT = requestClass;
				onHttpSuccess(urlType, responseString);
			}
		};

		// Unlike the POST variant there is no try/catch here, so any exception thrown while
		// starting the request reaches the caller.
		AsyncHttpWraper.requestHttpGet(urlType, params, responseHandler);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断是否显示加载动画
	 *
	 * @param shown   是否显示动画
	 * @param delayMs 未使用
	 */
	protected void setProgressShown(boolean shown, int delayMs) {
		// 确保每个控件都已经实例化
		ensureContent();
		// 打印消息
		D.loge("setProgressShown:" + shown);

		// Showing starts a fade-in and makes the view VISIBLE. Hiding starts a fade-out and sets
		// it GONE at once. This overload ignores delayMs and behaves exactly like the one-argument
		// form.
		if (shown) {
			// 显示方式的初始化
			if (animate) { // 设置启用动画的动画效果
				// 第一个参数表示动画要应用的组件，第二个表示要使用的动画效果，并获取效果的实例
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			} else { // 设置禁用动画的动画效果
				// 取消所有的动画，这个功能无论清除的动画是否正在运行
				mProgressContainer.clearAnimation();
			}
			// 设置控件为可见
			mProgressContainer.setVisibility(View.VISIBLE);
		} else {
			// 隐藏方式的初始化
			if (animate) { // 设置启用动画的动画效果
				// The fade-out is started on the view, and visibility is then set to GONE straight
				// away in the next step.
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			} else { // 设置禁用动画的动画效果
				mProgressContainer.clearAnimation();
			}
			// 设置控件为不可见
			mProgressContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否显示加载动画 参数：显示动画或隐藏动画
	 *
	 * @param shown
	 */
	protected void setProgressShown(boolean shown) {
		// 确保每个控件都已经实例化
		ensureContent();
		// 打印消息
		D.loge("setProgressShown:" + shown);

		if (shown) {
			// 显示方式的初始化
			if (animate) { // 设置启用动画的动画效果
				// 第一个参数表示动画要应用的组件，第二个表示要使用的动画效果，并获取效果的实例
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			} else { // 设置禁用动画的动画效果
				// 取消所有的动画，这个功能无论清除的动画是否正在运行
				mProgressContainer.clearAnimation();
			}
			// 设置控件为可见
			mProgressContainer.setVisibility(View.VISIBLE);
		} else {
			// 隐藏方式的初始化
			if (animate) { // 设置启用动画的动画效果
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			} else { // 设置禁用动画的动画效果
				mProgressContainer.clearAnimation();
			}
			// 设置控件为不可见
			mProgressContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载动画是否可见
	 *
	 * @return boolean
	 */
	protected boolean iSProgressShown() {
		// Returns false while ensureContent has not yet found the view.
		return mProgressContainer != null && mProgressContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * 只处理返回成功的。
	 *
	 * @param response
	 */
	protected void onHttpSuccess(String response) {
		// 取消滚圈
		setProgressShown(false);
		Object javaBean = null;
		// An empty body shows a crouton and returns before any hook runs. The progress view has
		// already been hidden above.
		if (response.isEmpty()) {
			// 返回body为空时提示此消息
			UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
			return;
		}
		// With no class set, nothing further happens after the progress view is hidden, and no
		// hook is called.
		if (classT != null) {
			try {
				// 解析json数据，转换成javaBean数据
				D.logv(response);
				javaBean = parseObjFromJson(response, classT);
				// Only the single-argument hook is called from this path.
				if (javaBean != null) {
					// 解析成功时，调用此方法
					onHttpSuccess(javaBean);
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
	 * 按接口类型区分不同的接口返回
	 *
	 * @param response
	 */
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, String response) {
		// Every reply is logged at error level together with its request type.
		D.loge("---接口---" + protocolType.toString() + "---返回---" + response);

		// 取消滚圈
		setProgressShown(false);
		Object javaBean = null;
		if (response.isEmpty()) {
			// 返回body为空时提示此消息
			UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
			return;
		}
		if (classT != null) {
			try {
				// 解析json数据，转换成javaBean数据
				javaBean = parseObjFromJson(response, classT);
				// Both typed hooks are called in order, first (type, bean) and then (type, bean,
				// raw response), so a subclass may override either one.
				if (javaBean != null) {
					// 解析成功时，调用此方法
					onHttpSuccess(protocolType, javaBean);
					onHttpSuccess(protocolType, javaBean, response);
				} else {
					D.loge("---接口---" + protocolType.toString() + "---返回时" + getString(R.string.common_protocol_error));
				}
			} catch (Exception e) {
				UiUtils.showCrouton(this, R.string.common_protocol_error);
				D.loge("---接口---" + protocolType.toString() + "---返回时" + getString(R.string.common_protocol_error) + "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
			}
		}
	}

	/**
	 * Same flow as the (type, String) overload, but it parses into the class passed in, so a
	 * shared classT changed by another request does not affect it. The upload tasks use this path.
	 */
	protected void onHttpSuccess(Protocol.ProtocolType protocolType, String response, Class<?> clazz) {
		D.loge("---接口---" + protocolType.toString() + "---返回---" + response);

		// 取消滚圈
		setProgressShown(false);
		Object javaBean = null;
		if (response.isEmpty()) {
			// 返回body为空时提示此消息
			UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
			return;
		}
		if (clazz != null) {
			try {
				// 解析json数据，转换成javaBean数据
				javaBean = parseObjFromJson(response, clazz);
				if (javaBean != null) {
					// 解析成功时，调用此方法
					onHttpSuccess(protocolType, javaBean);
					onHttpSuccess(protocolType, javaBean, response);
				} else {
					D.loge("---接口---" + protocolType.toString() + "---返回时" + getString(R.string.common_protocol_error));
				}
			} catch (Exception e) {
				UiUtils.showCrouton(this, R.string.common_protocol_error);
				D.loge("---接口---" + protocolType.toString() + "---返回时" + getString(R.string.common_protocol_error) + "Exception == " + e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
			}
		}
	}

	/**
	 * 延迟后销毁此界面
	 */
	public void finishAfterCrouton() {
		// Posts the finish message with a 2000 ms delay, and the handler then calls finish on the
		// activity.
		mHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 2000);
	}

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private void bindHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Other message codes are ignored.
				switch (msg.what) {
					case MSG_FINISH_FRAGMENT:
						BaseHttpActivity.this.finish();
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Shows the progress view in onPreExecute, sends a multipart POST with files on a background
	 * thread, and checks the reply on the UI thread in onPostExecute.
	 */
	public class UploadTask extends AsyncTask<Void, Integer, String> {
		String uploadUrl;
		Map<String, String> reqParams;
		Class<?> rsaClassofT;
		Map<String, File> fileMap;
		String fileType;
		String fileName;
		Protocol.ProtocolType urlType;

		public UploadTask(String uploadUrl, Map<String, String> params, Map<String, File> fileMap, String fileType, String fileName, Protocol.ProtocolType protocolType, Class<?> clazz) {
			reqParams = params;
			this.fileMap = fileMap;
			this.uploadUrl = uploadUrl;
			this.fileType = fileType;
			this.fileName = fileName;
			this.urlType = protocolType;
			// Also overwrites the activity-wide classT; request handlers set their own class again
			// before parsing their replies.
			classT = clazz;
			// This copy, not classT, is the class the reply is parsed into.
			rsaClassofT = clazz;
			D.loge("url:" + uploadUrl + ",type:" + fileType);
		}

		@Override
		protected String doInBackground(Void... params) {
			// An IOException leaves the result as "", and onPostExecute treats that as a failure.
			String result = "";
			try {
				result = AsyncHttpWraper.requestHttpPostMultipart(uploadUrl, reqParams, fileMap, fileType,
						fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply counts as JSON only if its first character is "{". The isEmpty test comes
			// first, so substring is never called on "". For example, "" gives a failure with no
			// crouton, while "<html>" gives a failure and shows a crouton with the raw text.
			if (TextUtils.isEmpty(result) || !TextUtils.equals("{", result.substring(0, 1))) {
				onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
				if (!TextUtils.isEmpty(result)) {
					UiUtils.showCrouton(getActivity(), "接口：" + urlType.toString() + "," + result);
				}
			} else {
				// Parses into the class given to the constructor and then calls the typed hooks.
				onHttpSuccess(urlType, result, rsaClassofT);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress view is visible while
			// the upload runs.
			setProgressShown(true);
		}

	}

	// RSA加密方式提交请求的任务
	public class RSAUploadTask extends AsyncTask<Void, Integer, String> {
		Protocol.ProtocolType urlType;
		Class<?> rsaClassofT;
		Map<String, String> reqParams;

		/**
		 * Also overwrites the activity-wide classT, but the reply is parsed with rsaClassofT.
		 */
		public RSAUploadTask(Protocol.ProtocolType urlType, Map<String, String> params, Class<?> clazz) {
			reqParams = params;
			this.urlType = urlType;
			classT = clazz;
			rsaClassofT = clazz;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				// Any exception leaves the result as "", which onPostExecute handles as a failure
				// with no crouton.
				result = AsyncHttpWraper.requestHttpPostRSA(urlType, reqParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Same acceptance rule as UploadTask: the reply must be non-empty and start with "{".
			if (TextUtils.isEmpty(result) || !TextUtils.equals("{", result.substring(0, 1))) {
				onHttpFailure(Protocol.generateUrl(urlType), reqParams.toString());
				if (!TextUtils.isEmpty(result)) {
					UiUtils.showCrouton(getActivity(), "接口：" + urlType.toString() + "," + result);
				}
			} else {
				onHttpSuccess(urlType, result, rsaClassofT);
			}
		}

		@Override
		protected void onPreExecute() {
			// Unlike UploadTask, this task does not show the progress view. It is still hidden on
			// success or failure.
			super.onPreExecute();
		}

	}

	/**
	 * Empty hook that subclasses may override; this class never calls it.
	 */
	public void onPageFinished(WebView view, String url) {

	}

}
