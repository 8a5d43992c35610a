/*
 * Binds ActivityVerifyID's views and its click handling. The constructor looks up each view by id,
 * casts it into the activity's fields, and gives the three photo views and the submit button a
 * debouncing listener that forwards to onViewClicked. Those four clickable views are kept in this
 * object so unbind can detach their listeners. unbind also nulls every bound field and may run
 * only once.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.view.EditTextView;

public class ActivityVerifyID_ViewBinding implements Unbinder {
  private ActivityVerifyID target;

  /**
   * Held only so unbind can clear this view's listener; the other three view fields serve the same
   * purpose.
   */
  private View imgIdHeadView;

  private View btSbumitView;

  private View imgIdChinaPicView;

  private View imgIdSelfPicView;

  /**
   * Uses the window's decor view as the search root, so ids resolve anywhere in the activity's
   * layout.
   */
  public ActivityVerifyID_ViewBinding(ActivityVerifyID target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityVerifyID_ViewBinding(final ActivityVerifyID target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, and the error message names the field that failed.
    target.etRealname = Utils.findRequiredViewAsType(source, R.id.et_realname, "field 'etRealname'", EditTextView.class);
    target.etIdCardNum = Utils.findRequiredViewAsType(source, R.id.et_id_card_num, "field 'etIdCardNum'", EditTextView.class);
    view = Utils.findRequiredView(source, R.id.img_id_head_pic, "field 'imgIdHead' and method 'onViewClicked'");
    target.imgIdHead = Utils.castView(view, R.id.img_id_head_pic, "field 'imgIdHead'", ImageView.class);
    imgIdHeadView = view;
    // The debouncing listener drops clicks that come in quick succession and passes the rest to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sbumit, "field 'btSbumit' and method 'onViewClicked'");
    target.btSbumit = Utils.castView(view, R.id.bt_sbumit, "field 'btSbumit'", Button.class);
    btSbumitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The back bar is bound as a field only and gets no click listener here.
    target.actionBarBack = Utils.findRequiredViewAsType(source, R.id.action_bar_back, "field 'actionBarBack'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_id_china_pic, "field 'imgIdChinaPic' and method 'onViewClicked'");
    target.imgIdChinaPic = Utils.castView(view, R.id.img_id_china_pic, "field 'imgIdChinaPic'", ImageView.class);
    imgIdChinaPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_id_self_pic, "field 'imgIdSelfPic' and method 'onViewClicked'");
    target.imgIdSelfPic = Utils.castView(view, R.id.img_id_self_pic, "field 'imgIdSelfPic'", ImageView.class);
    imgIdSelfPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityVerifyID target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRealname = null;
    target.etIdCardNum = null;
    target.imgIdHead = null;
    target.btSbumit = null;
    target.actionBarBack = null;
    target.imgIdChinaPic = null;
    target.imgIdSelfPic = null;

    // Detaching the listeners stops the views from calling into the activity after unbinding.
    imgIdHeadView.setOnClickListener(null);
    imgIdHeadView = null;
    btSbumitView.setOnClickListener(null);
    btSbumitView = null;
    imgIdChinaPicView.setOnClickListener(null);
    imgIdChinaPicView = null;
    imgIdSelfPicView.setOnClickListener(null);
    imgIdSelfPicView = null;
  }
}
