package com.cytavel.advertbundle.operationpos;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.com.zrent.app.R;

import com.cytavel.advertbundle.operationpos.basepos.OperationPos;
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.BottomOperationPos;
import com.cytavel.gateway.GatewayTestSetup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home bottom banners: a main banner column and two columns of sub banners. */
@RunWith(RobolectricTestRunner.class)
public class BottomOperationPosTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static String answer(int main, int sub) {
        return "{\"code\":0,\"data\":{\"indexOperationPos\":[{\"posType\":4,\"advertItems\":" + items(main)
                + "},{\"posType\":5,\"advertItems\":" + items(sub) + "}]}}";
    }

    private static String items(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            items.add("{\"guid\":\"g" + i + "\",\"posPicUrl\":\"https://img.example/" + i + ".png\"}");
        }
        return "[" + String.join(",", items) + "]";
    }

    @Test
    public void aSecondLoadReplacesTheBanners() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(2, 2)));
        server.enqueue(new MockResponse().setBody(answer(1, 2)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomOperationPos pos = new BottomOperationPos(activity);
        List<OperationPos> loaded = new ArrayList<>();
        LoadCallBack callBack = new LoadCallBack() {
            public void onLoadSuccess(OperationPos operationalPos) { loaded.add(operationalPos); }
            public void onLoadError(int errCode, String msg) { }
        };
        pos.loadPosInfo(callBack);
        GatewayTestSetup.idleUntil(() -> loaded.size() == 1);
        pos.loadPosInfo(callBack);
        GatewayTestSetup.idleUntil(() -> loaded.size() == 2);
        ViewGroup view = (ViewGroup) pos.getMainView();
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.mainGridLayout)).getChildCount());
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.subGridLayout)).getChildCount());
    }
}
