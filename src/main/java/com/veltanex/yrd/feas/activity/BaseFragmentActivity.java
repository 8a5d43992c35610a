/*
 * Base FragmentActivity that registers with ActivityCollector from onCreate to onDestroy, reports
 * analytics page start and end under the subclass name, and binds the action bar back view to
 * onBackPressed on every resume. Its action bar helpers also show, hide and recolor the
 * tabbar_layout container, and two variants show only one of the two right image buttons. A
 * fragment passes in a listener through setOnRightTextClicked; actionBarGoPressed forwards to it
 * with the view stored by setActionBarRightText. Presses outside a focused EditText hide the soft
 * keyboard.
 */
package com.veltanex.yrd.feas.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set only by setActionBarRightText and passed as the clicked view to the fragment listener;
     * null until that method runs.
     */
    private TextView tvRightText;
    /**
     * Supplied by setOnRightTextClicked; actionBarGoPressed calls it without a null check, so it
     * must be set before that method runs.
     */
    private View.OnClickListener rightClickListenerForFragment;
    /**
     * Static and overwritten by each new instance, so it refers to the most recently created one.
     */
    protected static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityCollector.addActivity(this);
    }

    /**
     * 设置右侧文字
     *
     * @param text
     */
    public void setActionBarRightBlackText(String text) {
        // Taps here go to actionBarGoPressed and so to the fragment listener, while
        // setActionBarRightText sets a listener on the same text view that calls
        // actionBarRightBtnPressed; whichever method runs last decides what a tap does.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume covers subclasses that set their content view after
        // super.onCreate.
        bindActionBarEvent();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_from_left, R.anim.back_to_right);
    }

    /**
     * 设置ActionBar标题
     *
     * @param title
     */
    protected void setActionBarTitle(String title) {
        // Also makes the tabbar container visible, undoing an earlier setActionBarTitleGone.
        FrameLayout layout = (FrameLayout) findViewById(R.id.tabbar_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) findViewById(R.id.action_bar_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /**
     * Like setActionBarTitle but with a white bar and a black title; setActionBarRedBg and
     * setActionBarCommonBg recolor both again.
     */
    protected void setActionBarTitleWhiteBgBlackText(String title) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.tabbar_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_white));
        }

        TextView tv = (TextView) findViewById(R.id.action_bar_title);
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_black));
            tv.setText(title);
        }
    }

    /**
     * Hides the whole bar, including the back view and the right buttons inside it.
     */
    protected void setActionBarTitleGone() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.tabbar_layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the colors and leaves visibility as it was.
     */
    protected void setActionBarRedBg() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.tabbar_layout);
        if (layout != null) {
            layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.main_color_red));
        }

        TextView tv = (TextView) findViewById(R.id.action_bar_title);
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_white));
        }
    }

    protected void setActionBarCommonBg() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.tabbar_layout);
        if (layout != null) {
            layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.main_color));
        }

        TextView tv = (TextView) findViewById(R.id.action_bar_title);
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_black));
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

    protected void setActionBarRightBtnImg(int resId) {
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

    protected void setActionBarRightTwoBtnImg(int resId,int resId2) {
        // Makes the outer layout and both halves visible, undoing an earlier HideLeft or HideRight
        // call.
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
            layout.setVisibility(View.VISIBLE);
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
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    actionBarRightTwoBtn2Pressed();
                }
            });
        }
    }

    /**
     * Empty hooks that subclasses override for the two right buttons.
     */
    protected void actionBarRightTwoBtn1Pressed() {
    }

    protected void actionBarRightTwoBtn2Pressed() {
    }

    // 隐藏左
    protected void setActionBarRightTwoBtnHideLeft(int resId2) {
        // Hides the left half and updates only the right image; the right half's visibility and
        // click listener stay as an earlier setActionBarRightTwoBtnImg left them.
        LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout1);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        ImageView imageView1 = (ImageView) findViewById(R.id.action_bar_right_two_btn_img2);
        if (imageView1 != null) {
            imageView1.setImageResource(resId2);
        }
    }
    // 隐藏右
    protected void setActionBarRightTwoBtnHideRight(int resId1) {
        // Mirror of the hide-left variant: shows the left image and hides the right half.
        LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.action_bar_right_two_btn_img1);
        if (imageView != null) {
            imageView.setImageResource(resId1);
        }
        layout = (LinearLayout) findViewById(R.id.action_bar_right_two_btn_layout2);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * Taps on this text call actionBarRightBtnPressed, the same hook as the single image button,
     * not the fragment listener.
     */
    protected void setActionBarRightText(String text) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_right_text_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        tvRightText = (TextView) findViewById(R.id.action_bar_right_text);
        tvRightText.setText(text);
        tvRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                actionBarRightBtnPressed();
            }
        });
    }

    /**
     * Public so fragments can trigger it; it passes tvRightText as the clicked view, which is null
     * unless setActionBarRightText ran.
     */
    public void actionBarGoPressed() {
        rightClickListenerForFragment.onClick(tvRightText);
    }

    protected void actionBarRightBtnPressed() {
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses that start a gesture are checked, and the event always continues to super
        // so the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();

            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideKeyboard(BaseFragmentActivity.this, v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // True only when focus is on an EditText and the press lies outside its rectangle in
        // window coordinates.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();

            // Strict comparisons: a press exactly on the border counts as outside and hides the
            // keyboard.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top

                    && ev.getY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件
                return false;

            } else {

                return true;

            }
        }

        return false;
    }

    /**
     * 从fragment 中设置点击事件
     *
     * @param listener
     */
    public void setOnRightTextClicked(View.OnClickListener listener) {
        // Replaces any earlier listener, so only the last fragment to register receives right-text
        // taps.
        rightClickListenerForFragment = listener;
    }

    /**
     * Used as the context for ContextCompat color lookups, matching how fragment code calls
     * getActivity().
     */
    protected Activity getActivity() {
        return this;
    }
}
