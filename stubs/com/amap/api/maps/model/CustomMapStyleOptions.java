// Stand-in for the AMap SDK (not served): the id of a custom map style and whether it is on.
package com.amap.api.maps.model;

public final class CustomMapStyleOptions {
    private String styleId;
    private boolean enable;

    public CustomMapStyleOptions setStyleId(String styleId) { this.styleId = styleId; return this; }
    public CustomMapStyleOptions setEnable(boolean enable) { this.enable = enable; return this; }
    public String getStyleId() { return styleId; }
    public boolean isEnable() { return enable; }
}
