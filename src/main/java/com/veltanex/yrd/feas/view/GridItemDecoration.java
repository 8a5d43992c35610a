/*
 * Spaces the cells of a grid RecyclerView by mSize pixels and paints those gaps one color, leaving
 * the outer edges flush. getItemOffsets reserves the gaps, and onDraw fills the reserved strips
 * left of, right of and above each visible child before the items draw over them. Size and color
 * are set through Builder and are fixed once built.
 */
package com.veltanex.yrd.feas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：格子之间留size像素的间隔，用color填充（四周不留）
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    public GridItemDecoration(Builder builder) {
        mSize = builder.mSize;
        mPaint.setColor(builder.mColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Works only with a GridLayoutManager, since the cast would fail otherwise.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 3 and mSize 30: column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, column 2 gets 20 and 0. Neighbours add up to 30, and every column loses 20. Rows
        // after the first get mSize on top.
        int column = position % spanCount;
        // 每列分到的左右间距之和相同，列宽保持一致
        outRect.set(column * mSize / spanCount, position >= spanCount ? mSize : 0,
                mSize - (column + 1) * mSize / spanCount, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // The bounds include the offsets, so the space between them and the child's edges is
            // exactly the reserved gap.
            parent.getDecoratedBoundsWithMargins(v, mBounds);
            c.drawRect(mBounds.left, mBounds.top, v.getLeft(), mBounds.bottom, mPaint);
            c.drawRect(v.getRight(), mBounds.top, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(v.getLeft(), mBounds.top, v.getRight(), v.getTop(), mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mSize;
        private int mColor = Color.TRANSPARENT;

        public Builder(Context context) {
            mContext = context;
        }

        /** 间距，单位px */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        /** 间距颜色，颜色资源id */
        public Builder color(int colorRes) {
            // Takes a color resource id, not a color value; with no call the gaps stay
            // transparent.
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }
    }
}
