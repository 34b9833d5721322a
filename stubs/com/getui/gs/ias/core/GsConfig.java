// Stand-in for the Getui attribution SDK's config (not served): keeps the install channel.
package com.getui.gs.ias.core;

public class GsConfig {
    private static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
