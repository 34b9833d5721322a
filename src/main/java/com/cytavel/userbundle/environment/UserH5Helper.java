/*
 * Resolves a page fragment to a full H5 URL through the base H5 environment of the server
 * environment held by UserComponent.
 */
package com.cytavel.userbundle.environment;

public class UserH5Helper {
    public static String getH5Url(String page) {
        UserEnvironment environment = UserComponent.getInstance()
                .getServerEnvironment();
        return environment.getBaseH5Environment()
                .buildUrl(page);
    }
}
