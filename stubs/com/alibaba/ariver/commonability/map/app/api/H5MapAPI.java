// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

/** One of the map's calls from the page (moveToLocation, ...). */
public abstract class H5MapAPI {
    public abstract void call(H5MapContainer container, JSONObject params, H5JsCallback callback);
}
