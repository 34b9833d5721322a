package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * An icon drawn as one glyph of an icon font from the app's assets. Fonts are loaded once; when
 * one can't be loaded the glyph is drawn with the default font.
 */
public class IconView extends TextView {
    private static final String TAG = "IconView";
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public IconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIconfontFileName(String fileName) {
        Typeface typeface;
        synchronized (sTypefaces) {
            typeface = sTypefaces.get(fileName);
            if (typeface == null && !sTypefaces.containsKey(fileName)) {
                try {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), fileName);
                } catch (RuntimeException e) {
                    RVLogger.w(TAG, "icon font not loaded: " + fileName, e);
                }
                sTypefaces.put(fileName, typeface);
            }
        }
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public void setIconfontUnicode(String unicode) {
        setText(unicode);
    }

    public void setIconfontColor(int color) {
        setTextColor(color);
    }

    public void setIconfontColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    /** The glyph's size in dp. */
    public void setIconfontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
