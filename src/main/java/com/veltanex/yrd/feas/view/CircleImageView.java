/*
 * Image view that clips whatever it draws, a bitmap or a plain color, to the largest circle
 * centered in the view, then strokes a ring just inside that circle. The ring color starts
 * transparent, so nothing shows until setBorderColor is called.
 */
package com.veltanex.yrd.feas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（位图或纯色图都按圆形裁剪），带一圈边框
 */
public class CircleImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mBorderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 2dp wide: at density 3 it is 6px.
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Takes the smaller half-side as the radius, so a 100×80 view gets a circle of radius 40
        // centered at 50,40.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPath.reset();
        mPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        // The image draws inside the clip, and restore lifts the clip before the ring is drawn.
        super.onDraw(canvas);
        canvas.restore();
        // The stroke is centered on its path, so a radius of r minus half the width keeps it
        // inside the circle: with r 40 and a 4px ring it covers 36 to 40.
        canvas.drawCircle(cx, cy, r - mBorderWidth / 2, mBorderPaint);
    }
}
