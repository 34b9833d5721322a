package com.cytavel.userbundle.business.autonym;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.autonym.person.AutonymUploadPictureActivity;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymUploadPicturePresenterImpl;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The real-name status screen, opened by its route: the identity from the server and whether certification is finished;
 * the file the picture upload screen's camera is given for its photo; and the caller's callback key
 * handed from the real-name form to the manual person check.
 */
@RunWith(RobolectricTestRunner.class)
public class AutonymStatusActivityTest {
    private MockWebServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        answers.put("user.account.identityDesensitization", "{\"code\":0,\"data\":{\"realName\":\"*三\",\"personalId\":\"1****8\"}}");
        server.setDispatcher(GatewayTestSetup.answers(answers, null));
        GatewayTestSetup.start(app, server);
        UriRouterTask task = new UriRouterTask(true, "pro");
        task.setContext(app);
        task.run();
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private AutonymStatusActivity open(String status) throws Exception {
        answers.put("user.certification.result", "{\"code\":0,\"data\":{\"status\":" + status + "}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.build(host, "/user/autonymStatus").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AutonymStatusActivity.class.getName(), opened.getComponent().getClassName());
        AutonymStatusActivity activity = Robolectric.buildActivity(AutonymStatusActivity.class, opened).setup().get();
        TextView name = activity.findViewById(R.id.identity_name_tv);
        TextView phone = activity.findViewById(R.id.phone_info_edit_tv);
        GatewayTestSetup.idleUntil(() -> "*三".contentEquals(name.getText()) && phone.getText().length() > 0);
        return activity;
    }

    @Test
    public void aFinishedCertificationShowsTheIdentity() throws Exception {
        AutonymStatusActivity activity = open("1");
        assertEquals("1****8", ((TextView) activity.findViewById(R.id.identity_id_tv)).getText().toString());
        assertEquals(activity.getString(R.string.person_phone_upload),
                ((TextView) activity.findViewById(R.id.phone_info_edit_tv)).getText().toString());
    }

    @Test
    public void theUploadScreensCameraIsGivenItsPhotoFile() throws Exception {
        AutonymUploadPictureActivity activity = Robolectric.buildActivity(AutonymUploadPictureActivity.class).setup().get();
        AutonymUploadPicturePresenterImpl presenter = (AutonymUploadPicturePresenterImpl) activity.presenter;
        presenter.startImageChooser(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        try (Cursor output = activity.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
            output.moveToFirst();
            assertEquals(new File(presenter.imagePath).getName(), output.getString(output.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void anUnderReviewCertificationIsNotFinished() throws Exception {
        AutonymStatusActivity activity = open("2");
        assertEquals(activity.getString(R.string.person_phone_not_upload),
                ((TextView) activity.findViewById(R.id.phone_info_edit_tv)).getText().toString());
    }

    @Test
    public void theManualCheckOpenedForAResultIsHandedTheCallbackKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        answers.put("config.center.modules", "{\"code\":0,\"data\":[{\"moduleCode\":\"Platform\",\"data\":["
                + "{\"keyCode\":\"id_card_interception\",\"keyValue\":\"true\",\"actionCode\":\"insert\"}]}]}");
        ConfigCenterManager.init(app);
        GatewayTestSetup.idleUntil(() -> ConfigCenterManager.getInstance().getModuleConfig("Platform").contains("id_card_interception"));
        Intent form = new Intent(app, AutonymActivity.class)
                .putExtra("openType", AutonymFastActivity.OPEN_TYPE_NEW_CERT).putExtra("callbackKey", "cb-7");
        AutonymActivity activity = Robolectric.buildActivity(AutonymActivity.class, form).setup().get();
        activity.personAutonymTv.performClick();
        assertEquals("cb-7", shadowOf(activity).getNextStartedActivity().getStringExtra("callbackKey"));
    }
}
