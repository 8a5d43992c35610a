/*
 * Fills AddStoreActivity's annotated view fields. The constructor looks up each id in the given
 * view, by default the window's decor view, checks it against the field's type and assigns it.
 * unbind later sets the same fields back to null.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.view.ContainsEmojEditText;

public class AddStoreActivity_ViewBinding implements Unbinder {
  private AddStoreActivity target;

  public AddStoreActivity_ViewBinding(AddStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddStoreActivity_ViewBinding(AddStoreActivity target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field if the id is missing or has a different view
    // type, so the layout must contain all seven views.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", ContainsEmojEditText.class);
    target.etStoreName = Utils.findRequiredViewAsType(source, R.id.et_store_name, "field 'etStoreName'", ContainsEmojEditText.class);
    target.etRecieverName = Utils.findRequiredViewAsType(source, R.id.et_reciever_name, "field 'etRecieverName'", ContainsEmojEditText.class);
    target.tvShengshiqu = Utils.findRequiredViewAsType(source, R.id.tv_shengshiqu, "field 'tvShengshiqu'", TextView.class);
    target.etJiedao = Utils.findRequiredViewAsType(source, R.id.et_jiedao, "field 'etJiedao'", ContainsEmojEditText.class);
    target.etAddrDetail = Utils.findRequiredViewAsType(source, R.id.et_addr_detail, "field 'etAddrDetail'", ContainsEmojEditText.class);
    target.tvSubmitStoreAdd = Utils.findRequiredViewAsType(source, R.id.tv_submit_store_add, "field 'tvSubmitStoreAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    AddStoreActivity target = this.target;
    // Setting target to null first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNum = null;
    target.etStoreName = null;
    target.etRecieverName = null;
    target.tvShengshiqu = null;
    target.etJiedao = null;
    target.etAddrDetail = null;
    target.tvSubmitStoreAdd = null;
  }
}
