/*
 * Same flow as the framework-fragment request of the same name, but it builds an
 * androidx.fragment.app.Fragment. The nested action takes the class name from FRAGMENT_CLASS_NAME,
 * instantiates it with the Bundle as arguments, and stores the instance under CUSTOM_FRAGMENT_OBJ.
 * Both classes share a simple name, so imports must choose the package that matches the fragment
 * type the caller expects.
 */
package com.sankuai.waimai.router.fragment.v4;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.fragment.AbsFragmentUriRequest;
import com.sankuai.waimai.router.fragment.StartFragmentAction;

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
         * Succeeds only when a fragment instance ends up stored on the request; any failure is
         * logged and returns false.
         */
        @Override
        public boolean startFragment(@NonNull final UriRequest request, @NonNull final Bundle bundle) throws ActivityNotFoundException, SecurityException {
            final String className = request.getStringField("FRAGMENT_CLASS_NAME");
            // A null or zero-length class name stops the build here, before any reflection.
            if (TextUtils.isEmpty(className)) {
                Debugger.e("FragmentBuildUriRequest.handleInternal()\u5e94\u8fd4\u56de\u7684\u5e26\u6709ClassName");
                return false;
            }
            try {
                final Fragment instantiate = Fragment.instantiate(request.getContext(), className, bundle);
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
