package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen opens the given URL with its title, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebHttpActivityTest {

    private static WebHttpActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHttpActivity.class)
                .putExtra("url", url)
                .putExtra("title", "Help");
        return Robolectric.buildActivity(WebHttpActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageWithItsTitle() {
        WebHttpActivity activity = open("https://m.example/help?from=app");
        BaseWebFragment fragment = activity.webFragment;
        assertEquals("https://m.example/help?from=app", shadowOf(fragment.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.topBar.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorView() {
        WebHttpActivity activity = open("https://m.example/missing");
        BaseWebFragment fragment = activity.webFragment;
        fragment.getWebViewClient().onReceivedError(fragment.webView, -2, "net error", "https://m.example/missing");
        assertEquals(View.VISIBLE, fragment.loadErrorView.getVisibility());
        assertEquals(View.GONE, fragment.webView.getVisibility());
    }

    @Test
    public void theUrlFlagHidesTheTopBar() {
        WebHttpActivity activity = open("https://m.example/full?hiddenNavigationBar=1");
        assertEquals(View.GONE, activity.webFragment.topBar.getVisibility());
    }
}
