package com.cytavel.platform.library.i18n.provider;

import android.content.Context;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.TextBundleSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * assets 中的 json 文案源：顶层以语言标签为键，值为 key -> 文案 的对象，例如
 * {"zh-Hans-CN": {"pay.title": "支付"}, "en-US": {"pay.title": "Pay"}}。
 */
public class AssetsTextBundleSource implements TextBundleSource {

    public final Context context;
    public final String name;
    public final String origin;
    public final String assetPath;
    public final long version;
    public final int priority;
    public volatile JSONObject json;

    public AssetsTextBundleSource(Context context, String name, String origin, String assetPath, long version,
                                  int priority) {
        this.context = context;
        this.name = name;
        this.origin = origin;
        this.assetPath = assetPath;
        this.version = version;
        this.priority = priority;
    }

    public final JSONObject json() throws Exception {
        JSONObject current = json;
        if (current == null) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                current = new JSONObject(out.toString("UTF-8"));
            }
            json = current;
        }
        return current;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int priority() {
        return priority;
    }

    @Override
    public Set<HBLocale> getLocales() {
        Set<HBLocale> result = new LinkedHashSet<HBLocale>();
        try {
            Iterator<String> keys = json().keys();
            while (keys.hasNext()) {
                HBLocale locale = HBLocale.forTag(keys.next());
                if (locale != null) {
                    result.add(locale);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("读取文案源失败: " + assetPath, e);
        }
        return result;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    @Override
    public Map<String, String> loadTexts(HBLocale locale) throws Exception {
        Map<String, String> texts = new LinkedHashMap<String, String>();
        JSONObject root = json();
        Iterator<String> tags = root.keys();
        while (tags.hasNext()) {
            String tag = tags.next();
            if (!locale.equals(HBLocale.forTag(tag))) {
                continue;
            }
            JSONObject items = root.getJSONObject(tag);
            Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                texts.put(key, items.getString(key));
            }
        }
        return texts;
    }

    @Override
    public long version() {
        return version;
    }
}
