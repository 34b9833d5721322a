/*
 * Adapts WebFragment for third-party pages. Back steps through web history and otherwise finishes
 * only a WebThirdHttpActivity host, skipping the parent's exit flag and confirm dialog. A close
 * button is added, and the start URL in setupViews and each URL passed to onUrlLoading are
 * reported as "appWebTracking" events. Before the parent's scheme handling, a "hybrid_intercept"
 * argument can let a HybridInterceptor claim a URL.
 */
package com.cytavel.bundlelibrary.web;

import android.os.BaseBundle;
import android.view.View;

import com.carkey.hybrid.plugin.HybridInterceptor;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.utils.EmptyUtils;

import java.util.HashMap;

public class WebThridHttpFragment extends WebFragment {

    /**
     * Both back paths finish a WebThirdHttpActivity host when there is no history, but only
     * goBackOrFinish reports that as consumed (true); navigateBack returns false.
     */
    @Override
    public boolean handleBackPressed() {
        return goBackOrFinish();
    }

    @Override
    public void onUrlLoading(String url) {
        trackUrl(url);
    }

    @Override
    public boolean onBackPressedHandled() {
        return navigateBack();
    }

    /**
     * These listeners replace the ones super.setupViews set. For the WALLET or TITLE styles,
     * updateTopBar can hide the close button again on each page start when there is no history.
     */
    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        topBar.setLeftCloseVisible(true);
        topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
            @Override
            public void onCloseClick() {
                closeActivity();
            }
        });
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                navigateBack();
            }
        });

        BaseBundle args = getArguments();
        if (args != null) {
            String url = args.getString("url");
            trackUrl(url);
        }
    }

    /**
     * Any other host type is left open, and false is returned.
     */
    public boolean navigateBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (getActivity() instanceof WebThirdHttpActivity) {
                getActivity().finish();
            }
        }

        return false;
    }

    /**
     * Null or empty URLs are not tracked.
     */
    public final void trackUrl(String url) {
        if (EmptyUtils.isNotEmpty(url)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            UbtUtil.addPlatformCustomEvent("appWebTracking", params);
        }
    }

    private void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A new HybridInterceptor is built from the JSON for each URL; when it claims the URL,
     * handlePostIntercept runs and the parent's scheme handling is skipped.
     */
    @Override
    public boolean isCustomScheme(String url) {
        BaseBundle args = getArguments();
        if (args != null) {
            String interceptJson = args.getString("hybrid_intercept");
            if (interceptJson != null && !interceptJson.isEmpty()) {
                if (url != null && !url.isEmpty()) {
                    HybridInterceptor interceptor = new HybridInterceptor();
                    interceptor.setExtraData(interceptJson);
                    if (interceptor.intercept(url)) {
                        interceptor.handlePostIntercept(getActivity(), url);
                        return true;
                    }
                }
            }
        }

        return super.isCustomScheme(url);
    }

    public final boolean goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (getActivity() instanceof WebThirdHttpActivity) {
                getActivity().finish();
                return true;
            }
        }

        return false;
    }

    @Override
    public void setPageTitle(String title) {
        setTitle(title);
    }

    /**
     * Uses navigateBack, so no confirm dialog is shown.
     */
    @Override
    public void onBackIntercepted() {
        navigateBack();
    }
}
