package com.cytavel.router.register;

import com.cytavel.router.HelloUriInterceptor;

import java.util.ArrayList;
import java.util.List;

/** What the start hands the router: the app's scheme and host and the global interceptors. */
public class HelloRegisterConfig {

    private RouterHost routerHost;
    private List<HelloUriInterceptor> interceptors = new ArrayList<>();

    public RouterHost getRouterHost() {
        return routerHost;
    }

    public void setRouterHost(RouterHost routerHost) {
        this.routerHost = routerHost;
    }

    public List<HelloUriInterceptor> getInterceptors() {
        return interceptors;
    }

    public void setInterceptors(List<HelloUriInterceptor> interceptors) {
        this.interceptors = interceptors == null ? new ArrayList<HelloUriInterceptor>() : interceptors;
    }

    public String getScheme() {
        return routerHost == null ? "" : routerHost.getScheme();
    }

    public String getHost() {
        return routerHost == null ? "" : routerHost.getHost();
    }
}
