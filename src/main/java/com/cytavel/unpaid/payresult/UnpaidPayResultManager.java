/*
 * Broadcasts an unpaid-order payment outcome to registered listeners through a lazily created
 * shared instance. Callers add listeners to the public list, then call notifySuccess or
 * notifyFail. An exception thrown by any listener is caught and ignored, and it ends delivery to
 * the listeners after it.
 */
package com.cytavel.unpaid.payresult;

import com.cytavel.user.service.services.order.unpaid.OnUnpaidPayListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class UnpaidPayResultManager {
    public static UnpaidPayResultManager instance;

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop iterates over its
     * snapshot.
     */
    public CopyOnWriteArrayList<OnUnpaidPayListener> listeners = new CopyOnWriteArrayList<>();

    private UnpaidPayResultManager() {

    }

    public static UnpaidPayResultManager getInstance() {
        if (instance == null) {
            instance = new UnpaidPayResultManager();
        }
        return instance;
    }

    public void notifySuccess() {
        try {
            if (listeners == null || listeners.size() == 0) return;
            for (OnUnpaidPayListener payListener : listeners) {
                payListener.onSuccess();
            }
        } catch (Exception e) {

        }

    }

    public void notifyFail(int code, String msg) {
        try {
            if (listeners == null || listeners.size() == 0) return;
            for (OnUnpaidPayListener payListener : listeners) {
                payListener.onFail(code, msg);
            }
        } catch (Exception e) {

        }

    }
}
