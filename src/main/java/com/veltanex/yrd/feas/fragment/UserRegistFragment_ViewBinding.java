/*
 * Connects UserRegistFragment's @BindView fields and its onViewClicked handler to views in the
 * inflated layout, and undoes that wiring on unbind. The constructor looks up every view by id and
 * keeps the three clickable views in fields so that unbind can detach their listeners. It routes
 * their clicks through DebouncingOnClickListener to target.onViewClicked. unbind may run only
 * once, because it clears the target first and a second call throws.
 */
package com.veltanex.yrd.feas.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class UserRegistFragment_ViewBinding implements Unbinder {
  private UserRegistFragment target;

  private View yzcodeClickView;
  private View pwdHintClickView;
  private View nextClickView;

  /**
   * Each lookup throws if its id is missing from source or has the wrong type, so the layout and
   * the fields must stay in step; the description string names the field in that error.
   */
  public UserRegistFragment_ViewBinding(UserRegistFragment target, View source) {
    this.target = target;

    View view;
    target.etRegisterTel = Utils.findRequiredViewAsType(source, R.id.et_register_tel, "field 'etRegisterTel'", EditText.class);
    target.etRegisterYzcode = Utils.findRequiredViewAsType(source, R.id.et_register_yzcode, "field 'etRegisterYzcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_register_get_yzcode, "field 'tvRegisterGetYzcode' and method 'onViewClicked'");
    target.tvRegisterGetYzcode = Utils.castView(view, R.id.tv_register_get_yzcode, "field 'tvRegisterGetYzcode'", TextView.class);
    yzcodeClickView = view;
    // Passes the clicked view itself, which onViewClicked needs to tell the three clickable views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regiest_pwd_hint_logo, "field 'tvRegiestPwdHintLogo' and method 'onViewClicked'");
    target.tvRegiestPwdHintLogo = Utils.castView(view, R.id.tv_regiest_pwd_hint_logo, "field 'tvRegiestPwdHintLogo'", TextView.class);
    pwdHintClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRegiestPwd = Utils.findRequiredViewAsType(source, R.id.et_regiest_pwd, "field 'etRegiestPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fragment_user_register_next, "field 'fragmentUserRegisterNext' and method 'onViewClicked'");
    target.fragmentUserRegisterNext = Utils.castView(view, R.id.fragment_user_register_next, "field 'fragmentUserRegisterNext'", TextView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ckAgreed = Utils.findRequiredViewAsType(source, R.id.ck_agreed, "field 'ckAgreed'", CheckBox.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.etInviteCode = Utils.findRequiredViewAsType(source, R.id.et_register_invite_code, "field 'etInviteCode'", EditText.class);
  }

  @Override
  public void unbind() {
    UserRegistFragment target = this.target;
    // Clearing the target before the fields makes any second unbind fail fast instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRegisterTel = null;
    target.etRegisterYzcode = null;
    target.tvRegisterGetYzcode = null;
    target.tvRegiestPwdHintLogo = null;
    target.etRegiestPwd = null;
    target.fragmentUserRegisterNext = null;
    target.ckAgreed = null;
    target.tvAgreement = null;
    target.etInviteCode = null;

    // Removing the listeners drops each view's reference back to the fragment.
    yzcodeClickView.setOnClickListener(null);
    yzcodeClickView = null;
    pwdHintClickView.setOnClickListener(null);
    pwdHintClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
