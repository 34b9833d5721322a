package com.cytavel.poi.business.commonaddr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity;
import com.cytavel.poi.business.model.HLPHPOIConstant;
import com.cytavel.poi.business.search.model.HLPHPOISearchArg;
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem;
import com.cytavel.servicepoi.model.HLPHPOIAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The saved-address page, opened by its route: home comes from the server, the company is set
 * through the search page and kept on the device, both are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HLPHPOICommonAddressActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(GatewayTestSetup.answers(Map.of(
                "hitch.biz.addressSynchronize", "{\"code\":0,\"data\":{\"isUploadAddress\":false}}",
                "hitch.common.addressList", "{\"code\":0,\"data\":{\"homeAddress\":{\"shortAddr\":\"家园小区\","
                        + "\"cityCode\":\"330100\",\"lon\":\"120.1\",\"lat\":\"30.2\"}}}"), null));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static HomeCompanyAddressItem row(RecyclerView list, int position) {
        return (HomeCompanyAddressItem) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    @Test
    public void homeIsShownAndTheCompanySetThroughSearchIsKept() throws Exception {
        // The page's link, as HLPHPOICommonAddressActivity.start builds it for the route table (its
        // login interceptor needs the account service, which is not in the build yet).
        Intent started = new Intent(Intent.ACTION_VIEW, Uri.parse(HLPHPOIConstant.INSTANCE.urlForCommonAddress(9, 0)));
        HLPHPOICommonAddressActivity activity = Robolectric.buildActivity(HLPHPOICommonAddressActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(cn.com.zrent.app.R.id.rv_common_address);
        GatewayTestSetup.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        // Rows: cloud switch, home, company.
        assertEquals("家园小区", row(list, 1).getAddress());
        assertEquals("设置公司地址", row(list, 2).getAddress());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(cn.com.zrent.app.R.id.cl_common_address_bar).performClick();
        idle();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HLPHPOISearchMainActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(2, search.requestCode);
        assertEquals(4, ((HLPHPOISearchArg) search.intent.getSerializableExtra("arg")).getSearchAddressType());

        HLPHPOIAddress company = new HLPHPOIAddress("330106", "西湖区", "330100", "杭州", "文一西路969号", "西溪园区", "120.02", "30.28");
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("HP_POI_RESULT", company));
        GatewayTestSetup.idleUntil(() -> "西溪园区".equals(row(list, 2).getAddress()));
        assertEquals("西溪园区", row(list, 2).getAddress());
        assertEquals("家园小区", row(list, 1).getAddress());
    }
}
