package com.cytavel.library_wkchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytavel.library_wkchina.bridges.WKPaymentComponentHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A card's payment call reaches the payment component, and its refusal comes back to the card as
 * an error code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class WKPaymentComponentHandlerTest {

    @Test
    public void aPaymentWithoutOrdersIsRefusedToTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("amount", "8.00");
        params.put("payList", new ArrayList<>());
        List<String> heard = new ArrayList<>();

        WKPaymentComponentHandler.Companion.getInstance().payment(activity, params,
                result -> {
                    heard.add("success");
                    return kotlin.Unit.INSTANCE;
                },
                (code, msg) -> {
                    heard.add(code + ":" + msg);
                    return kotlin.Unit.INSTANCE;
                });

        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("-1:"));
    }

    @Test
    public void paramsThatDoNotFitThePaymentAreRefusedToTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("amount", Collections.singletonMap("value", "8.00"));
        List<String> heard = new ArrayList<>();

        WKPaymentComponentHandler.Companion.getInstance().payment(activity, params,
                result -> {
                    heard.add("success");
                    return kotlin.Unit.INSTANCE;
                },
                (code, msg) -> {
                    heard.add(code + ":" + msg);
                    return kotlin.Unit.INSTANCE;
                });

        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("-1:"));
    }
}
