package com.cytavel.bundlelibrary.phWeb.prerequest;

import java.util.HashMap;
import java.util.Map;

/** Answers fetched ahead for a web page (by request URL), dropped when the page goes. */
public class PreRequestResponseHolder {

    private static final PreRequestResponseHolder INSTANCE = new PreRequestResponseHolder();

    private final Map<String, String> responses = new HashMap<>();

    public static PreRequestResponseHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String url, String response) {
        responses.put(url, response);
    }

    public synchronized String get(String url) {
        return responses.get(url);
    }

    public synchronized void clear() {
        responses.clear();
    }
}
