/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.components;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.IFactory;

/** The parts of the router the app may replace: the service factory. */
public class RouterComponents {

    private static IFactory sDefaultFactory = new DefaultFactory();

    public static IFactory getDefaultFactory() {
        return sDefaultFactory;
    }

    public static void setDefaultFactory(IFactory factory) {
        sDefaultFactory = factory == null ? new DefaultFactory() : factory;
    }

    public static int startActivity(@NonNull UriRequest request, @NonNull Intent intent) {
        return ActivityLauncher.startActivity(request, intent);
    }

    /** Makes a service by its no-argument constructor, or takes a Kotlin object's INSTANCE. */
    static class DefaultFactory implements IFactory {
        @NonNull
        @Override
        public <T> T create(@NonNull Class<T> clazz) throws Exception {
            try {
                return clazz.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                return clazz.cast(clazz.getField("INSTANCE").get(null));
            }
        }
    }
}
