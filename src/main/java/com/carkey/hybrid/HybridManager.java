package com.carkey.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.carkey.hybrid.control.HybridCode;
import com.carkey.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JS bridge of a web page. init puts an object under the given name on the page; the page
 * calls {@code name.callNative('{"service":..,"action":..,"model":{..},"callbackId":..}')} and the
 * call goes, on the main thread, to the method named action of the @HybridService class named
 * service (the classes are listed in {@link #REGISTRY}). One service object per page.
 */
public class HybridManager {

    public static final String REGISTRY = "hybrid/services.txt";
    private static final String TAG = "HybridManager";
    private static Map<String, Class<?>> sServices;

    private HybridHost host;
    private WebView webView;
    private String jsName;
    private final Map<String, BaseHybridService> services = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void init(Activity activity, Object hostObject, WebView webView, String jsName) {
        clear();
        this.host = new HybridHost(activity, hostObject, webView);
        this.webView = webView;
        this.jsName = jsName;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new Bridge(), jsName);
        }
    }

    public HybridHost getHost() {
        return host;
    }

    /** Runs one call of the page; an unknown service or method is answered with its code. */
    public void dispatch(JsCallProto call) {
        BaseHybridService service = getService(call.getService());
        if (service == null) {
            BaseHybridService.send(webView, HybridCode.NO_SERVICE.getCode(), null, call.getService(), call.getCallbackId());
            return;
        }
        Method method = findMethod(service.getClass(), call.getAction());
        if (method == null) {
            BaseHybridService.send(webView, HybridCode.NO_METHOD.getCode(), null, call.getAction(), call.getCallbackId());
            return;
        }
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(service);
            } else {
                method.invoke(service, call);
            }
        } catch (InvocationTargetException e) {
            Log.e(TAG, call.getService() + "." + call.getAction(), e.getCause());
            service.getJsCallbackHandler().callbackFail(call.getCallbackId());
        } catch (IllegalAccessException e) {
            Log.e(TAG, call.getService() + "." + call.getAction(), e);
            service.getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    private BaseHybridService getService(String name) {
        BaseHybridService service = services.get(name);
        if (service != null || host == null) {
            return service;
        }
        Class<?> serviceClass = services().get(name);
        if (serviceClass == null) {
            return null;
        }
        try {
            service = (BaseHybridService) serviceClass.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, name, e);
            return null;
        }
        service.attach(host);
        service.onCreate(host);
        services.put(name, service);
        return service;
    }

    private static Method findMethod(Class<?> serviceClass, String action) {
        for (Method method : serviceClass.getMethods()) {
            if (method.getName().equals(action) && method.isAnnotationPresent(HybridMethod.class)) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 0 || (params.length == 1 && params[0] == JsCallProto.class)) {
                    return method;
                }
            }
        }
        return null;
    }

    /** The @HybridService classes of the build by name, read once from the registry. */
    static synchronized Map<String, Class<?>> services() {
        if (sServices != null) {
            return sServices;
        }
        sServices = new LinkedHashMap<>();
        ClassLoader classLoader = HybridManager.class.getClassLoader();
        InputStream in = classLoader.getResourceAsStream(REGISTRY);
        if (in == null) {
            return sServices;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    Class<?> serviceClass = Class.forName(line, false, classLoader);
                    HybridService annotation = serviceClass.getAnnotation(HybridService.class);
                    if (annotation != null && BaseHybridService.class.isAssignableFrom(serviceClass)) {
                        sServices.put(annotation.name(), serviceClass);
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    Log.w(TAG, "not in the build: " + line);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, REGISTRY, e);
        }
        return sServices;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHybridService service : services.values()) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void clear() {
        for (BaseHybridService service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        if (webView != null && jsName != null) {
            webView.removeJavascriptInterface(jsName);
        }
    }

    /** What the page sees under the bridge's name. */
    public class Bridge {
        @JavascriptInterface
        public void callNative(String message) {
            final JsCallProto call;
            try {
                JSONObject json = new JSONObject(message);
                Object model = json.opt("model");
                call = new JsCallProto(json.optString("service"), json.optString("action"),
                        model == null ? "{}" : model.toString(), json.optString("callbackId"));
            } catch (Exception e) {
                Log.e(TAG, "bad call: " + message, e);
                return;
            }
            mainHandler.post(() -> dispatch(call));
        }
    }
}
