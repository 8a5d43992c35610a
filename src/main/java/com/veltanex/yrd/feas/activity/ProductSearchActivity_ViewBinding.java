/*
 * Connects ProductSearchActivity's layout to its fields and click handler in the Butter Knife
 * manner. The constructor looks up each id under a root view, casts the view and stores it in a
 * target field. For four clickable views it also attaches a debouncing listener that forwards to
 * target.onViewClicked(v). Those four views are kept here so that unbind can detach their
 * listeners after nulling every target field, and unbind can run only once per binding.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class ProductSearchActivity_ViewBinding implements Unbinder {
  private ProductSearchActivity target;

  /**
   * Kept only for unbind, which must reach these views to clear their listeners after the target
   * fields are nulled.
   */
  private View llCartTransparentView;

  private View tvClearCartView;

  private View llCartBottomView;

  private View tvSubmitOrderView;

  /**
   * Uses the window's decor view as the root, so it has to run after setContentView; any required
   * id missing from that tree makes the lookup throw.
   */
  public ProductSearchActivity_ViewBinding(ProductSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductSearchActivity_ViewBinding(final ProductSearchActivity target, View source) {
    this.target = target;

    View view;
    // The view is found as a plain View and cast separately because the same uncast reference is
    // needed for the listener and for unbind. The description string only feeds the error message.
    view = Utils.findRequiredView(source, R.id.ll_cart_transparent, "field 'llCartTransparent' and method 'onViewClicked'");
    target.llCartTransparent = Utils.castView(view, R.id.ll_cart_transparent, "field 'llCartTransparent'", LinearLayout.class);
    llCartTransparentView = view;
    // Butter Knife's debouncing listener drops a rapid repeat click before it reaches the handler.
    // All four views share onViewClicked, which gets the clicked view so it can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling are looked up and cast in one call and are not remembered here.
    target.tvCartType = Utils.findRequiredViewAsType(source, R.id.tv_cart_type, "field 'tvCartType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_cart, "field 'tvClearCart' and method 'onViewClicked'");
    target.tvClearCart = Utils.castView(view, R.id.tv_clear_cart, "field 'tvClearCart'", TextView.class);
    tvClearCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rv_cart, "field 'rvCart'", RecyclerView.class);
    target.llCartList = Utils.findRequiredViewAsType(source, R.id.ll_cart_list, "field 'llCartList'", LinearLayout.class);
    target.tvCartNums = Utils.findRequiredViewAsType(source, R.id.tv_cart_nums, "field 'tvCartNums'", TextView.class);
    target.tvCartPrice = Utils.findRequiredViewAsType(source, R.id.tv_cart_price, "field 'tvCartPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cart_bottom, "field 'llCartBottom' and method 'onViewClicked'");
    target.llCartBottom = Utils.castView(view, R.id.ll_cart_bottom, "field 'llCartBottom'", LinearLayout.class);
    llCartBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onViewClicked'");
    target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
    tvSubmitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llCartNumWhole = Utils.findRequiredViewAsType(source, R.id.ll_cart_num_whole, "field 'llCartNumWhole'", LinearLayout.class);
    target.llCartPage = Utils.findRequiredViewAsType(source, R.id.ll_cart_page, "field 'llCartPage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductSearchActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCartTransparent = null;
    target.tvCartType = null;
    target.tvClearCart = null;
    target.rvCart = null;
    target.llCartList = null;
    target.tvCartNums = null;
    target.tvCartPrice = null;
    target.llCartBottom = null;
    target.tvSubmitOrder = null;
    target.llCartNumWhole = null;
    target.llCartPage = null;

    // Detaching the anonymous listeners drops their captured reference to the activity.
    llCartTransparentView.setOnClickListener(null);
    llCartTransparentView = null;
    tvClearCartView.setOnClickListener(null);
    tvClearCartView = null;
    llCartBottomView.setOnClickListener(null);
    llCartBottomView = null;
    tvSubmitOrderView.setOnClickListener(null);
    tvSubmitOrderView = null;
  }
}
