/*
 * Binds the views of the order detail screen into OrderDetailActivity's fields, and later releases
 * them. The constructor finds each view by resource id under a root view and assigns it to the
 * matching field. unbind sets every field back to null and drops the stored target, so each
 * binding can be unbound only once.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings have already been cleared.
   */
  private OrderDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's inflated content.
   */
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing under source or the view is not of the stated class,
   * and the quoted string names the field in that error message. Fields are filled in order, so if
   * one lookup fails, the fields before it stay assigned.
   */
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // The id and the field name differ in places (tv_reciver_name feeds tvRecieverName,
    // tv_reciever_addr feeds tvReciverAddr), so renaming either side needs the exact spelling kept
    // here.
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TextView.class);
    target.tvRecieverName = Utils.findRequiredViewAsType(source, R.id.tv_reciver_name, "field 'tvRecieverName'", TextView.class);
    target.tvReciverAddr = Utils.findRequiredViewAsType(source, R.id.tv_reciever_addr, "field 'tvReciverAddr'", TextView.class);
    target.tvReciverPhone = Utils.findRequiredViewAsType(source, R.id.tv_reciver_phone, "field 'tvReciverPhone'", TextView.class);
    target.tvDeliverOdp = Utils.findRequiredViewAsType(source, R.id.tv_deliver_odp, "field 'tvDeliverOdp'", TextView.class);
    target.tvDeliverOdpPhone = Utils.findRequiredViewAsType(source, R.id.tv_deliver_odp_phone, "field 'tvDeliverOdpPhone'", TextView.class);
    target.tvOrderTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_total_price, "field 'tvOrderTotalPrice'", TextView.class);
    target.tvOrderProfitAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_profit_amount, "field 'tvOrderProfitAmount'", TextView.class);
    target.tvProfitPaymentTime = Utils.findRequiredViewAsType(source, R.id.tv_profit_payment_time, "field 'tvProfitPaymentTime'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.llCancelReson = Utils.findRequiredViewAsType(source, R.id.ll_cancel_reason, "field 'llCancelReson'", LinearLayout.class);
    target.tvCancelReason = Utils.findRequiredViewAsType(source, R.id.tv_order_cancel_reason, "field 'tvCancelReason'", TextView.class);
    target.tvCallPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_shop, "field 'tvCallPhone'", TextView.class);
    target.tvOrderCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel_order, "field 'tvOrderCancel'", TextView.class);
    target.rvOrderProlist = Utils.findRequiredViewAsType(source, R.id.rv_order_prolist, "field 'rvOrderProlist'", RecyclerView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvProfitText = Utils.findRequiredViewAsType(source, R.id.tv_text_profit_get, "field 'tvProfitText'", TextView.class);
    target.revZpList = Utils.findRequiredViewAsType(source, R.id.rv_order_zplist, "field 'revZpList'", RecyclerView.class);
    target.ll_zp_erea = Utils.findRequiredViewAsType(source, R.id.ll_zp_erea, "field 'll_zp_erea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops referring to the activity even though the
    // local copy still does for the lines below.
    this.target = null;

    // From here on the activity must not read these fields, because each one holds null.
    target.actionBarTitle = null;
    target.tvRecieverName = null;
    target.tvReciverAddr = null;
    target.tvReciverPhone = null;
    target.tvDeliverOdp = null;
    target.tvDeliverOdpPhone = null;
    target.tvOrderTotalPrice = null;
    target.tvOrderProfitAmount = null;
    target.tvProfitPaymentTime = null;
    target.tvOrderStatus = null;
    target.llCancelReson = null;
    target.tvCancelReason = null;
    target.tvCallPhone = null;
    target.tvOrderCancel = null;
    target.rvOrderProlist = null;
    target.tvOrderId = null;
    target.tvOrderTime = null;
    target.tvProfitText = null;
    target.revZpList = null;
    target.ll_zp_erea = null;
  }
}
