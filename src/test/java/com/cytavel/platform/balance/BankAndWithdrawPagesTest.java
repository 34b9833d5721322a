package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity;
import com.cytavel.platform.balance.activity.BankTypeSelectActivity;
import com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity;
import com.cytavel.platform.balance.model.item.BankTypeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.zrent.app.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BankAndWithdrawPagesTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void banksAreGroupedByLetterAndTheSearchFiltersThem() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"bankName\":\"招商银行\",\"firstLetter\":\"z\"},"
                + "{\"bankName\":\"工商银行\",\"firstLetter\":\"g\"},"
                + "{\"bankName\":\"中国银行\",\"firstLetter\":\"z\"}]}"));
        Activity activity = Robolectric.buildActivity(BankTypeSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankTypeSelectActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.band_rv);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<BankTypeItem, ?> adapter = (BaseQuickAdapter<BankTypeItem, ?>) list.getAdapter();
        GatewayTestSetup.idleUntil(() -> adapter.getData().size() > 0);
        List<BankTypeItem> items = adapter.getData();
        assertEquals(5, items.size());
        assertEquals("G", items.get(0).getKeyValue());
        assertEquals(2, items.get(0).getItemType());
        assertEquals("工商银行", items.get(1).getBankDetail().getBankName());
        assertEquals("Z", items.get(2).getKeyValue());

        ((EditText) activity.findViewById(R.id.search_et)).setText("招商");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getData().size());
        assertEquals("招商银行", adapter.getData().get(1).getBankDetail().getBankName());
    }

    @Test
    public void theWithdrawDetailIsLoadedIntoItsCardAndNeedsBothIds() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"dslUrl\":\"https://static.example/withdraw.json\",\"amount\":\"30.00\"}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawDetailInfoActivity.class)
                .setData(Uri.parse("rentapp://rentapp.example/withdraw_detail_info/v2?guid=g-9&applyNo=W-1"));
        Activity activity = Robolectric.buildActivity(WithdrawDetailInfoActivity.class, intent).setup().get();
        ViewGroup magic = activity.findViewById(R.id.magic_view);
        GatewayTestSetup.idleUntil(() -> magic.getChildCount() > 0);
        boolean shown = false;
        for (int i = 0; i < magic.getChildCount(); i++) {
            shown |= ((TextView) magic.getChildAt(i)).getText().toString().equals("amount: 30.00");
        }
        assertTrue(shown);
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("user.account.getWithdrawDetailInfo") && body.contains("W-1"));

        Intent noApplyNo = new Intent(RuntimeEnvironment.getApplication(), WithdrawDetailInfoActivity.class)
                .setData(Uri.parse("rentapp://rentapp.example/withdraw_detail_info/v2?guid=g-9"));
        assertTrue(Robolectric.buildActivity(WithdrawDetailInfoActivity.class, noApplyNo).setup().get().isFinishing());
    }

    @Test
    public void theBalanceDetailClosesItsLoadingOnceTheDetailArrives() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceDetailInfoActivity.class)
                .setData(Uri.parse("rentapp://rentapp.example/balance_detail_info/v2?guid=g-9&applyNo=B-1&direction=1"));
        Activity activity = Robolectric.buildActivity(BalanceDetailInfoActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Answered only now, so the page is surely showing its loading while it waits.
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"dslUrl\":\"https://static.example/balance.json\",\"amount\":\"12.00\"}}"));
        ViewGroup magic = activity.findViewById(R.id.magic_view);
        GatewayTestSetup.idleUntil(() -> magic.getChildCount() > 0);
        assertTrue(magic.getChildCount() > 0);
        assertFalse(loading.isShowing());
    }
}
