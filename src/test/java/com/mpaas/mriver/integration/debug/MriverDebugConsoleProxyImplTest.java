package com.mpaas.mriver.integration.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.ConsoleView;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.kernel.common.RVProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The container's debug console proxy is the app's: its toggle button, its height and its console page. */
@RunWith(RobolectricTestRunner.class)
public class MriverDebugConsoleProxyImplTest {

    @Before
    public void setUp() {
        RVProxy.get(AppManager.class).getAppStack().clear();
    }

    @Test
    public void theConsoleIsAPageOfTheConsoleAppSizedToThreeQuartersOfTheScreen() {
        RVDebugConsoleProxy proxy = RVProxy.get(RVDebugConsoleProxy.class);
        assertTrue(proxy instanceof MriverDebugConsoleProxyImpl);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(proxy.getToggleButtonVisible("2021050"));
        proxy.setToggleButtonVisible("2021050", true);
        assertTrue(proxy.getToggleButtonVisible("2021050"));
        assertEquals((int) (0.75 * activity.getResources().getDisplayMetrics().heightPixels),
                proxy.getDebugConsoleViewHeight(activity));

        ConsoleView[] console = new ConsoleView[1];
        proxy.initConsoleView(activity, 7L, view -> console[0] = view);
        Page page = console[0].getPage();
        assertEquals("68687029", page.getApp().getAppId());
        assertEquals("/dist/index.html", page.getPageURI());
        assertEquals(7L, page.getStartParams().getLong("consoleHostAppStartToken"));
    }
}
