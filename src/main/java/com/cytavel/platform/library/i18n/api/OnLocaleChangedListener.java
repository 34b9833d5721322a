package com.cytavel.platform.library.i18n.api;

/**
 * 语言变更监听器
 */
public interface OnLocaleChangedListener {
    /**
     * 语言变更回调
     *
     * @param previous 先前语言
     * @param current  当前语言
     */
    void onLocaleChanged(HBLocale previous, HBLocale current);
}
