/*
 * Links PDFDatabaseActivity's pdfView field to the view with id pdfView under a root view, which
 * defaults to the window's decor view. unbind nulls the field and throws if called again.
 */
package com.veltanex.yrd.feas.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.veltanex.yrd.feas.R;

public class PDFDatabaseActivity_ViewBinding implements Unbinder {
  private PDFDatabaseActivity target;

  public PDFDatabaseActivity_ViewBinding(PDFDatabaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PDFDatabaseActivity_ViewBinding(PDFDatabaseActivity target, View source) {
    this.target = target;

    // This throws if the id is missing or the view is not a PDFView.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  public void unbind() {
    PDFDatabaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
  }
}
