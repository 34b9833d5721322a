/*
 * Base clickable span that draws link text in a colour resource, optionally underlined; subclasses
 * supply the click action.
 */
package com.cytavel.userbundle.business.login.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import cn.com.zrent.app.R;

public abstract class CommonClickSpan extends ClickableSpan {

    public int colorRes;
    public boolean underlined;

    public Context context;

    public CommonClickSpan(Context context) {
        // Defaults to the text_color_333333 resource with no underline.
        this(context, R.color.text_color_333333);
    }

    public CommonClickSpan(Context context, @ColorRes int colorRes) {
        this(context, colorRes, false);
    }

    public CommonClickSpan(Context context, @ColorRes int colorRes, boolean underlined) {
        this.context = context;
        this.colorRes = colorRes;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The resource id is resolved to a colour through the stored context on each draw pass.
        ds.setColor(ContextCompat.getColor(context, colorRes));
        ds.setAntiAlias(true);
        ds.setUnderlineText(underlined);
    }
}
