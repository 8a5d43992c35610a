/*
 * Connects MainActivity to its layout. It looks up thirteen views by id, stores them in the
 * activity's fields, and gives twelve of them a click listener that passes the tapped view to
 * onViewClicked. Each clickable view is also kept in a field of this class, so unbind can detach
 * its listener later. unbind reverses this work once, nulling the activity's view fields and
 * removing the listeners, and it throws if called again.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.veltanex.yrd.feas.R;

/**
 * Holds the activity only between construction and unbind. A null target marks the binding as
 * cleared.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove each listener. flFragment takes no clicks and has no such
   * field.
   */
  private View bfIv1ClickView;
  private View bfTv1ClickView;
  private View llTab1ClickView;
  private View bfIv2ClickView;
  private View bfTv2ClickView;
  private View llTab2ClickView;
  private View bfIv3ClickView;
  private View bfTv3ClickView;
  private View llTab3ClickView;
  private View bfIv4ClickView;
  private View bfTv4ClickView;
  private View llTab4ClickView;

  /**
   * Uses the window's decor view as the root, so each id is looked up across the activity's whole
   * view tree.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Writes straight into the activity's fields, which works because those fields are
   * package-private and this class is in the same package.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws an exception naming the field if the id is absent or the
    // view has another type, so a layout mismatch shows up here rather than later.
    target.flFragment = Utils.findRequiredViewAsType(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
    // The message names both the field and the method because this one view serves both. castView
    // then checks its type.
    view = Utils.findRequiredView(source, R.id.bf_iv1, "field 'bfIv1' and method 'onViewClicked'");
    target.bfIv1 = Utils.castView(view, R.id.bf_iv1, "field 'bfIv1'", LottieAnimationView.class);
    bfIv1ClickView = view;
    // Every tab view gets its own DebouncingOnClickListener, whose doClick passes the clicked view
    // to onViewClicked, and MainActivity then maps its id to a tab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The same three steps repeat for the icon, label and row of tabs 1 to 4 in turn.
    view = Utils.findRequiredView(source, R.id.bf_tv1, "field 'bfTv1' and method 'onViewClicked'");
    target.bfTv1 = Utils.castView(view, R.id.bf_tv1, "field 'bfTv1'", TextView.class);
    bfTv1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab1, "field 'llTab1' and method 'onViewClicked'");
    target.llTab1 = Utils.castView(view, R.id.ll_tab1, "field 'llTab1'", LinearLayout.class);
    llTab1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bf_iv2, "field 'bfIv2' and method 'onViewClicked'");
    target.bfIv2 = Utils.castView(view, R.id.bf_iv2, "field 'bfIv2'", LottieAnimationView.class);
    bfIv2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bf_tv2, "field 'bfTv2' and method 'onViewClicked'");
    target.bfTv2 = Utils.castView(view, R.id.bf_tv2, "field 'bfTv2'", TextView.class);
    bfTv2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab2, "field 'llTab2' and method 'onViewClicked'");
    target.llTab2 = Utils.castView(view, R.id.ll_tab2, "field 'llTab2'", LinearLayout.class);
    llTab2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bf_iv3, "field 'bfIv3' and method 'onViewClicked'");
    target.bfIv3 = Utils.castView(view, R.id.bf_iv3, "field 'bfIv3'", LottieAnimationView.class);
    bfIv3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bf_tv3, "field 'bfTv3' and method 'onViewClicked'");
    target.bfTv3 = Utils.castView(view, R.id.bf_tv3, "field 'bfTv3'", TextView.class);
    bfTv3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab3, "field 'llTab3' and method 'onViewClicked'");
    target.llTab3 = Utils.castView(view, R.id.ll_tab3, "field 'llTab3'", LinearLayout.class);
    llTab3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bf_iv4, "field 'bfIv4' and method 'onViewClicked'");
    target.bfIv4 = Utils.castView(view, R.id.bf_iv4, "field 'bfIv4'", LottieAnimationView.class);
    bfIv4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bf_tv4, "field 'bfTv4' and method 'onViewClicked'");
    target.bfTv4 = Utils.castView(view, R.id.bf_tv4, "field 'bfTv4'", TextView.class);
    bfTv4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab4, "field 'llTab4' and method 'onViewClicked'");
    target.llTab4 = Utils.castView(view, R.id.ll_tab4, "field 'llTab4'", LinearLayout.class);
    // Last of the twelve clickable views, so from here on every tab view forwards its taps.
    llTab4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * May run only once. Afterwards the activity's view fields are null and its tab views no longer
   * respond to taps.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the check above.
    this.target = null;

    // The activity's fields are nulled through the local copy, since this.target is already null.
    target.flFragment = null;
    target.bfIv1 = null;
    target.bfTv1 = null;
    target.llTab1 = null;
    target.bfIv2 = null;
    target.bfTv2 = null;
    target.llTab2 = null;
    target.bfIv3 = null;
    target.bfTv3 = null;
    target.llTab3 = null;
    target.bfIv4 = null;
    target.bfTv4 = null;
    target.llTab4 = null;

    // Listeners are removed through the saved views, because the activity's own fields were just
    // nulled.
    bfIv1ClickView.setOnClickListener(null);
    bfIv1ClickView = null;
    bfTv1ClickView.setOnClickListener(null);
    bfTv1ClickView = null;
    llTab1ClickView.setOnClickListener(null);
    llTab1ClickView = null;
    bfIv2ClickView.setOnClickListener(null);
    bfIv2ClickView = null;
    bfTv2ClickView.setOnClickListener(null);
    bfTv2ClickView = null;
    llTab2ClickView.setOnClickListener(null);
    llTab2ClickView = null;
    bfIv3ClickView.setOnClickListener(null);
    bfIv3ClickView = null;
    bfTv3ClickView.setOnClickListener(null);
    bfTv3ClickView = null;
    llTab3ClickView.setOnClickListener(null);
    llTab3ClickView = null;
    bfIv4ClickView.setOnClickListener(null);
    bfIv4ClickView = null;
    bfTv4ClickView.setOnClickListener(null);
    bfTv4ClickView = null;
    llTab4ClickView.setOnClickListener(null);
    llTab4ClickView = null;
  }
}
