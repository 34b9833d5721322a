package com.cytavel.easy.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells its callback each time it comes into view (at least half of it on screen), once per
 * showing.
 */
public class ExposureFrameLayout extends FrameLayout {
    private IExposureCallback callback;
    private boolean shown;
    private int exposeTime;
    private final Rect rect = new Rect();
    private final ViewTreeObserver.OnPreDrawListener checker = () -> {
        check();
        return true;
    };

    public ExposureFrameLayout(Context context) {
        this(context, null);
    }

    public ExposureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExposureCallback(IExposureCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(checker);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(checker);
        shown = false;
        super.onDetachedFromWindow();
    }

    void check() {
        boolean visible = isShown() && getHeight() > 0 && getGlobalVisibleRect(rect)
                && rect.height() * 2 >= getHeight();
        if (visible && !shown && callback != null) {
            exposeTime++;
            callback.show(exposeTime);
        }
        shown = visible;
    }
}
