/*
 * Abstract base for requests that produce a fragment; it forwards the context and uri to
 * UriRequest unchanged and adds no members.
 */
package com.sankuai.waimai.router.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;

/**
 * 生成 Fragment 的 UriRequest
 */
public abstract class AbsFragmentUriRequest extends UriRequest {

    public AbsFragmentUriRequest(@NonNull Context ctx, String uri) {
        super(ctx, uri);
    }

}
