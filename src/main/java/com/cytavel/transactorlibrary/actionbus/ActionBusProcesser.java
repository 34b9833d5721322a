package com.cytavel.transactorlibrary.actionbus;

/** Whether the network is up and the user is logged in, as the app last reported it. */
public class ActionBusProcesser {
    private static final ActionBusProcesser INSTANCE = new ActionBusProcesser();
    private volatile boolean networkAvailable = true;
    private volatile boolean loggedIn;

    public static ActionBusProcesser getInstance() {
        return INSTANCE;
    }

    public void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
