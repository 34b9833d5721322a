/*
 * Keeps one shared UserComponent, created when the nested holder class loads, and stores the
 * server environment built from the first environment tag given to it.
 */
package com.cytavel.userbundle.environment;

public class UserComponent {

    private UserComponent() {
    }

    public static class Holer {
        public static UserComponent instance = new UserComponent();

        public static UserComponent getInstance() {
            return instance;
        }

        private Holer() {
        }
    }

    public static UserComponent getInstance() {
        return Holer.getInstance();
    }

    private UserEnvironment serverEnvironment;

    /**
     * Later tags are ignored; before the first call, getServerEnvironment returns null.
     */
    public void setEnvTag(String envTag) {
        if (serverEnvironment == null) {
            serverEnvironment = new UserEnvironment(envTag);
        }
    }

    public UserEnvironment getServerEnvironment() {
        return serverEnvironment;
    }
}
