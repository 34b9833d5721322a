/*
 * Receives engine tracking callbacks, logs most of them at debug level and wraps them in Event
 * objects. Only AppStart and js_pageLoaded reach APM. The event and stub methods hand these to a
 * NORMAL executor, where apmLog converts their elapsed-realtime timestamps to wall-clock time.
 * White-screen reports on a page also go to APM and turn off keep-alive for that page.
 */
package com.mpaas.mriver.integration.proxy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.tracker.APMTracker;

import java.util.Map;

public class MREventTracker implements EventTracker {
    private static final String TAG = "MRV:EventTracker";

    /**
     * 正常事件分类 - js文件加载成功
     */
    public static final String EVENT_PAGE_LOADED = "js_pageLoaded";

    /**
     * 正常事件分类 - app 启动
     */
    public static final String EVENT_APP_START = "AppStart";

    /**
     * Converts a timestamp by adding it to the wall-clock time of boot. With currentTimeMillis
     * 1,000,000, elapsedRealtime 400 and timestamp 300, the result is 999,900, which is an event
     * 100 ms in the past. Other track ids are ignored.
     */
    private void apmLog(Node node, String trackId, long timestamp) {
        // AppStart is sent only for an AppNode, while js_pageLoaded is sent for any node.
        if (TextUtils.equals(trackId, EVENT_APP_START) && node instanceof AppNode) {
            long monotonic = System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestamp;
            APMTracker.apmEvent(trackId, (AppNode) node, monotonic);
        } else if (TextUtils.equals(trackId, EVENT_PAGE_LOADED)) {
            long monotonic = System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestamp;
            // A page resolves to its owning app. If no AppNode is found, null is passed to the
            // tracker.
            AppNode appNode = null;
            if (node instanceof PageNode) {
                App app = ((PageNode) node).getApp();
                if (app instanceof AppNode) {
                    appNode = (AppNode) app;
                }
            } else if (node instanceof AppNode) {
                appNode = (AppNode) node;
            }
            APMTracker.apmEvent(trackId, appNode, monotonic);
        }
    }

    @Override
    public void addAttr(Node node, String key, String value) {
        RVLogger.d(TAG, "EventTracker addAttr " + key + " " + value);
    }

    @Override
    public Event interceptLoad(Node node, String url, Map<String, Object> page) {
        // Returns null for every url, so no load event is produced here.
        return null;
    }

    @Override
    public Event cost(Node node, String key, long cost) {
        RVLogger.d(TAG, "EventTracker cost " + key + " {" + cost + "}");
        // Only logs and wraps the cost; nothing is sent to APM.
        Event.Cost costEvent = new Event.Cost(cost);
        costEvent.setTrackId(key);
        return costEvent;
    }

    public Event error(Node node, String key, String msg) {
        RVLogger.d(TAG, "EventTracker error " + key + " {" + msg + "}");
        Event.Error errorEvent = new Event.Error(msg);
        errorEvent.setTrackId(key);

        return errorEvent;
    }

    @Override
    public void event(final Node node, final Event event) {
        RVLogger.d(TAG, "EventTracker event " + event + " trackId " + event.getTrackId());
        // APM work runs on the NORMAL executor so the caller's thread is not held. The node and
        // event are read later on that thread.
        ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
            @Override
            public void run() {
                apmLog(node, event.getTrackId(), event.getTimestamp());
            }
        });
    }

    @Override
    public void logPageAbnormal(Node node) {
        RVLogger.d(TAG, "logPageAbnormal");
    }

    @Override
    public Event stub(Node node, String key) {
        // Uses elapsedRealtime, the clock that apmLog expects, so converted times line up.
        return stub(node, key, SystemClock.elapsedRealtime());
    }

    @Override
    public Event whiteScreen(Node node, String content, String type, Map<String, Object> extraInfo) {
        return whiteScreen(node, content, type, null, extraInfo);
    }

    @Override
    public Event stub(final Node node, final String key, final long timestamp) {
        RVLogger.d(TAG, "EventTracker stub " + key);
        ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
            @Override
            public void run() {
                apmLog(node, key, timestamp);
            }
        });
        // The returned Stub is built at once, without waiting for the APM task.
        Event.Stub event = new Event.Stub(timestamp);
        event.setTrackId(key);

        return event;
    }

    @Override
    public Event whiteScreen(Node node, String content, String type, String appId, Map<String, Object> extraInfo) {
        RVLogger.d(TAG, "EventTrack whiteScreen " + content + " {error=" + type + ", src=" + appId + "} extra = " + extraInfo);
        // Only a PageNode is logged and loses keep-alive. Any other node, including null, just
        // yields the Fatal event.
        if (node instanceof PageNode) {
            PageNode pageNode = (PageNode) node;
            APMTracker.logWhiteScreen(pageNode, content, type, extraInfo);
            MRKeepAliveUtil.disableKeepAlive(pageNode, type);
        }
        return new Event.Fatal(content, "whiteScreen", type);
    }

    @Override
    public Event whiteScreen(String content, String type, Map<String, Object> extraInfo) {
        // Passes a null node, so this form never reaches APM or keep-alive.
        return whiteScreen(null, content, type, extraInfo);
    }
}
