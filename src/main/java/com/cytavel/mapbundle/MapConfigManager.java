/*
 * Process-wide holder of the current MapConfig, created once by the nested class on first load.
 * setConfig swaps the config that each later MapManager.initMap reads, and a null config makes it
 * skip custom styling.
 */
package com.cytavel.mapbundle;

public class MapConfigManager {
    public MapConfig config = new MapConfig();

    public static MapConfigManager getInstance() {
        return MapConfigManager.SINGLETON.getInstance();
    }

    public final static class SINGLETON {
        public final static MapConfigManager instance = new MapConfigManager();

        private SINGLETON() {
        }

        public static MapConfigManager getInstance() {
            return instance;
        }
    }

    public MapConfig getConfig() {
        return config;
    }

    public void setConfig(MapConfig config) {
        this.config = config;
    }
}
