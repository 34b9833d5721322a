package com.sankuai.waimai.router.fragment.v4;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.fragment.StartFragmentAction;

/**
 * Builds an androidx Fragment from a class name and bundle; every failure path returns false
 * instead of throwing.
 */
class FragmentBuildUriRequest$1 implements StartFragmentAction {
    public final FragmentBuildUriRequest request;

    public FragmentBuildUriRequest$1(final FragmentBuildUriRequest fragmentBuildUriRequest) {
        this.request = fragmentBuildUriRequest;
    }

    /**
     * The parameter named request hides the field of the same name throughout this method.
     */
    @Override
    public boolean startFragment(@NonNull final UriRequest request, @NonNull final Bundle bundle) throws ActivityNotFoundException, SecurityException {
        final String className = request.getStringField("FRAGMENT_CLASS_NAME");
        // A null or empty class name stops here with false.
        if (TextUtils.isEmpty(className)) {
            Debugger.e("FragmentBuildUriRequest.handleInternal()\u5e94\u8fd4\u56de\u7684\u5e26\u6709ClassName");
            return false;
        }
        try {
            // Reflection-based; an unknown class or a missing public no-argument constructor
            // throws and is caught below.
            final Fragment instantiate = Fragment.instantiate(request.getContext(), className, bundle);
            if (instantiate == null) {
                return false;
            }
            request.putField("CUSTOM_FRAGMENT_OBJ", instantiate);
            return true;
        }
        catch (Exception e) {
            // Any exception, declared or not, becomes false.
            Debugger.e(e);
            return false;
        }
    }
}
