package com.cytavel.bundlelibrary.environment;

/**
 * One environment's servers: the API host, the long connection's host and port, and the
 * tracking URL.
 */
public class EnvConfig {
    private String envName;
    private final String apiHost;
    private final String tcpServer;
    private final int tcpPort;
    private final String ubtUrl;

    private EnvConfig(String apiHost, String tcpServer, int tcpPort, String ubtUrl) {
        this.apiHost = apiHost;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
        this.ubtUrl = ubtUrl;
    }

    public static EnvConfig create(String apiHost, String tcpServer, int tcpPort, String ubtUrl) {
        return new EnvConfig(apiHost, tcpServer, tcpPort, ubtUrl);
    }

    EnvConfig withEnvName(String envName) {
        this.envName = envName;
        return this;
    }

    /** "dev", "fat", "uat", "vuat" or "pro". */
    public String getEnvName() {
        return envName;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getUbtUrl() {
        return ubtUrl;
    }
}
