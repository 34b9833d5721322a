package com.cytavel.middle.securitycenter.activity;

import com.cytavel.gateway.GatewayTestSetup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.middle.securitycenter.SecurityCenterStarter;
import com.cytavel.middle.securitycenter.entity.EmergencyContact;
import com.cytavel.middle.securitycenter.util.AesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The security centre's main page opens the emergency contacts from its settings; the contacts come
 * encrypted from the server, and the editor saves the whole list encrypted, with the new one added.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactActivityTest {
    private MockWebServer server;
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        answers.put("taxi.safe.getSecurityCenterMain", "{\"code\":0,\"data\":{\"ecsortSet\":{\"title\":\"安全设置\","
                + "\"setList\":[{\"type\":1,\"status\":0,\"title\":\"紧急联系人\"}]}}}");
        contacts("[{\"name\":\"Ann\",\"phone\":\"13800000001\"}]");
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private void contacts(String list) throws Exception {
        answers.put("taxi.safe.queryEmergencyContact",
                new JSONObject().put("code", 0).put("data", AesUtils.INSTANCE.aesEncrypt(list)).toString());
    }

    private List<JSONObject> updates() {
        return GatewayTestSetup.sent(seen, "taxi.safe.updateEmergencyContact");
    }

    /** Started activities queue up app-wide: the next one of [type]. */
    private static ShadowActivity.IntentForResult nextStarted(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && !type.getName().equals(next.intent.getComponent().getClassName()));
        return next;
    }

    @Test
    public void mainPageSettingOpensContactsAndTheEditorSavesTheListWithTheNewContact() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityCenterStarter.INSTANCE.start(host, 1, 4);
        Intent mainIntent = shadowOf(host).getNextStartedActivity();
        SCBeforeJourneyMainActivity main = Robolectric.buildActivity(SCBeforeJourneyMainActivity.class, mainIntent)
                .setup().get();
        RecyclerView settings = main.findViewById(cn.com.zrent.app.R.id.rvSettings);
        GatewayTestSetup.idleUntil(() -> settings.getChildCount() > 0);
        settings.getChildAt(0).performClick();
        ShadowActivity.IntentForResult toContacts = nextStarted(main, EmergencyContactActivity.class);
        assertEquals(1, toContacts.requestCode);

        EmergencyContactActivity contacts = Robolectric.buildActivity(EmergencyContactActivity.class, toContacts.intent)
                .setup().get();
        RecyclerView rv = contacts.findViewById(cn.com.zrent.app.R.id.rvContact);
        // header, the contact and the add footer
        GatewayTestSetup.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // the footer row holds the add footer
        ((ViewGroup) rv.getChildAt(2)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult toEditor = nextStarted(contacts, AddEmergencyContactActivity.class);
        assertEquals(1, toEditor.requestCode);

        AddEmergencyContactActivity editor = Robolectric.buildActivity(AddEmergencyContactActivity.class, toEditor.intent)
                .setup().get();
        // Without a phone nothing is sent.
        ((EditText) editor.findViewById(cn.com.zrent.app.R.id.et_contact_name)).setText("Bob");
        editor.findViewById(cn.com.zrent.app.R.id.tv_save).performClick();
        assertEquals(editor.getString(cn.com.zrent.app.R.string.sc_emergency_contact_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(cn.com.zrent.app.R.id.et_contact_phone)).setText("13800000002");
        editor.findViewById(cn.com.zrent.app.R.id.tv_save).performClick();
        GatewayTestSetup.idleUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(1, updates().size());
        JSONArray saved = new JSONArray(AesUtils.INSTANCE.aesDecrypt(updates().get(0).getString("emergencyContacts")));
        assertEquals(2, saved.length());
        assertEquals("Ann", saved.getJSONObject(0).getString("name"));
        assertEquals("13800000002", saved.getJSONObject(1).getString("phone"));
    }

    @Test
    public void deletingOneOfTwoContactsSavesTheOther() throws Exception {
        contacts("[{\"name\":\"Ann\",\"phone\":\"1\"},{\"name\":\"Bob\",\"phone\":\"2\"}]");
        EmergencyContactActivity contacts = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        RecyclerView rv = contacts.findViewById(cn.com.zrent.app.R.id.rvContact);
        GatewayTestSetup.idleUntil(() -> rv.getAdapter().getItemCount() == 4);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(1).findViewById(cn.com.zrent.app.R.id.iv_delete).performClick();
        GatewayTestSetup.idleUntil(() -> !updates().isEmpty());
        JSONArray saved = new JSONArray(AesUtils.INSTANCE.aesDecrypt(updates().get(0).getString("emergencyContacts")));
        assertEquals(1, saved.length());
        assertEquals("Bob", saved.getJSONObject(0).getString("name"));
    }

    @Test
    public void savingAgainAfterAFailedSaveAddsTheNewContactOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<EmergencyContact> list = new ArrayList<>();
        list.add(new EmergencyContact("Ann", "13800000001"));
        AddEmergencyContactActivity.Companion.startForResult(host, 1, null, list);
        Intent toEditor = shadowOf(host).getNextStartedActivityForResult().intent;
        AddEmergencyContactActivity editor = Robolectric.buildActivity(AddEmergencyContactActivity.class, toEditor)
                .setup().get();
        ((EditText) editor.findViewById(cn.com.zrent.app.R.id.et_contact_name)).setText("Bob");
        ((EditText) editor.findViewById(cn.com.zrent.app.R.id.et_contact_phone)).setText("13800000002");

        // The first save fails, and the user taps save again.
        answers.put("taxi.safe.updateEmergencyContact", "{\"code\":500,\"msg\":\"busy\"}");
        editor.findViewById(cn.com.zrent.app.R.id.tv_save).performClick();
        GatewayTestSetup.idleUntil(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        answers.remove("taxi.safe.updateEmergencyContact");
        editor.findViewById(cn.com.zrent.app.R.id.tv_save).performClick();
        GatewayTestSetup.idleUntil(editor::isFinishing);

        assertTrue(editor.isFinishing());
        assertEquals(2, updates().size());
        JSONArray saved = new JSONArray(AesUtils.INSTANCE.aesDecrypt(updates().get(1).getString("emergencyContacts")));
        assertEquals(2, saved.length());
        assertEquals("Ann", saved.getJSONObject(0).getString("name"));
        assertEquals("Bob", saved.getJSONObject(1).getString("name"));
    }
}
