package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cytavel.platform.scan.kernal.action.ScanPageActionHandler;
import com.cytavel.routerprotocol.service.homepage.action.Action;
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.cytavel.routerprotocol.service.homepage.action.ActionService;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan page's stay: its page-in and page-out go through the router's action service to the
 * scan page's handler, which asks the home page to show its push when the user leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPageStayActionTest {

    /** The home page's side: counts the push-display actions it is asked for. */
    public static class HomePushHandler implements ActionHandler {
        static int shown;

        @Override
        public boolean onInterceptAction(Context context, Action action) {
            return action != null && ScanPageActionHandler.KEY_ACTION_HOME_PAGE.equals(action.getKey());
        }

        @Override
        public void onReceivedAction(Context context, Action action, ActionService actionService) {
            shown++;
        }
    }

    @Before
    public void setUp() {
        HomePushHandler.shown = 0;
        ServiceLoader.put(ActionHandler.class, "test.homePush", HomePushHandler.class, false);
    }

    @Test
    public void leavingTheScanPageAsksTheHomePageForItsPushOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ScanPageActionHandler.Companion.startScanPageStay(context);
        assertEquals(0, HomePushHandler.shown);

        ScanPageActionHandler.Companion.stopScanPageStay(context);
        assertEquals(1, HomePushHandler.shown);

        ScanPageActionHandler.Companion.resetScanPageStay(context);
        assertEquals(1, HomePushHandler.shown);
    }
}
