// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.adapter;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

/** A host's own map container, registered with RVProxy; none means the default container. */
public interface MRiverMapAdapter {
    H5MapContainer createMapContainer();
}
