/*
 * Starts the TCP connection for a logged-in user. It reads the stored user JSON, builds connection
 * credentials from it plus the device client id, and takes the server host and port from the
 * current app environment. Both are then handed to the networking helper. With no stored user or
 * an empty token it returns without starting anything.
 */
package com.cytavel.atlas.netapi;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;

public class AppTcpManager {

    public static void initSocket(Context context) {
        UserInfo userInfo = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserJson(), UserInfo.class);
        // Without a token there is nothing to authenticate with, so no socket is started;
        // TextUtils.isEmpty treats null and "" the same way.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        NetData netData = new NetData()
                .setGuid(userInfo.getGuid())
                .setClientId(ClientIdUtils.getClientId(context))
                .setToken(userInfo.getToken())
                .setKey(userInfo.getKey());
        TcpInfo tcpInfo = new TcpInfo();
        // Host and port are read from the environment on each call, so a call made after the
        // environment changes uses the new stage's values.
        tcpInfo.setTcpServer(AppNewComponent.getInstance().getEnvironment().getTcpServer());
        tcpInfo.setTcpPort(AppNewComponent.getInstance().getEnvironment().getTcpPort());
        CKNetworkingHelper.initTcp(context, false, netData, tcpInfo);
    }
}
