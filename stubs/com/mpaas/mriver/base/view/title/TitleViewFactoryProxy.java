/*
 * Stand-in for the mPaaS mini-program container's view kit (mriver base, not served): only the
 * types and calls this project uses.
 * The host's own title view; the container's default makes none (null), so the integration's
 * view is used.
 */
package com.mpaas.mriver.base.view.title;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

public interface TitleViewFactoryProxy {
    ITitleView createTitle(Context context, App app);
}
