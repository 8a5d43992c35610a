/*
 * Binds eleven views of the product detail layout into fields of GoodPactDetailActivity, and
 * clears them again later. The constructor looks up each view by id under a root view and assigns
 * it to the matching field of the activity. unbind nulls every one of those fields along with the
 * stored target. The constructor must run before unbind, and unbind may run only once for each
 * binding.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.view.ListViewForScrollView;
import com.veltanex.yrd.feas.view.ResizableImageView;

public class GoodPactDetailActivity_ViewBinding implements Unbinder {
  private GoodPactDetailActivity target;

  /**
   * For an activity, the lookup root is the window's decor view, so every id in the content layout
   * can be found from it.
   */
  public GoodPactDetailActivity_ViewBinding(GoodPactDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception if the id is missing or the view is not of the expected class.
   * The quoted field text appears in that error message.
   */
  public GoodPactDetailActivity_ViewBinding(GoodPactDetailActivity target, View source) {
    this.target = target;

    target.activityProductDetailHdImg = Utils.findRequiredViewAsType(source, R.id.activity_product_detail_hd_img, "field 'activityProductDetailHdImg'", ResizableImageView.class);
    target.tvHdName = Utils.findRequiredViewAsType(source, R.id.tv_hd_name, "field 'tvHdName'", TextView.class);
    target.tvHdDescribe = Utils.findRequiredViewAsType(source, R.id.tv_hd_describe, "field 'tvHdDescribe'", TextView.class);
    target.recvProdList = Utils.findRequiredViewAsType(source, R.id.recv_prod_list, "field 'recvProdList'", RecyclerView.class);
    target.lvStepChoices = Utils.findRequiredViewAsType(source, R.id.lv_step_choices, "field 'lvStepChoices'", ListViewForScrollView.class);
    target.tvPriceCurrent = Utils.findRequiredViewAsType(source, R.id.tv_price_current, "field 'tvPriceCurrent'", TextView.class);
    target.activityProductDetailNumJian = Utils.findRequiredViewAsType(source, R.id.activity_product_detail_num_jian, "field 'activityProductDetailNumJian'", ImageView.class);
    target.activityProductDetailNum = Utils.findRequiredViewAsType(source, R.id.activity_product_detail_num, "field 'activityProductDetailNum'", EditText.class);
    target.activityProductDetailNumJia = Utils.findRequiredViewAsType(source, R.id.activity_product_detail_num_jia, "field 'activityProductDetailNumJia'", ImageView.class);
    target.tvConfirmOrder = Utils.findRequiredViewAsType(source, R.id.tv_confirm_order, "field 'tvConfirmOrder'", TextView.class);
    target.tvActType = Utils.findRequiredViewAsType(source, R.id.tv_act_type, "field 'tvActType'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodPactDetailActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled the activity no longer holds its views, so it must not touch
    // them once unbind has run.
    target.activityProductDetailHdImg = null;
    target.tvHdName = null;
    target.tvHdDescribe = null;
    target.recvProdList = null;
    target.lvStepChoices = null;
    target.tvPriceCurrent = null;
    target.activityProductDetailNumJian = null;
    target.activityProductDetailNum = null;
    target.activityProductDetailNumJia = null;
    target.tvConfirmOrder = null;
    target.tvActType = null;
  }
}
