/*
 * Describes the user module's server environment. The constructor hands the module package name,
 * the tag and a UserH5Environment built from the same tag to the base class, then registers the
 * instance with the environment update manager. Each stage method returns an EnvConfig built from
 * an API host, a second host, port 8000 and an https logging address.
 */
package com.cytavel.userbundle.environment;

import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvConfig;
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager;
import com.cytavel.userbundle.environment.h5.UserH5Environment;

public class UserEnvironment extends AbstractBaseServerEnvironment {

    public UserEnvironment(String envTag) {
        super("com.cytavel.userbundle", envTag, new UserH5Environment(envTag));
        // Registration happens on every construction; UserComponent builds just one instance.
        UpdateEnvironmentManager.getInstance()
                .register(this);
    }

    @Override
    public String getModuleName() {
        return "platform";
    }

    @Override
    public EnvConfig getDevEnvConfig() {
        return EnvConfig.create("newdev-api.appcorp.example",
                "easybike.devcorp.example",
                8000,
                "https://dev-ubt.appcorp.example/yukon_logging");
    }

    @Override
    public EnvConfig getFatEnvConfig() {
        return EnvConfig.create("fat-api.appcorp-cn.example",
                "fat.tcp.tcpcorp.example",
                8000,
                "https://fat-ubt.appcorp.example/yukon_logging");
    }

    @Override
    public EnvConfig getUatEnvConfig() {
        return EnvConfig.create("uat-api.appcorp-cn.example",
                "uat.tcp.tcpcorp.example",
                8000,
                "https://uat-ubt.appcorp.example/yukon_logging");
    }

    @Override
    public EnvConfig getVuatEnvConfig() {
        // VUAT uses its own hosts but shares the UAT logging address.
        return EnvConfig.create("vuat-api.appcorp.example",
                "vuat.tcp.tcpcorp.example",
                8000,
                "https://uat-ubt.appcorp.example/yukon_logging");
    }

    @Override
    public EnvConfig getProdEnvConfig() {
        return EnvConfig.create("api.appcorp-cn.example",
                "tcp.tcpcorp.example",
                8000,
                "https://ubt.appcorp.example/yukon_logging");
    }

    public UserH5Environment getH5Environment() {
        // The cast relies on the base returning the UserH5Environment passed in the constructor.
        return (UserH5Environment) getBaseH5Environment();
    }
}
