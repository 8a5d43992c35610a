/*
 * Links OrderSubmitActivity's view fields to views found by id under a root view, and routes
 * submit button clicks to onViewClicked through a debouncing listener. The one argument
 * constructor uses the window's decor view as that root. unbind reverses the work: it nulls every
 * field, detaches the listener and refuses a second call.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.view.ContainsEmojEditText;

public class OrderSubmitActivity_ViewBinding implements Unbinder {
  private OrderSubmitActivity target;

  /**
   * The button is kept so unbind can remove its click listener.
   */
  private View submitButtonView;

  public OrderSubmitActivity_ViewBinding(OrderSubmitActivity target) {
    // With the decor view as root, each id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public OrderSubmitActivity_ViewBinding(final OrderSubmitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and its
    // message names the field.
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TextView.class);
    target.rvOrderProlist = Utils.findRequiredViewAsType(source, R.id.rv_order_prolist, "field 'rvOrderProlist'", RecyclerView.class);
    target.tvProductAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvProductAmount'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvProductPrice'", TextView.class);
    target.tvProfitAmount = Utils.findRequiredViewAsType(source, R.id.tv_get_profit_money, "field 'tvProfitAmount'", TextView.class);
    target.tvDeliver = Utils.findRequiredViewAsType(source, R.id.tv_order_deliver, "field 'tvDeliver'", TextView.class);
    target.tvDeliverPhone = Utils.findRequiredViewAsType(source, R.id.tv_order_deliver_phone, "field 'tvDeliverPhone'", TextView.class);
    target.etOrderRemark = Utils.findRequiredViewAsType(source, R.id.et_order_remark, "field 'etOrderRemark'", ContainsEmojEditText.class);
    // The button is found first as a plain View, so the same object can be cast for the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.bt_sbumit, "field 'btSbumit' and method 'onViewClicked'");
    target.btSbumit = Utils.castView(view, R.id.bt_sbumit, "field 'btSbumit'", Button.class);
    submitButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvRecieverName = Utils.findRequiredViewAsType(source, R.id.tv_reciver_name, "field 'tvRecieverName'", TextView.class);
    target.tvReciverAddr = Utils.findRequiredViewAsType(source, R.id.tv_reciever_addr, "field 'tvReciverAddr'", TextView.class);
    target.tvReciverPhone = Utils.findRequiredViewAsType(source, R.id.tv_reciver_phone, "field 'tvReciverPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderSubmitActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarTitle = null;
    target.rvOrderProlist = null;
    target.tvProductAmount = null;
    target.tvProductPrice = null;
    target.tvProfitAmount = null;
    target.tvDeliver = null;
    target.tvDeliverPhone = null;
    target.etOrderRemark = null;
    target.btSbumit = null;
    target.tvRecieverName = null;
    target.tvReciverAddr = null;
    target.tvReciverPhone = null;

    // Clearing the listener releases the anonymous class, which holds target.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
