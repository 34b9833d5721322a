package com.cytavel.userbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The city the user chose, kept by the service that other modules find through the router. */
@RunWith(RobolectricTestRunner.class)
public class LocalCityInfoServiceTest {

    @Test
    public void aSavedCityIsAnnouncedAndReadBackWithItsSource() {
        Application app = RuntimeEnvironment.getApplication();
        ILocalCityInfoService service = HelloRouter.getService(ILocalCityInfoService.class);
        List<LocalCityInfo> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add((LocalCityInfo) intent.getSerializableExtra("localCity"));
            }
        }, new IntentFilter("com.cytavel.userbundle.local_city"));

        Map<String, Object> city = new HashMap<>();
        city.put("cityCode", "0571");
        city.put("adCode", "330106");
        city.put("cityName", "杭州");
        city.put("sourceType", "abc");
        ((LocalCityInfoServiceImpl) service).saveLocalCityInfo(app, city);
        shadowOf(Looper.getMainLooper()).idle();

        LocalCityInfo read = service.getLocalCityInfo(app);
        assertEquals("0571", read.getCityCode());
        assertEquals("杭州", read.getCityName());
        assertEquals("", read.getAdName());
        // A source that is not a number is kept as 0.
        assertEquals(0, read.getSourceType());
        assertEquals(1, announced.size());
        assertEquals("330106", announced.get(0).getAdCode());
    }

    @Test
    public void withoutASavedCityTheCurrentLocationIsUsed() {
        LocalCityInfo read = HelloRouter.getService(ILocalCityInfoService.class)
                .getLocalCityInfo(RuntimeEnvironment.getApplication());
        assertNotNull(read);
        assertEquals(1, read.getSourceType());
    }
}
