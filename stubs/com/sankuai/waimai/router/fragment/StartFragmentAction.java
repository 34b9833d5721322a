/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.fragment;

import android.content.ActivityNotFoundException;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;

/** Builds or shows the fragment of a request; false when it could not. */
public interface StartFragmentAction {
    boolean startFragment(@NonNull UriRequest request, @NonNull Bundle bundle) throws ActivityNotFoundException, SecurityException;
}
