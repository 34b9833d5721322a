/*
 * Singleton holding a concurrent deque of up to five location data sources, reached through
 * SingletonHolder.instance. Class initialization of the holder creates the single instance on
 * first access, without explicit locking.
 */
package com.cytavel.mapbundle.datasource;

import java.util.concurrent.LinkedBlockingDeque;

public class LocationDataStoreManager {

    public LinkedBlockingDeque<HLLocationDataSource> dataSources;

    private LocationDataStoreManager() {
        // With capacity 5, offer returns false and put blocks once five sources are queued.
        dataSources = new LinkedBlockingDeque<>(5);
    }

    public static class SingletonHolder {
        public static final LocationDataStoreManager instance = new LocationDataStoreManager();

        private SingletonHolder() {
        }
    }
}
