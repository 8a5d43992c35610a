/*
 * Butter Knife view binding for OdpProductFragment. The constructor looks up each required view in
 * source, stores it in a field of target, and routes clicks on four of those views to
 * target.onViewClicked through debounced listeners. unbind clears those fields and listeners and
 * may run only once per binding.
 */
package com.veltanex.yrd.feas.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;

public class OdpProductFragment_ViewBinding implements Unbinder {
  private OdpProductFragment target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the target's
   * own fields have been cleared.
   */
  private View llCartTransparentView;

  private View tvClearCartView;

  private View llCartBottomView;

  private View tvSubmitOrderView;

  public OdpProductFragment_ViewBinding(final OdpProductFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source. The description string is only
    // used in that exception's message.
    view = Utils.findRequiredView(source, R.id.ll_cart_transparent, "field 'llCartTransparent' and method 'onViewClicked'");
    target.llCartTransparent = Utils.castView(view, R.id.ll_cart_transparent, "field 'llCartTransparent'", LinearLayout.class);
    llCartTransparentView = view;
    // DebouncingOnClickListener drops further clicks until a re-enable posted to the main thread
    // has run, so a quick double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views call the same method, which has to tell them apart by the id of
        // p0.
        target.onViewClicked(p0);
      }
    });
    // Looks up and casts in one step. A view of the wrong class makes the cast fail with an
    // exception that names the field.
    target.tvCartType = Utils.findRequiredViewAsType(source, R.id.tv_cart_type, "field 'tvCartType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_cart, "field 'tvClearCart' and method 'onViewClicked'");
    target.tvClearCart = Utils.castView(view, R.id.tv_clear_cart, "field 'tvClearCart'", TextView.class);
    tvClearCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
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
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onViewClicked'");
    target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
    tvSubmitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCartNumWhole = Utils.findRequiredViewAsType(source, R.id.ll_cart_num_whole, "field 'llCartNumWhole'", LinearLayout.class);
    target.llCartPage = Utils.findRequiredViewAsType(source, R.id.ll_cart_page, "field 'llCartPage'", LinearLayout.class);
    target.rlProlist = Utils.findRequiredViewAsType(source, R.id.rl_prolist, "field 'rlProlist'", RelativeLayout.class);
    target.llTotalProView = Utils.findRequiredViewAsType(source, R.id.ll_total_proview, "field 'llTotalProView'", LinearLayout.class);
    target.recRedPocketGoods = Utils.findRequiredViewAsType(source, R.id.rec_red_pocket_goods, "field 'recRedPocketGoods'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OdpProductFragment target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the view references that the fragment would otherwise keep
    // after its layout is gone.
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
    target.rlProlist = null;
    target.llTotalProView = null;
    target.recRedPocketGoods = null;

    // The listeners hold a reference to target, so detaching them also frees the fragment from
    // these views.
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
