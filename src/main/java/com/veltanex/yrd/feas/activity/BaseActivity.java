/*
 * Serves as the shared base for the app's screens, built from the layout id each subclass
 * supplies. onCreate inflates that layout, registers the screen with ActivityCollector, binds
 * views, and sets up an optional toolbar; onStart adds a back arrow to it. Network results arrive
 * through requestHttpGet or the two AsyncTask inner classes and reach the String-level
 * onHttpSuccess overloads. Those overloads hide the progress view, parse the JSON with Gson into a
 * class, and pass the parsed object to two empty hooks that subclasses override. Failures go to
 * onHttpFailure. It also hides the keyboard on outside touches, finishes the screen after a delay,
 * and reacts to denied permission results.
 */
package com.veltanex.yrd.feas.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.network.AsyncHttpWraper;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.D;
import com.veltanex.yrd.feas.tools.KeyboardUtils;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;

public abstract class BaseActivity extends AppCompatActivity
{
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Static, so it holds whichever instance ran onCreate most recently, across every subclass.
	 */
	protected static Context mContext;

	/**
	 * Created in onCreate by bindHandler, so finishAfterCrouton only works after onCreate has run.
	 */
	Handler					mHandler;					// 送消息
	private static final int	MSG_FINISH_FRAGMENT	= 1;

	private Toolbar mToolbar;
	private TextView mToolbarTitle;
	private Button mToolbarRightBtn;

	TextHttpResponseHandler responseHandler = null;

	/**
	 * 控制进度框的显示
	 */
	protected		View	mProgressContainer;
	/**
	 * 控制是否进行动画的显示
	 */
	protected boolean		animate	= true;
	/**
	 * Target class for the two-argument String onHttpSuccess. It is written by requestHttpGet, by
	 * its success callback and by both task constructors. Because it is one shared field, the last
	 * of these writes decides the class used.
	 */
	Class<?>		classT;

	/**
	 * 控制无数据情况下"暂无相关数据"的显示
	 */
	protected TextView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ButterKnife.bind and the findViewById calls below,
		// because they read from it.
		setContentView(getLayoutId());
		ActivityCollector.addActivity(this);

		// 初始化布局注入框架
		ButterKnife.bind(this);

		mContext = this;

		bindHandler();

		mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		mToolbarRightBtn = (Button) findViewById(R.id.btnRight);

		if(null != mToolbar){
			setSupportActionBar(mToolbar);
		}

