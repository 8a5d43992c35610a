/*
 * Shows a full-screen payment QR popup for one order and polls the server for that order's payment
 * status until the status settles or the window closes. QrcodeInitalBiz builds the QR area from
 * the two pay links and a time value. It is given a callback that dismisses the window, and it
 * holds a timer. Every dismissal passes through the overridden setOnDismissListener wrapper, which
 * recycles that timer. Polling starts in the constructor and re-queries every two seconds while
 * payStatus is "1". Any other non-empty status shows a message, posts "OrderListFragment_REFRESH"
 * on EventBus and dismisses.
 */
package com.veltanex.yrd.feas.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.help.QrcodeInitalBiz;
import com.veltanex.yrd.feas.network.response.OrderPayLinkRespEntity;
import com.veltanex.yrd.feas.network.response.OrderPaymentStatusRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.ExceptionEngine;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QrcodePopWindow extends PopupWindow {

	private final Activity mContext;
	private final View mMenuView;
	private final QrcodeInitalBiz qrBiz;

	public QrcodePopWindow(Activity activity, final OrderPayLinkRespEntity linkEntity, final String yrdOrderMainId) {
		this.mContext = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_qr_code_pop, null);

		mMenuView.findViewById(R.id.view_click_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing from the backdrop also posts the refresh event, so subscribers reload
				// the order list even when payment has not finished.
				EventBus.getDefault().post("OrderListFragment_REFRESH");
				dismiss();
			}
		});
		qrBiz = new QrcodeInitalBiz(activity);
		// A payOutTime that is null or empty falls back to 436. Any other value goes through
		// Long.parseLong, which throws NumberFormatException for non-numeric text and so aborts
		// construction.
		qrBiz.initView(mMenuView.findViewById(R.id.ll_qr_layout_view), TextUtils.isEmpty(linkEntity.result.payOutTime)?436:Long.parseLong(linkEntity.result.payOutTime), linkEntity.result.payLinkWx, linkEntity.result.payLinkAli, () -> dismiss());
		// The first query goes out before the caller shows the window. A response that arrives
		// before showing fails the isShowing check and ends the polling chain.
		requestOrderStatus(yrdOrderMainId);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation_bottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x4D000000);
		this.setBackgroundDrawable(dw);
		// The countdown stops when the window closes, also with no listener of the caller's.
		setOnDismissListener(null);
	}

	/**
	 * Wraps the caller's listener so that qrBiz.recycleTimer() runs on each dismissal before that
	 * listener. Each call replaces the previous wrapper, so only the most recent caller listener
	 * is kept, and a null one still gets the timer cleanup.
	 */
	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(() -> {
			qrBiz.recycleTimer();
			if (onDismissListener != null) {
				onDismissListener.onDismiss();
			}
		});
	}

	/**
	 * 查询支付结果
	 */
	private void requestOrderStatus(final String mYrdOrderMainId) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("yrdOrderMainId", mYrdOrderMainId);

		Retrofit retrofit = RetrfitUtil.getRetrfitInstance(mContext);
		API.ApiQueryOrderStatus tokenApi = retrofit.create(API.ApiQueryOrderStatus.class);
		Call<OrderPaymentStatusRespEntity> call = tokenApi.getCall(paramsMap);
		call.enqueue(new Callback<OrderPaymentStatusRespEntity>() {
			@Override
			public void onResponse(Call<OrderPaymentStatusRespEntity> call, Response<OrderPaymentStatusRespEntity> response) {
				// Once the window is gone, the response is dropped, so no re-query, message or
				// event follows a dismissal.
				if (!isShowing()) {
					return;
				}

				OrderPaymentStatusRespEntity entity = response.body();

				// A missing body, result or payStatus shows an error and stops polling but leaves
				// the window open. Retrofit's body() is null for non-2xx replies, for example.
				if (entity == null || entity.result == null || TextUtils.isEmpty(entity.result.payStatus)) {
					UiUtils.showCrouton(mContext, "状态错误");
				} else if (TextUtils.equals(entity.result.payStatus, "1")) {
					// 2秒后再次查询
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							requestOrderStatus(mYrdOrderMainId);
						}
					}, 2000);
				} else if (TextUtils.equals(entity.result.payStatus, "2")) {
					UiUtils.showCrouton(mContext, entity.result.payStatusExplain);
					EventBus.getDefault().post("OrderListFragment_REFRESH");
					dismiss();
				} else {
					// Any status other than "1" or "2" is handled exactly like "2": show
					// payStatusExplain, post the refresh event and close.
					UiUtils.showCrouton(mContext, entity.result.payStatusExplain);
					EventBus.getDefault().post("OrderListFragment_REFRESH");
					dismiss();
				}
			}

			@Override
			public void onFailure(Call<OrderPaymentStatusRespEntity> call, Throwable e) {
				// A failed call shows the mapped message but schedules no retry, so polling stops
				// while the window stays open.
				Log.i("Retrofit", "onFailure" + e.toString());
				String message = ExceptionEngine.handleException(mContext, e).message;
				UiUtils.showCrouton(mContext, message);
			}
		});
	}
}
