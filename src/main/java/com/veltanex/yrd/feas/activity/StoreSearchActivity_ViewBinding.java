/*
 * Binds the activity's three annotated view fields by id and clears them again on unbind.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.yrd.feas.R;

public class StoreSearchActivity_ViewBinding implements Unbinder {
  private StoreSearchActivity target;

  public StoreSearchActivity_ViewBinding(StoreSearchActivity target) {
    // Without an explicit view, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StoreSearchActivity_ViewBinding(StoreSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the field name
    // appears in the message.
    target.pullRefreshList = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'pullRefreshList'", PullToRefreshListView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_store_search, "field 'etSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    StoreSearchActivity target = this.target;
    // A second unbind fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshList = null;
    target.noDataLayout = null;
    target.etSearch = null;
  }
}
