/*
 * Static holder of a main-thread Handler and five action constants; the private constructor keeps
 * it from being instantiated.
 */
package com.cytavel.platform.library.base.util;

import android.os.Handler;
import android.os.Looper;

public class ToastUtils {
    /**
     * Created at class load on the main looper, so any work posted to it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Five distinct PlainToastAction objects that differ only by identity.
     */
    public static final ToastAction infoAction = new PlainToastAction();
    public static final ToastAction successAction = new PlainToastAction();
    public static final ToastAction warningAction = new PlainToastAction();
    public static final ToastAction errorAction = new PlainToastAction();
    public static final ToastAction neutralAction = new PlainToastAction();

    private ToastUtils() {

    }

    public interface ToastAction {

    }
}
