package com.cytavel.bundlelibrary.environment;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules' server environments, each registered as it is made.
 */
public class UpdateEnvironmentManager {
    private static final UpdateEnvironmentManager INSTANCE = new UpdateEnvironmentManager();

    private final List<AbstractBaseServerEnvironment> environments = new ArrayList<>();

    public static UpdateEnvironmentManager getInstance() {
        return INSTANCE;
    }

    public synchronized UpdateEnvironmentManager register(AbstractBaseServerEnvironment environment) {
        if (environment != null && !environments.contains(environment)) {
            environments.add(environment);
        }
        return this;
    }
}
