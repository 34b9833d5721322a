/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.service;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.annotation.RouterService;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.Debugger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the implementations of an interface by key. They are read once from the class list
 * {@link #REGISTRY} (the app's @RouterService classes and route tables): each class's
 * {@link RouterService} names its interfaces and keys (the class name when it gives none);
 * route tables are listed under {@link IUriAnnotationInit}. A listed class that is not in the
 * build is skipped.
 */
public class ServiceLoader<I> {

    public static final String REGISTRY = "router/services.txt";

    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean sLoaded;

    private final Class<I> mInterface;
    private final Map<String, Class<?>> mImpls = new LinkedHashMap<>();
    private final Map<String, Boolean> mSingleton = new HashMap<>();

    private ServiceLoader(Class<I> clazz) {
        mInterface = clazz;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(@NonNull Class<T> clazz) {
        lazyInit();
        ServiceLoader<T> loader = (ServiceLoader<T>) LOADERS.get(clazz);
        if (loader == null) {
            loader = new ServiceLoader<>(clazz);
            LOADERS.put(clazz, loader);
        }
        return loader;
    }

    /** Registers one implementation; the app's class list goes through here. */
    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implClass, boolean singleton) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>(interfaceClass);
            LOADERS.put(interfaceClass, loader);
        }
        loader.mImpls.put(key, implClass);
        loader.mSingleton.put(key, singleton);
    }

    public static synchronized void lazyInit() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        ClassLoader classLoader = ServiceLoader.class.getClassLoader();
        InputStream in = classLoader.getResourceAsStream(REGISTRY);
        if (in == null) {
            Debugger.e("no %s", REGISTRY);
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Class<?> implClass;
                try {
                    implClass = Class.forName(line, false, classLoader);
                } catch (ClassNotFoundException | LinkageError e) {
                    Debugger.e("service class not in the build: %s", line);
                    continue;
                }
                RouterService service = implClass.getAnnotation(RouterService.class);
                if (service != null) {
                    String[] keys = service.key().length == 0 ? new String[]{implClass.getName()} : service.key();
                    for (Class<?> interfaceClass : service.interfaces()) {
                        for (String key : keys) {
                            put(interfaceClass, key, implClass, service.singleton());
                        }
                    }
                } else if (IUriAnnotationInit.class.isAssignableFrom(implClass)) {
                    put(IUriAnnotationInit.class, implClass.getName(), implClass, false);
                }
            }
        } catch (Exception e) {
            Debugger.e(e);
        }
    }

    public <T extends I> T get(String key) {
        Class<?> implClass = mImpls.get(key);
        return implClass == null ? null : this.<T>create(key, implClass);
    }

    @NonNull
    public <T extends I> List<T> getAll() {
        List<T> services = new ArrayList<>();
        for (Map.Entry<String, Class<?>> entry : mImpls.entrySet()) {
            T service = create(entry.getKey(), entry.getValue());
            if (service != null) {
                services.add(service);
            }
        }
        return services;
    }

    @NonNull
    public List<String> getKeys() {
        return Collections.unmodifiableList(new ArrayList<>(mImpls.keySet()));
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T create(String key, Class<?> implClass) {
        boolean singleton = Boolean.TRUE.equals(mSingleton.get(key));
        synchronized (SINGLETONS) {
            if (singleton && SINGLETONS.containsKey(implClass)) {
                return (T) SINGLETONS.get(implClass);
            }
            try {
                Object service = provide(implClass);
                if (service == null) {
                    service = RouterComponents.getDefaultFactory().create(implClass);
                }
                if (singleton) {
                    SINGLETONS.put(implClass, service);
                }
                return (T) mInterface.cast(service);
            } catch (Exception | LinkageError e) {
                Debugger.e(e);
                return null;
            }
        }
    }

    private static Object provide(Class<?> implClass) throws Exception {
        for (Method method : implClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(RouterProvider.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == 0) {
                method.setAccessible(true);
                return method.invoke(null);
            }
        }
        return null;
    }
}
