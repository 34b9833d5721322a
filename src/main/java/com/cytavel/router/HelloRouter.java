package com.cytavel.router;

import android.content.Context;

import com.sankuai.waimai.router.Router;

import java.util.List;

/**
 * The app's way to the router: requests for links and paths, and the services registered with
 * {@code @RouterService}.
 */
public class HelloRouter {

    public static HelloUriRequest build(Context context, String uri) {
        return new HelloUriRequest(context, uri);
    }

    public static HelloUriRequest buildRequest(Context context, String uri) {
        return build(context, uri);
    }

    public static HelloUriRequest buildByPath(Context context, String path) {
        return build(context, path);
    }

    public static HelloUriRequest start(Context context, String uri) {
        return build(context, uri);
    }

    public static void open(Context context, String uri) {
        build(context, uri).start();
    }

    public static void navigate(Context context, String uri) {
        build(context, uri).start();
    }

    public static void openUri(Context context, String uri) {
        build(context, uri).start();
    }

    /** The first implementation registered for the interface, or null. */
    public static <T> T getService(Class<T> clazz) {
        List<T> services = Router.getAllServices(clazz);
        return services.isEmpty() ? null : services.get(0);
    }

    public static <T> T getService(Class<T> clazz, String key) {
        return Router.getService(clazz, key);
    }

    public static <T> T getServiceByKey(Class<T> clazz, String key) {
        return Router.getService(clazz, key);
    }

    public static <T> List<T> getServices(Class<T> clazz) {
        return Router.getAllServices(clazz);
    }

    public static <T> List<T> getAllServices(Class<T> clazz) {
        return Router.getAllServices(clazz);
    }
}
