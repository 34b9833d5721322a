package com.mpaas.mriver.integration.view.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The menu panel's background: a part (src) of the blurred screen shot drawn over the panel, with
 * a light veil over the shadow part so the items stay readable.
 */
public class TinyMenuBgDrawable extends Drawable {
    private static final int VEIL_COLOR = 0xCCF5F5F5;
    private final Bitmap mBitmap;
    private final Rect mSrc;
    private final Rect mShadow;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mVeil = new Paint();

    public TinyMenuBgDrawable(Bitmap bitmap, int srcLeft, int srcTop, int srcRight, int srcBottom,
                              int leftShadow, int topShadow, int rightShadow, int bottomShadow) {
        mBitmap = bitmap;
        mSrc = new Rect(srcLeft, srcTop, srcRight, srcBottom);
        mShadow = new Rect(leftShadow, topShadow, rightShadow, bottomShadow);
        mVeil.setColor(VEIL_COLOR);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawBitmap(mBitmap, mSrc, bounds, mPaint);
        Rect veil = new Rect(mShadow);
        veil.offset(bounds.left, bounds.top);
        veil.intersect(bounds);
        canvas.drawRect(veil, mVeil);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
