/*
 * Keeps a locale tag and a pending-reload flag in one private SharedPreferences file, named
 * "hb_i18n_config" unless the three-argument constructor is given another name. Each operation
 * reports failures to the monitor. load rethrows its failures, while the two pending-flag methods
 * swallow theirs and do nothing or return false.
 */
package com.cytavel.platform.library.i18n.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nMonitor;
import com.cytavel.platform.library.i18n.api.LocaleStore;

public class SpLocaleStore implements LocaleStore {

    public final SharedPreferences prefs;

    public final I18nMonitor monitor;

    public SpLocaleStore(Context context, I18nMonitor monitor) {
        this(context, "hb_i18n_config", monitor);
    }

    public SpLocaleStore(Context context,
                         String prefsName,
                         I18nMonitor monitor) {
        if (context == null) {
            throw new IllegalArgumentException("context 不能为空");
        }
        Context appCtx = context.getApplicationContext();
        // The passed context is used only when getApplicationContext returns null.
        Context ctx = appCtx != null ? appCtx : context;
        this.prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A null monitor becomes I18nMonitor.NO_OP, so the later onError calls need no null check.
        this.monitor = monitor != null ? monitor : I18nMonitor.NO_OP;
    }

    @Override
    public HBLocale load() {
        try {
            // A missing key gives a null tag, which is handed to HBLocale.forTag unchanged.
            String tag = prefs.getString("locale_tag", null);
            return HBLocale.forTag(tag);
        } catch (Throwable t) {
            monitor.onError("spLocaleStore#load", t);
            // Runtime exceptions are rethrown unchanged after reporting; errors and checked
            // throwables are wrapped in IllegalStateException.
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new IllegalStateException("Locale SharedPreferences 读取失败", t);
        }
    }

    @Override
    public void savePendingReload(boolean pending) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Clearing removes the key instead of storing false, and loadPendingReload reads a
            // missing key as false, so both look the same to readers.
            if (pending) {
                editor.putBoolean("pending_reload", true);
            } else {
                editor.remove("pending_reload");
            }
            // commit writes synchronously and returns false when the write fails; that case is
            // reported but not thrown.
            if (!editor.commit()) {
                monitor.onError("spLocaleStore#savePendingReload",
                        new IllegalStateException("pendingReload commit 返回 false"));
            }
        } catch (Throwable t) {
            monitor.onError("spLocaleStore#savePendingReload", t);
        }
    }

    @Override
    public boolean loadPendingReload() {
        try {
            return prefs.getBoolean("pending_reload", false);
        } catch (Throwable t) {
            monitor.onError("spLocaleStore#loadPendingReload", t);
            return false;
        }
    }
}
