package com.cytavel.platform.library.i18n.provider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nMonitor;
import com.cytavel.platform.library.i18n.api.I18nTextProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以 Android 字符串资源作兜底的文案 provider：按请求语言取对应语言配置下的资源文本。
 */
public class AndroidResTextProvider implements I18nTextProvider {

    public final Context context;
    public final ResIdResolver resolver;
    public final Map<HBLocale, Resources> resources = new ConcurrentHashMap<HBLocale, Resources>();
    public volatile I18nMonitor monitor = I18nMonitor.NO_OP;

    public AndroidResTextProvider(Context context, ResIdResolver resolver) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.resolver = resolver;
    }

    @Override
    public boolean supports(HBLocale locale) {
        return locale != null;
    }

    /** 资源文本总是可用，作为回退来源 */
    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public String text(HBLocale locale, String key) {
        int id = resolver.resolve(key);
        if (id == 0) {
            return null;
        }
        try {
            return resourcesOf(locale).getString(id);
        } catch (Resources.NotFoundException e) {
            monitor.onError("androidRes#text:" + key, e);
            return null;
        }
    }

    public final Resources resourcesOf(HBLocale locale) {
        Resources res = resources.get(locale);
        if (res == null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale.toJavaLocale());
            res = context.createConfigurationContext(configuration).getResources();
            resources.put(locale, res);
        }
        return res;
    }

    @Override
    public void refresh() {
        resources.clear();
    }

    @Override
    public void release() {
        resources.clear();
    }

    @Override
    public void setMonitor(I18nMonitor monitor) {
        this.monitor = monitor == null ? I18nMonitor.NO_OP : monitor;
    }

    @Override
    public String name() {
        return "android-res";
    }

    @Override
    public int priority() {
        return 0;
    }
}
