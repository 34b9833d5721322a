package com.cytavel.jdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.paycommon.constant.TPPayResultCode;
import com.jdpaysdk.author.JDPayStandInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class JDOpenActivityTest {

    private Integer failedCode;
    private boolean paid;

    private final JDOpenActivity.PayResultListener listener = new JDOpenActivity.PayResultListener() {
        @Override
        public void onPaySuccess() {
            paid = true;
        }

        @Override
        public void onPayFailed(int code, String msg) {
            failedCode = code;
        }
    };

    private ActivityController<JDOpenActivity> start(String appId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JDOpenActivity.Companion.start(host, "order-1", "merchant-9", appId, "secret", listener);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(JDOpenActivity.class, started).setup();
    }

    @Test
    public void signsTheOrderAndReportsTheUnpaidAnswerAsAFailure() throws Exception {
        JDOpenActivity activity = start("app-1").get();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("merchant=merchant-9&orderId=order-1&key=secret".getBytes("UTF-8"))));
        assertEquals(expected, pay.intent.getStringExtra("sign"));

        // the pay screen stand-in answers, unpaid
        JDPayStandInActivity standIn = Robolectric.buildActivity(JDPayStandInActivity.class, pay.intent).setup().get();
        shadowOf(activity).receiveResult(pay.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());

        assertFalse(paid);
        assertEquals(TPPayResultCode.UNKNOWN.getResultCode(), failedCode.intValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingAppIdFailsAtOnce() {
        JDOpenActivity activity = start("").get();
        assertEquals(TPPayResultCode.UNKNOWN.getResultCode(), failedCode.intValue());
        assertTrue(activity.isFinishing());
    }
}
