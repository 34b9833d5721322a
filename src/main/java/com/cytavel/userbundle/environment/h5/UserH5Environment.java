/*
 * Supplies the H5 base address for the user bundle and turns the inherited environment name into
 * the short environment tag.
 */
package com.cytavel.userbundle.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class UserH5Environment  extends AbstractBaseH5Environment {


    public UserH5Environment(String environment) {
        super("com.cytavel.userbundle", environment);
    }

    @Override
    public String getH5BaseUrl() {
        return "https://m.cytavel.com/ebike-h5/";
    }

    /**
     * "dev" and "devTest" both give "dev"; "pro" and any unlisted name give an empty string; if
     * environment is null, the string switch throws NullPointerException.
     */
    public String getEnvName(){
        String env = "";
        switch (environment){
            case "dev":
            case "devTest":
                env = "dev";
                break;
            case "fat":
                env = "fat";
                break;
            case "uat":
                env = "uat";
                break;
            case "vuat":
                env = "vuat";
                break;
            case "pro":
            default:
                env = "";
        }

        return env;
    }
}
