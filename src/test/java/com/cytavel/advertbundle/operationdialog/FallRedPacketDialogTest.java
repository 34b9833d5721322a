package com.cytavel.advertbundle.operationdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import android.os.Looper;

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog;
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog;
import com.cytavel.gateway.GatewayTestSetup;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A falling red packet is asked of the marketing server for the tab's business, and the dialog
 * is built with each award repeated by its amount; an answer without awards shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FallRedPacketDialogTest {
    private MockWebServer server;
    private FragmentActivity activity;
    private final AtomicReference<OperationDialog> loaded = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private void show(String body) throws InterruptedException {
        show(new MockResponse().setBody(body));
    }

    private void show(MockResponse response) throws InterruptedException {
        server.enqueue(response);
        new AdvertDialogHelper.Builder(activity, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG)
                .withBikeType(1).build()
                .showDialog(new LoadDialogCallBack() {
                    @Override
                    public void onLoaded(OperationDialog pageDialog) {
                        loaded.set(pageDialog);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        error.set(errCode + ":" + msg);
                    }
                });
        GatewayTestSetup.idleUntil(() -> loaded.get() != null || error.get() != null);
    }

    @Test
    public void loadsThePacketForTheBusinessAndRepeatsAwards() throws Exception {
        show("{\"code\":0,\"data\":{\"activityCode\":\"A1\",\"componentKey\":\"K1\",\"title\":\"T\","
                + "\"pageContent\":\"{\\\"title\\\":\\\"天降红包\\\"}\","
                + "\"awardList\":[{\"amount\":2,\"propertyName\":\"ride\"},{\"amount\":1,\"propertyName\":\"card\"}]}}");
        assertNull(error.get(), error.get());
        assertTrue(loaded.get().getDialog() instanceof FallRedPacketDialog);
        String request = server.takeRequest().getBody().readUtf8();
        assertTrue(request, request.contains("activity.app.usageScene") && request.contains("单车"));
        FallRedPacketDialog dialog = (FallRedPacketDialog) loaded.get().getDialog();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(cn.com.zrent.app.R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void anAnswerWithoutAwardsIsAnError() throws Exception {
        show("{\"code\":0,\"data\":{\"activityCode\":\"A1\",\"awardList\":[]}}");
        assertNull(loaded.get());
        assertEquals("-1:接口返回优惠券列表为空！", error.get());
    }

    @Test
    public void aCallWithNoAnswerIsAnError() throws Exception {
        show(new MockResponse().setResponseCode(500));
        assertNull(loaded.get());
        assertTrue(String.valueOf(error.get()), String.valueOf(error.get()).startsWith("-1:"));
    }
}
