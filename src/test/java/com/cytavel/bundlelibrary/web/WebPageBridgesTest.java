package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.carkey.hybrid.HybridManager;
import com.cytavel.bundlelibrary.phWeb.PhAgencyActivity;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.web.presenter.WebPresenterImpl;
import com.cytavel.publicbundle.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's web pages answer their pages' calls through the NavBar, SystemUtil, ThirdPay and Third bridges,
 * and share what they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgesTest {

    private static WebActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://m.example/page");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The page calls service.action; returns what the bridge answers the page. */
    private static String call(WebView webView, String service, String action, String model) {
        HybridManager.Bridge bridge = (HybridManager.Bridge) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action
                + "\",\"model\":" + model + ",\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static JSONObject answer(String script) throws Exception {
        String json = script.substring("javascript:callBack(".length(), script.length() - 1);
        return new JSONObject(json);
    }

    @Test
    public void thirdOpensAThirdPartyPageThatLoadsItsLinkAndClosesOnBack() {
        WebActivity page = openPage();
        call(page.webFragment.webView, "Third", "openThirdWeb", "{\"url\":\"https://third.example/sign\"}");

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(WebThirdHttpActivity.class.getName(), intent.getComponent().getClassName());
        WebThirdHttpActivity third = Robolectric.buildActivity(WebThirdHttpActivity.class, intent).setup().get();
        assertEquals("https://third.example/sign", shadowOf(third.webFragment.webView).getLastLoadedUrl());
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }

    @Test
    public void navBarBackClosesAPageWithoutHistory() {
        WebActivity page = openPage();
        call(page.webFragment.webView, "NavBar", "goBack", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void navBarPutsTheRightActionOnTheWebContainersTopBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhAgencyActivity.class)
                .putExtra("url", "https://m.example/orders");
        PhAgencyActivity page = Robolectric.buildActivity(PhAgencyActivity.class, intent).setup().get();
        assertEquals("https://m.example/orders", shadowOf(page.webFragment.getWebView()).getLastLoadedUrl());

        call(page.webFragment.getWebView(), "NavBar", "initRightActionOrIcon",
                "{\"type\":4,\"url\":\"https://m.example/history\"}");
        TextView action = page.findViewById(cn.com.zrent.app.R.id.right_action);
        assertEquals(page.getString(cn.com.zrent.app.R.string.web_right_action_deal_history), action.getText().toString());
    }

    @Test
    public void systemUtilKeepsOneSsidForTheDevice() throws Exception {
        WebActivity page = openPage();
        WebView webView = page.webFragment.webView;
        String first = answer(call(webView, "SystemUtil", "getSSID", "{}")).getJSONObject("data").getString("ssid");
        String second = answer(call(webView, "SystemUtil", "getSSID", "{}")).getJSONObject("data").getString("ssid");
        assertEquals(32, first.length());
        assertEquals(first, second);
    }

    @Test
    public void aShareWithoutAMediaTypeDoesNotKeepTheEarlierShares() {
        WebActivity page = openPage();
        page.webFragment.shareDirect(JsonUtils.fromJson("{\"title\":\"Mini\",\"mediaType\":2}", DirectSharePro.class));
        page.webFragment.shareDirect(JsonUtils.fromJson("{\"title\":\"Ride free\"}", DirectSharePro.class));
        assertEquals(0, ((WebPresenterImpl) page.webFragment.presenter).shareCoreHandler.getShareData().mediaType);
    }

    @Test
    public void thirdPayGivesThePageTheSignReturnLink() throws Exception {
        WebActivity page = openPage();
        JSONObject answer = answer(call(page.webFragment.webView, "ThirdPay", "getAliReturnUrl", "{}"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("rentapp://rentapp.example/zhima/apso/success", answer.getJSONObject("data").getString("returnUrl"));
    }

    @Test
    public void aPhotoTakenForThePageReachesThePage() throws Exception {
        // FileProvider keeps the folders it read in an earlier test, whose files are gone.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhAgencyActivity.class)
                .putExtra("url", "https://m.example/upload");
        PhAgencyActivity page = Robolectric.buildActivity(PhAgencyActivity.class, intent).setup().get();
        WebView webView = page.webFragment.getWebView();
        Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return true; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        assertArrayEquals(new Uri[]{photo}, chosen[0]);
    }
}
