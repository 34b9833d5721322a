/*
 * Stand-in for the mPaaS multimedia service (part of the mini-program host, not served): only the
 * calls this project uses. Gives files local ids that pages can name them by.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public interface APMToolService {
    String encodeToLocalId(String path);

    String decodeToPath(String localId);

    void saveIdWithPath(String path, String localId);

    /** Ids kept in memory: one per path, "apml" and a random part. */
    class LocalIds implements APMToolService {
        private final Map<String, String> paths = new ConcurrentHashMap<>();

        @Override
        public String encodeToLocalId(String path) {
            for (Map.Entry<String, String> entry : paths.entrySet()) {
                if (entry.getValue().equals(path)) {
                    return entry.getKey();
                }
            }
            String id = "apml" + UUID.randomUUID().toString().replace("-", "");
            paths.put(id, path);
            return id;
        }

        @Override
        public String decodeToPath(String localId) {
            return localId == null ? null : paths.get(localId);
        }

        @Override
        public void saveIdWithPath(String path, String localId) {
            paths.put(localId, path);
        }
    }
}
