package com.cytavel.advertbundle.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.ads.config.HBAdsConfig;
import com.cytavel.ads.utils.AdsUtil;
import com.cytavel.atlas.business.portal.AdvertPage;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's splash advert: skipped at once in the skip strategy, otherwise shown over the
 * page and skipped when no splash ad is due; the page is told either way.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {

    public static class HomeActivity extends AppCompatActivity implements AdvertFinishCallBack {
        int skipped;
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            setContentView(container);
        }

        @Override
        public void onSkip() {
            skipped++;
        }
    }

    @Before
    public void setUp() {
        AdsUtil.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new HBAdsConfig(FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.getBizType())));
    }

    @After
    public void tearDown() {
        HBMobileAds.setStrategy(HBMobileAds.STRATEGY_NORMAL);
        HBMobileAds.INSTANCE.setHasShownMutual(false);
    }

    @Test
    public void skipStrategyAndNoDueAdSkipTheSplash() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HBMobileAds.setStrategy(HBMobileAds.STRATEGY_SPLASH_SKIP);
        AdvertPage.INSTANCE.loadAdvert(home, home.container);
        assertEquals(1, home.skipped);
        assertEquals(0, home.container.getChildCount());

        HBMobileAds.setStrategy(HBMobileAds.STRATEGY_NORMAL);
        AdvertPage.INSTANCE.loadAdvert(home, home.container);
        assertEquals(1, home.container.getChildCount());
        for (int i = 0; i < 100 && home.skipped < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, home.skipped);
        assertFalse(HBMobileAds.INSTANCE.getHasShownMutual());
    }
}
