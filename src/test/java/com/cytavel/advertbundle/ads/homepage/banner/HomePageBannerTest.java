package com.cytavel.advertbundle.ads.homepage.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.adapter.compose.BaseSimpleLazyView;
import com.cytavel.adapter.compose.BaseView;
import com.cytavel.ads.config.HBAdsConfig;
import com.cytavel.ads.utils.AdsUtil;
import com.cytavel.ads.utils.delegate.Preference;
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.homepage.preload.model.HomePreloadEntity;
import com.cytavel.homepage.preload.protocal.IHomePreload;
import com.cytavel.router.HelloRouter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's banner slot (a routed home module) shows its position's ads, the "temp_ai_text"
 * ones as tickets, and hides itself when the load fails; its routed preload reads the kept answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageBannerTest {
    private static final String UNIT = "11ab9b9041ac437681c88930ec52182d";
    private MockWebServer server;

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

    private BaseSimpleLazyView refresh(String answer, boolean shown) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(answer));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        BaseSimpleLazyView banner = (BaseSimpleLazyView) HelloRouter.getService(BaseView.class, "homepage_banner");
        banner.onAttachView(parent);
        banner.onCreate();
        banner.getSimpleAdapter().setShowView(!shown);
        parent.addView(banner.getMView());
        banner.refresh();
        GatewayTestSetup.idleUntil(() -> banner.getSimpleAdapter().getShowView() == shown);
        return banner;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void preloadsTheCachedBannerImageOnce() {
        // the banner's last answer, as a load of the position kept it
        Preference.Companion.write("11f4fe7bbbaa467ca6e4af1e8e82124f", "{\"impid\":\"11f4fe7bbbaa467ca6e4af1e8e82124f\","
                + "\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_img\","
                + "\"modeSegment\":{\"image\":{\"url\":\"https://img.example/b.png\"}}}]}");
        IHomePreload preload = HelloRouter.getService(IHomePreload.class, "HomePageBannerAdCardPreload");
        HomePreloadEntity entity = preload.asyncPreloadHomeEntity(RuntimeEnvironment.getApplication());
        assertEquals("https://img.example/b.png", entity.getPreloadImages().get(0).getImageUrl());
        assertNotNull(((HomePageBannerAdCardPreload) preload).useData());
        assertNull(((HomePageBannerAdCardPreload) preload).useData());
    }

    @Test
    public void showsTheTicketOfTheAnswer() throws Exception {
        BaseSimpleLazyView banner = refresh("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"" + UNIT + "\","
                + "\"ext\":{\"slotType\":1},\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_ai_text\","
                + "\"modeSegment\":{\"segment\":{\"aiBody\":[{\"type\":\"text\",\"text\":[{\"content\":\"Ride pass\"}],"
                + "\"viewSize\":{\"width\":300,\"height\":40}}]}}}]}]}}", true);
        assertTrue(banner.getSimpleAdapter().getShowView());
        View root = banner.getMView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 400);
        View ticket = find(root, TicketTemplate.class);
        assertNotNull(ticket);
        assertEquals("Ride pass", ((TextView) find(ticket, TextView.class)).getText().toString());
    }

    @Test
    public void hidesItselfWhenTheLoadFails() throws Exception {
        BaseSimpleLazyView banner = refresh("{\"code\":500,\"msg\":\"busy\"}", false);
        assertFalse(banner.getSimpleAdapter().getShowView());
    }
}
