/*
 * Stand-in for the message kit's TCP pusher (not served; its push server is not had): keeps the
 * pages that asked for pushed messages and their link, so they can be unregistered; no message
 * arrives here.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class HLMessagePusher {

    private static final HLMessagePusher INSTANCE = new HLMessagePusher();

    private final Map<Activity, String> receivers = new WeakHashMap<>();
    private Object listener;

    public static HLMessagePusher getInstance() {
        return INSTANCE;
    }

    /** Pushed messages for the link are to reach the page. */
    public synchronized void receiveMessageTCP(Activity activity, String uri) {
        receivers.put(activity, uri);
    }

    public synchronized void unregisterReceiver(Activity activity) {
        receivers.remove(activity);
    }

    public synchronized void unregisterListener() {
        listener = null;
    }
}
