package com.sankuai.waimai.router.fragment.v4;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.fragment.AbsFragmentUriRequest;

/**
 * Same as the framework variant, but paired with the androidx Fragment builder in this package.
 */
public class FragmentBuildUriRequest extends AbsFragmentUriRequest {

    public FragmentBuildUriRequest(@NonNull final Context ctx, final String uri) {
        super(ctx, uri);
    }

}
