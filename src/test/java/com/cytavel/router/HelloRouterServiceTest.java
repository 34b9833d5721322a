package com.cytavel.router;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.user.service.services.account.usersetting.IUserSettingService;
import com.cytavel.user.service.services.clip.IPinCodeService;
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl;
import com.cytavel.userbundle.remote.clip.PinCodeServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's @RouterService implementations, found by interface and key. */
@RunWith(RobolectricTestRunner.class)
public class HelloRouterServiceTest {

    @Test
    public void findsTheImplementationOfAnInterface() {
        assertTrue(HelloRouter.getService(IPinCodeService.class) instanceof PinCodeServiceImpl);
        assertNotSame(HelloRouter.getService(IPinCodeService.class), HelloRouter.getService(IPinCodeService.class));
        assertSame(HelloRouter.getService(IUserSettingService.class), HelloRouter.getService(IUserSettingService.class));
    }

    @Test
    public void findsAServiceByItsKeyOnly() {
        assertTrue(HelloRouter.getServiceByKey(IUserLoadAdvertService.class, "LoadAdvertServiceImplKey")
                instanceof LoadAdvertServiceImpl);
        assertNull(HelloRouter.getServiceByKey(IUserLoadAdvertService.class, "otherKey"));
    }
}
