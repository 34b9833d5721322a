package com.cytavel.atlas.environment;

/**
 * Holds the app's server environment for the process, made from the env tag at startup.
 */
public class AppNewComponent {

    private static final AppNewComponent instance = new AppNewComponent();

    private AppEnvironment environment;

    private AppNewComponent() {
    }

    public static AppNewComponent getInstance() {
        return instance;
    }

    public void init(String envTag, String packageName) {
        initEnvironment(envTag, packageName);
    }

    public void initEnvironment(String envTag, String packageName) {
        environment = new AppEnvironment(packageName, envTag);
    }

    public AppEnvironment getEnvironment() {
        return environment;
    }
}
