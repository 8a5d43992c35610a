/*
 * Shows the agreement notice and records whether the user accepts it. onCreate wires both buttons
 * to onClick and fills the notice with two red, underlined phrases. Each phrase opens
 * CommonWebActivity with a title and the matching protocol URL. Agreeing stores a preference flag
 * and moves on to SplashActivity. Disagreeing shows a two-button dialog whose left-button callback
 * closes this activity.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

public class LicenseAggrementActivity extends BaseActivity1 implements View.OnClickListener {
    private Button btAgree;
    private Button btDisagree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggrement);
        setActionBarTitle("");
        TextView tvAggrement = (TextView) findViewById(R.id.tv_aggrement);
        btAgree = (Button) findViewById(R.id.bt_agree);
        btDisagree = (Button) findViewById(R.id.bt_disagree);
        btDisagree.setOnClickListener(this);
        btAgree.setOnClickListener(this);
        tvAggrement.setText(getClickableSpan());
        // LinkMovementMethod is what makes the ClickableSpan ranges respond to taps. Without it
        // the text is styled but does nothing when tapped.
        tvAggrement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 特定文字添加点击事件
     */
    private SpannableString getClickableSpan() {
        // The span offsets below are character indices into this literal, with exclusive ends.
        // Range 15 to 23 covers the opening bracket through the user-agreement wording. Range 24
        // to 28 covers the four privacy-terms characters. The joining character at 23 and the
        // closing bracket at 28 stay plain. Any edit to the sentence shifts these offsets.
        SpannableString spanableInfoflater = new SpannableString("关于您个人信息的相关问题请详见《百禾通用户协议和隐私条款》全文，请您认真阅读并充分理解。我们会不断完善技术和安全管理，保护您的个人信息。");

        // 设置下划线文字
        spanableInfoflater.setSpan(new UnderlineSpan(), 15, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfoflater.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // A tap opens the page only while the shared UiUtils.isClickEnable flag is true;
                // otherwise it is ignored.
                if (UiUtils.isClickEnable) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("title_name", "用户协议");
                    // Both links pass the title under "title_name" and the page address under
                    // "webview_url".
                    intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.USER_AGREEMENT));
                    UiUtils.startActivity(getActivity(), intent);
                }
            }
        }, 15, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的前景色
        spanableInfoflater.setSpan(new ForegroundColorSpan(Color.RED), 15, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置下划线文字
        spanableInfoflater.setSpan(new UnderlineSpan(), 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfoflater.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (UiUtils.isClickEnable) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("title_name", "隐私政策");
                    intent.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.PRIVACY_POLITY));
                    UiUtils.startActivity(getActivity(), intent);
                }
            }
        }, 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的前景色
        spanableInfoflater.setSpan(new ForegroundColorSpan(Color.RED), 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfoflater;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_disagree:
                UiUtils.showDialogTwoBtnCallBack(this, "十分抱歉，若您不同意《百禾通注册协议和隐私条款》，我们将无法为您提供服务", "我再想想", "关闭应用");
                // The callback is registered through a static setter right after the dialog is
                // shown. Only the left-button callback acts, by finishing this activity; both
                // right-button variants do nothing.
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener() {

                    }

                    @Override
                    public void rightClickListener(String time) {

                    }

                    @Override
                    public void leftClickListener() {
                        LicenseAggrementActivity.this.finish();
                    }
                });
                break;
            case R.id.bt_agree:
                // The flag is written before SplashActivity starts, so it is already stored when
                // that screen runs. finish then removes this screen from the back stack.
                PreferenceSettings.setSettingBoolean(this, PreferenceSettings.SettingsField.AGREEMENT_AGGRED, true);

                Intent mIntent = new Intent(this, SplashActivity.class);
                UiUtils.startActivity(this, mIntent);
                finish();
                break;
        }
    }
}
