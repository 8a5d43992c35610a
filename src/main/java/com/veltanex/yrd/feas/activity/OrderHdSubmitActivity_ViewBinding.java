/*
 * Connects OrderHdSubmitActivity's annotated fields to the views under a given root and wires the
 * submit button to onViewClicked; unbind reverses every assignment. The one-argument constructor
 * uses the window's decor view as that root, so it must run after the content view is set.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.view.ContainsEmojEditText;

public class OrderHdSubmitActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind clears it, which makes a second unbind throw.
   */
  private OrderHdSubmitActivity target;

  /**
   * The submit button, kept so unbind can remove its click listener.
   */
  private View view7f0a0118;

  public OrderHdSubmitActivity_ViewBinding(OrderHdSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderHdSubmitActivity_ViewBinding(final OrderHdSubmitActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or belongs to a view of another
    // type, so the layout and the fields must stay in step.
    target.rvOrderProlist = Utils.findRequiredViewAsType(source, R.id.rv_order_prolist, "field 'rvOrderProlist'", RecyclerView.class);
    target.rvOrderZplist = Utils.findRequiredViewAsType(source, R.id.rv_order_zplist, "field 'rvOrderZplist'", RecyclerView.class);
    target.llZpErea = Utils.findRequiredViewAsType(source, R.id.ll_zp_erea, "field 'llZpErea'", LinearLayout.class);
    target.etOrderRemark = Utils.findRequiredViewAsType(source, R.id.et_order_remark, "field 'etOrderRemark'", ContainsEmojEditText.class);
    target.remarkLayout = Utils.findRequiredViewAsType(source, R.id.remark_layout, "field 'remarkLayout'", LinearLayout.class);
    target.llOrderInfo = Utils.findRequiredViewAsType(source, R.id.ll_order_info, "field 'llOrderInfo'", LinearLayout.class);
    target.tvOrderDeliver = Utils.findRequiredViewAsType(source, R.id.tv_order_deliver, "field 'tvOrderDeliver'", TextView.class);
    target.tvOrderDeliverPhone = Utils.findRequiredViewAsType(source, R.id.tv_order_deliver_phone, "field 'tvOrderDeliverPhone'", TextView.class);
    target.ndSv = Utils.findRequiredViewAsType(source, R.id.nd_sv, "field 'ndSv'", NestedScrollView.class);
    // The button is found as a plain View first, so the same view gets both the field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.bt_sbumit, "field 'btSbumit' and method 'onViewClicked'");
    target.btSbumit = Utils.castView(view, R.id.bt_sbumit, "field 'btSbumit'", Button.class);
    view7f0a0118 = view;
    // The debouncing listener drops repeat taps that arrive before the previous one is handled,
    // ahead of the activity's own UiUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Field names don't follow these ids: tv_order_id feeds tvProductAmount and tv_order_time
    // feeds tvProductPrice.
    target.tvProductAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvProductAmount'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvProductPrice'", TextView.class);
    target.tvProfitAmount = Utils.findRequiredViewAsType(source, R.id.tv_get_profit_money, "field 'tvProfitAmount'", TextView.class);
    target.tvRecieverName = Utils.findRequiredViewAsType(source, R.id.tv_reciver_name, "field 'tvRecieverName'", TextView.class);
    target.tvReciverAddr = Utils.findRequiredViewAsType(source, R.id.tv_reciever_addr, "field 'tvReciverAddr'", TextView.class);
    target.tvReciverPhone = Utils.findRequiredViewAsType(source, R.id.tv_reciver_phone, "field 'tvReciverPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderHdSubmitActivity target = this.target;
    // Only the first unbind succeeds; target is cleared before the fields, so any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrderProlist = null;
    target.rvOrderZplist = null;
    target.llZpErea = null;
    target.etOrderRemark = null;
    target.remarkLayout = null;
    target.llOrderInfo = null;
    target.tvOrderDeliver = null;
    target.tvOrderDeliverPhone = null;
    target.ndSv = null;
    target.btSbumit = null;
    target.tvProductAmount = null;
    target.tvProductPrice = null;
    target.tvProfitAmount = null;
    target.tvRecieverName = null;
    target.tvReciverAddr = null;
    target.tvReciverPhone = null;

    // Removing the listener stops taps after unbind from calling back into the activity.
    view7f0a0118.setOnClickListener(null);
    view7f0a0118 = null;
  }
}
