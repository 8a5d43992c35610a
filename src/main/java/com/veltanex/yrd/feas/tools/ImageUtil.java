/*
 * Draws wrapped, centered text near the bottom of a copy of a bitmap, converting the sp and dp
 * arguments with the screen density.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 图片处理
 */
public class ImageUtil {

    /**
     * 在图片底部居中绘制文字（可多行），返回新图片
     *
     * @param size          文字大小 sp
     * @param paddingH      左右边距 dp
     * @param paddingBottom 底部边距 dp
     */
    public static Bitmap drawTextToBottomCenter(Context context, Bitmap bitmap, String text, int size, int color,
                                                int paddingH, int paddingBottom) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Drawing goes onto a mutable ARGB_8888 copy, so the input bitmap is left unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, dm));
        int left = (int) (paddingH * dm.density);
        // At density 3.0, width 1080 and paddingH 16 give left 48 and a 984 px wrap width.
        StaticLayout layout = new StaticLayout(text, paint, result.getWidth() - 2 * left,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        Canvas canvas = new Canvas(result);
        // With height 1920, paddingBottom 20 dp at density 3.0 and a 100 px text block, the
        // block's top lands at 1760.
        canvas.translate(left, result.getHeight() - paddingBottom * dm.density - layout.getHeight());
        layout.draw(canvas);
        return result;
    }
}
