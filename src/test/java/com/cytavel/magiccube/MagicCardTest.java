package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.magiccube.v2.MagicCard;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarer;
import com.cytavel.magiccube.v2.js.bridges.wk.BaseCardWKBridge;
import com.cytavel.magiccube.v2.js.bridges.wk.IWKBridge;
import com.cytavel.magiccube.v2.js.bridges.wk.MainJsObject;
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray;
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagicCardTest {

    private static final String URL = "https://static.example/cards/user.json";
    private static final String STYLE = "{\"layout\":{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"id\":\"name\",\"text\":\"{{ user.name }}\",\"onClick\":\"{{ user.link }}\"},"
            + "{\"type\":\"text\",\"id\":\"plain\",\"text\":\"hello\"}]}}";

    private final List<String> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        MagicCube.INSTANCE.doInit(new MagicStarer.Builder()
                .globalClickHandler(clicked::add)
                .build(RuntimeEnvironment.getApplication()));
        StyleManager.INSTANCE.cacheStyle(URL, StyleManager.INSTANCE.buildStyleModel(URL, STYLE));
    }

    private MagicBoxLayout loadCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        java.util.HashMap<String, Object> user = new java.util.HashMap<>();
        user.put("name", "Ann");
        user.put("link", "rentapp://user/7");
        box.loadByUrl(URL, Collections.singletonMap("user", user), null, (com.cytavel.magiccube.v2.OnLoadStateListener) null, null);
        return box;
    }

    @Test
    public void aCachedStyleIsBoundToTheCardDataAndItsClickOpensTheBoundLink() {
        MagicBoxLayout box = loadCard();
        ViewGroup root = (ViewGroup) box.getChildAt(0);
        assertEquals(1, box.getChildCount());
        assertEquals("Ann", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("hello", ((TextView) root.getChildAt(1)).getText().toString());

        root.getChildAt(0).performClick();
        root.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("rentapp://user/7"), clicked);
    }

    @Test
    public void aJsCallReachesItsBridgeWhichFindsTheCardNodes() {
        final MagicCard card = loadCard().getMagicCard();
        final BaseCardWKBridge bridgeBase = new BaseCardWKBridge();
        bridgeBase.setMagicCard(card);
        MainJsObject main = new MainJsObject(card);
        main.register(new IWKBridge() {
            public Object invoke(MainJsObject m, IWKJSObject receiver, IWKJSArray args) {
                return bridgeBase.findNode("name").getString("text");
            }

            public void invokeVoid(MainJsObject m, IWKJSObject receiver, IWKJSArray args) {
            }

            public void onInit() {
            }

            public void onRelease() {
            }

            public void onClear() {
            }

            public String getKey() {
                return "getName";
            }
        });
        assertEquals("Ann", main.call("getName", null, null));
        assertNull(main.call("unknown", null, null));
        assertNull(bridgeBase.findNode(" "));
        assertSame(card.findNode("plain"), bridgeBase.findNode("plain"));
    }
}
