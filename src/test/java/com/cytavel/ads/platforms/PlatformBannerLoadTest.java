package com.cytavel.ads.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cytavel.ads.base.ITracker;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;
import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter;
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter;
import com.cytavel.ads.library_ads_base.core.HLNativeAd;
import com.cytavel.ads.library_ads_base.core.IAdRequestListener;
import com.cytavel.ads.library_ads_base.core.ReqInfo;
import com.cytavel.ads.library_ads_base.core.SuccessResult;
import com.cytavel.ads.library_ads_thirdcore.IThirdSDKModule;
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig;
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader;
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader;
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener;
import com.cytavel.ads.platforms.feed.HBPLFeedAdLoader;
import com.cytavel.ads.reporter.ExtendParams;
import com.cytavel.ads.widget.container.PreloadResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A third-party banner creative is loaded through its platform's module, and its outcome is
 * tracked and handed to the template's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformBannerLoadTest {
    private final List<String> events = new ArrayList<>();

    private final IPLBannerAdLoaderListener listener = new IPLBannerAdLoaderListener() {
        public void onAdLoaded(HBAdCreativeBean c, SuccessResult<HLNativeAd> r) { events.add("loaded"); }
        public void onAdFailed(HBAdCreativeBean c, int code, String msg) { events.add("failed " + code); }
        public void onAdShown(HBAdCreativeBean c) { events.add("shown"); }
        public void onAdClick(HBAdCreativeBean c) { events.add("click"); }
        public void onAdClosed(HBAdCreativeBean c) { events.add("closed"); }
    };

    private final ITracker tracker = new ITracker() {
        public void reportShow(HBAdCreativeBean c, ExtendParams e) { }
        public void reportClick(HBAdCreativeBean c, ExtendParams e) { events.add("report click " + e.busInfo.get("third_slot_id")); }
        public void reportFeedback(HBAdCreativeBean c, ExtendParams e) { }
        public void reportException(HBAdCreativeBean c, int code, String msg, ExtendParams e) { events.add("report exception " + code); }
        public void reportThirdShow(HBAdCreativeBean c, ExtendParams e) { events.add("report show"); }
    };

    private HBAdCreativeBean creative(String partner) {
        HBAdCreativeBean bean = new HBAdCreativeBean();
        bean.setThirdPartner(partner);
        return bean;
    }

    @Test
    public void unknownPlatformFailsAndIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HBPLBannerAdLoader loader = new HBPLBannerAdLoader(activity);
        loader.bindTracker(tracker);
        HBAdCreativeBean bean = creative("NoSuchNetwork");
        loader.loadBanner(bean, 300f, 100f, "slot-1", listener);
        assertEquals(List.of("report exception 13", "failed -1000"), events);
        assertNull(loader.getCurrentBannerAd(bean));
    }

    @Test
    public void registeredPlatformLoadsShowsAndClicks() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IAdRequestListener<HLNativeAd>> requests = new ArrayList<>();
        SDKModuleConfig.INSTANCE.register("TestNet", new IThirdSDKModule() {
            public void doInit(android.content.Context c, com.cytavel.ads.library_ads_base.interfaces.IInitCallback cb,
                               com.cytavel.ads.library_ads_base.interfaces.HBSDKParams p) { }
            public void doNotifySupportPersonalized(boolean support) { }
            public IBannerAdRequestAdapter createBannerAdRequester(Activity a) {
                return new IBannerAdRequestAdapter() {
                    public void requestDSP(ReqInfo reqInfo, IAdRequestListener<HLNativeAd> l) { requests.add(l); }
                    public void onResume() { }
                    public void release() { }
                };
            }
            public com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter createAdvAdRequester(Activity a) { return null; }
            public com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter createFeedAdRequester(Activity a) { return null; }
        });
        HBPLBannerAdLoader loader = new HBPLBannerAdLoader(activity);
        loader.bindTracker(tracker);
        HBAdCreativeBean bean = creative("TestNet");
        bean.set_outAdPlInfo(new com.cytavel.ads.dataservice.model.OutAdPlInfo());
        bean.get_outAdPlInfo().injectSlotAdId("slot-2");
        loader.loadBanner(bean, 300f, 100f, "slot-2", listener);
        // a second load while the first request runs starts no new request
        loader.loadBanner(bean, 300f, 100f, "slot-2", listener);
        assertEquals(1, requests.size());

        HLNativeAd ad = new HLNativeAd(new HBBaseAdResultAdapter(new ReqInfo.Builder().setPlId("TestNet")
                .build(new com.cytavel.ads.library_ads_base.adapter.HBAdSlot.Builder().build("slot-2")))) {
            public View getView() { return new View(activity); }
        };
        SuccessResult<HLNativeAd> result = new SuccessResult<>(ad);
        requests.get(0).onRequestSuccess(result);
        requests.get(0).onRequestEnd();
        requests.get(0).onAdShown();
        requests.get(0).onAdClick();
        assertEquals(List.of("loaded", "report show", "shown", "report click slot-2", "click"), events);
        assertSame(result, loader.getCurrentBannerAd(bean));
    }

    @Test
    public void preloadWithoutAnActivityEndsAtOnce() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Continuation<PreloadResult> caller = new Continuation<PreloadResult>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        };
        List<IPLAdLoader> loaders = List.of(new HBPLBannerAdLoader(app), new HBPLFeedAdLoader(app), new HBPLAdvNativeAdLoader(app));
        for (IPLAdLoader loader : loaders) {
            // a preload that suspends here would never be resumed: nothing can load without an Activity
            Object answer = loader.preload(creative("TestNet"), 300f, 100f, "slot-3", caller);
            assertTrue(loader + " suspended", answer instanceof PreloadResult);
            assertEquals(-1, ((PreloadResult) answer).getCode());
        }
    }
}
