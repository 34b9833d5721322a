package com.cytavel.bundlelibrary.web;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

/**
 * The web container's settings: the environment's pages, its name, the pay API's address and
 * whether pages may be debugged.
 */
public class WebConfig {
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static String API_ADDRESS = "";

    private static AbstractBaseH5Environment environment;
    private static String environmentName;

    public static void setEnvironment(AbstractBaseH5Environment h5Environment) {
        environment = h5Environment;
    }

    /** Pages may be debugged in every environment but production. */
    public static void setEnvironmentName(String name) {
        environmentName = name;
        DEBUG = name != null && !name.isEmpty() && !"pro".equals(name);
        debug = DEBUG;
    }
}
