package com.cytavel.userbundle.business.login.accountexception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.identityverify.IdentityVerify;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity;
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** Account exceptions: the identity check submits the typed identity; the found accounts are picked from a list. */
@RunWith(RobolectricTestRunner.class)
public class UserIdentityVerificationActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.setDispatcher(GatewayTestSetup.answers(Map.of("user.auth.verification", "{\"code\":0,\"data\":{"
                + "\"verificationAuthURL\":\"https://verify.example/id\",\"verificationAuthToken\":\"vt-1\"}}"), requests));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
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
    public void aPickedAccountFillsThePhoneCheck() {
        UserIdentityVerificationActivity activity = open(2);
        activity.showAccountList(new ArrayList<>(Arrays.asList(
                new AccountDesensitizationInfo("e-2", "B", "", "13900000002", "110101199003070011", 1, 0),
                new AccountDesensitizationInfo("e-1", "A", "", "13800000001", "", 0, 0))), null);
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
