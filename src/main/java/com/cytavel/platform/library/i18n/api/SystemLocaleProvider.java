package com.cytavel.platform.library.i18n.api;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统首选语言列表
 */
public interface SystemLocaleProvider {

    /** 读取系统配置中的语言列表 */
    SystemLocaleProvider SYSTEM = new SystemLocaleProvider() {
        @Override
        public List<HBLocale> preferredLocales() {
            List<HBLocale> result = new ArrayList<HBLocale>();
            LocaleList list = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < list.size(); i++) {
                HBLocale locale = HBLocale.forTag(list.get(i).toLanguageTag());
                if (locale != null) {
                    result.add(locale);
                }
            }
            return result;
        }
    };

    List<HBLocale> preferredLocales();
}
