/*
 * Builds the system settings screen: it inflates the layout, fills the version, IMEI, phone and
 * image-cache-size labels, and wires each row to an action such as opening a sub-screen, clearing
 * the image cache, logging out or checking for an update. The phone and cache rows are shown only
 * when a stored login status string is non-empty. The update check runs in two steps.
 * requestNetwork starts an RSAUploadTask for CHECKVER, and the reply comes back through
 * onHttpSuccess, which either offers a download, shows the server message, or passes the result
 * code to UiUtils.updateAndLogin. Each two-button dialog is shown first, then its click handling
 * is registered with UiUtils.setCallback.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.AboutUsActivity;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.activity.GeneralSubActivitySingleTop;
import com.veltanex.yrd.feas.activity.RecommendActivity;
import com.veltanex.yrd.feas.activity.UserLoginActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CheckVerEntity;
import com.veltanex.yrd.feas.tools.ActivityCollector;
import com.veltanex.yrd.feas.tools.GlideCacheUtil;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.SystemInfo;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.HashMap;

public class SysSettingFragment extends BaseHttpFragment {

    public static final String H5 = "h5";
    /**
     * Root view from onCreateView, kept so initView can look up its children; initView must run
     * after the inflate that sets it.
     */
    private View view;
    /**
     * Kept as a field because the cache-clear click handler rewrites it after the cache has been
     * emptied.
     */
    private TextView cacheSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sys_setting, null);
        initView();
        return view;
    }

    private void initView() {
        // The stored login status defaults to "", so a missing or empty value hides both the phone
        // row and the cache row, and any non-empty value shows them.
        if (TextUtils.isEmpty(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.LOGIN_YD_STATUS, ""))) {
            view.findViewById(R.id.fragment_phone_layout).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_cache_clear_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.fragment_phone_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_cache_clear_layout).setVisibility(View.VISIBLE);
        }
        TextView phone = (TextView)view.findViewById(R.id.fragment_sys_setting_phone);
        cacheSize = (TextView)view.findViewById(R.id.fragment_cache_clear);
        TextView about = (TextView)view.findViewById(R.id.fragment_sys_setting_about);
        TextView changePwd = (TextView)view.findViewById(R.id.fragment_sys_setting_change_pwd);
        //退出功能
        TextView exit = (TextView)view.findViewById(R.id.fragment_sys_setting_exit);
        LinearLayout appVersion = (LinearLayout)view.findViewById(R.id.fragment_sys_setting_version_layout);

        LinearLayout aggrementLayout = (LinearLayout)view.findViewById(R.id.fragment_sys_setting_aggrement_layout);
        LinearLayout fkLayout =(LinearLayout)view.findViewById(R.id.fragment_sys_setting_fk_layout);

        // Clears every cached image, then reads the size again so the label shows the value after
        // clearing rather than the stale one set at creation.
        view.findViewById(R.id.fragment_cache_clear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
                UiUtils.showCrouton(getActivity(),"缓存已清空");
                cacheSize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive after the fragment has been detached, when getActivity() is
                // null and starting an activity would fail, so it returns early.
                if(!isAdded() || getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //修改密码
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAdded() || getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), GeneralSubActivitySingleTop.class);
                // The host activity receives the title and the fragment class name as string
                // extras under key_title and key_class.
                intent.putExtra("key_title", fragmentGetString(R.string.fragment_sys_setting_change_pwd));
                intent.putExtra("key_class", ChangePwdFragment.class.getName());
                UiUtils.startActivity(getActivity(),intent);
            }
        });
        //其他设置
        view.findViewById(R.id.fragment_sys_setting_other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAdded() || getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), GeneralSubActivitySingleTop.class);
                intent.putExtra("key_title", fragmentGetString(R.string.fragment_sys_setting_others));
                UiUtils.startActivity(getActivity(), intent);
            }
        });

        //退出登录
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms before logging out; only the right-hand button's callback does any
                // work, and the left button simply closes the dialog with nothing changed.
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "确认退出吗？", "确定", "取消");
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener() {
                        // Logout order: wipe all stored settings (including the login status and
                        // phone that initView reads), clear and stop push notifications, reset the
                        // push alias and tags, close this and every collected activity, then open
                        // the login screen.
                        PreferenceSettings.clearAll(getActivity());
                        JPushInterface.clearAllNotifications(getActivity());
                        JPushInterface.stopPush(getActivity());
                        JPushInterface.setAliasAndTags(getActivity(), null, null, null);
                        getActivity().finish();
                        ActivityCollector.finishAll();
                        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                        UiUtils.startActivity(getActivity(), intent);
                    }

                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener(String content) {

                    }
                });
            }
        });
        //检查版本更新
        appVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a fresh version-check request; the outcome is handled
                // asynchronously in onHttpSuccess.
                requestNetwork();
            }
        });
        //当前版本
        TextView appVer = (TextView) view.findViewById(R.id.fragment_sys_setting_version);
        // Shows the installed app version, which is independent of login state.
        appVer.setText(SystemInfo.currentVersion(getActivity()));

        TextView imeiTv = (TextView) view.findViewById(R.id.fragment_sys_setting_imei);
        // IMEI and mobile come from stored settings and fall back to empty text when absent.
        imeiTv.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.IMEI, ""));
        phone.setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MOBILE, ""));
        // Initial cache size at screen creation; it is refreshed only by the cache-clear click.
        cacheSize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));

        aggrementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that isFastDoubleClick reports as a rapid repeat, so two web
                // screens are not opened.
                if(UiUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("title_name", "用户协议和隐私条款");
                intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.USER_LICENSE_H5));
                // The flag is passed as the string "true", not a boolean extra, so the reader must
                // fetch it as a string.
                intent.putExtra("is_has_parameter","true");
                UiUtils.startActivity(getActivity(), intent);
            }
        });

        fkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecommendActivity.class);
                UiUtils.startActivity(getActivity(), intent);
            }
        });
    }

    private void requestNetwork() {
        setProgressShown(true);
        // The version check carries no parameters of its own; the map is sent empty.
        HashMap params = new HashMap<>();
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.CHECKVER, params, CheckVerEntity.class);
        setProgressShown(true);
        task.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object resultBean, String url) {
        super.onHttpSuccess(type, resultBean, url);
        // The reply can arrive after the fragment has left its activity; then nothing is shown.
        if (!isAdded() || getActivity() == null)
            return;
        switch (type) {
            case CHECKVER: //检查APP版本更新
                final CheckVerEntity entity = (CheckVerEntity) resultBean;
                // Three outcomes: success "1" with a non-empty url offers the download, success
                // "1" with an empty url shows the server message, and any other success code goes
                // with its message to updateAndLogin.
                if (TextUtils.equals(entity.success, "1")) {
                    if (!TextUtils.isEmpty(entity.result.url)) {
                        if (isAdded() && getActivity() != null) {
                            //提示更新
                            UiUtils.showDialogTwoBtnCallBack(getActivity(), getString(R.string.update_apk_msg), getString(R.string.btn_update), getString(R.string.delete_order_no));
                            UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                                @Override
                                public void rightClickListener() {
                                    //下载新版本安装包
                                    UiUtils.downloadApk(entity.result.url.trim(), getActivity());
                                }

                                @Override
                                public void leftClickListener() {

                                }

                                @Override
                                public void rightClickListener(String content) {

                                }

                            });
                        }
                    } else {
                        if (isAdded() && getActivity() != null) {
                            // With success "1" but no url, the server message is shown as a
                            // crouton, e.g. a note that the version is current.
                            UiUtils.showCrouton(getActivity(), entity.message);
                        }
                    }
                } else {
                    if (isAdded() && getActivity() != null) {
                        // Non-"1" codes are delegated together with the message, so any
                        // code-specific handling lives in updateAndLogin.
                        UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
                    }
                }
                break;
        }
    }
}
