/*
 * Connects a ProductFragment to its inflated layout. The constructor finds each required view in
 * source by id, casts it and stores it in the matching target field. It also attaches debouncing
 * click listeners to four of these views, all forwarding to target.onViewClicked. Those four views
 * are kept here so unbind can detach their listeners. unbind nulls every target field it filled,
 * and a second call throws IllegalStateException.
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

public class ProductFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null here marks the bindings as already
     * released.
     */
    private ProductFragment target;

    /**
     * Kept only so unbind can remove each clickable view's listener after the target fields are
     * cleared.
     */
    private View llCartTransparentView;
    private View tvClearCartView;
    private View llCartBottomView;
    private View tvSubmitOrderView;

    public ProductFragment_ViewBinding(final ProductFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException with the description string when the id is
        // absent, so a layout missing any of these views fails at bind time rather than later
        // through a null field.
        view = Utils.findRequiredView(source, R.id.ll_cart_transparent, "field 'llCartTransparent' and method 'onViewClicked'");
        target.llCartTransparent = Utils.castView(view, R.id.ll_cart_transparent, "field 'llCartTransparent'", LinearLayout.class);
        llCartTransparentView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // last one, so one tap cannot run onViewClicked twice. onViewClicked gets the tapped view
        // and must tell the four views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are looked up and cast in one call.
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
        ProductFragment target = this.target;
        // Reading and clearing target first makes a repeat call fail at once instead of nulling
        // the fields twice.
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
        target.rlProlist = null;
        target.llTotalProView = null;
        target.recRedPocketGoods = null;

        // The listeners are removed as well as the references, so these views stop holding
        // anonymous listeners that capture target.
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
