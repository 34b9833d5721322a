package com.cytavel.android.component.envrionment;

/**
 * A module's server environment: where its long connection goes.
 */
public abstract class AbstractAppEnvironment {
    public abstract String getTcpServer();

    public abstract int getTcpPort();
}
