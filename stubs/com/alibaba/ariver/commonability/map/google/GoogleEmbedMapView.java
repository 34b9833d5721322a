// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.google;

import com.alibaba.ariver.commonability.map.app.RVEmbedMapView;

/** The Google map embed view: Google's SDK is not had, so it shows the same map as the default one. */
public class GoogleEmbedMapView extends RVEmbedMapView {
}
