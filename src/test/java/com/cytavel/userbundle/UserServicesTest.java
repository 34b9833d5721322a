package com.cytavel.userbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.user.service.services.account.usersetting.IUserSettingService;
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user services that other modules find through the router.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServicesTest {

    @Test
    public void flowPopupsWaitForTheAdvertsThenRunInOrder() {
        IUserLoadAdvertService service = HelloRouter.getService(IUserLoadAdvertService.class);
        List<String> ran = new ArrayList<>();
        ((LoadAdvertServiceImpl) service).addQueue(() -> ran.add("first"));
        ((LoadAdvertServiceImpl) service).addQueue(() -> ran.add("second"));
        assertTrue(ran.isEmpty());

        service.afterLoadAdvert();

        assertEquals(2, ran.size());
        assertEquals("first", ran.get(0));
        assertTrue(LoadAdvertServiceImpl.isHasLoadAdvert());
    }

    @Test
    public void personalisedAdsFollowTheUserSetting() {
        Application app = RuntimeEnvironment.getApplication();
        IUserSettingService service = HelloRouter.getService(IUserSettingService.class);
        assertTrue(service.getAdPersonalizedRecommend(app));

        SPHandle.getInstance(app, "sp_hello_bike_app").putBoolean("adRecommendEnable", false);

        assertFalse(service.getAdPersonalizedRecommend(app));
    }
}
