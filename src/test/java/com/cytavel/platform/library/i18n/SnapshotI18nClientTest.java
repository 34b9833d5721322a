package com.cytavel.platform.library.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.TextBundleSource;
import com.cytavel.platform.library.i18n.core.SnapshotI18nClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SnapshotI18nClientTest {

    static TextBundleSource source(final long version, final String zhTitle) {
        return new TextBundleSource() {
            public String getName() { return "base"; }
            public int priority() { return 0; }
            public Set<HBLocale> getLocales() {
                return new LinkedHashSet<>(java.util.Arrays.asList(HBLocale.ZH_HANS_CN, HBLocale.forTag("en")));
            }
            public String getOrigin() { return ""; }
            public Map<String, String> loadTexts(HBLocale locale) {
                Map<String, String> m = new HashMap<>();
                if (locale.equals(HBLocale.ZH_HANS_CN)) {
                    m.put("pay.title", zhTitle);
                    m.put("pay.count", "共 %d 笔");
                } else {
                    m.put("pay.title", "Pay");
                }
                return m;
            }
            public long version() { return version; }
        };
    }

    @Test
    public void loadsBundleAndResolvesThroughFallbackChainAndScope() {
        SnapshotI18nClient client = new SnapshotI18nClient(
                new I18nConfig.Builder(RuntimeEnvironment.getApplication()).setDefaultLocale(HBLocale.ZH_HANS_CN).build());
        client.switchLocale(HBLocale.ZH_HANS_CN);
        assertTrue(client.loadBundle(source(1L, "支付")));

        assertEquals("支付", client.text(null, "pay.title"));
        assertEquals("支付", client.scope("pay").text(HBLocale.forTag("zh-CN"), "title"));
        assertEquals("共 3 笔", client.scope("pay").format(null, "count", 3));
        assertNull(client.text(null, "missing"));

        // switching reloads the source for the new locale; en-GB has no texts of its own and
        // its fallback chain reaches "en"
        client.switchLocale(HBLocale.forTag("en_GB"));
        assertEquals(HBLocale.forTag("en-GB"), client.getLocale());
        assertEquals("Pay", client.text(null, "pay.title"));
    }

    @Test
    public void refusesOlderAndConflictingBundles() {
        SnapshotI18nClient client = new SnapshotI18nClient(
                new I18nConfig.Builder(RuntimeEnvironment.getApplication()).build());
        client.switchLocale(HBLocale.ZH_HANS_CN);
        assertTrue(client.loadBundle(source(2L, "支付")));
        assertFalse(client.loadBundle(source(1L, "旧")));
        assertFalse(client.loadBundle(source(2L, "冲突")));
        assertTrue(client.loadBundle(source(2L, "支付")));
        assertEquals("支付", client.text(HBLocale.ZH_HANS_CN, "pay.title"));
    }
}
