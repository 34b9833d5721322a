package com.cytavel.ui.util;

import android.content.Context;
import android.graphics.Typeface;

import com.cytavel.ui.model.entity.TypefacesType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The typefaces of {@link TypefacesType}, each made once.
 */
public class HMUITypefacesTool {
    private static final Map<TypefacesType, Typeface> CACHE = new EnumMap<>(TypefacesType.class);

    public static synchronized Typeface getTypeface(Context context, TypefacesType type) {
        Typeface typeface = CACHE.get(type);
        if (typeface == null) {
            typeface = Typeface.create(type.family, type.style);
            CACHE.put(type, typeface);
        }
        return typeface;
    }

    public static Typeface getTypefaces(Context context, TypefacesType type) {
        return getTypeface(context, type);
    }
}
