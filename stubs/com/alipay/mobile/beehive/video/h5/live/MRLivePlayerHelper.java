/*
 * Stand-in for the mini-program host's live player (beehive video, not served): only the calls
 * this project uses. Keeps the cover bound to each player id; a player (none here) would lay it
 * over its video and tell it of full-screen changes.
 */
package com.alipay.mobile.beehive.video.h5.live;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MRLivePlayerHelper {
    private static final Map<String, MRLivePlayerCover> COVERS = new ConcurrentHashMap<>();

    public static void bind(String livePlayerId, MRLivePlayerCover cover) {
        COVERS.put(livePlayerId, cover);
    }

    public static MRLivePlayerCover getCover(String livePlayerId) {
        return COVERS.get(livePlayerId);
    }
}
