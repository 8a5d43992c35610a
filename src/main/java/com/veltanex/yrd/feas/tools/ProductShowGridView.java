/*
 * A GridView that measures itself at its full content height instead of scrolling, so all rows are
 * laid out at once.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ProductShowGridView extends GridView {

	public ProductShowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductShowGridView(Context context) {
		super(context);
	}

	// 高度不设上限，使网格完全展开显示
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because MeasureSpec keeps the mode in the top two bits, so the size
		// must fit in the remaining 30.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
