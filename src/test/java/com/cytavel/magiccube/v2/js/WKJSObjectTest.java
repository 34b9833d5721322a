package com.cytavel.magiccube.v2.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.jsengine.JSArray;
import com.cytavel.jsengine.JSContext;
import com.cytavel.jsengine.JSFunction;
import com.cytavel.jsengine.JSObject;
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card script's call to a native method gets the method's result back as a JS value, and the
 * script's objects are read as maps.
 */
@RunWith(RobolectricTestRunner.class)
public class WKJSObjectTest {

    @Test
    public void aNativeMethodsMapResultComesBackAsAJsObject() throws Exception {
        JSContext context = new JSContext();
        WKJSObject bridge = new WKJSObject(context, null);
        bridge.registerJavaMethod("getUser", (receiver, args) -> {
            Map<String, Object> user = new HashMap<>();
            user.put("name", "li");
            user.put("age", 3);
            return user;
        });

        Object result = ((JSFunction) bridge.getJsObject().get("getUser")).call(bridge.getJsObject(), new JSArray(context));

        JSONObject json = new JSONObject(((JSObject) result).toJsonString());
        assertEquals("li", json.getString("name"));
        assertEquals(3, json.getInt("age"));
        assertEquals("li", new WKJSObject((JSObject) result).toMap().get("name"));
        assertNull(new WKJSObject(context, null).getMap("missing"));
    }

    @Test
    public void aFractionalNumberInANativeMethodsMapComesBackAsANumber() throws Exception {
        JSContext context = new JSContext();
        WKJSObject bridge = new WKJSObject(context, null);
        bridge.registerJavaMethod("getOrder", (receiver, args) -> {
            Map<String, Object> order = new HashMap<>();
            order.put("price", 2.5);
            return order;
        });

        Object result = ((JSFunction) bridge.getJsObject().get("getOrder")).call(bridge.getJsObject(), new JSArray(context));

        assertEquals(2.5, new JSONObject(((JSObject) result).toJsonString()).get("price"));
    }
}
