package com.cytavel.library.lego.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cytavel.library.lego.LegoKt;
import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.engine.Initializer;
import com.cytavel.library.lego.protocol.LegoDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FixModuleManagerTest {

    /** A host whose only setting is the fixed-module switch. */
    static Initializer host(boolean fixEnabled) {
        return new Initializer() {
            public Map<String, Object> getExtras(Context context) { return null; }
            public boolean isDebug() { return false; }
            public void trackExpose(String c, String p, String m, HashMap<String, String> param) { }
            public void trackClick(String c, String p, String b, HashMap<String, String> param) { }
            public <I> I getService(Class<I> clazz, String key) { return null; }
            public void trackEvent(String e, String c, HashMap<String, String> info) { }
            public void trackPoint(String p, String c, HashMap<String, String> info) { }
            public Object getValue(String key) { return "lego_fix_module_enable".equals(key) ? fixEnabled : null; }
            public void openUrl(Context context, String url, String scene) { }
            public void logDebug(String tag, String msg) { }
            public void logError(String tag, String msg) { }
        };
    }

    static ModuleEntity module(String key, boolean header) {
        ModuleEntity m = new ModuleEntity();
        m.setModuleKey(key);
        m.setFixedHeader(header);
        return m;
    }

    static List<String> keys(List<ModuleEntity> modules) {
        List<String> keys = new ArrayList<>();
        for (ModuleEntity m : modules) {
            keys.add(m.getModuleKey());
        }
        return keys;
    }

    static List<ModuleEntity> reList(List<ModuleEntity> current, ModuleEntity... fixed) {
        FixedModules fixedModules = new FixedModules();
        fixedModules.setModules(Arrays.asList(fixed));
        return FixModuleManager.Companion.reListModules(fixedModules, current, LegoDataSource.NET_DATA_SOURCE);
    }

    @After
    public void tearDown() {
        LegoKt.setInitializer(null);
    }

    @Test
    public void headersMoveToTheTopAndAMissingModuleFollowsItsAnchor() {
        LegoKt.setInitializer(host(true));
        List<ModuleEntity> current = new ArrayList<>(Arrays.asList(
                module("X", false), module("A", false), module("Y", false), module("B", false)));
        List<ModuleEntity> result = reList(current, module("A", true), module("B", true), module("C", false));
        assertEquals(Arrays.asList("A", "B", "C", "X", "Y"), keys(result));
    }

    @Test
    public void theOrderStaysWhenTheHostSwitchIsOff() {
        LegoKt.setInitializer(host(false));
        List<ModuleEntity> current = new ArrayList<>(Arrays.asList(module("X", false), module("A", false)));
        assertEquals(Arrays.asList("X", "A"), keys(reList(current, module("A", true))));
    }
}
