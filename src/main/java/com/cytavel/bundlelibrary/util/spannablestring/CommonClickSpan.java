package com.cytavel.bundlelibrary.util.spannablestring;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

/**
 * A clickable stretch of text drawn in the given colour resource, without underline.
 */
public abstract class CommonClickSpan extends ClickableSpan {
    private final Context context;
    private final int colorRes;

    public CommonClickSpan(Context context, int colorRes) {
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (context != null && colorRes != 0) {
            ds.setColor(ContextCompat.getColor(context, colorRes));
        }
        ds.setUnderlineText(false);
    }
}
