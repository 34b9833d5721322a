/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.UriRequest;

/** A request that opens a page: its extras, intent flags and request code go to the activity. */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(@NonNull Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }

    @NonNull
    protected Bundle extras() {
        Bundle extras = getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
        if (extras == null) {
            extras = new Bundle();
            putField(ActivityLauncher.FIELD_INTENT_EXTRA, extras);
        }
        return extras;
    }

    /** Sets the intent flags. */
    public DefaultUriRequest setIntentFlags(int flags) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    /** Puts a boolean extra. */
    public DefaultUriRequest putExtra(String key, boolean value) {
        extras().putBoolean(key, value);
        return this;
    }
}
