package com.sankuai.waimai.router.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Paired with FragmentBuildUriRequest$1 in this package, which builds a framework
 * android.app.Fragment.
 */
public class FragmentBuildUriRequest extends AbsFragmentUriRequest {

    public FragmentBuildUriRequest(@NonNull final Context ctx, final String uri) {
        super(ctx, uri);
    }

}
