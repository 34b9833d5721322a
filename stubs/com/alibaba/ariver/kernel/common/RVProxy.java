/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Registry of the container's proxies: the host sets an implementation per interface.
 */
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    public static <T> void set(Class<T> clazz, T impl) {
        PROXIES.put(clazz, impl);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        return (T) PROXIES.get(clazz);
    }

    public static <T> T get(Class<T> clazz, boolean nullable) {
        return get(clazz);
    }
}
