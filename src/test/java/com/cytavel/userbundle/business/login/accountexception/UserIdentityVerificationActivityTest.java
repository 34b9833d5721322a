package com.cytavel.userbundle.business.login.accountexception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.identityverify.IdentityVerify;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity;
import com.cytavel.userbundle.widget.SplitNumberEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Account exceptions: the identity check submits the typed identity; the accounts found by ID card after the slide
 * captcha are picked from a list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserIdentityVerificationActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.setDispatcher(GatewayTestSetup.answers(Map.of("user.auth.verification", "{\"code\":0,\"data\":{"
                + "\"verificationAuthURL\":\"https://verify.example/id\",\"verificationAuthToken\":\"vt-1\"}}",
                "user.captcha.slide", "{\"code\":0,\"data\":{\"bg\":\"" + png(200, 100) + "\",\"slice\":\"" + png(20, 20) + "\"}}",
                "user.account.sendCodeV3", "{\"code\":0,\"data\":{\"success\":1,\"validateId\":\"v-1\"}}",
                "user.account.getUserDesensitizationByPersonalId", "{\"code\":0,\"data\":["
                        + "{\"encryptUid\":\"e-2\",\"nickName\":\"B\",\"mobilePhone\":\"13900000002\",\"personalId\":\"110101199003070011\",\"certStatus\":1},"
                        + "{\"encryptUid\":\"e-1\",\"nickName\":\"A\",\"mobilePhone\":\"13800000001\",\"certStatus\":0}]}"), requests));
        GatewayTestSetup.start(app, server);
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

    private static Dialog captcha(UserIdentityVerificationActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SwipeCaptchaDialogFragment");
        return fragment == null ? null : fragment.getDialog();
    }

    private static UserIdentityVerificationActivity open(int type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("key_identity_verification_type", type);
        bundle.putString("key_identity_verification_user_phone", "13800000000");
        UserIdentityVerificationActivity.start(host, bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(UserIdentityVerificationActivity.class, started).setup().get();
    }

    @Test
    public void aNameAndIdCardAreSubmittedAndTheVerificationPageOpens() throws Exception {
        UserIdentityVerificationActivity activity = open(1);
        ((EditText) activity.findViewById(cn.com.zrent.app.R.id.nameEdt)).setText("Li Lei");
        ((EditText) activity.findViewById(cn.com.zrent.app.R.id.idCardEdt)).setText("110101199003070011");
        activity.findViewById(cn.com.zrent.app.R.id.nextTv).performClick();

        Intent[] started = new Intent[1];
        GatewayTestSetup.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(IdentityVerifyActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("vt-1", IdentityVerify.INSTANCE.getAuthToken());
        assertEquals("user.auth.verification", requests.get(0).getString("action"));
    }

    @Test
    public void anEmptyNameIsRefusedWithoutARequest() {
        UserIdentityVerificationActivity activity = open(1);
        ((EditText) activity.findViewById(cn.com.zrent.app.R.id.idCardEdt)).setText("110101199003070011");
        activity.findViewById(cn.com.zrent.app.R.id.nextTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(cn.com.zrent.app.R.string.user_str_input_hl_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAccountFoundByIdCardAfterTheCaptchaFillsThePhoneCheck() throws Exception {
        UserIdentityVerificationActivity activity = open(2);
        ((EditText) activity.findViewById(cn.com.zrent.app.R.id.idCardEdt)).setText("11010119900307001X");
        activity.findViewById(cn.com.zrent.app.R.id.selectTv).performClick();
        GatewayTestSetup.idleUntil(() -> captcha(activity) != null);
        SeekBar slider = (SeekBar) ((ViewGroup) captcha(activity).findViewById(cn.com.zrent.app.R.id.swipeCaptchaView)).getChildAt(1);
        slider.setProgress(40);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        GatewayTestSetup.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject search = GatewayTestSetup.sent(requests, "user.account.getUserDesensitizationByPersonalId").get(0);
        assertEquals("v-1", search.getString("validateId"));
        assertEquals("11010119900307001X", search.getString("personalId"));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RetrieveAccountActivity.class.getName(), intent.getComponent().getClassName());

        RetrieveAccountActivity list = Robolectric.buildActivity(RetrieveAccountActivity.class, intent).setup().get();
        RecyclerView recycler = list.findViewById(cn.com.zrent.app.R.id.account_recyclerview);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        activity.onActivityResult(1111, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        SplitNumberEditText phone = activity.findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt);
        assertEquals("13900000002", phone.getSplitText());
        assertFalse(phone.isEnabled());
    }
}
