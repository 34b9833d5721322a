/*
 * Supplies the server endpoints for each deployment stage (dev, fat, uat, vuat, prod). It does
 * this by overriding the base environment's per-stage getters, each returning an EnvConfig built
 * from two hosts, port 8000 and a logging URL. The constructor pairs the instance with an H5
 * environment built from the same channel and env, then registers it with the update manager, so
 * every construction adds one more registration.
 */
package com.cytavel.atlas.environment;

import com.cytavel.atlas.environment.h5.AppH5Environment;
import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvConfig;
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager;

/**
 * 可以单独配置某一项的环境
 */
public class AppEnvironment extends AbstractBaseServerEnvironment{

    /**
     * Every instance registers itself with UpdateEnvironmentManager when built.
     */
    public AppEnvironment(String channel, String env) {
        super(channel, env, new AppH5Environment(channel, env));
        // Registration runs after super() has returned, so the manager gets an object whose base
        // fields and H5 environment are already set.
        UpdateEnvironmentManager.getInstance().register(this);
    }

    @Override
    public String getPlatformName() {
        // Same platform name for every channel and env.
        return "platform";
    }

    // "pro"环境时返回true
    public boolean isProduction(){
        // Exact, case-sensitive match with equals called on the literal: "pro" gives true, while
        // "PRO", "prod" or a null env give false.
        return "pro".equals(this.env);
    }

    @Override
    public EnvConfig getDevEnvConfig() {
        return EnvConfig.create("newdev-api.cytavel.com","easybike.cheyaoshi.com",8000,"https://dev-ubt.cytavel.com/yukon_logging");
    }

    @Override
    public EnvConfig getFatEnvConfig() {
        return EnvConfig.create("fat-api.cytavel.cn","fat.tcp.ttbike.com.cn",8000,"https://fat-ubt.cytavel.com/yukon_logging");
    }

    @Override
    public EnvConfig getProdEnvConfig() {
        return EnvConfig.create("api.cytavel.cn", "tcp.ttbike.com.cn",8000,"https://ubt.cytavel.com/yukon_logging");
    }

    @Override
    public EnvConfig getUatEnvConfig() {
        return EnvConfig.create("uat-api.cytavel.cn","uat.tcp.ttbike.com.cn",8000,"https://uat-ubt.cytavel.com/yukon_logging");
    }

    @Override
    public EnvConfig getVuatEnvConfig() {
        // The vuat stage reuses the uat logging URL instead of one of its own.
        return EnvConfig.create("vuat-api.cytavel.com","vuat.tcp.ttbike.com.cn",8000,"https://uat-ubt.cytavel.com/yukon_logging");
    }
}
