/*
 * A GridView that reports the full height of all its rows instead of scrolling, so it can sit
 * inside a scrolling parent and show every item.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/****
 * 展开分类gridView
 *
 */

public class ClassifyGridView extends GridView {
    public ClassifyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting right by 2 gives the largest
        // size that fits; AT_MOST with that bound lets GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
