/*
 * Runs a phone-number registration screen as a chain of three server calls. The get-code button
 * sends SEND_CAPTCHA, and the next button sends CHECK_CAPTCHA. A successful check in onHttpSuccess
 * then sends SUBMIT_REGISTER, and a successful registration closes the host activity. Text
 * watchers keep the isHave* flags and the get-code button in step with the inputs, and
 * onViewClicked reads those flags plus isAgreed before starting the chain. Requests go out as
 * RSAUploadTask and come back through onHttpSuccess, which dispatches on the protocol type;
 * EventBus registration follows the view's lifetime, while the countdowns are cancelled in
 * onDestroy.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chihane.jdaddressselector.ISelectAble;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.CommonWebActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.AreaBean;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.tools.CountDownTimerUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserRegistFragment extends BaseHttpFragment {


    @BindView(R.id.et_register_tel)
    EditText etRegisterTel;
    @BindView(R.id.et_register_yzcode)
    EditText etRegisterYzcode;
    @BindView(R.id.tv_register_get_yzcode)
    TextView tvRegisterGetYzcode;
    @BindView(R.id.tv_regiest_pwd_hint_logo)
    TextView tvRegiestPwdHintLogo;
    @BindView(R.id.et_regiest_pwd)
    EditText etRegiestPwd;
    @BindView(R.id.fragment_user_register_next)
    TextView fragmentUserRegisterNext;
    @BindView(R.id.ck_agreed)
    CheckBox ckAgreed;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.et_register_invite_code)
    EditText etInviteCode;
    Unbinder unbinder;
    private View view;
    /**
     * True while the password is shown as plain text; flipped each time tvRegiestPwdHintLogo is
     * tapped.
     */
    private boolean isShowPwd1;
    /**
     * Mirrors the agreement checkbox and starts false, so the next button is refused until the box
     * is checked.
     */
    private boolean isAgreed;
    /**
     * Set only by the text watchers, each from whether its field holds non-blank text after
     * trimming.
     */
    private boolean isHavePhone;
    private boolean isHaveCaptcha;
    private boolean isHavePwd;
    /**
     * Becomes true only when the once-per-second runnable has counted recLen down to zero.
     */
    private boolean IsSure;
    private List<AreaBean> areaBeanList;
    private int allDeep = 3;


    /**
     * While false, onDestroy removes the stored SERVER_CODE preference.
     */
    private boolean isRegisterAndLoginDestory;
    public static final String EVENT_EXIT = "event_exit";
    private InputMethodManager imm;
    private String strZh;
    private String strMm;
    /**
     * Seconds left in the runnable's countdown, reset to 60 on each successful code request.
     */
    private int recLen = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_user_regist, null);
        unbinder = ButterKnife.bind(this, view);
        // Registered per view and unregistered in onDestroyView, so a recreated view registers
        // again without a duplicate registration.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Receives every String posted on the default bus; only "waiting_finish" acts, closing the
     * host activity.
     */
    @Subscribe()
    public void onEvent(String event) {
        if (TextUtils.equals(event, "waiting_finish")) {
            getActivity().finish();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


        // All three fields share one listener body; the type constant picks which flag it updates.
        setTextWatcher(etRegisterTel, PHONE);
        setTextWatcher(etRegisterYzcode, CAPTCHA);
        setTextWatcher(etRegiestPwd, PWD);

        ckAgreed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreed = isChecked;
            }
        });

        // 生成带点击事件的Span
        SpannableString spanString = new SpannableString(getString(R.string.read_user_aggrement));
        // Opens the user agreement page in CommonWebActivity when the linked part of the agreement
        // text is tapped.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // A rapid repeat tap, as reported by UiUtils.isFastDoubleClick, is dropped so a
                // double tap opens only one page.
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }

                Intent commonWeb = new Intent(getContext(), CommonWebActivity.class);
                commonWeb.putExtra("title_name", "\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u6761\u6b3e");
                commonWeb.putExtra("webview_url", Protocol.generateUrl(Protocol.ProtocolType.USER_LICENSE_H5));
                // The flag is passed as the string "true", not as a boolean extra.
                commonWeb.putExtra("is_has_parameter", "true");
                UiUtils.startActivity(getActivity(), commonWeb);
            }
        };

        // 添加Span
        spanString.setSpan(clickableSpan, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置字体颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // Same range as the clickable span, so exactly the tappable characters are drawn red.
        spanString.setSpan(foregroundColorSpan, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(spanString);
        // 开启超链接
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * These are final fields with constant initializers, which makes them compile-time constants
     * that the watcher's switch can use as case labels.
     */
    private final int PHONE = 0;
    private final int CAPTCHA = 1;
    private final int PWD = 2;

    private void setTextWatcher(final EditText et, final int type) {

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (type) {
                    case PHONE:
                        // Trimming means input made only of spaces counts as empty.
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            // 有电话号
                            isHavePhone = true;
                            // 判断电话号是否规范
                            if (UiUtils.isPhone(s.toString().trim())) {
                                // Only a number accepted by UiUtils.isPhone enables the red
                                // get-code button; partial input such as the first few digits
                                // leaves it gray and disabled.
                                tvRegisterGetYzcode.setBackgroundResource(R.drawable.round_red);
                                tvRegisterGetYzcode.setEnabled(true);
                                tvRegisterGetYzcode.setTextColor(fragmentGetColor(R.color.common_white));

                            } else {
                                tvRegisterGetYzcode.setBackgroundResource(R.drawable.round_gray);
                                tvRegisterGetYzcode.setEnabled(false);
                                tvRegisterGetYzcode.setTextColor(fragmentGetColor(R.color.et_hint_color));
                            }
                        } else {
                            // Clearing the field clears the flag and disables the get-code button
                            // as well.
                            isHavePhone = false;
                            tvRegisterGetYzcode.setBackgroundResource(R.drawable.round_gray);
                            tvRegisterGetYzcode.setEnabled(false);
                            tvRegisterGetYzcode.setTextColor(fragmentGetColor(R.color.et_hint_color));
                        }
                        break;
                    case CAPTCHA:
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            // Only presence is tracked here; the code's content is judged by the
                            // CHECK_CAPTCHA reply.
                            isHaveCaptcha = true;
                        } else {
                            isHaveCaptcha = false;
                        }
                        break;
                    case PWD:
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            // Length is not checked here; checkCaptcha enforces the 6 to 12
                            // character range when next is tapped.
                            isHavePwd = true;
                        } else {
                            isHavePwd = false;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends the trimmed mobile number with yzType "registered"; the reply arrives in onHttpSuccess
     * under SEND_CAPTCHA.
     */
    private void requestGetCode() {
        if (getActivity() == null)
            return;
        if (!isAdded())
            return;
        String mobile = etRegisterTel.getText().toString().trim();
        // The format is checked again here because this method is reached only by a click, and the
        // click may arrive before the watcher has disabled the button.
        if (!UiUtils.isPhone(mobile)) {
            UiUtils.showCrouton(getActivity(), "请输入正确的手机号");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("yzType", "registered");
        RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.SEND_CAPTCHA, param, BaseEntity.class);
        setProgressShown(true);
        uploadTask.execute();
    }

    /**
     * Checks the password length and then asks the server to verify the code; registration itself
     * is sent only after that reply succeeds.
     */
    private void checkCaptcha() {
        if (getActivity() == null)
            return;
        if (!isAdded())
            return;

        // The bounds are inclusive on trimmed text: "ab12c" (5 chars) fails with error1, a 13-char
        // password fails with error2, and 6 or 12 characters pass.
        if (etRegiestPwd.getText().toString().trim().length() < 6) {
            UiUtils.showCrouton(getActivity(), fragmentGetString(R.string.user_findpwd_pwd_error1));
            return;
        }
        if (etRegiestPwd.getText().toString().trim().length() > 12) {
            UiUtils.showCrouton(getActivity(), fragmentGetString(R.string.user_findpwd_pwd_error2));
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mobile", etRegisterTel.getText().toString().trim());
        param.put("yzcode", etRegisterYzcode.getText().toString().trim());
        param.put("yzType", "registered");
        RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.CHECK_CAPTCHA, param, BaseEntity.class);
        setProgressShown(true);
        uploadTask.execute();
    }

    /**
     * Runs for every finished request; each branch treats success "1" as success and passes any
     * other code to UiUtils.updateAndLogin.
     */
    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object result) {
        super.onHttpSuccess(protocolType, result);

        if (getActivity() == null)
            return;
        if (!isAdded())
            return;
        if (protocolType.equals(Protocol.ProtocolType.SEND_CAPTCHA)) {
            // 获取验证码
            BaseEntity baseEntity = (BaseEntity) result;
            if (TextUtils.equals(baseEntity.success, "1")) {
                // 获取验证码成功
                if (isAdded() && getActivity() != null) {
                    UiUtils.showCrouton(getActivity(), baseEntity.message);

                    // 开始倒计时
                    recLen = 60;
                    // Two timers start together: the runnable decrements recLen every 1000 ms, and
                    // CountDownTimerUtils is given the get-code button with 60000 ms total and a
                    // 1000 ms tick.
                    handler.postDelayed(runnable, 1000);
                    countDownTimer = new CountDownTimerUtils(tvRegisterGetYzcode, 60000, 1000);
                    countDownTimer.start();
                }
            } else {
                // 获取验证码失败
                if (isAdded() && getActivity() != null) {
                    UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
                }
            }
        } else if (protocolType.equals(Protocol.ProtocolType.CHECK_CAPTCHA)) {
            // 验证验证码
            BaseEntity baseEntity = (BaseEntity) result;
            if (TextUtils.equals(baseEntity.success, "1")) {
                // 验证成功
                if (isAdded() && getActivity() != null) {
                    // The submit parameters are read from the fields at reply time, so edits made
                    // while the check was in flight are what gets registered.
                    Map<String, String> param = new HashMap<>();
                    param.put("password", etRegiestPwd.getText().toString().trim());
                    param.put("yzcode", etRegisterYzcode.getText().toString().trim());
                    param.put("mobile", etRegisterTel.getText().toString().trim());
                    // The emptiness test uses untrimmed text, so an invite code made only of
                    // spaces passes it and is sent as an empty string.
                    if (!TextUtils.isEmpty(etInviteCode.getText().toString()))
                        param.put("invitationCode", etInviteCode.getText().toString().trim());
                    RSAUploadTask uploadTask = new RSAUploadTask(Protocol.ProtocolType.SUBMIT_REGISTER, param, BaseEntity.class);
                    setProgressShown(true);
                    uploadTask.execute();
                }
            } else {
                // 验证失败
                if (isAdded() && getActivity() != null) {
                    UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
                }
            }
        } else if (protocolType.equals(Protocol.ProtocolType.SUBMIT_REGISTER)) {
            // 注册接口
            BaseEntity baseEntity = (BaseEntity) result;
            if (TextUtils.equals(baseEntity.success, "1")) {
                // Shows the success message, then closes the host activity.
                UiUtils.showCrouton(getActivity(), "恭喜您注册成功。请登录体验吧");
                getActivity().finish();
            } else {
                if (isAdded() && getActivity() != null) {
                    UiUtils.updateAndLogin(baseEntity.success, baseEntity.message, getActivity());
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * runnable is posted on it.
     */
    Handler handler = new Handler();
    private CountDownTimerUtils countDownTimer;
    /**
     * Reposts itself every second while recLen is above zero. Starting at 60, it runs 60
     * decrementing passes and one final pass that sets IsSure, about 61 seconds in all.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (recLen > 0) {
                recLen--;
                handler.postDelayed(this, 1000);
            } else {
                IsSure = true;
            }
        }
    };

    /**
     * Loads text through UiUtils.getJson and parses it with Gson as a List of AreaBean. Any
     * exception is printed and null is returned.
     */
    public static List<?> analysisJson(Context context, String objResult) {
        String msgJson = UiUtils.getJson(context, objResult);
        // 解析JSON文件
        List<?> mlist = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<AreaBean>>() {
            }.getType();
            mlist = gson.fromJson(msgJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * Remember the indexes chosen at depths 1 and 2, so that depth 2 can find its parent list.
     */
    private int tempPreId1 = -1;
    private int tempPreId2 = -1;
    private int tempPreId3 = -1;

    /**
     * Builds the selectable items for one level of the area tree. Depth 0 lists the top-level
     * entries, depth 1 lists the children of entry preId, and depth 2 lists the grandchildren
     * under tempPreId1 and preId; each item's id is its index in its own list.
     */
    private List<ISelectAble> getData(int deepth, final int preId) {
        List<ISelectAble> list = null;
        switch (deepth) {

            case 0:
                final int size1 = areaBeanList.size();
                list = new ArrayList<>(size1);

                for (int i = 0; i < size1; i++) {
                    final int finalI = i;
                    list.add(new ISelectAble() {
                        @Override
                        public String getName() {
                            // Each item reads areaBeanList when asked rather than copying text and
                            // value, so it reflects the list as it is at that moment.
                            return areaBeanList.get(finalI).text;
                        }

                        @Override
                        public int getId() {
                            return finalI;
                        }

                        @Override
                        public String getArg() {
                            return areaBeanList.get(finalI).value;
                        }
                    });
                }
                break;
            case 1:
                // Recorded so that a later depth-2 call knows which top-level entry was picked;
                // depth 1 must therefore be called before depth 2.
                tempPreId1 = preId;
                final int size2 = areaBeanList.get(preId).children.size();
                list = new ArrayList<>(size2);
                for (int i = 0; i < size2; i++) {
                    final int finalI = i;
                    list.add(new ISelectAble() {
                        @Override
                        public String getName() {
                            return areaBeanList.get(preId).children.get(finalI).text;
                        }

                        @Override
                        public int getId() {
                            return finalI;
                        }

                        @Override
                        public String getArg() {
                            return areaBeanList.get(preId).children.get(finalI).value;
                        }
                    });
                }
                break;
            case 2:
                // 第二次获取市区
                tempPreId2 = preId;
                // Example: getData(1, 3) followed by getData(2, 5) lists
                // areaBeanList[3].children[5].children.
                final int size = areaBeanList.get(tempPreId1).children.get(tempPreId2).children.size();
                list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    final int finalI = i;
                    list.add(new ISelectAble() {
                        @Override
                        public String getName() {
                            // These items read the tempPreId fields at call time, so a later
                            // depth-1 or depth-2 call changes what items built earlier return.
                            return areaBeanList.get(tempPreId1).children.get(tempPreId2).children.get(finalI).text;
                        }

                        @Override
                        public int getId() {
                            return finalI;
                        }

                        @Override
                        public String getArg() {
                            return areaBeanList.get(tempPreId1).children.get(tempPreId2).children.get(finalI).value;
                        }
                    });
                }
                break;

            // Any depth other than 0, 1 or 2 returns null.
            default:
                break;
        }
        return list;
    }

    /**
     * Handles the three clickable views, telling them apart by view id.
     */
    @OnClick({R.id.tv_regiest_pwd_hint_logo, R.id.fragment_user_register_next, R.id.tv_register_get_yzcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register_get_yzcode:
                requestGetCode();
                break;
            case R.id.tv_regiest_pwd_hint_logo:
                if (isShowPwd1) {
                    isShowPwd1 = false;
                    tvRegiestPwdHintLogo.setBackgroundResource(R.drawable.hint_pwd);
                    etRegiestPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation method
                    // changes.
                    etRegiestPwd.setSelection(etRegiestPwd.getText().toString().length());
                } else {
                    isShowPwd1 = true;
                    tvRegiestPwdHintLogo.setBackgroundResource(R.drawable.hint_no_pwd);
                    etRegiestPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etRegiestPwd.setSelection(etRegiestPwd.getText().toString().length());
                }
                break;
            case R.id.fragment_user_register_next:


                //--------------------------防暴力点击-------------------------
                if (UiUtils.isClickEnable) {
                    // This runs only while UiUtils.isClickEnable is true. The checks go in the
                    // order phone, code, password and agreement, and only the first failure is
                    // reported, so an empty form shows just the phone prompt.
                    if (!isHavePhone) {
                        UiUtils.showCrouton(getActivity(), R.string.btn_register_sq_tel);
                    } else if (!isHaveCaptcha) {
                        UiUtils.showCrouton(getActivity(), R.string.user_yzm_hint);
                    } else if (!isHavePwd) {
                        UiUtils.showCrouton(getActivity(), R.string.user_login_mm_hint);
                    } else if (!isAgreed) {
                        UiUtils.showCrouton(getActivity(), R.string.btn_register_sq_agree);
                    } else {
                        // UiUtils.continuousClicks runs before the request; checkCaptcha can still
                        // stop with a password-length message.
                        UiUtils.continuousClicks();
                        checkCaptcha();
                    }
                }
                //--------------------------防暴力点击-------------------------
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        // After this, late callbacks that reach view fields would find them null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending runnable and the button countdown so neither fires after the fragment
        // is gone.
        handler.removeCallbacks(runnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The SERVER_CODE preference is removed only when the flag is false and the fragment is
        // still attached to an activity.
        if (!isRegisterAndLoginDestory && isAdded() && getActivity() != null)
            PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.SERVER_CODE);

    }
}
