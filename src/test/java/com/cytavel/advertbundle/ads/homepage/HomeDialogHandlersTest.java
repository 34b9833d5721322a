package com.cytavel.advertbundle.ads.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's dialog chain finds the insert ad and red packet handlers through the router by
 * their popup types; each declines when its dialog must not show.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogHandlersTest {
    private String canceled;

    private final IHomeDialogCallback callback = new IHomeDialogCallback() {
        @Override
        public void onShow() {
        }

        @Override
        public void onDisappearAndToNextPage() {
        }

        @Override
        public boolean shouldKeepShowing() {
            return true;
        }

        @Override
        public void onCanceled(String reason) {
            canceled = reason;
        }

        @Override
        public void onDisappear() {
        }
    };

    @After
    public void tearDown() {
        HBMobileAds.INSTANCE.setMutual(false);
        HBMobileAds.INSTANCE.setHasShownMutual(false);
    }

    @Test
    public void foundByPopupTypeAndDeclineWhenNotToShow() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        HomeDialogChainHandler chain = new HomeDialogChainHandler(activity);
        IHomeDialogHandler insert = chain.findHandler("marketAd");
        IHomeDialogHandler redPackage = chain.findHandler("activityAppUsageScene");
        assertTrue(insert instanceof HomeInsertDialogHandler);
        assertTrue(redPackage instanceof HomeRedPackageDialogHandler);

        // the splash ad was shown and the two are exclusive: no insert ad
        HBMobileAds.INSTANCE.setMutual(true);
        HBMobileAds.INSTANCE.setHasShownMutual(true);
        insert.intercept(activity, null, callback);
        assertEquals("开屏弹窗互斥", canceled);

        // no logged-in user: no red packet
        DBHelper.init(RuntimeEnvironment.getApplication());
        redPackage.intercept(activity, null, callback);
        assertEquals("用户未登录", canceled);
    }
}
