package com.cytavel.platform.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account service other modules find through the router: login state from the stored token,
 * and login events for the observers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelloAccountServiceTest {

    @Test
    public void loginStateFollowsTheStoredTokenAndObserversHearEachEventOnce() {
        DBHelper.init(RuntimeEnvironment.getApplication());
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
        IAccountService service = HelloRouter.getService(IAccountService.class);
        assertSame(service, HelloRouter.getService(IAccountService.class));
        assertFalse(service.isLogin());

        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"key\":\"k1\",\"ticket\":\"tk1\"}");
        assertTrue(service.isLogin());

        List<String> heard = new ArrayList<>();
        IAccountService.Observer observer = new IAccountService.Observer() {
            @Override
            public void onLoginSuccess() {
                heard.add("success");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        };
        service.registerObserver(observer);
        service.registerObserver(observer);
        service.notifyLoginSuccess();
        service.unregisterObserver(observer);
        service.notifyLogout();

        assertEquals(1, heard.size());
        assertEquals("success", heard.get(0));
    }
}
