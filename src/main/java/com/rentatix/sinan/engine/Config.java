package com.rentatix.sinan.engine;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * What the survey engine needs from the app: the platform API client, a plain HTTP client and
 * base url for template files, and who opens links.
 */
public class Config {
    private final Retrofit platformRetrofit;
    private final OkHttpClient okHttpClient;
    private final String templateBaseUrl;
    private final SNLinkStarter snLinkStarter;

    public Config(Retrofit platformRetrofit, OkHttpClient okHttpClient, String templateBaseUrl, SNLinkStarter snLinkStarter) {
        this.platformRetrofit = platformRetrofit;
        this.okHttpClient = okHttpClient;
        this.templateBaseUrl = templateBaseUrl;
        this.snLinkStarter = snLinkStarter;
    }

    public Retrofit getPlatformRetrofit() {
        return platformRetrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getTemplateBaseUrl() {
        return templateBaseUrl;
    }

    public SNLinkStarter getSnLinkStarter() {
        return snLinkStarter;
    }
}
