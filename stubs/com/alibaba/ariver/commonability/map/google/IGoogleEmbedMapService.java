// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.google;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;

import java.util.concurrent.atomic.AtomicBoolean;

/** Decides whether a mini program's map is a Google map; sets [enabled] when it is. */
public interface IGoogleEmbedMapService {
    void checkGoogleMapEnabled(Activity activity, Page page, String appId, AtomicBoolean enabled);
}
