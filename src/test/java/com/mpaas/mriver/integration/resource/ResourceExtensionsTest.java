package com.mpaas.mriver.integration.resource;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's resource extensions, as the container asks its extension points for a page's files. */
@RunWith(RobolectricTestRunner.class)
public class ResourceExtensionsTest {
    private RVConfigService saved;

    @Before
    public void setUp() {
        saved = RVProxy.get(RVConfigService.class);
    }

    @After
    public void tearDown() {
        RVProxy.set(RVConfigService.class, saved);
    }

    private Resource intercept(String url) {
        return ExtensionPoint.as(ResourceInterceptPoint.class).create()
                .intercept(new OfflineResource(url, ".a{}".getBytes()));
    }

    @Test
    public void aConfiguredLoadingImageIsAddedToTheFrameworkCssOnly() throws Exception {
        assertNull(intercept("https://appx/af-appx.min.css"));

        RVProxy.set(RVConfigService.class, (key, def) -> "mriver_custom_appxloading".equals(key) ? "https://img/l.gif" : def);
        String css = new String(intercept("https://appx/af-appx.min.css").getBytes(), "UTF-8");
        assertTrue(css, css.startsWith(".a{}.a-cp-loading-indicator{width:40%;height:40vw;"));
        assertTrue(css, css.contains("background-image:url(https://img/l.gif);}"));
        assertNull(intercept("https://appx/other.css"));
    }

    @Test
    public void theResourceErrorPageIsServedLocally() throws Exception {
        ResourceLoadContext request = new ResourceLoadContext();
        request.originUrl = "https://render.alipay.com/p/s/h5misc/resource_error?url=x";
        String html = new String(ExtensionPoint.as(ResourceLoadPoint.class).create().load(request).getBytes(), "UTF-8");
        assertTrue(html.contains("<title>"));

        request.originUrl = "https://example.com/index.html";
        assertNull(ExtensionPoint.as(ResourceLoadPoint.class).create().load(request));
    }
}
