/*
 * Stand-in for the cknetworking client library (not served): HTTP requests posted as JSON with
 * OkHttp, and the session its long connection would carry (that server is not had here).
 */
package com.cheyaoshi.cknetworking.socketmanager;

/**
 * The shared client, and the session (user guid and token, long-connection address) it speaks
 * for. The long connection itself is not opened: its server is not had here.
 */
public class CKNetworking {
    private static final NetClient CLIENT = new NetClient();
    private static volatile String guid;
    private static volatile String token;
    private static volatile String tcpServer;
    private static volatile int tcpPort;

    public static NetClient client() {
        return CLIENT;
    }

    public static void setSession(String userGuid, String userToken, String server, int port) {
        guid = userGuid;
        token = userToken;
        tcpServer = server;
        tcpPort = port;
    }

    public static String getGuid() {
        return guid;
    }

    public static String getToken() {
        return token;
    }
}
