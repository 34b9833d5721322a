package com.cytavel.allpay.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/** The pay web page loads its link, hands phone links to the dialer and closes without a link. */
@RunWith(RobolectricTestRunner.class)
public class CommonBaseWebActivityTest {

    private CommonBaseWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBaseWebActivity.class)
                .putExtra("url", url).putExtra("title", "Pay");
        return Robolectric.buildActivity(CommonBaseWebActivity.class, intent).setup().get();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadsThePageAndDialsAPhoneLink() {
        CommonBaseWebActivity activity = open("https://m.partner.example/pay/sign");
        ViewGroup webLayout = activity.findViewById(cn.com.zrent.app.R.id.webLayout);
        WebView webView = (WebView) webLayout.getChildAt(0);
        assertEquals("https://m.partner.example/pay/sign", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Pay", ((TextView) activity.findViewById(cn.com.zrent.app.R.id.tvTitle)).getText().toString());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("tel:10086")));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void closesWithoutALink() {
        assertTrue(open("").isFinishing());
    }

    @Test
    public void thePopUpPageShowsItsLinkInAPanelThatClosesOnItsButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPopActivity.class)
                .putExtra("url", "https://m.partner.example/pay/coupon").putExtra("containerHeight", 600);
        CommonWebPopActivity activity = Robolectric.buildActivity(CommonWebPopActivity.class, intent).setup().get();
        ViewGroup webLayout = activity.findViewById(cn.com.zrent.app.R.id.webLayout);
        assertEquals("https://m.partner.example/pay/coupon", shadowOf((WebView) webLayout.getChildAt(0)).getLastLoadedUrl());
        assertEquals(600, activity.findViewById(cn.com.zrent.app.R.id.container_layer).getLayoutParams().height);

        activity.findViewById(cn.com.zrent.app.R.id.closeIv).performClick();
        assertTrue(activity.isFinishing());
    }
}
