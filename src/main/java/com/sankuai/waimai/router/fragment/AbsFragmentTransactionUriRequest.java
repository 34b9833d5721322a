/*
 * Abstract fragment request that adds a public transactionType field, defaulting to 1, on top of
 * AbsFragmentUriRequest.
 */
package com.sankuai.waimai.router.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AbsFragmentTransactionUriRequest extends AbsFragmentUriRequest {

    public int transactionType = 1;

    public AbsFragmentTransactionUriRequest(@NonNull final Context ctx, final String uri) {
        super(ctx, uri);
    }

}
