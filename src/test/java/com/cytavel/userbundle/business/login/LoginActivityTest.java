package com.cytavel.userbundle.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment;
import com.cytavel.userbundle.business.login.preferencelogin.PreferenceLoginFragment;
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment;
import com.cytavel.userbundle.business.login.utils.UserDoubleClick;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity;
import com.cytavel.userbundle.business.login.wechatlogin.WeChatQuickLoginFragment;
import com.cytavel.userbundle.config.UserModuleLiteInitConfig;
import com.cytavel.userbundle.utils.UserModuleConfigInstance;
import com.cytavel.userbundle.widget.LoginHeaderBgImageViewV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Phone login (/user/login/v1, normal strategy): a good number gets an SMS code (or a voice code, or an image
 * captcha first) and the code logs in and the login is kept; a short number is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers.put("user.account.sendCodeV3", "{\"code\":0,\"data\":{}}");
        // The image captcha: asked for until the test answers it.
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"isOk\":false,\"imageStatus\":1,\"imageCaptcha\":\"\"}}");
        answers.put("user.account.areaCodeList", "{\"code\":0,\"data\":{\"defaultAreaCode\":\"852\",\"commonAreaList\":["
                + "{\"areaCode\":\"86\",\"areaName\":\"CN\",\"maximumDigitCount\":11,\"minimumDigitCount\":11},"
                + "{\"areaCode\":\"852\",\"areaName\":\"HK\",\"maximumDigitCount\":8,\"minimumDigitCount\":8}]}}");
        // The login experiment's version that recommends WeChat.
        answers.put("abtest.experiment.query", "{\"code\":0,\"data\":{\"versionId\":\"202403121056400900\"}}");
        answers.put("user.account.authInfo", "{\"code\":0,\"data\":{\"infoStr\":\"order-1\"}}");
        answers.put("user.account.login", "{\"code\":0,\"data\":{\"guid\":\"u-1\",\"token\":\"tk-1\","
                + "\"key\":\"k-1\",\"ticket\":\"tc-1\",\"mobile\":\"13800138000\"}}");
        server.setDispatcher(GatewayTestSetup.answers(answers, requests));
        GatewayTestSetup.start(app, server);
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
        // As the start does; login requests read the application from it.
        TaskDispatcher.createInstance(app, true);
        // As the start's experiment task does; the login asks it for its recommendation.
        CytaVelAbTest.init(app, new HelloABTestConfig());
        // Taps of an earlier test do not count as the first tap's double.
        UserDoubleClick.isDoubleClick();
    }

    @After
    public void tearDown() throws Exception {
        UserModuleConfigInstance.INSTANCE.setLiteInitConfig(null);
        GatewayTestSetup.stop(server);
    }

    private static LoginActivity openLogin(String strategy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("loginStrategy", strategy)
                .putExtra("isOpenQuickLogin", false);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginActivity openNormalLogin() {
        return openLogin("normal");
    }

    private static <T extends Fragment> T shown(LoginActivity login, Class<T> type) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static void tap(LoginActivity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent sendCodeFor(LoginActivity login, String phone) throws InterruptedException {
        ((EditText) login.findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt)).setText(phone);
        tap(login, cn.com.zrent.app.R.id.protocolRl);
        tap(login, cn.com.zrent.app.R.id.loginTv);
        Intent[] started = new Intent[1];
        GatewayTestSetup.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private void awaitLogin() throws InterruptedException {
        GatewayTestSetup.idleUntil(() -> "tk-1".equals(DBAccessor.getInstance().getUserAccessor().getUserToken()));
        assertEquals("u-1", DBAccessor.getInstance().getUserAccessor().getUserGuid());
        assertEquals("tk-1", DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    private JSONObject request(String action) {
        List<JSONObject> sent = GatewayTestSetup.sent(requests, action);
        return sent.isEmpty() ? null : sent.get(0);
    }

    @Test
    public void aGoodNumberGetsACodeAndTheCodeLogsInAndIsKept() throws Exception {
        LoginActivity login = openNormalLogin();
        Intent started = sendCodeFor(login, "13800138000");
        assertEquals(VerificationCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800138000", request("user.account.sendCodeV3").getString("mobile"));
        assertTrue(login.isFinishing());

        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, started).setup().get();
        code.onInputFinished("2468");
        awaitLogin();
        assertEquals("2468", request("user.account.login").getString("code"));
    }

    @Test
    public void aNumberForVoiceCodesGetsTheVoiceCodePageWhoseCodeLogsIn() throws Exception {
        answers.put("user.account.sendCodeV3", "{\"code\":115,\"msg\":\"voice\"}");
        // The captcha asked for before the voice code: no slider needed, the check passes.
        answers.put("user.captcha.geetestInit", "{\"code\":0,\"data\":{\"success\":0,\"riskType\":\"slide\",\"challenge\":\"ch-5\"}}");
        answers.put("user.captcha.geetestCheck", "{\"code\":0,\"data\":{\"success\":1}}");
        Intent started = sendCodeFor(openNormalLogin(), "13800138000");
        assertEquals(VoiceCodeActivity.class.getName(), started.getComponent().getClassName());

        VoiceCodeActivity voice = Robolectric.buildActivity(VoiceCodeActivity.class, started).setup().get();
        assertEquals("13800138000", voice.phone);
        GatewayTestSetup.idleUntil(() -> request("user.account.sendVoiceCode") != null);
        assertEquals("13800138000", request("user.account.sendVoiceCode").getString("mobile"));
        assertEquals("ch-5", request("user.account.sendVoiceCode").getString("challenge"));
        voice.onInputFinished("1357");
        awaitLogin();
        assertEquals("1357", request("user.account.login").getString("code"));
    }

    @Test
    public void anImageCaptchaAnsweredRightSendsTheCode() throws Exception {
        answers.put("user.account.sendCodeV3", "{\"code\":-9999}");
        LoginActivity login = openNormalLogin();
        ((EditText) login.findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt)).setText("13800138000");
        tap(login, cn.com.zrent.app.R.id.protocolRl);
        tap(login, cn.com.zrent.app.R.id.loginTv);
        GatewayTestSetup.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageCaptchaDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ImageCaptchaLoginView captcha = findCaptchaView(dialog.getWindow().getDecorView());
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"isOk\":true}}");
        captcha.onInputFinished("k7p2");
        Intent[] started = new Intent[1];
        GatewayTestSetup.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VerificationCodeActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(dialog.isShowing());
        List<JSONObject> captchas = GatewayTestSetup.sent(requests, "user.account.sendCodeV2");
        assertEquals("k7p2", captchas.get(captchas.size() - 1).getString("capText"));
    }

    private static ImageCaptchaLoginView findCaptchaView(View view) {
        if (view instanceof ImageCaptchaLoginView) {
            return (ImageCaptchaLoginView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageCaptchaLoginView found = findCaptchaView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void alipayAndWeChatSignInsGetTheAuthInfoThenSayTheyAreNotAvailable() throws Exception {
        LoginActivity login = openNormalLogin();
        tap(login, cn.com.zrent.app.R.id.protocolRl);
        String alipay = login.getString(cn.com.zrent.app.R.string.ali_login_platform_null);
        tap(login, cn.com.zrent.app.R.id.login_ali_iv);
        GatewayTestSetup.idleUntil(() -> alipay.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(alipay, ShadowToast.getTextOfLatestToast());

        String weChat = login.getString(cn.com.zrent.app.R.string.user_str_wechat_not_install);
        tap(login, cn.com.zrent.app.R.id.login_we_chat_iv);
        GatewayTestSetup.idleUntil(() -> weChat.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(weChat, ShadowToast.getTextOfLatestToast());
        assertEquals(2, GatewayTestSetup.sent(requests, "user.account.authInfo").size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void quickLoginWithoutACarrierSwitchesToThePhoneLogin() {
        // No carrier number was ever kept on this phone: the one-tap page opens all the same.
        assertFalse(SPHandle.getInstance(app, "sp_user_login_quick_login").contains("user_login_quick_login_phone"));
        LoginActivity login = openLogin("quick");
        QuickLoginFragment quick = shown(login, QuickLoginFragment.class);
        assertNotNull(quick);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        quick.requireView().findViewById(cn.com.zrent.app.R.id.changeLoginTypeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(login, NormalLoginFragment.class));
        // The phone login takes the one-tap page's place.
        assertNull(shown(login, QuickLoginFragment.class));
    }

    @Test
    public void aRecommendingExperimentOpensThePreferenceLogin() throws Exception {
        boolean[] kept = {false};
        CytaVelAbTest.getInstance().fetchAbTestResult("202403111923453433", "202403111923453497", result -> {
            kept[0] = true;
            return Unit.INSTANCE;
        });
        GatewayTestSetup.idleUntil(() -> kept[0]);

        Intent intent = new Intent(app, LoginActivity.class).putExtra("isOpenQuickLogin", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The preference page is chosen; with no account kept on this phone it hands on to the
        // recommended WeChat login, which takes its place.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(PreferenceLoginFragment.class.getCanonicalName()));
        assertNull(shown(login, PreferenceLoginFragment.class));
        assertNotNull(shown(login, WeChatQuickLoginFragment.class));
        assertNull(shown(login, NormalLoginFragment.class));
    }

    @Test
    public void withAreaCodesTheServersDefaultAreaTakesItsOwnNumberLength() throws Exception {
        UserModuleLiteInitConfig config = new UserModuleLiteInitConfig();
        config.setEnableAreaCodeSelection(true);
        UserModuleConfigInstance.INSTANCE.setLiteInitConfig(config);
        LoginActivity login = openNormalLogin();
        TextView area = login.findViewById(cn.com.zrent.app.R.id.phone_area_tv);
        GatewayTestSetup.idleUntil(() -> "+852".contentEquals(area.getText()));
        assertEquals("+852", area.getText().toString());

        Intent started = sendCodeFor(login, "51234567");
        assertEquals(VerificationCodeActivity.class.getName(), started.getComponent().getClassName());
        JSONObject send = request("user.account.sendCodeV3");
        assertEquals("51234567", send.getString("mobile"));
        assertEquals("852", send.getString("intlAreaCode"));
    }

    @Test
    public void aShortNumberIsRefusedWithoutARequest() {
        LoginActivity login = openNormalLogin();
        ((EditText) login.findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt)).setText("1380013");
        tap(login, cn.com.zrent.app.R.id.protocolRl);
        tap(login, cn.com.zrent.app.R.id.loginTv);

        assertEquals(login.getString(cn.com.zrent.app.R.string.login_phone_incorrect_format),
                ShadowToast.getTextOfLatestToast());
        assertNull(request("user.account.sendCodeV3"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFrostedGlassShowsTheBlurredHeaderAtItsOwnSize() {
        LoginActivity login = openNormalLogin();
        LoginHeaderBgImageViewV2 header = login.findViewById(cn.com.zrent.app.R.id.loginHeaderBgImageViewV2);
        header.changeScene(LoginHeaderBgImageViewV2.SCENE_frosted_glass);
        shadowOf(Looper.getMainLooper()).idle();
        View glass = header.findViewById(cn.com.zrent.app.R.id.user_view_frosted_glass);
        assertTrue(glass.getWidth() > 0 && glass.getHeight() > 0);

        header.loadFrostedGlass$app();

        assertTrue(glass.getBackground() instanceof LayerDrawable);
        Bitmap blurred = ((BitmapDrawable) ((LayerDrawable) glass.getBackground()).getDrawable(0)).getBitmap();
        assertEquals(glass.getWidth(), blurred.getWidth());
        assertEquals(glass.getHeight(), blurred.getHeight());
    }
}
