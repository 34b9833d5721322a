package com.cytavel.corebundle.net.model.data;

/** Where the long connection goes. */
public class TcpInfo {
    private String tcpServer;
    private int tcpPort;

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
