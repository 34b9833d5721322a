package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.cytavel.platform.balance.activity.RechargeSuccessActivity;
import com.cytavel.platform.balance.activity.WithdrawResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import cn.com.zrent.app.R;

@RunWith(RobolectricTestRunner.class)
public class BalanceDslPagesTest {

    @Test
    public void theWithdrawResultShowsItsDataAndTheCardCanCloseIt() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("amount", "12.50");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawResultActivity.class)
                .putExtra("dslUrl", "https://static.example/withdraw_result.json")
                .putExtra("withdrawResultData", data);
        Activity activity = Robolectric.buildActivity(WithdrawResultActivity.class, intent).setup().get();
        MagicBoxLayout magic = activity.findViewById(R.id.magic_view);
        assertEquals(View.VISIBLE, magic.getVisibility());
        boolean shown = false;
        for (int i = 0; i < magic.getChildCount(); i++) {
            shown |= ((TextView) magic.getChildAt(i)).getText().toString().equals("amount: 12.50");
        }
        assertTrue(shown);

        magic.getMagicInfo().getCallNativeListener()
                .onCallNative(Collections.singletonMap("method", "pbClosePageAndRedirectBalancePage"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheRechargeSuccessClosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeSuccessActivity.class);
        Activity page = Robolectric.buildActivity(RechargeSuccessActivity.class, intent).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAStyleUrlThePageShowsItsEmptyState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawResultActivity.class);
        Activity activity = Robolectric.buildActivity(WithdrawResultActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.magic_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.state_view).getVisibility());
    }
}
