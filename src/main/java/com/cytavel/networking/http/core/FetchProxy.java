package com.cytavel.networking.http.core;

public class FetchProxy {
    public static FetchConfig getConfig() {
        return Fetch.config;
    }
}