		// When the layout has its own title view, that view shows the activity title and the
		// toolbar's built-in title is hidden, so the title is not drawn twice.
		if (null != mToolbarTitle)
		{
			mToolbarTitle.setText(getTitle());
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	/**
	 * 设置toolbar右边的button
	 */
	protected void RightToolBar(Drawable drawable){
		// The button stays hidden until a drawable is supplied. It is then sized to 26 dp square,
		// and its clicks go to the no-argument RightToolBar hook.
		if(null != mToolbarRightBtn){
			mToolbarRightBtn.setVisibility(View.VISIBLE);
			mToolbarRightBtn.setBackground(drawable);
			ViewGroup.LayoutParams params = mToolbarRightBtn.getLayoutParams();
			params.height = UiUtils.dp2px(this, 26);
			params.width = UiUtils.dp2px(this, 26);
			mToolbarRightBtn.setLayoutParams(params);
			mToolbarRightBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					RightToolBar();
				}
			});
		}
	}

	/**
	 * Empty hook run by the right toolbar button; subclasses override it.
	 */
	protected void RightToolBar(){
		// toolbar右侧按钮监听
	}

	@Override
	protected void onStart(){
		super.onStart();
		// onStart runs each time the screen returns to the foreground, so the icon and listener
		// are set again each time.
		if(getToolbar() != null && isShowBacking()){// 设置了 ToolBar 才能使用返回按钮
			showBack();
		}
	}

	/**
	 * Subclasses return false to keep the toolbar without a back arrow.
	 */
	protected boolean isShowBacking(){
		return true;
	}

	public TextView getToolbarTitle(){
		return mToolbarTitle;
	}

	/**
	 * Without a toolbar_title view, sets the Toolbar's own title and registers the Toolbar again
	 * as the action bar.
	 */
	public void setToolBarTitle(CharSequence charSequence){
		if(null != mToolbarTitle){
			mToolbarTitle.setText(charSequence);
		}else{
			getToolbar().setTitle(charSequence);
			setSupportActionBar(getToolbar());
		}
	}

	/**
	 * Looks the view up on every call instead of using mToolbar, and returns null when the layout
	 * has no my_toolbar.
	 */
	public Toolbar getToolbar(){
		return (Toolbar) findViewById(R.id.my_toolbar);
	}

	public void showBack(){
		getToolbar().setNavigationIcon(R.drawable.ic_navi_arrow);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				onBackPressed();
			}
		});
	}

	protected abstract int getLayoutId();

	/**
	 * 检测进度框是否存在
	 */
	private void ensureContent(){
		if(mProgressContainer != null){
			return;
		}
		mProgressContainer = findViewById(R.id.progress_container);
		if(mProgressContainer == null){
		}
	}

	/**
	 * 根据参数显示或隐藏进度条
	 * @param shown
	 *            true为显示，false为隐藏
	 */
	protected void setProgressShown(boolean shown){
		ensureContent();
		D.loge("setProgressShown:" + shown);
		if(shown){
			if(animate){
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}else{
				mProgressContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.VISIBLE);
		}else{
			if(animate){
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}else{
				mProgressContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示数据是的提示语
	 * @param hint
	 *             提示语
	 */
	protected void ShowDatasHint(String hint, int view){
		if (null == noDataView){
			noDataView = (TextView) findViewById(R.id.no_data_hint);
		}
		noDataView.setText(hint);
		noDataView.setVisibility(view);
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		D.logv("onDestroy...");
		// Unregisters before super.onDestroy, matching the addActivity call in onCreate.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Builds a new Gson for each call. Callers check for a null result and catch exceptions thrown
	 * by malformed JSON.
	 */
	protected Object parseObjFromJson(String jsonData, Class<?> targetCls){
		return new Gson().fromJson(jsonData, targetCls);
	}

	/**
	 * 调用异步Get接口
	 * @param urlType
	 *                接口类型
	 * @param params
	 *               参数
	 * @param cls
	 *            返回数据的T类型
	 */
	protected void requestHttpGet(final Protocol.ProtocolType urlType, RequestParams params, Class<?> cls){
		// classT holds the class of the most recent request. A later requestHttpGet or task
		// constructor may replace it, so it is set again to this request's class on success.
		classT = cls;
		// On failure, onHttpFailure gets the URL from Protocol.generateUrl plus the response body.
		// On success, the two-argument String overload runs and parses using classT.
		AsyncHttpWraper.requestHttpGet(urlType, params, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				onHttpFailure(Protocol.generateUrl(urlType), responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString){
				classT = cls;
				onHttpSuccess(urlType, responseString);// 用于 activity 返回类型为 string 的请求解析处理
			}
		});
	}

	/**
	 * 解析请求成功返回的结果，用于 activity 返回类型为 string 的请求解析处理
	 * @param urlType
	 *                接口类型
	 * @param responseString
	 *                       返回结果
	 */
	protected void onHttpSuccess(Protocol.ProtocolType urlType, String responseString){
		D.loge("---" + ("接口") + "---" + urlType.toString() + "---" + ("返回") + "---" + responseString);
		setProgressShown(false);
		if(responseString.isEmpty()){
			UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
			return;
		}
		//返回类型为string
		if(null != classT){
			try{
				Object odatas = parseObjFromJson(responseString, classT);
				if(null != odatas){
					onHttpSuccess(urlType, odatas);
					onHttpSuccess(urlType, odatas, responseString);
				}else{
					D.loge("---" + ("接口") + "---" + urlType.toString() + "---" + ("返回时") + this.getString(R.string.common_protocol_error));
				}
			}catch(Exception e){
				UiUtils.showCrouton(this, R.string.common_protocol_error);
				D.loge("---" + ("接口") + "---" + urlType.toString() + "---" + ("返回时") + this.getString(R.string.common_protocol_error) + "Exception == "
						+ e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
			}
		}
	}

	/**
	 * 解析请求成功返回的结果，用于 activity 返回类型为 responseString 的请求解析处理
	 * @param urlType
	 *                接口类型
	 * @param responseString
	 *                       返回结果
	 * @param cls
	 *            返回数据的T类型
	 */
	protected void onHttpSuccess(Protocol.ProtocolType urlType, String responseString, Class<?> cls){
		D.loge("---" + ("接口") + "---" + urlType.toString() + "---" + ("返回") + "---" + responseString);
		setProgressShown(false);
		if(responseString.isEmpty()){
			UiUtils.showCrouton(this, R.string.common_protocol_error_empty);
			return;
		}
		//返回类型为T
		if(null != cls){
			try{
				Object odatas = parseObjFromJson(responseString, cls);
				if(null != odatas){
					onHttpSuccess(urlType, odatas);
					onHttpSuccess(urlType, odatas, responseString);
				}else{
					D.loge("---" + ("接口") + "---" + urlType.toString() + "---" + ("返回时") + this.getString(R.string.common_protocol_error));
				}
			}catch(Exception e){
				UiUtils.showCrouton(this, R.string.common_protocol_error);
				D.loge("---" + ("接口") + "---" + urlType.toString() + "---" + ("返回时") + this.getString(R.string.common_protocol_error) + "Exception == "
						+ e.toString() + "，className：" + UiUtils.getClassName(e) + "，Current line：" + UiUtils.getLineNumber(e));
			}
		}
	}

	/**
	 * 解析请求成功返回的结果，用于 activity 返回类型为 object 的请求解析处理
	 * @param urlType
	 *                接口类型
	 */
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object o){
	}

	/**
	 * 解析请求成功返回的结果，用于 activity 返回类型为 object 的请求解析处理
	 * @param urlType
	 *                接口类型
	 */
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object o, String responseString){
	}

	/**
	 * 请求失败的处理
	 * @param url
	 *            接口地址
	 * @param responseString
	 *            请求失败的错误信息
	 */
	protected void onHttpFailure(String url, String responseString){
		setProgressShown(false);
		D.loge("onHttpFailure:" + responseString);
	}

	/**
	 * Lets the inner task classes pass the enclosing activity where an Activity is needed.
	 */
	protected Activity getActivity()
	{
		return this;
	}

	// 请求文件类型的 task
	protected class UploadTask extends AsyncTask<Void, Integer, String>{
		Map<String, String>		reqParams;
		Map<String, File>		fileMap;
		Protocol.ProtocolType	urlType;
		Class<?>				rsaClassT;
		String					fileType, fileName, uploadUrl;

		public UploadTask(String url, Map<String, String> reqParams, Map<String, File> fileMap, String fileType, String fileName, Protocol.ProtocolType urlType, Class<?> cls){
			this.reqParams = reqParams;
			this.fileMap = fileMap;
			this.uploadUrl = url;
			this.fileType = fileType;
			this.fileName = fileName;
			this.urlType = urlType;
			classT = cls;
			rsaClassT = cls;
			D.loge("url:" + uploadUrl + ",type:" + fileType);
		}

		@Override
		protected String doInBackground(Void... params){
			// An IOException leaves result empty, which onPostExecute treats as a failure with no
			// crouton.
			String result = "";
			try{
				result = AsyncHttpWraper.requestHttpPostMultipart(uploadUrl, reqParams, fileMap, fileType, fileName);
			}catch(IOException e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			setProgressShown(true);
		}

		@Override
		protected void onPostExecute(String result){
			// Only a body whose first character is '{' counts as success. For example, "[1]" or an
			// HTML page goes to onHttpFailure with the request parameters, and the raw body is
			// shown in a crouton. The empty check runs first, so substring(0, 1) never sees an
			// empty string.
			if(!TextUtils.isEmpty(result) && TextUtils.equals("{", result.substring(0, 1))){
				onHttpSuccess(urlType, result, rsaClassT);
			}else{
				onHttpFailure(Protocol.generateUrl(this.urlType), reqParams.toString());
				if(!TextUtils.isEmpty(result)){
					UiUtils.showCrouton(getActivity(), "接口：" + this.urlType.toString() + "," + result);
				}
			}
		}
	}

	// 请求加密接口的 task
	protected class RSAUploadTask extends AsyncTask<Void, Integer, String>{
		Map<String, String>		reqParams;
		Protocol.ProtocolType	urlType;

		Class<?> rsaClassT;

		public RSAUploadTask(Protocol.ProtocolType protocol, Map<String, String> reqParams, Class<?> cls){
			this.reqParams = reqParams;
			this.urlType = protocol;
			classT = cls;
			rsaClassT = cls;
		}

		@Override
		protected String doInBackground(Void... params){
			String result = "";
			try{
				// Any exception, not only IOException, leaves result empty.
				result = AsyncHttpWraper.requestHttpPostRSA(this.urlType, reqParams);
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result){
			if(!TextUtils.isEmpty(result) && TextUtils.equals("{", result.substring(0, 1))){
				onHttpSuccess(urlType, result, rsaClassT);
			}else{
				// A null reqParams passes a null message to onHttpFailure.
				onHttpFailure(Protocol.generateUrl(this.urlType), reqParams == null ? null : reqParams.toString());
				if(!TextUtils.isEmpty(result)){
					UiUtils.showCrouton(getActivity(), "接口：" + this.urlType.toString() + "," + result);
				}
			}
		}
	}


	/**
	 * 控制键盘是否隐藏
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideKeyboard(v, ev)){
				KeyboardUtils.hideKeyboard(this, v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused EditText's bounds from getLocationInWindow. For
	 * example, with left 40, top 200 and size 300x100, a touch at (100, 250) is inside and gives
	 * false, while (100, 320) is below bottom 300 and gives true. The comparisons are strict, so a
	 * touch exactly on an edge counts as outside. A focus that is not an EditText, or no focus,
	 * gives false.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event){
		if(v != null && (v instanceof EditText)){
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	/**
	 * 2秒 彈窗後activity finish
	 */
	public void finishAfterCrouton(){
		// The handler calls finish when this message arrives, 2000 ms later.
		mHandler.sendEmptyMessageDelayed(MSG_FINISH_FRAGMENT, 2000);
	}

	private void bindHandler(){
		// The no-argument Handler binds to the calling thread's looper, which is the main thread
		// since onCreate calls this. Only MSG_FINISH_FRAGMENT is acted on.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg){
				if(msg.what == MSG_FINISH_FRAGMENT){
					finish();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 动态申请权限状态后的操作
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
		if (requestCode == 100 && grantResults.length == 1)
		{
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
					{
						//拒绝的同时选择了"不再提示"
						UiUtils.showCrouton(getActivity(), "请打开App的相机权限");
						UiUtils.toSelfSetting(getActivity());
					}
				}
			}
		}
		if (requestCode == 101 && grantResults.length == 1)
		{
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
					{
						//拒绝的同时选择了"不再提示"
						UiUtils.showCrouton(getActivity(), "请打开App的定位权限");
						UiUtils.toSelfSetting(getActivity());
					}
				}
			}
		}
		if (requestCode == 104 && grantResults.length == 1)
		{
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						//拒绝的同时选择了"不再提示"
						UiUtils.showCrouton(getActivity(), "请打开App的存储权限");
						UiUtils.toSelfSetting(getActivity());
					}
				}
			}
		}
		// For code 102 on denial, Q and above calls getDevId with an empty callback. M through P
		// shows a long toast, opens settings and finishes, and below M nothing happens. Every
		// other case, including all other request codes, takes the else branch and calls getDevId
		// if READ_PHONE_STATE is already granted.
		if (requestCode == 102 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					UiUtils.getDevId(getActivity(), () -> {});
				}else {
					Toast.makeText(SpuuPriApplication.getContext(), "请打开获取手机IMEI权限，否则无法确定设备的唯一性", Toast.LENGTH_LONG).show();
					UiUtils.toSelfSetting(getActivity());
					this.finish();
				}
			}
		} else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			UiUtils.getDevId(getActivity(), () -> {});
		}
	}

}
