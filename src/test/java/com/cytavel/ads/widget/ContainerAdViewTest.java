package com.cytavel.ads.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.cytavel.ads.base.ImageLoadListener;
import com.cytavel.ads.base.view.banner.BannerViewPager;
import com.cytavel.ads.config.HBAdsConfig;
import com.cytavel.ads.dataservice.model.TemplateBean;
import com.cytavel.ads.template.HBAdImageAndTextTemplate;
import com.cytavel.ads.template.HBDSLActivityTemplate;
import com.cytavel.ads.utils.AdsUtil;
import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.hellobikeatlas.AtlasStockApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An ad view loads its position and draws each creative with the template its template id names;
 * an answer whose creatives have no template reaches the view's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerAdViewTest {
    private MockWebServer server;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
        AdsUtil.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new HBAdsConfig(FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.getBizType())));
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private HBContainerAdView load(String unit, String templateId) throws InterruptedException {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"" + unit + "\","
                + "\"ext\":{\"slotType\":1},\"creative\":[{\"id\":\"c1\",\"templateId\":\"" + templateId + "\","
                + "\"modeSegment\":{\"segment\":{\"styleUrl\":\"https://cards.example/a.json\",\"title\":\"Spring ride\"}}}]}]}}"));
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        HBContainerAdView view = new HBContainerAdView(activity);
        activity.setContentView(view);
        view.setAdUnitId(unit);
        result.set(null);
        view.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                result.set("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                result.set(errorCode + ":" + message);
            }
        });
        view.loadAd();
        GatewayTestSetup.idleUntil(() -> result.get() != null);
        return view;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void drawsTheCreativeWithItsTemplate() throws Exception {
        HBContainerAdView view = load("unit-activity", "temp_activity");
        assertEquals("loaded", result.get());
        assertTrue(view.getChildAt(0) instanceof BannerViewPager);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        TextView title = findText(view, "Spring ride");
        assertNotNull(title);
        View parent = (View) title.getParent().getParent();
        assertTrue(parent instanceof HBDSLActivityTemplate);
    }

    @Test
    public void reportsAnswerWithoutTemplate() throws Exception {
        load("unit-unknown", "temp_unknown");
        assertEquals("3:模版不匹配!", result.get());
    }

    /** Binds an image-and-text ad for the url and waits for what its image listener is told. */
    private String bindImageAndText(String url) throws InterruptedException {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        HBAdImageAndTextTemplate template = new HBAdImageAndTextTemplate(activity);
        result.set(null);
        template.setImageLoadListener(new ImageLoadListener() {
            public void success() { result.set("image loaded"); }
            public void fail(String message) { result.set("image failed: " + message); }
        });
        template.bindingData(new TemplateBean("Spring ride", null, new TemplateBean.ImageBean(url, 0, 0),
                null, null, null, null));
        GatewayTestSetup.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    @Config(application = AtlasStockApplication.class)
    public void theImageAndTextTemplateTellsItsImageListener() throws Exception {
        assertEquals("image failed: 图片加载失败", bindImageAndText("file:///no/such/ad.png"));
    }

    @Test
    @Config(application = AtlasStockApplication.class)
    public void anImageThatWasNeverDownloadedLoadsFromItsUrl() throws Exception {
        File image = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("image loaded", bindImageAndText(Uri.fromFile(image).toString()));
    }
}
