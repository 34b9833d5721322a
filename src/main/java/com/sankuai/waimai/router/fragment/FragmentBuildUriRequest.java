/*
 * Builds a framework android.app.Fragment for a request. The nested action reads the class name
 * from the request's FRAGMENT_CLASS_NAME field, instantiates that class with the given Bundle as
 * its arguments, and writes the instance back under CUSTOM_FRAGMENT_OBJ. So FRAGMENT_CLASS_NAME
 * must be set before startFragment runs, and the caller picks up the fragment from the same
 * request afterwards.
 */
package com.sankuai.waimai.router.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * Paired with its nested BuildFragmentAction, which builds a framework
 * android.app.Fragment.
 */
public class FragmentBuildUriRequest extends AbsFragmentUriRequest {

    public FragmentBuildUriRequest(@NonNull final Context ctx, final String uri) {
        super(ctx, uri);
    }

    static class BuildFragmentAction implements StartFragmentAction {
        public final FragmentBuildUriRequest request;

        public BuildFragmentAction(final FragmentBuildUriRequest fragmentBuildUriRequest) {
            this.request = fragmentBuildUriRequest;
        }

        /**
         * Returns true only when a fragment was created and stored on the request; each failure
         * path logs through Debugger and returns false.
         */
        @Override
        public boolean startFragment(@NonNull final UriRequest request, @NonNull final Bundle bundle) throws ActivityNotFoundException, SecurityException {
            final String className = request.getStringField("FRAGMENT_CLASS_NAME");
            // TextUtils.isEmpty rejects both a null and a zero-length name, so no reflection is
            // attempted without a class to load.
            if (TextUtils.isEmpty(className)) {
                Debugger.e("FragmentBuildUriRequest.handleInternal()\u5e94\u8fd4\u56de\u7684\u5e26\u6709ClassName");
                return false;
            }
            try {
                final android.app.Fragment instantiate = Fragment.instantiate(request.getContext(), className, bundle);
                // A null instance is reported as failure, the same as a missing name, and nothing
                // is stored.
                if (instantiate == null) {
                    return false;
                }
                request.putField("CUSTOM_FRAGMENT_OBJ", instantiate);
                return true;
            }
            catch (Exception e) {
                Debugger.e(e);
                return false;
            }
        }
    }
}
