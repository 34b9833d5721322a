/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Registry of the container's proxies: the host sets an implementation per interface; the
 * container's own defaults (event tracker, no signed-in account, config answering defaults,
 * the app manager, resource services without a server, app info from storage, the screen orientation, no host title or
 * option menu views) are there from the start, and the
 * app's proxies are read from mriver/proxies.txt on the class path (interface=implementation).
 */
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.kernel.api.track.DefaultEventTracker;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.api.track.EventTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    static {
        PROXIES.put(EventTracker.class, new DefaultEventTracker());
        PROXIES.put(RVAccountService.class, (RVAccountService) () -> null);
        PROXIES.put(RVConfigService.class, (RVConfigService) (key, defaultValue) -> defaultValue);
        PROXIES.put(com.alibaba.ariver.app.api.AppManager.class, new com.alibaba.ariver.app.DefaultAppManager());
        com.mpaas.mriver.base.proxy.DefaultResourceProxies resources = new com.mpaas.mriver.base.proxy.DefaultResourceProxies();
        PROXIES.put(com.mpaas.mriver.base.proxy.AppUpdaterProxy.class, resources);
        PROXIES.put(com.alibaba.ariver.resource.api.proxy.RVResourceManager.class, resources);
        PROXIES.put(com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager.class, resources);
        PROXIES.put(com.mpaas.mriver.base.proxy.PrepareNotifyProxy.class, resources);
        PROXIES.put(com.alibaba.ariver.resource.api.proxy.RVAppInfoManager.class,
                new com.alibaba.ariver.resource.api.proxy.RVAppInfoManager.Default());
        PROXIES.put(com.alibaba.ariver.app.proxy.RVScreenOrientationProxy.class,
                new com.alibaba.ariver.app.proxy.RVScreenOrientationProxy.Default());
        PROXIES.put(com.mpaas.mriver.base.view.title.TitleViewFactoryProxy.class,
                (com.mpaas.mriver.base.view.title.TitleViewFactoryProxy) (context, app) -> null);
        PROXIES.put(com.mpaas.mriver.base.view.menu.OptionMenuViewFactoryProxy.class,
                (com.mpaas.mriver.base.view.menu.OptionMenuViewFactoryProxy) (context, page) -> null);
        InputStream in = RVProxy.class.getClassLoader().getResourceAsStream("mriver/proxies.txt");
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#") || !line.contains("=")) {
                        continue;
                    }
                    String[] pair = line.split("=", 2);
                    try {
                        PROXIES.put(Class.forName(pair[0].trim()),
                                Class.forName(pair[1].trim()).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        android.util.Log.w("RVProxy", "proxy not loaded: " + line, e);
                    }
                }
            } catch (IOException e) {
                android.util.Log.w("RVProxy", e);
            }
        }
    }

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
