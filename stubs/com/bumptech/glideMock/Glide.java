// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): the entry point, handing out a RequestManager for a context or view.
package com.bumptech.glideMock;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.requireContext());
    }
}
