/*
 * Works like GeneralSubActivity but without the right action-bar text or the back-press gate. It
 * reads a title and a fragment class name from the intent and places that fragment in
 * content_fragment with the full extras bundle as its arguments. ForgetPwdActivity uses it to show
 * ChangePwdFragment, and GoldCompanyListActivity uses it to show OdpProductFragment. MobclickAgent
 * is told of each resume and pause.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltanex.yrd.feas.R;
import com.umeng.analytics.MobclickAgent;

/**
 * This is a general work area activity.
 */
public class GeneralSubActivitySingleTop extends BaseFragmentActivity {

    /**
     * Same key strings as in GeneralSubActivity; callers build their intents with these constants.
     */
    public static final String KEY_ACTIVITY_TITLE        = "key_title";
    public static final String KEY_CLASS_NAME            = "key_class";

    public static final String KEY_VISIBLE_TYPE          = "visible_type";

    private String             mTitle;
    private String             mClassName;
    private String             mRightTitle;

    public static final int    REQ_LOGIN                 = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_sub1);
        mTitle = getIntent().getStringExtra(KEY_ACTIVITY_TITLE);
        mClassName = getIntent().getStringExtra(KEY_CLASS_NAME);

        // Skipped on recreation so the fragment restored by the fragment manager is not replaced.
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
        // Back is always allowed here, and the same exit animations as in GeneralSubActivity are
        // applied after it.
        super.onBackPressed();
        overridePendingTransition(R.anim.back_from_left, R.anim.back_to_right);
    }

    // change fragment
    private void changeFragment(Bundle bundle, String clsName) {
        // Every extra, including the title and class-name keys, becomes part of the fragment's
        // arguments.
        if (bundle != null && !TextUtils.isEmpty(clsName)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = Fragment.instantiate(this, clsName, bundle);
            if (!fragment.isAdded()) {
                transaction.replace(R.id.content_fragment, fragment);
                // Commits even after state is saved, at the risk of losing this change on restore.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
