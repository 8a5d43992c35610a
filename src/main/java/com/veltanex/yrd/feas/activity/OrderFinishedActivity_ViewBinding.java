/*
 * Binds OrderFinishedActivity's views and routes taps on its two navigation buttons to
 * onViewClicked; unbind undoes both. The two clickable views are also kept in fields of this
 * class, so unbind can detach their listeners after the activity's fields are nulled. The other
 * views are plain field assignments that throw if an id is missing or of the wrong type.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class OrderFinishedActivity_ViewBinding implements Unbinder {
  private OrderFinishedActivity target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View goShoppingView;
  private View toOrderView;

  public OrderFinishedActivity_ViewBinding(OrderFinishedActivity target) {
    // Searches the whole window content through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OrderFinishedActivity_ViewBinding(final OrderFinishedActivity target, View source) {
    this.target = target;

    View view;
    // Found once as a plain View and then cast, so the same view object both fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_go_shopping, "field 'tvGoShopping' and method 'onViewClicked'");
    target.tvGoShopping = Utils.castView(view, R.id.tv_go_shopping, "field 'tvGoShopping'", TextView.class);
    goShoppingView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a quick double tap calls
    // onViewClicked once and does not start MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_order, "field 'tvToOrder' and method 'onViewClicked'");
    target.tvToOrder = Utils.castView(view, R.id.tv_to_order, "field 'tvToOrder'", TextView.class);
    toOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvShopString = Utils.findRequiredViewAsType(source, R.id.submit_order_msg, "field 'tvShopString'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.submit_order_next_msg, "field 'tvTips'", TextView.class);
    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.submit_order_next_msg1, "field 'tvTips1'", TextView.class);
    target.recvRecomendTask = Utils.findRequiredViewAsType(source, R.id.recv_recomend_tasks, "field 'recvRecomendTask'", RecyclerView.class);
    target.tvToOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_to_order_detail, "field 'tvToOrderDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderFinishedActivity target = this.target;
    // A second unbind fails here instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoShopping = null;
    target.tvToOrder = null;
    target.tvShopString = null;
    target.tvTips = null;
    target.tvTips1 = null;
    target.recvRecomendTask = null;
    target.tvToOrderDetail = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity.
    goShoppingView.setOnClickListener(null);
    goShoppingView = null;
    toOrderView.setOnClickListener(null);
    toOrderView = null;
  }
}
