/*
 * Exposes JS bridge actions that control a page's pull-to-refresh container. The actions start and
 * restore refreshing, enable or disable pulling, set the background colour, and validate a
 * background text style. Each action reaches the container through getPullable, which walks from
 * the page held in mNode to its page container. An action does nothing when that container does
 * not implement IPullable. Every action reports success, except when the text style is empty or
 * unknown.
 */
package com.mpaas.mriver.integration.extensions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.IPullable;
import com.mpaas.mriver.integration.ResourceIds;

import java.lang.ref.WeakReference;

public class WebContentBridgeExtension extends SimpleBridgeExtension implements NodeAware<Page> {
    private static final String TAG = "WebContentBridge";
    private static final String TEXT_STYLE_LIGHT = "light";
    private static final String TEXT_STYLE_DARK = "dark";

    /**
     * Set by the framework through setNode. getPullable reads it without a null check, so setNode
     * must run before any action.
     */
    private WeakReference<Page> mNode;
    /**
     * Cached container: once found, it is reused for the life of this extension.
     */
    private IPullable mPullable;

    private IPullable getPullable() {
        // The lookup is retried on every call until an IPullable container is found. A container
        // that is not pullable is never cached, so the result stays null and the actions do
        // nothing.
        if (mPullable == null) {
            Page page = mNode.get();
            if (page != null) {
                PageContext pageContext = page.getPageContext();
                if (pageContext != null) {
                    PageContainer pageContainer = pageContext.getPageContainer();
                    if (pageContainer instanceof IPullable) {
                        mPullable = (IPullable) pageContainer;
                    }
                }
            }
        }
        return mPullable;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse startPullDownRefresh() {
        if (getPullable() != null) {
            getPullable().startPullToRefresh();
        }
        // Success is returned even when no pullable container exists.
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse restorePullToRefresh() {
        if (getPullable() != null) {
            getPullable().restorePullToRefresh();
        }
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse setBackgroundColor(@BindingParam("backgroundColor") String backgroundColor) {
        try {
            // Color.parseColor throws on an unrecognised string. The catch logs the error and the
            // action still returns success.
            int pageBackgroundColor = Color.parseColor(backgroundColor);
            if (getPullable() != null) {
                // OR-ing in 0xFF000000 forces full opacity. For example, "#80FF0000" parses to
                // 0x80FF0000 and is applied as 0xFFFF0000, which is opaque red.
                getPullable().setBackgroundColor(pageBackgroundColor | 0XFF000000);
            }
        } catch (Exception e) {
            RVLogger.d(TAG, e.toString());
        }
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse setBackgroundTextStyle(@BindingParam("textStyle") String backgroundTextStyle) {
        try {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // Null or empty input, and any value other than light or dark, both return error code
            // 2, each with its own message from resources.
            if (TextUtils.isEmpty(backgroundTextStyle)) {
                return BridgeResponse.newError(2,
                        context.getResources().getString(ResourceIds.string.mriver_textstyle_empty));
            } else if (TEXT_STYLE_LIGHT.equals(backgroundTextStyle)) {
                // light maps to false and dark maps to true for the isDark flag.
                setBackgroundTextStyle(false);
            } else if (TEXT_STYLE_DARK.equals(backgroundTextStyle)) {
                setBackgroundTextStyle(true);
            } else {
                //not support current param
                return BridgeResponse.newError(2,
                        context.getResources().getString(ResourceIds.string.mriver_textstyle_not_support));
            }
        } catch (Exception e) {
            // A failure in this method, such as a failing resource lookup, is logged and reported
            // as success.
            RVLogger.d(TAG, e.toString());
        }
        return BridgeResponse.SUCCESS;
    }

    private void setBackgroundTextStyle(boolean isDark) {
        IPullable pullable = getPullable();
        if (pullable instanceof PageContainer) {
            ((PageContainer) pullable).getView();
        }
    }

    @ActionFilter
    @AutoCallback
    public BridgeResponse setCanPullDown(@BindingParam(value = "canPullDown", booleanDefault = true) boolean canPullDown) {
        // Unlike the other actions, this one declares no ThreadType. A missing canPullDown
        // parameter binds as true.
        if (getPullable() != null) {
            getPullable().setCanPullDown(canPullDown);
        }
        return BridgeResponse.SUCCESS;
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        this.mNode = node;
    }
}
