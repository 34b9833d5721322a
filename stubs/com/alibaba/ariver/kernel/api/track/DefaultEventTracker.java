/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * The container's default tracker: logs each event.
 */
package com.alibaba.ariver.kernel.api.track;

import android.util.Log;

import com.alibaba.ariver.kernel.api.node.Node;

public class DefaultEventTracker implements EventTracker {
    @Override
    public Event stub(Node node, String name) {
        Log.d("EventTracker", "stub " + name);
        return new Event.Stub(android.os.SystemClock.elapsedRealtime()).setTrackId(name);
    }

    @Override
    public void event(Node node, Event event) {
        Log.d("EventTracker", event.getTrackId() + " " + event.getValue() + " " + event.getAttrs());
    }
}
