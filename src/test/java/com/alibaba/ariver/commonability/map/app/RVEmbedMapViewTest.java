package com.alibaba.ariver.commonability.map.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** A mini program's map: it shows where the page renders it and moves when the page asks. */
@RunWith(RobolectricTestRunner.class)
public class RVEmbedMapViewTest {

    @Test
    public void renderThenMoveToLocationWithAndWithoutValidCoordinates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Render render = (Render) Proxy.newProxyInstance(Render.class.getClassLoader(), new Class<?>[]{Render.class},
                (p, m, a) -> "getActivity".equals(m.getName()) ? activity : "getUserAgent".equals(m.getName()) ? "test" : null);
        Page page = (Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class<?>[]{Page.class},
                (p, m, a) -> "getRender".equals(m.getName()) ? render : null);

        CombineEmbedMapView embed = new CombineEmbedMapView();
        embed.bind(page, "map-1");
        embed.onCreate(new HashMap<>());
        View view = embed.getView(300, 200, "map-1", "map", new HashMap<>());
        assertNotNull(view);

        AtomicReference<BridgeResponse> answer = new AtomicReference<>();
        BridgeCallback callback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answer.set(response);
            }
        };
        JSONObject render0 = new JSONObject();
        render0.put("latitude", 30.25);
        render0.put("longitude", 120.16);
        embed.onReceivedRender(render0, callback);
        RVEmbedMapView target = embed.mTarget;
        LatLng centre = target.getMapContainer().getMap().getCameraPosition().target;
        assertEquals(30.25, centre.latitude, 1e-9);

        JSONObject move = new JSONObject();
        move.put("latitude", 31.23);
        move.put("longitude", 121.47);
        embed.onReceivedMessage("moveToLocation", move, callback);
        assertEquals(BridgeResponse.SUCCESS, answer.get());
        centre = target.getMapContainer().getMap().getCameraPosition().target;
        assertEquals(31.23, centre.latitude, 1e-9);
        assertEquals(121.47, centre.longitude, 1e-9);

        move.put("latitude", -33.87);
        move.put("longitude", -70.65);
        embed.onReceivedMessage("moveToLocation", move, callback);
        assertEquals(BridgeResponse.SUCCESS, answer.get());
        centre = target.getMapContainer().getMap().getCameraPosition().target;
        assertEquals(-33.87, centre.latitude, 1e-9);
        assertEquals(-70.65, centre.longitude, 1e-9);

        move.put("latitude", "north");
        embed.onReceivedMessage("moveToLocation", move, callback);
        assertEquals(BridgeResponse.INVALID_PARAM, answer.get());
    }
}
