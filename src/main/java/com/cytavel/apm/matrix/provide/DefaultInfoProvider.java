package com.cytavel.apm.matrix.provide;

/**
 * The app and user fields every APM report carries; read at report time.
 */
public abstract class DefaultInfoProvider {
    public abstract String adCode();

    public abstract String appKey();

    public abstract String buildCode();

    public abstract String channelId();

    public abstract String cityCode();

    public abstract String cityName();

    public abstract double latitude();

    public abstract double longtitude();

    public abstract String userId();

    public abstract String userNewId();
}
