/*
 * Runs the subclass's bindClickEvent hook once the view is created and reports page start and end
 * to MobclickAgent from onResume and onPause. It returns fallback values for string and color
 * lookups when detached, and sends the user to settings after a denied camera, location or storage
 * permission. Both bindClickEvent and onFragmentSelected are empty here, so subclasses opt in by
 * overriding them.
 */
package com.veltanex.yrd.feas.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.veltanex.yrd.feas.tools.UiUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the fragment's view already exists when a subclass binds listeners
        // through getView().
        bindClickEvent();
    }

    /**
     * 绑定事件
     */
    protected void bindClickEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // getClass() is the runtime subclass, so each screen is tracked under its own name; a
        // subclass HomeFragment is reported as "HomeFragment", and the matching onPageEnd below
        // uses the same key.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * 此fragment被选中时回调
     */
    public void onFragmentSelected() {

    }

    /**
     * Returning "" rather than calling getString on a detached fragment lets code that runs after
     * an async reply build text without a separate attachment check.
     */
    protected String fragmentGetString(int resId) {
        if (getActivity() == null || !isAdded()) {
            return "";
        }
        return getActivity().getString(resId);

    }

    /**
     * When detached, 0 is returned, which as a color int is fully transparent black.
     */
    protected int fragmentGetColor(int resId) {
        if (getActivity() == null || !isAdded()) {
            return 0;
        }
        return ContextCompat.getColor(getActivity(), resId);

    }

    /**
     * Only a single-entry denied result is acted on. On API 23+ a false rationale check after a
     * denial usually means the user chose not to be asked again, so the message and settings
     * redirect replace a new request dialog. Codes other than 100 (camera), 101 (location) and 104
     * (storage) are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
}
