/*
 * Gives the H5 environment one fixed base URL for every channel and env, passing env before
 * channel to the base constructor.
 */
package com.cytavel.atlas.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class AppH5Environment extends AbstractBaseH5Environment {

    public AppH5Environment(String channel, String env) {
        super(env, channel);
    }

    @Override
    public String getH5BaseUrl() {
        return "https://m.cytavel.com/ebike-h5/";
    }
}
