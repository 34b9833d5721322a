package com.cytavel.middle.poi_bundle;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.middle.poi_bundle.utils.TestAbUtil;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.IModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The POI module as the start finds it: an IModule under its router key. */
@RunWith(RobolectricTestRunner.class)
public class FlutterModuleTest {

    @Test
    public void theRouterGivesTheModuleAndItInitialises() {
        IModule module = HelloRouter.getServiceByKey(IModule.class, "PoiFlutterService");
        assertTrue(module instanceof FlutterModule);
        Application app = RuntimeEnvironment.getApplication();
        module.initialize(app, null);
        assertSame(app, TestAbUtil.INSTANCE.getApplication());
    }
}
