package com.cytavel.router.register;

import android.content.Context;

import com.cytavel.router.HelloUriInterceptor;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;

/**
 * Sets the router up at start: the app's scheme and host become the default ones of the route
 * tables, the global interceptors run before every route, and the route tables are loaded.
 */
public class HelloRouterRegister {

    public static final HelloRouterRegister INSTANCE = new HelloRouterRegister();
    public static final HelloRouterRegister instance = INSTANCE;
    public static final Companion Companion = new Companion();

    private HelloRegisterConfig config;

    public static HelloRouterRegister instance() {
        return INSTANCE;
    }

    public static final class Companion {
        public HelloRouterRegister getInstance() {
            return INSTANCE;
        }
    }

    public void register(Context context, HelloRegisterConfig config) {
        this.config = config;
        DefaultRootUriHandler rootHandler = new DefaultRootUriHandler(context.getApplicationContext(),
                config.getScheme(), config.getHost());
        for (HelloUriInterceptor interceptor : config.getInterceptors()) {
            rootHandler.addGlobalInterceptor(interceptor);
        }
        Router.init(rootHandler);
        Router.lazyInit();
    }

    public HelloRegisterConfig config() {
        return config;
    }

    public RouterHost getRouterHost() {
        return config == null ? null : config.getRouterHost();
    }
}
