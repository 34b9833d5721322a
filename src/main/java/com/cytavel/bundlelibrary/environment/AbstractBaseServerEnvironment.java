package com.cytavel.bundlelibrary.environment;

import com.cytavel.android.component.envrionment.AbstractAppEnvironment;
import com.cytavel.gateway.EnvironmentManger;

/**
 * A module's servers in each environment; the environment tag picks the one in use
 * ("dev"/"devTest", "fat", "uat", "vuat", else production).
 */
public abstract class AbstractBaseServerEnvironment extends AbstractAppEnvironment {
    protected final String moduleName;
    protected final String env;
    private final AbstractBaseH5Environment baseH5Environment;

    public AbstractBaseServerEnvironment(String moduleName, String env, AbstractBaseH5Environment h5Environment) {
        this.moduleName = moduleName;
        this.env = env == null ? "" : env;
        this.baseH5Environment = h5Environment;
    }

    public abstract EnvConfig getDevEnvConfig();

    public abstract EnvConfig getFatEnvConfig();

    public abstract EnvConfig getUatEnvConfig();

    public abstract EnvConfig getVuatEnvConfig();

    public abstract EnvConfig getProdEnvConfig();

    public String getModuleName() {
        return moduleName;
    }

    public String getPlatformName() {
        return moduleName;
    }

    /** The environment tag this module was made with. */
    public String getEnvironmentName() {
        return env;
    }

    public EnvConfig getCurrentEnv() {
        switch (env) {
            case "dev":
            case "devTest":
                return getDevEnvConfig().withEnvName("dev");
            case "fat":
                return getFatEnvConfig().withEnvName("fat");
            case "uat":
                return getUatEnvConfig().withEnvName("uat");
            case "vuat":
                return getVuatEnvConfig().withEnvName("vuat");
            default:
                return getProdEnvConfig().withEnvName("pro");
        }
    }

    /** The API's base URL; a host set on the gateway (a setting) takes the place of the environment's. */
    public String getBaseUrl() {
        EnvironmentManger manager = EnvironmentManger.getInstance();
        if (manager.hasApiHostSetting()) {
            return manager.getApiHost();
        }
        return "https://" + getCurrentEnv().getApiHost() + "/";
    }

    @Override
    public String getTcpServer() {
        return getCurrentEnv().getTcpServer();
    }

    @Override
    public int getTcpPort() {
        return getCurrentEnv().getTcpPort();
    }

    public AbstractBaseH5Environment getBaseH5Environment() {
        return baseH5Environment;
    }

    public AbstractBaseH5Environment getWebEnvironment() {
        return baseH5Environment;
    }

    /** Called as a request of this module is answered; a module that watches its answers overrides it. */
    public void onTextNetCallback() {
    }
}
