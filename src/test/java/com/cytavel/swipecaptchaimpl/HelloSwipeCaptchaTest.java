package com.cytavel.swipecaptchaimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The slide captcha fetches its pictures through the app's gateway, shows them, and sends where the slider was let go. */
@RunWith(RobolectricTestRunner.class)
public class HelloSwipeCaptchaTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();
    private final OnSwipeCaptchaListener listener = new OnSwipeCaptchaListener() {
        @Override
        public void onFail(int status, String msg) {
            results.add(status + ":" + msg);
        }

        @Override
        public void onSuccess() {
            results.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.start(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static String png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void theSliderPositionIsCheckedAndPasses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"bg\":\"" + png(200, 100) + "\",\"slice\":\""
                + png(20, 20) + "\",\"challenge\":\"ch-1\",\"offsetY\":30}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"success\":1,\"validateId\":\"v-9\"}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new HelloSwipeCaptcha(activity, "hash-1").show("13800000000", listener);

        GatewayTestSetup.idleUntil(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SwipeCaptchaDialogFragment");
            return dialog != null && dialog.getDialog() != null
                    && dialog.getDialog().findViewById(cn.com.zrent.app.R.id.swipeCaptchaView) != null;
        });
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("user.captcha.slide"));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SwipeCaptchaDialogFragment");
        SwipeCaptchaView view = dialog.getDialog().findViewById(cn.com.zrent.app.R.id.swipeCaptchaView);
        SeekBar slider = (SeekBar) view.getChildAt(1);
        slider.setProgress(40);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);

        GatewayTestSetup.idleUntil(() -> !results.isEmpty());
        assertEquals(List.of("success"), results);
        String check = server.takeRequest().getBody().readUtf8();
        assertTrue(check, check.contains("user.account.sendCodeV3") && check.contains("ch-1") && check.contains("hash-1"));
    }

    @Test
    public void aFailedPictureFetchIsReported() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new HelloSwipeCaptcha(activity).show(listener);
        GatewayTestSetup.idleUntil(() -> !results.isEmpty());
        assertEquals(List.of("500:busy"), results);
    }

    @Test
    public void aPictureAnswerWithoutDataIsReported() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new HelloSwipeCaptcha(activity).show(listener);
        GatewayTestSetup.idleUntil(() -> !results.isEmpty());
        assertEquals(List.of("-9999:获取滑动验证码图片失败"), results);
    }
}
