package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarer;
import com.cytavel.magiccube.v2.data.Data;
import com.cytavel.magiccube.v2.data.ScopeData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MagicCardDataTest {

    private static final String URL = "https://static.example/cards/balance.json";
    private static final String STYLE = "{\"resources\":{\"default-language\":\"en\","
            + "\"strings\":{\"en\":{\"title\":\"Balance\"},\"zh-CN\":{\"title\":\"余额\"}}},\"layout\":{\"type\":\"view\"}}";

    private StyleModel loaded;

    @Before
    public void setUp() {
        MagicCube.INSTANCE.doInit(new MagicStarer.Builder().build(RuntimeEnvironment.getApplication()));
    }

    private void load(final String url) {
        StyleManager.INSTANCE.loadStyleWithUrlSync(new StyleManager.IOnLoadViewModelListener() {
            @Override
            public LoadStyleParams getLoadParams() {
                return new LoadStyleParams(url, 0, null);
            }

            @Override
            public void onViewModelLoaded(String url, StyleModel style) {
                loaded = style;
            }

            @Override
            public void onViewModelLoadFailed(String url, int errorCode, String message) {
            }
        });
    }

    @Test
    public void aCachedStyleIsParsedAndTheCardDataResolvesItsBindings() {
        StyleManager.INSTANCE.cacheStyle(URL, StyleManager.INSTANCE.buildStyleModel(URL, STYLE));
        load(URL);
        assertNotNull(loaded.getLayoutModel());

        HashMap<String, Object> user = new HashMap<>();
        user.put("name", "Ann");
        HashMap<String, Object> raw = new HashMap<>();
        raw.put("user", user);
        raw.put("orders", Arrays.asList(Collections.singletonMap("id", "A1"), Collections.singletonMap("id", "B2")));
        Data data = new Data(raw);
        data.initResources(loaded.getLayoutModel());

        assertEquals("Ann", data.resolveTemplate("{{ user.name }}").stringValue());
        assertEquals("B2", data.resolveTemplate("{{ orders[1].id }}").stringValue());
        assertEquals("Balance", data.resolveTemplate("{{ LOCAL.getResString(title) }}").stringValue());
        assertNull(data.resolveTemplate("user.name").getValue());
    }

    @Test
    public void aListItemBindingIsRewrittenToItsPlaceInTheList() {
        ScopeData item = new ScopeData(null, 2, null, null, "{{ orders }}");
        item.setScopePrefixes("item", "index");
        assertEquals("orders[2].id", item.getKeyPath("{{ item.id }}"));
    }

    @Test
    public void aStyleThatIsNotJsonFailsToLoad() {
        String broken = "https://static.example/cards/broken.json";
        StyleManager.INSTANCE.cacheStyle(broken, StyleManager.INSTANCE.buildStyleModel(broken, "not a style"));
        load(broken);
        assertNull(loaded);
    }
}
