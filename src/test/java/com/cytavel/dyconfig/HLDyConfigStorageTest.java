package com.cytavel.dyconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cytavel.dyconfig.bean.DyConfigBean;
import com.cytavel.dyconfig.bean.DyConfigOptionBean;
import com.cytavel.dyconfig.core.depository.HLDyConfigStorage;
import com.cytavel.gateway.EnvironmentManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HLDyConfigStorageTest {
    private static DyConfigBean bean(String value, String endVersion) {
        DyConfigBean bean = new DyConfigBean();
        bean.setItemValue(value);
        DyConfigOptionBean option = new DyConfigOptionBean();
        option.setEndVersion(endVersion);
        bean.setCommonConfig(option);
        return bean;
    }

    @Test
    public void savedConfigsComeBackAfterRestartUnlessTheEnvironmentChanged() {
        Application app = RuntimeEnvironment.getApplication();
        EnvironmentManger.getInstance().init("uat");
        HLDyConfigStorage storage = new HLDyConfigStorage(app);
        storage.getAllConfigs();
        storage.putConfig("biz", "k", bean("v1", null));

        HLDyConfigStorage restarted = new HLDyConfigStorage(app);
        restarted.getAllConfigs();
        assertEquals("v1", restarted.getConfig("biz", "k").getItemValue());

        EnvironmentManger.getInstance().init("fat");
        HLDyConfigStorage otherEnv = new HLDyConfigStorage(app);
        otherEnv.getAllConfigs();
        assertNull(otherEnv.getConfig("biz", "k"));
        EnvironmentManger.getInstance().init("pro");
    }

    @Test
    public void configsEndingAtOrBeforeTheAppVersionAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.2.0";
        com.cytavel.networking.http.core.Fetch.init(app, null);
        HLDyConfigStorage storage = new HLDyConfigStorage(app);
        ConcurrentHashMap<String, DyConfigBean> items = new ConcurrentHashMap<>();
        items.put("old", bean("a", "5.2.0"));
        items.put("future", bean("b", "999.0.0"));
        items.put("open", bean("c", null));
        ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> data = new ConcurrentHashMap<>();
        data.put("biz", items);

        storage.removeExpiredConfigs(data);

        assertEquals(2, items.size());
        assertEquals("b", items.get("future").getItemValue());
        assertEquals("c", items.get("open").getItemValue());
    }
}
