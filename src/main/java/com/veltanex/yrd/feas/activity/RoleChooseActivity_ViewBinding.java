/*
 * Butter Knife style binding for RoleChooseActivity. The constructor finds and casts the submit
 * button and the role list under a root view, the decor view by default, and stores them in the
 * activity's fields; unbind nulls them. It throws if a required id is absent or if unbind is
 * called a second time.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class RoleChooseActivity_ViewBinding implements Unbinder {
  private RoleChooseActivity target;

  public RoleChooseActivity_ViewBinding(RoleChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RoleChooseActivity_ViewBinding(RoleChooseActivity target, View source) {
    this.target = target;

    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_sbumit, "field 'btSubmit'", Button.class);
    target.lvRoleList = Utils.findRequiredViewAsType(source, R.id.lv_role_bind, "field 'lvRoleList'", ListView.class);
  }

  @Override
  public void unbind() {
    RoleChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSubmit = null;
    target.lvRoleList = null;
  }
}
