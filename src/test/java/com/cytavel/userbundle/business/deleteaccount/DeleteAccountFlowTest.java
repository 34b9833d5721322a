package com.cytavel.userbundle.business.deleteaccount;

import static com.cytavel.userbundle.business.DialogTexts.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity;
import com.cytavel.userbundle.business.login.view.MobileCodeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** Deleting the account from its links: rules (online and offline), the role choice, the SMS check and the success page. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountFlowTest {
    private MockWebServer server;
    private Activity host;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();
    private final List<String> openedUrls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
        UriRouterTask task = new UriRouterTask(true, "pro");
        task.setContext(app);
        task.run();
        WebStarter.setUrlOpenInterceptor((context, url, requestCode, callback, extras) -> openedUrls.add(url));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        WebStarter.setUrlOpenInterceptor(null);
        GatewayTestSetup.stop(server);
    }

    private Intent route(Activity from, String path) {
        HelloRouter.build(from, path).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertNotNull(path, opened);
        return opened;
    }

    @Test
    public void theRulesShowTheHintAndAPassedCheckOpensTheCancellation() throws Exception {
        answers.put("user.config.apolloPlus", "{\"code\":0,\"data\":{\"configs\":{\"userLogoffHint\":\"注销后不可恢复\"}}}");
        Intent opened = route(host, "/user_list/delete_account_rule");
        assertEquals(DeleteAccountRuleActivity.class.getName(), opened.getComponent().getClassName());
        DeleteAccountRuleActivity rule = Robolectric.buildActivity(DeleteAccountRuleActivity.class, opened).setup().get();
        GatewayTestSetup.idleUntil(() -> "注销后不可恢复".contentEquals(rule.submitHintView.getText()));
        assertEquals("注销后不可恢复", rule.submitHintView.getText().toString());

        rule.findViewById(R.id.delete_account_rule_read_tv).performClick();
        GatewayTestSetup.idleUntil(() -> !GatewayTestSetup.sent(seen, "user.account.logoffCheckInit").isEmpty() && shadowOf(rule).peekNextStartedActivity() != null);
        assertEquals(DeleteAccountActivity.class.getName(),
                shadowOf(rule).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOfflineRulesOpenFromTheirLinkAndShowTheHint() throws Exception {
        answers.put("user.config.apolloPlus", "{\"code\":0,\"data\":{\"configs\":{\"userLogoffHint\":\"线下注销后不可恢复\"}}}");
        Intent opened = route(host, "/user_list/delete_offline_account_rule");
        assertEquals(OfflineDeleteAccountRuleActivity.class.getName(), opened.getComponent().getClassName());
        OfflineDeleteAccountRuleActivity rule = Robolectric.buildActivity(OfflineDeleteAccountRuleActivity.class, opened).setup().get();
        GatewayTestSetup.idleUntil(() -> "线下注销后不可恢复".contentEquals(rule.getSubmitHint().getText()));
        assertEquals("线下注销后不可恢复", rule.getSubmitHint().getText().toString());
    }

    @Test
    public void aUserWhoIsNoDriverGoesToTheCancellationPage() throws Exception {
        answers.put("user.account.logoffSelect", "{\"code\":0,\"data\":{\"result\":false}}");
        Intent opened = route(host, "/user_list/delete_account_select");
        DeleteAccountSelectActivity select = Robolectric.buildActivity(DeleteAccountSelectActivity.class, opened).setup().get();
        select.findViewById(R.id.delete_account_usr).performClick();
        GatewayTestSetup.idleUntil(select::isFinishing);
        assertTrue(select.isFinishing());
        assertEquals(1, openedUrls.size());
    }

    @Test
    public void aDriverCheckWithoutAResultIsReportedAndOpensNothing() throws Exception {
        answers.put("user.account.logoffSelect", "{\"code\":0,\"data\":{}}");
        Intent opened = route(host, "/user_list/delete_account_select");
        DeleteAccountSelectActivity select = Robolectric.buildActivity(DeleteAccountSelectActivity.class, opened).setup().get();
        select.findViewById(R.id.delete_account_hitch).performClick();
        GatewayTestSetup.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("车主身份校验失败", ShadowToast.getTextOfLatestToast());
        assertTrue(openedUrls.isEmpty());
        assertNull(shadowOf(select).peekNextStartedActivity());
    }

    @Test
    public void theCheckedCodeIsConfirmedThenTheAccountIsDeleted() throws Exception {
        answers.put("user.account.logoffCheck", "{\"code\":0,\"data\":{\"verifyCode\":\"v-1\"}}");
        Intent opened = route(host, "/user/cancellation");
        DeleteAccountActivity check = Robolectric.buildActivity(DeleteAccountActivity.class, opened).setup().get();
        ((TextView) check.findViewById(R.id.mobile_phone_edt)).setText("13800000000");
        ((TextView) check.findViewById(R.id.mobile_code_edt)).setText("1234");
        check.findViewById(R.id.mobile_code_submit_tv).performClick();
        String confirmText = check.getString(R.string.str_delete_account_confirm);
        GatewayTestSetup.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EasyBikeDialog);
        clickText(ShadowDialog.getLatestDialog(), confirmText);
        GatewayTestSetup.idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(1, GatewayTestSetup.sent(seen, "user.account.delete").size());
        assertEquals(DeleteAccountSuccessActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIdCardTypeShowsTheCodeRowAndTheOtherTypesHideTheIdCardRow() throws Exception {
        Intent opened = route(host, "/user/cancellation");
        DeleteAccountActivity check = Robolectric.buildActivity(DeleteAccountActivity.class, opened).setup().get();
        check.mobileCodeView.setShowType(MobileCodeView.TYPE_MOBILE);
        check.mobileCodeView.setShowType(MobileCodeView.TYPE_MOBILE_ID_CARD_CODE);
        assertEquals(View.VISIBLE, check.findViewById(R.id.mobile_code_rlt).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.id_card_rlt).getVisibility());
        check.mobileCodeView.setShowType(MobileCodeView.TYPE_MOBILE_CODE);
        assertEquals(View.GONE, check.findViewById(R.id.id_card_rlt).getVisibility());
    }

    @Test
    public void theSuccessPageLeavesForHome() {
        Intent opened = route(host, "/user/cancellationComplete");
        DeleteAccountSuccessActivity success = Robolectric.buildActivity(DeleteAccountSuccessActivity.class, opened).setup().get();
        success.findViewById(R.id.i_know_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(success).getNextStartedActivity();
        assertNotNull(home);
    }
}
