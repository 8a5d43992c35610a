/*
 * Binds the cart views of GoodsDetailActivity and sends clicks on four of them to the activity's
 * single onViewClicked method, which tells them apart by the view passed in. The constructor finds
 * each view under a root view and casts it to the field's type. For the four clickable views it
 * also keeps the uncast view in a field of this binding. unbind clears the activity's fields and
 * then uses those kept views to remove the listeners. It needs the constructor to have run and may
 * be called only once.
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

public class GoodsDetailActivity_ViewBinding implements Unbinder {
  private GoodsDetailActivity target;

  /**
   * These four references exist so unbind can detach the click listeners. They hold the same views
   * as llCartTransparent, tvClearCart, llCartBottom and tvSubmitOrder.
   */
  private View cartTransparentView;
  private View clearCartView;
  private View cartBottomView;
  private View submitOrderView;

  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    // For clickable views the lookup is split into findRequiredView and castView, so the uncast
    // view can be stored and given a listener. Either call throws if the id is missing or the type
    // is wrong.
    view = Utils.findRequiredView(source, R.id.ll_cart_transparent, "field 'llCartTransparent' and method 'onViewClicked'");
    target.llCartTransparent = Utils.castView(view, R.id.ll_cart_transparent, "field 'llCartTransparent'", LinearLayout.class);
    cartTransparentView = view;
    // The debouncing listener ignores further clicks on debounced views until its re-enable,
    // posted to the main thread, has run. A fast double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvCartType = Utils.findRequiredViewAsType(source, R.id.tv_cart_type, "field 'tvCartType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_cart, "field 'tvClearCart' and method 'onViewClicked'");
    target.tvClearCart = Utils.castView(view, R.id.tv_clear_cart, "field 'tvClearCart'", TextView.class);
    clearCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rv_cart, "field 'rvCart'", RecyclerView.class);
    target.llCartList = Utils.findRequiredViewAsType(source, R.id.ll_cart_list, "field 'llCartList'", LinearLayout.class);
    target.tvCartNums = Utils.findRequiredViewAsType(source, R.id.tv_cart_nums, "field 'tvCartNums'", TextView.class);
    target.tvCartPrice = Utils.findRequiredViewAsType(source, R.id.tv_cart_price, "field 'tvCartPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cart_bottom, "field 'llCartBottom' and method 'onViewClicked'");
    target.llCartBottom = Utils.castView(view, R.id.ll_cart_bottom, "field 'llCartBottom'", LinearLayout.class);
    cartBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onViewClicked'");
    target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
    submitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llCartNumWhole = Utils.findRequiredViewAsType(source, R.id.ll_cart_num_whole, "field 'llCartNumWhole'", LinearLayout.class);
    target.llCartPage = Utils.findRequiredViewAsType(source, R.id.ll_cart_page, "field 'llCartPage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GoodsDetailActivity target = this.target;
    // A second unbind finds target null and throws before any listener is touched.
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

    // Listeners are cleared on the kept views, because the activity's fields were nulled just
    // above. Clearing them also drops each listener's captured reference to the activity.
    cartTransparentView.setOnClickListener(null);
    cartTransparentView = null;
    clearCartView.setOnClickListener(null);
    clearCartView = null;
    cartBottomView.setOnClickListener(null);
    cartBottomView = null;
    submitOrderView.setOnClickListener(null);
    submitOrderView = null;
  }
}
