/*
 * A bottom-style popup for choosing a start and end date. Tapping either date field hides the soft
 * keyboard and opens a year-month-day picker through DateUtils. The picked string is stored in
 * openTime or closeTime and shown in its field once the picker closes. Confirm checks that both
 * dates are set, parse as yyyy-MM-dd and are not reversed before passing them to onaddClick.
 * Cancel passes the current pair to oncleClick.
 */
package com.veltanex.yrd.feas.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.lvfq.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePopwindow extends PopupWindow {
	private final View mMenuView;
	private final TextView tvopen;
	private final TextView tvclose;
	private final TextView tvqux;
	private final TextView tvqued;
	private final LinearLayout llContentContainer;
	private InputMethodManager imm;
	/**
	 * Hold the currently chosen date strings. They start from the constructor arguments and are
	 * overwritten by the picker callbacks, so cancel and confirm both see the latest picks.
	 */
	private String openTime;
	private String closeTime;

	private  OnListener listenr;

	public  DatePopwindow(final Context context, String open, String close,final OnListener listenr) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_date_pop, null);
		tvopen = (TextView)mMenuView.findViewById(R.id.tv_open);
		tvclose = (TextView) mMenuView.findViewById(R.id.tv_close);
		tvqux = (TextView) mMenuView.findViewById(R.id.tv_qux);
		tvqued= (TextView) mMenuView.findViewById(R.id.tv_qued);
		llContentContainer = (LinearLayout) mMenuView.findViewById(R.id.llContentContainer);
		this.openTime=open;
		this.closeTime=close;
		if (!TextUtils.isEmpty(open)){
			tvopen.setText(open);
		}
		if (!TextUtils.isEmpty(close)){
			tvclose.setText(close);
		}
		// LinearLayout is not clickable by default, so without consuming touches here, taps inside
		// the panel would fall through to mMenuView's click listener and dismiss the popup.
		llContentContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		// Only taps on the inflated view outside llContentContainer reach this listener.
		mMenuView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		//取消
		tvqux.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports the stored values, which include any dates picked since the popup
				// opened, not the constructor arguments.
				listenr.oncleClick(openTime,closeTime);
				dismiss();
			}
		});
		//确定
		tvqued.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Either value being null or "" shows the prompt and keeps the popup open.
				if (TextUtils.isEmpty(openTime) || TextUtils.isEmpty(closeTime)){
					UiUtils.showCrouton((Activity) context,"请选择时间");
				}else {
					//时间比较
					SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
					Date dateStartTime=null;
					Date dateEndTime=null;
					try {
						dateStartTime = sdf.parse(openTime);
						dateEndTime = sdf.parse(closeTime);
					} catch (ParseException e) {
						e.printStackTrace();
						UiUtils.showCrouton((Activity) context,"请选择时间");
						return;
					}
					// before() is strict, so a start and end on the same day are accepted.
					if (dateEndTime.before(dateStartTime)){
						UiUtils.showCrouton((Activity) context,"开始时间不能大于结束时间");
					}else {
						listenr.onaddClick(openTime,closeTime);
						dismiss();
					}
				}
			}
		});
		//开始时间
		tvopen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables outside touches while the picker is up. They are restored on a
				// selection, or on picker dismissal only if a start date is already stored.
				setOutsideTouchable(false);
				imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
				DateUtils.alertTimerPickerAnyWhereTime(context, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", "", new DateUtils.TimerPickerCallBack() {
					@Override
					public void onTimeSelect(String time) {
						// The field text is updated in onPickerDismiss, not here.
						openTime=time;
						setOutsideTouchable(true);
					}

					@Override
					public void onPickerDismiss() {
						if (!TextUtils.isEmpty(openTime)){
							tvopen.setText(openTime);
							setOutsideTouchable(true);
						}
					}
				});
			}
		});
		//结束时间
		tvclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOutsideTouchable(false);
				imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
				DateUtils.alertTimerPickerAnyWhereTime(context, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", "", new DateUtils.TimerPickerCallBack() {
					@Override
					public void onTimeSelect(String time) {
							closeTime=time;
						setOutsideTouchable(true);
					}

					@Override
					public void onPickerDismiss() {
						if (!TextUtils.isEmpty(closeTime)){
							tvclose.setText(closeTime);
							setOutsideTouchable(true);
						}
					}
				});
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// With focusable false, touches outside the popup are handled according to the
		// setOutsideTouchable flag toggled above.
		this.setFocusable(false);
		this.setAnimationStyle(R.style.dialog_anim);
		// Semi-transparent black fill behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);

	}

	/**
	 * 日期选择的回调监听
	 */
	public interface OnListener{
		/**
		 * oncleClick is called by cancel without checks. onaddClick is called only after both
		 * dates parse and the end is not before the start.
		 */
		void oncleClick(String open,String close);
		void onaddClick(String open,String close);
	}
}
