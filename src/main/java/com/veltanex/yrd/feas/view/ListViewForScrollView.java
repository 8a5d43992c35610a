/*
 * ListView that measures tall enough to show every row at once, so it can sit inside a scrolling
 * parent.
 */
package com.veltanex.yrd.feas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 高度不设上限，使列表完全展开显示（可放在ScrollView中）
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the largest usable size is shifted
        // right by two; AT_MOST lets ListView add up the heights of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
