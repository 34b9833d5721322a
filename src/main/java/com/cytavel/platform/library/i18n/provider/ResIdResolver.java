package com.cytavel.platform.library.i18n.provider;

/**
 * 把文案 key 对应到 Android 字符串资源 id；没有对应资源时返回 0
 */
public interface ResIdResolver {

    int resolve(String key);
}
