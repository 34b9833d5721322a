package com.cytavel.platform.library.i18n.api;

/**
 * 语言存储：用户选定的语言与切换后待重载标记
 */
public interface LocaleStore {

    HBLocale load();

    void savePendingReload(boolean pending);

    boolean loadPendingReload();
}
