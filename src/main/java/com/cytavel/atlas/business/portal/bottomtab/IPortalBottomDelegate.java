package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;

/**
 * What the home page does for the bottom tab service: red dots on tabs and the default tab.
 */
public interface IPortalBottomDelegate {

    void setBottomDot(String tag, int isRedDot, BottomDotStyle style);

    String getDefaultTabName();
}
