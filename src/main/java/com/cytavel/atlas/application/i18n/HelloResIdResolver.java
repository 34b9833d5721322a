package com.cytavel.atlas.application.i18n;

import com.cytavel.platform.library.i18n.provider.ResIdResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.com.zrent.app.R;

/**
 * Maps a text key to the app's string resource of the same name (R.string), so the native
 * resources back the i18n runtime; 0 when the app has no such string.
 */
public class HelloResIdResolver implements ResIdResolver {

    private final Map<String, Integer> ids = new ConcurrentHashMap<>();

    @Override
    public int resolve(String key) {
        if (key == null || key.isEmpty()) {
            return 0;
        }
        Integer id = ids.get(key);
        if (id == null) {
            try {
                id = R.string.class.getField(key).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                id = 0;
            }
            ids.put(key, id);
        }
        return id;
    }
}
