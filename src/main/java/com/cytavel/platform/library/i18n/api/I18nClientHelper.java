package com.cytavel.platform.library.i18n.api;

/**
 * 不持有文案的 client 对可选能力的统一回答：不加载文案源，也没有待重载
 */
public final class I18nClientHelper {

    private I18nClientHelper() {
    }

    public static boolean loadBundle(I18nClient client, TextBundleSource source) {
        return false;
    }

    public static boolean isReady(I18nClient client) {
        return false;
    }
}
