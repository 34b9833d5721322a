package com.mpaas.mriver.integration.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.integration.app.MRApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A mini program embedded in a host screen's fragment runs through the container and its back key closes it. */
@RunWith(RobolectricTestRunner.class)
public class SingleFragmentBaseTest {

    @Test
    public void theEmbeddedAppStartsInTheFragmentAndBackClosesIt() {
        RVProxy.get(AppManager.class).getAppStack().clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SingleFragmentBase.Main fragment = new SingleFragmentBase.Main();
        fragment.init("2021000301", new Bundle(), new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        App app = RVProxy.get(AppManager.class).findTopAppById("2021000301");
        assertTrue(app instanceof MRApp);
        assertTrue(app.getAppContext() instanceof EmbedAppContext);
        assertEquals("https://render.alipay.com/p/s/tinyapperror/?appId=2021000301&errorCode=1001", app.getActivePage().getPageURI());

        assertTrue(fragment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(app.isDestroyed());
    }

    @Test
    public void aFragmentClosedBeforeTheDelayStartsNoApp() {
        RVProxy.get(AppManager.class).getAppStack().clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SingleFragmentBase.Main fragment = new SingleFragmentBase.Main();
        fragment.init("2021000302", new Bundle(), new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertNull(RVProxy.get(AppManager.class).findTopAppById("2021000302"));
    }
}
