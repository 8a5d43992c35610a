/*
 * Base activity that restores and saves annotated fields through Icepick, registers itself with
 * ActivityCollector from onCreate until onDestroy, and reports page start and end to MobclickAgent
 * under the concrete subclass's simple name. Each onResume binds the action bar back view to
 * onBackPressed. The setActionBar helpers fill in optional title, text and image views and route
 * their clicks to empty protected hooks that subclasses override. Touch dispatch hides the soft
 * keyboard when a press lands outside the focused EditText, and initPermissions with
 * onRequestPermissionsResult routes location and storage grants into onLocationPermissionOK.
 */
package com.veltanex.yrd.feas.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.KeyboardUtils;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.umeng.analytics.MobclickAgent;

import icepick.Icepick;

/**
 * * (旧)Activity基础类
 */
public class BaseActivity1 extends Activity {
    /**
     * Holds the right text view looked up by setActionBarRightText; it is looked up again on every
     * call.
     */
    private TextView actionBarText;
    private TextView actionBarRedText;
    /**
     * Static, so it refers to whichever instance of any subclass ran onCreate most recently, not
     * necessarily the current one.
     */
    protected static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass onCreate body continues, so Icepick fields are already restored
        // when it reads them; on a first launch savedInstanceState is null.
        Icepick.restoreInstanceState(this, savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy, so the collector holds the activity only while
        // it is alive.
        ActivityCollector.addActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding in onResume rather than onCreate means the back view exists even when the
        // subclass calls setContentView after super.onCreate; rebinding on each resume only
        // replaces the listener.
        bindActionBarEvent();
        // getClass() yields the subclass, so each screen is reported under its own name, and
        // onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the reverse slide animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.back_from_left, R.anim.back_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 设置ActionBar标题
     *
     * @param title
     */
    protected void setActionBarTitle(String title) {
        // findViewById returns null when the layout has no such view, in which case the title is
        // simply not set.
        TextView tv = (TextView) findViewById(R.id.action_bar_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /**
     * 隐藏左侧返回按钮
     */
    protected void hideBackActionBar() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from onResume.
     */
    private void bindActionBarEvent() {
        View backView = findViewById(R.id.action_bar_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Shows the right text view, sets its label and sends taps to actionBarGoPressed.
     */
    protected void setActionBarRightText(String text) {
        actionBarText = (TextView) findViewById(R.id.action_bar_rigth_text);
        actionBarText.setVisibility(View.VISIBLE);
        if (actionBarText != null) {
            actionBarText.setText(text);
        }
        actionBarText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                actionBarGoPressed();
            }
        });
    }

    /**
     * 设置右图标按钮显示
     */
    protected void setActionBarRightBtnImg(int resId) {
        // The click listener sits on the whole layout rather than the image, so taps anywhere in
        // it reach actionBarRightBtnPressed.
        LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_right_img_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    actionBarRightBtnPressed();
                }
            });
        }
        ImageView imageView = (ImageView) findViewById(R.id.action_bar_right_img);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * 设置右图标按钮显示
     */
    protected void setActionBarRightTwoBtnImg(int resId,int resId2) {
        // The outer layout is only made visible; each half has its own click layout, which calls
        // actionBarRightTwoBtn1Pressed or actionBarRightTwoBtn2Pressed.
        LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.action_bar_right_two_btn_img1);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout1);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    actionBarRightTwoBtn1Pressed();
                }
            });
        }

        ImageView imageView1 = (ImageView) findViewById(R.id.action_bar_right_two_btn_img2);
        if (imageView1 != null) {
            imageView1.setImageResource(resId2);
        }
        layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout2);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    actionBarRightTwoBtn2Pressed();
                }
            });
        }
    }

    /**
     * Empty hooks that subclasses override to react to the two right buttons.
     */
    protected void actionBarRightTwoBtn1Pressed() {

    }
    protected void actionBarRightTwoBtn2Pressed() {
    }

    /**
     * Works like setActionBarRightText but uses the red text view; taps also go to
     * actionBarGoPressed.
     */
    protected void setActionBarRightRedText(String text) {
        actionBarRedText = (TextView) findViewById(R.id.action_bar_rigth_red_text);
        actionBarRedText.setVisibility(View.VISIBLE);
        if (actionBarRedText != null) {
            actionBarRedText.setText(text);
        }
        actionBarRedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                actionBarGoPressed();
            }
        });
    }


    /**
     * 设置右侧文字
     *
     * @param text
     */
    protected void setActionBarRightBlackText(String text) {
        // Makes the container layout visible first, then the text view inside it, and sends taps
        // to actionBarGoPressed.
        LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_right_text_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) findViewById(R.id.action_bar_right_text);
        tv.setVisibility(View.VISIBLE);
        if (tv != null) {
            tv.setText(text);
        }
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                actionBarGoPressed();
            }
        });
    }

    /**
     * Shared by the three right-text helpers; does nothing unless a subclass overrides it.
     */
    protected void actionBarGoPressed() {
    }

    protected void actionBarRightBtnPressed() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one gesture triggers at most one hide; the event always
        // goes on to super, so the tapped view still receives it.
        if(ev.getAction() == ev.ACTION_DOWN){

            // 获得当前得到焦点的View
            View v = getCurrentFocus();

            if(isShouldHideKeyboard(v, ev)){
                // v is non-null here because isShouldHideKeyboard returns true only for a non-null
                // EditText.
                KeyboardUtils.hideKeyboard(BaseActivity1.this, v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev){
        // True only when the focused view is an EditText and the press falls outside its
        // rectangle; no focus, or focus on any other view type, gives false.
        if(v != null && (v instanceof EditText)){
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Example: an EditText at (40,200) sized 300x60 gives left 40, right 340, top 200,
            // bottom 260; a press at (100,230) is inside and keeps the keyboard, a press at
            // (100,300) is outside and hides it.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            // Comparisons are strict, so a press exactly on an edge counts as outside.
            if(ev.getX() > left && ev.getX() < right && ev.getY() > top

                    && ev.getY() < bottom){
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    public void initPermissions() {
        // All five permissions are requested as one batch with code 101 when any of them is
        // missing; when all are already granted, the callback runs at once with no dialog.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (lacksPermission(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 101);
        } else {
            onLocationPermissionOK();
        }
    }
  /**
   * Returns true at the first permission that is not granted; an empty array returns false.
   */
  public boolean lacksPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void onLocationPermissionOK() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The 100 and 104 branches react only when exactly one result came back and it was denied;
        // any other result count falls through untouched. Codes 100 and 104 are never requested in this
        // class.
        if (requestCode == 100 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    UiUtils.showCrouton(getActivity(), "请打开App的相机权限");
                    // Settings open from this activity.
                    UiUtils.toSelfSetting(BaseActivity1.this);
                }
            }
        }
        // Request 101 with a permission still missing: on M and above, when no rationale should be
        // shown for fine location, a message appears and the app settings open; otherwise
        // onLocationPermissionOK is called although lacksPermission returned true, and the same
        // happens below M.
        if (requestCode == 101 && grantResults.length > 0 && lacksPermission(permissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // User has deny from permission dialog
                    UiUtils.showCrouton(getActivity(), "请打开App的定位权限");
                    UiUtils.toSelfSetting(BaseActivity1.this);
                } else {
                    onLocationPermissionOK();
                }
            } else {
                onLocationPermissionOK();
            }
        }
        // lacksPermission is re-evaluated, so when results are non-empty exactly one of the two
        // 101 branches runs; an empty result array, such as from a cancelled request, skips both.
        if (requestCode == 101 && grantResults.length > 0 && !lacksPermission(permissions)) {
            onLocationPermissionOK();
        }
        if (requestCode == 104 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    UiUtils.showCrouton(getActivity(), "请打开App的存储权限");
                    UiUtils.toSelfSetting(BaseActivity1.this);
                }
            }
        }
    }

    /**
     * Lets helper calls use getActivity() the same way fragment code does.
     */
    protected Activity getActivity() {
        return this;
    }
}
