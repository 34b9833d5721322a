package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.platform.balance.activity.BalanceDetailListActivity;
import com.cytavel.platform.balance.activity.BillDetailListActivity;
import com.cytavel.platform.balance.helper.DatePickerHelper;
import com.cytavel.platform.balance.model.item.BillDetailListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.zrent.app.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceListPagesTest {

    private static final String TWO_MONTHS = "{\"code\":0,\"data\":{\"startDate\":\"2026-01-01\",\"hasMore\":%s,"
            + "\"monthList\":[{\"monthTime\":\"2026-12\",\"totalInAmount\":\"5.00\",\"%s\":[{%s},{%s}]},"
            + "{\"monthTime\":\"2026-11\",\"totalOutAmount\":\"2.00\",\"%s\":[{%s}]}]}}";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static String bills(boolean hasMore) {
        return String.format(TWO_MONTHS, hasMore, "records", "\"fundTradeNo\":\"F1\",\"desc\":\"骑行\"",
                "\"fundTradeNo\":\"F2\"", "records", "\"fundTradeNo\":\"F3\"");
    }

    @Test
    public void billsAreGroupedUnderTheirMonth() throws Exception {
        server.enqueue(new MockResponse().setBody(bills(false)));
        Activity activity = Robolectric.buildActivity(BillDetailListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillDetailListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.content_rv);
        GatewayTestSetup.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        @SuppressWarnings("unchecked")
        List<BillDetailListItem> items = ((BaseQuickAdapter<BillDetailListItem, ?>) list.getAdapter()).getData();
        assertEquals(5, items.size());
        assertEquals(2, items.get(0).getItemType());
        assertEquals("2026-12", items.get(0).getHeadData().getMonthTime());
        assertEquals("F1", items.get(1).getBillRecord().getFundTradeNo());
        assertTrue(items.get(1).isFirstInSection());
        assertFalse(items.get(2).isFirstInSection());
        assertEquals("2026-11", items.get(3).getHeadData().getMonthTime());
        assertEquals("2026-11", items.get(4).getHeadData().getMonthTime());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("user.account.getBillList"));
    }

    @Test
    public void aTokenErrorShowsTheLoginMessageWithoutARetry() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":103,\"msg\":\"no login\"}"));
        Activity activity = Robolectric.buildActivity(BillDetailListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillDetailListActivity.class)).setup().get();
        View state = activity.findViewById(R.id.state_view);
        GatewayTestSetup.idleUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refreshView).getVisibility());
        assertTrue(((com.cytavel.ui.widget.HMUIStateView) state).getFillBtnText().length() == 0);
        assertEquals(activity.getString(R.string.pb_token_error),
                ((com.cytavel.ui.widget.HMUIStateView) state).getDescText().toString());
    }

    @Test
    public void theBalanceDetailTabsLoadTheirRecordsWithTheirType() throws Exception {
        String page = String.format(TWO_MONTHS, false, "records", "\"guid\":\"g1\",\"des\":\"充值\"",
                "\"guid\":\"g2\"", "records", "\"guid\":\"g3\"");
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(page));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceDetailListActivity.class)
                .setData(Uri.parse("rentapp://rentapp.example/balance_detail_list/v2?bizLineCode=bike&fromPage=wallet"));
        Activity activity = Robolectric.buildActivity(BalanceDetailListActivity.class, intent).setup().get();
        GatewayTestSetup.idleUntil(() -> server.getRequestCount() > 0);
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body.contains("user.account.getBalanceDetailList") && body.contains("bike"));
        // the first tab is the total: it sends no type
        assertFalse(body.contains("\"type\""));
        RecyclerView list = activity.findViewById(R.id.content_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        GatewayTestSetup.idleUntil(() -> adapter.getData().size() == 5);
        assertEquals(5, adapter.getData().size());
    }

    @Test
    public void theMonthPickerOffersEachMonthFromTheStartAndPicksAWholeMonth() {
        Calendar now = Calendar.getInstance();
        now.clear();
        now.set(2026, Calendar.MARCH, 15);
        List<Calendar> months = DatePickerHelper.INSTANCE.months("2025-11", now);
        assertEquals(5, months.size());
        assertEquals(Calendar.MARCH, months.get(0).get(Calendar.MONTH));
        assertEquals(Calendar.NOVEMBER, months.get(4).get(Calendar.MONTH));
        assertEquals("2024-02-01", DatePickerHelper.INSTANCE.monthRange(DatePickerHelper.INSTANCE.parseMonth("2024-02")).getFirst());
        assertEquals("2024-02-29", DatePickerHelper.INSTANCE.monthRange(DatePickerHelper.INSTANCE.parseMonth("2024-02")).getSecond());
        assertTrue(DatePickerHelper.INSTANCE.months("not a date", now).isEmpty());
    }
}
