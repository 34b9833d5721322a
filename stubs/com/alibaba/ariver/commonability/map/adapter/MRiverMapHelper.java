// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.adapter;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Finds a page's map container by its embed view id. */
public class MRiverMapHelper {
    private static final Map<String, H5MapContainer> CONTAINERS = new ConcurrentHashMap<>();

    public static void bind(String viewId, H5MapContainer container, Page page) {
        if (viewId != null && container != null) CONTAINERS.put(viewId, container);
    }

    public static H5MapContainer find(String viewId) {
        return viewId == null ? null : CONTAINERS.get(viewId);
    }
}
