package com.cytavel.userbundle.business.securitypsw;

import static com.cytavel.userbundle.business.DialogTexts.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity;
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** The security password: set from the account service's guide, changed, and retrieved with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPasswordTest {
    private MockWebServer server;
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(GatewayTestSetup.answers(answers, sent));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private JSONObject sentAction(String action) {
        List<JSONObject> bodies = GatewayTestSetup.sent(sent, action);
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    @Test
    public void theGuideOpensSettingAndTheEncryptedPasswordIsSent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.getService(IUserAccountService.class).getSetSecurityPSWGuideDialog(host).show();
        Dialog guide = ShadowDialog.getLatestDialog();
        clickText(guide, host.getString(R.string.user_string_security_psw_dialog_tips_go_setting_text));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SetUserSecurityPSWActivity.class.getName(), opened.getComponent().getClassName());

        SetUserSecurityPSWActivity activity = Robolectric.buildActivity(SetUserSecurityPSWActivity.class, opened).setup().get();
        activity.pswEditText.setText("abc123");
        assertTrue(activity.confirmTextView.isEnabled());
        activity.confirmTextView.performClick();
        GatewayTestSetup.idleUntil(activity::isFinishing);
        JSONObject body = sentAction("user.account.setSecurityPsw");
        assertFalse(body.toString().contains("abc123"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedChangeIsShownUnderTheOldPassword() throws Exception {
        answers.put("user.account.modifySecurityPsw", "{\"code\":1,\"msg\":\"old password is wrong\"}");
        ModifyUserSecurityPSWActivity activity = Robolectric.buildActivity(ModifyUserSecurityPSWActivity.class).setup().get();
        activity.oldPswEdt.setText("abc123");
        activity.newPswEdt.setText("xyz789");
        activity.confirmTv.performClick();
        GatewayTestSetup.idleUntil(() -> activity.oldInputErrorTv.getVisibility() == View.VISIBLE);
        assertEquals("old password is wrong", activity.oldInputErrorTv.getText().toString());
        assertEquals("xyz789", sentAction("user.account.modifySecurityPsw").getString("newPassword"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void retrievingFromTheChangeScreenClosesBoth() throws Exception {
        ModifyUserSecurityPSWActivity modify = Robolectric.buildActivity(ModifyUserSecurityPSWActivity.class).setup().get();
        modify.retrievePassword.performClick();
        ShadowActivity.IntentForResult toRetrieve = shadowOf(modify).getNextStartedActivityForResult();
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, toRetrieve.intent).setup().get();

        ((TextView) retrieve.findViewById(R.id.mobilePhoneEdt)).setText("13800000000");
        retrieve.findViewById(R.id.mobileCodeTv).performClick();
        GatewayTestSetup.idleUntil(() -> sentAction("user.account.sendRetrieveSecurityPswCode") != null);
        ((TextView) retrieve.findViewById(R.id.mobileCodeEdt)).setText("1234");
        ((TextView) retrieve.findViewById(R.id.passWordEdt)).setText("abc123");
        View confirm = retrieve.findViewById(R.id.confirmTv);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        GatewayTestSetup.idleUntil(retrieve::isFinishing);
        assertEquals("1234", sentAction("user.account.retrieveSecurityPsw").getString("code"));
        assertEquals(100, shadowOf(retrieve).getResultCode());

        shadowOf(modify).receiveResult(toRetrieve.intent, shadowOf(retrieve).getResultCode(), shadowOf(retrieve).getResultIntent());
        assertTrue(modify.isFinishing());
    }
}
