/*
 * Stateless fallback client and the initial instance of I18nRuntime. I18nRuntime tells it apart by
 * identity with INSTANCE and calls warnOnce from getInstance. Lookups return null, scopes wrap
 * this same client, subscriptions are inert, and reset and close do nothing.
 */
package com.cytavel.platform.library.i18n.core;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nClient;
import com.cytavel.platform.library.i18n.api.I18nClientHelper;
import com.cytavel.platform.library.i18n.api.I18nScope;
import com.cytavel.platform.library.i18n.api.I18nSubscription;
import com.cytavel.platform.library.i18n.api.OnLocaleChangedListener;
import com.cytavel.platform.library.i18n.api.TextBundleSource;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 未安装 I18nRuntime 时的托底实现。
 * text / format 恒返回 null，不抛异常。
 * 首次命中仅 stderr 打一行提示。
 */
public final class NoOpI18nClient implements I18nClient {
    /** 进程唯一实例 */
    public static final NoOpI18nClient INSTANCE = new NoOpI18nClient();

    /** 提示仅首次打印 */
    public static final AtomicBoolean warned = new AtomicBoolean();

    private NoOpI18nClient() {
    }

    /**
     * 首次命中打印一行提示到 stderr
     */
    public static void warnOnce() {
        // compareAndSet lets only the first caller across all threads print, even when several
        // calls race.
        if (warned.compareAndSet(false, true)) {
            System.err.println("[hb-i18n] I18nRuntime 未安装，text() 将返回原始 key。" + "多进程宿主请确认每个进程的 Application#attachBaseContext 都调用了 install");
        }
    }

    @Override
    public String text(HBLocale locale, String key) {
        return null;
    }

    @Override
    public String format(HBLocale locale, String key, Object... args) {
        return null;
    }

    @Override
    public I18nScope scope(String namespace) {
        // A new DefaultI18nScope is made on each call; its qualified lookups still reach text and
        // format here and return null.
        return new DefaultI18nScope(this, namespace);
    }

    @Override
    public HBLocale getLocale() {
        // Fixed locale, independent of any loaded data.
        return HBLocale.ZH_HANS_CN;
    }

    @Override
    public I18nSubscription subscribeLocaleChanges(OnLocaleChangedListener listener) {
        // The listener is not stored, so it is never notified.
        return I18nSubscription.EMPTY;
    }

    @Override
    public boolean loadBundle(TextBundleSource source) {
        return I18nClientHelper.loadBundle(this, source);
    }

    @Override
    public boolean isReady() {
        return I18nClientHelper.isReady(this);
    }

    @Override
    public void reset() {
        // stateless no-op
    }

    @Override
    public void close() {
        // stateless no-op
    }
}
