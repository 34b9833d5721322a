package com.cytavel.poi.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.IHiUBTConfiguration;
import com.cytavel.poi.business.search.poi.HLPHPOIAddressListFragment;
import com.cytavel.poi.business.search.model.HLPHPOISearchArg;
import com.cytavel.poi.business.search.poi.adapter.HLPHPOIAddressListAdapter;
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState;
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState;
import com.cytavel.servicepoi.model.HLPHPOIAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The POI search page: it opens on the address list around the given place, searches with an
 * empty keyword (places nearby, under the saved-address bar), then with the typed keyword, and
 * hands the tapped place back.
 */
@RunWith(RobolectricTestRunner.class)
public class HLPHPOISearchMainActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // The test's server answers a search with one place named after the keyword, and the city
        // list with two cities.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
                    if ("hitch.poi.cityList".equals(body.optString("action"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"openCityList\":["
                                + "{\"cityCode\":\"330100\",\"cityName\":\"杭州\",\"spelling\":\"hangzhou\"},"
                                + "{\"cityCode\":\"310100\",\"cityName\":\"上海\",\"spelling\":\"shanghai\"}]}}");
                    }
                    String word = body.optString("keyword", "");
                    String name = word.isEmpty() ? "附近" : word;
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"poiList\":[{\"shortAddr\":\"" + name
                            + " 1\",\"longAddr\":\"杭州市" + name + "\",\"cityCode\":\"330100\",\"cityName\":\"杭州\","
                            + "\"longitude\":\"120.15\",\"latitude\":\"30.28\",\"poiSource\":\"1\"}]}}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        GatewayTestSetup.startWithoutLogin(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    /** The next search for the keyword; the app's start sends its own requests to the same host. */
    private JSONObject nextSearch(String keyword) throws Exception {
        while (true) {
            JSONObject body = new JSONObject(server.takeRequest(2, TimeUnit.SECONDS).getBody().readUtf8());
            if ("hitch.poi.search".equals(body.optString("action")) && keyword.equals(body.optString("keyword", ""))) {
                return body;
            }
        }
    }

    @Test
    public void emptyKeywordThenTypedKeywordThenPick() throws Exception {
        HLPHPOISearchArg arg = new HLPHPOISearchArg(9, 2, 0);
        arg.setPoiAddress(new HLPHPOIAddress("330106", "西湖区", "330100", "杭州", "杭州市西湖区", "西湖", "120.15", "30.27"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HLPHPOISearchMainActivity.Companion.start(host, arg, 100);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        HLPHPOISearchMainActivity activity = Robolectric.buildActivity(HLPHPOISearchMainActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(cn.com.zrent.app.R.id.rvPoiList);
        GatewayTestSetup.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        JSONObject first = nextSearch("");
        assertEquals("330100", first.getString("selectCityCode"));
        assertEquals("", first.optString("keyword", ""));
        HLPHPOIAddressListAdapter adapter = (HLPHPOIAddressListAdapter) list.getAdapter();
        // With no keyword the saved-address bar leads the list.
        assertTrue(adapter.getItem(0) instanceof HLPHPOIItemCommonAddressState);
        assertEquals("附近 1", ((HLPHPOIItemAddressState) adapter.getItem(1)).getPoiAddress().getShortAddr());

        EditText search = activity.findViewById(cn.com.zrent.app.R.id.etPoiSearch);
        search.setText("西溪");
        GatewayTestSetup.idleUntil(() -> adapter.getItemCount() == 1);
        JSONObject second = nextSearch("西溪");
        assertEquals("西溪", second.getString("keyword"));
        HLPHPOIItemAddressState row = (HLPHPOIItemAddressState) adapter.getItem(0);
        assertEquals("西溪 1", row.getPoiAddress().getShortAddr());

        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HLPHPOIAddress picked = (HLPHPOIAddress) shadowOf(activity).getResultIntent().getSerializableExtra("HP_POI_RESULT");
        assertEquals("西溪 1", picked.getShortAddr());
        assertFalse(picked.getFromMap());
    }

    @Test
    public void aCityPickedFromTypedResultsIsTrackedWithTheTypedWord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer ubt = new MockWebServer();
        ubt.start();
        HiUBT.init(new IHiUBTConfiguration() {
            public BasicInfoProvider getBasicInfoProvider() { return null; }
            public Context getContext() { return app; }
            public String getServerUrl() { return ubt.url("/ubt").toString(); }
            public boolean isDebug() { return false; }
            public boolean isEncryptEnable() { return false; }
            public boolean isNotUploadDeviceIdAndLocation() { return true; }
        });
        HiUBT.getInstance().setEnable(true);
        try {
            HLPHPOISearchArg arg = new HLPHPOISearchArg(9, 2, 0);
            arg.setPoiAddress(new HLPHPOIAddress("330106", "西湖区", "330100", "杭州", "杭州市西湖区", "西湖", "120.15", "30.27"));
            arg.setSelectCity(true);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            HLPHPOISearchMainActivity.Companion.start(host, arg, 100);
            Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
            HLPHPOISearchMainActivity activity = Robolectric.buildActivity(HLPHPOISearchMainActivity.class, started).setup().get();
            RecyclerView list = activity.findViewById(cn.com.zrent.app.R.id.rvCityList);
            GatewayTestSetup.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

            // "hangz" leaves one city; the tapped result is tracked with the word typed.
            ((EditText) activity.findViewById(cn.com.zrent.app.R.id.etCurCity)).setText("hangz");
            GatewayTestSetup.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(cn.com.zrent.app.R.id.llContent).performClick();
            HiUBT.getInstance().flush();
            JSONObject click = null;
            while (click == null) {
                JSONArray events = new JSONArray(ubt.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
                for (int i = 0; i < events.length(); i++) {
                    if ("select_search_result_city".equals(events.getJSONObject(i).optString("buttonName"))) {
                        click = events.getJSONObject(i);
                    }
                }
            }
            assertEquals("hangz", click.getJSONObject("businessInfo").getString("input_word_content"));
        } finally {
            HiUBT.getInstance().setEnable(false);
            ubt.shutdown();
        }
    }

    @Test
    public void recreatingThePageKeepsOneAddressList() throws Exception {
        HLPHPOISearchArg arg = new HLPHPOISearchArg(9, 2, 0);
        arg.setPoiAddress(new HLPHPOIAddress("330106", "西湖区", "330100", "杭州", "杭州市西湖区", "西湖", "120.15", "30.27"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HLPHPOISearchMainActivity.Companion.start(host, arg, 100);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<HLPHPOISearchMainActivity> controller =
                Robolectric.buildActivity(HLPHPOISearchMainActivity.class, started).setup();

        // A rotation rebuilds the page; the address list is added again, not restored beside it.
        HLPHPOISearchMainActivity activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HLPHPOIAddressListFragment);
    }
}
