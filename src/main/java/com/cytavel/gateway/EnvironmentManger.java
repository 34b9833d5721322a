package com.cytavel.gateway;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The environment the app runs against ("pro", "uat", "fat", "dev", ...) and the gateway URL of
 * each business line. The API host is a setting: {@link #setApiHost} (or the system property
 * "cytavel.api.host") points the gateway at another server, e.g. one on this machine; without
 * it, each environment has its own host.
 */
public class EnvironmentManger {
    public static final String API_HOST_PROPERTY = "cytavel.api.host";
    private static final EnvironmentManger INSTANCE = new EnvironmentManger();

    private volatile String env = "pro";
    private volatile String apiHost;
    private final Map<String, AbstractBaseServerEnvironment> environments = new ConcurrentHashMap<>();

    public static EnvironmentManger getInstance() {
        return INSTANCE;
    }

    public void init(String envTag) {
        env = envTag == null || envTag.isEmpty() ? "pro" : envTag;
        FetchManager.getInstance().reset();
    }

    public String getEnv() {
        return env;
    }

    public String getEnvTag() {
        return env;
    }

    public String getEnvironment() {
        return env;
    }

    public String getEnvName() {
        return env;
    }

    /** Null goes back to the environment's own host. */
    public void setApiHost(String host) {
        apiHost = host;
        FetchManager.getInstance().reset();
    }

    /** Whether a setting (not the environment) gives the API host. */
    public boolean hasApiHostSetting() {
        String host = apiHost != null ? apiHost : System.getProperty(API_HOST_PROPERTY);
        return host != null && !host.isEmpty();
    }

    /** Scheme, host and port of the gateway, with a trailing slash. */
    public String getApiHost() {
        String host = apiHost != null ? apiHost : System.getProperty(API_HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            host = "https://" + ("pro".equals(env) ? "" : env + "-") + "gateway.cytavel.example/";
        }
        return host.endsWith("/") ? host : host + "/";
    }

    /** The gateway URL that a business line's calls are posted to. */
    public String getServerUrl(String bizType) {
        return getApiHost() + bizType + "/";
    }

    public void register(AbstractBaseServerEnvironment environment) {
        environments.put(environment.getName(), environment);
    }

    public AbstractBaseServerEnvironment getServerEnvironment(String name) {
        return name == null ? null : environments.get(name);
    }
}
