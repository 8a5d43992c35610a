/*
 * Hosts a single fragment whose class name and title arrive as intent extras, placing it in
 * content_fragment with the full extras bundle as its arguments. It hides the right action-bar
 * text when no class name is given. It reports resume and pause to MobclickAgent, and back presses
 * obey the static isClickBack flag.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltanex.yrd.feas.R;
import com.umeng.analytics.MobclickAgent;

/**
 * This is a general work area activity.
 */
public class GeneralSubActivity extends BaseFragmentActivity {

    public static final String KEY_ACTIVITY_TITLE        = "key_title";
    public static final String KEY_CLASS_NAME            = "key_class";

    public static final String KEY_VISIBLE_TYPE          = "visible_type";

    /**
     * Static, so it is shared by every instance in the process; while false, back presses on any
     * of them are ignored until some code sets it true again.
     */
    public static boolean      isClickBack               = true;
    private String             mTitle;
    private String             mClassName;
    private String             mRightTitle;
    private LinearLayout       rightLayout;
    private TextView           rightTextView;

    public static final int    REQ_LOGIN                 = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_sub1);
        rightLayout = (LinearLayout) findViewById(R.id.action_bar_right_text_layout);
        rightTextView = (TextView) findViewById(R.id.action_bar_right_text);
        mTitle = getIntent().getStringExtra(KEY_ACTIVITY_TITLE);
        mClassName = getIntent().getStringExtra(KEY_CLASS_NAME);
        // With no fragment class to show, the right-side action-bar text is hidden; otherwise it
        // keeps the visibility set in the layout.
        if (TextUtils.isEmpty(mClassName)) {
            rightLayout.setVisibility(View.GONE);
        }

        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            changeFragment(getIntent().getExtras(), mClassName);
        }
        setActionBarTitle(mTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟 统计使用
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟 统计使用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        if (isClickBack) {
            super.onBackPressed();
            // Called after super.onBackPressed so the exit transition uses these animations
            // instead of the default ones.
            overridePendingTransition(R.anim.back_from_left, R.anim.back_to_right);
        }
    }

    // change fragment
    private void changeFragment(Bundle bundle, String clsName) {
        // A null bundle or an empty class name leaves the container empty; Fragment.instantiate
        // builds the class by reflection and fails if it has no public no-argument constructor.
        if (bundle != null && !TextUtils.isEmpty(clsName)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = Fragment.instantiate(this, clsName, bundle);
            if (!fragment.isAdded()) {
                transaction.replace(R.id.content_fragment, fragment);
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the change can then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
