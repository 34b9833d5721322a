package com.cytavel.middleware.tablibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabLottieHelperKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabCacheHelperTest {

    @Test
    public void shownTabMarkIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(TabCacheHelper.INSTANCE.isGuidShown(context, "guide-1"));

        TabCacheHelper.INSTANCE.markGuidShown(context, "guide-1");

        assertTrue(TabCacheHelper.INSTANCE.isGuidShown(context, "guide-1"));
        assertFalse(TabCacheHelper.INSTANCE.isGuidShown(context, "guide-2"));
        assertFalse(TabCacheHelper.INSTANCE.isGuidShown(null, "guide-1"));
    }

    @Test
    public void lottieCacheKeyDropsTheUrlSignature() {
        assertEquals("https://cdn.example/tab/home.json?v=2",
                TabLottieHelperKt.buildCacheKey(
                        "https://cdn.example/tab/home.json?Expires=17&v=2&Signature=abc&OSSAccessKeyId=k1"));
    }
}
