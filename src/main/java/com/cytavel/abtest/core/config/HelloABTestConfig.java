package com.cytavel.abtest.core.config;

/** What experiment assignment is asked with: the app, the environment, the user and the place. */
public class HelloABTestConfig {
    private String appName = "";
    private String env = "";
    private IABTestLocationInfo locationInfo;
    private IABTestUserInfo userInfo;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public IABTestLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(IABTestLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public IABTestUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(IABTestUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
