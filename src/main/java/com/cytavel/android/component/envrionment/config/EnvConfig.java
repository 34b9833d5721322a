package com.cytavel.android.component.envrionment.config;

/** Whether an environment picked on the device (a saved API host) is honoured. */
public class EnvConfig {
    public static volatile boolean enabled = true;
}
