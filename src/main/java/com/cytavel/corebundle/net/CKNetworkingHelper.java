package com.cytavel.corebundle.net;

import android.content.Context;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;

/** Hands the logged-in user's session and the long-connection address to the network client. */
public class CKNetworkingHelper {
    public static void initTcp(Context context, boolean debug, NetData netData, TcpInfo tcpInfo) {
        setNetData(context, debug, netData, tcpInfo);
    }

    public static void setNetData(Context context, boolean debug, NetData netData, TcpInfo tcpInfo) {
        CKNetworking.setSession(netData == null ? null : netData.getGuid(), netData == null ? null : netData.getToken(),
                tcpInfo == null ? null : tcpInfo.getTcpServer(), tcpInfo == null ? 0 : tcpInfo.getTcpPort());
    }
}
