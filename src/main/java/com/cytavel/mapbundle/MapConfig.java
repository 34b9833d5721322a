/*
 * Mutable holder for the map style ID that MapManager reads when it sets up a map.
 */
package com.cytavel.mapbundle;

public class MapConfig {
    public String styleId = "";// 地图样式ID，不设置为空则默认，设置则是自定义样式

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
