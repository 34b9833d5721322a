/*
 * Stand-in for the JD Pay SDK (a billing service, not served): JDPayAuthor opens the SDK's pay
 * screen for result. Here that screen is JDPayStandInActivity, which pays nothing: it answers
 * with the result code 1024 and a jdpay_Result of payStatus JDP_PAY_FAIL, unless a test's own
 * call set another answer with setNextResult.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class JDPayAuthor {

    public static final int REQUEST_CODE = 1024;
    public static final int RESULT_CODE = 1024;
    public static final String UNPAID = "{\"payStatus\":\"JDP_PAY_FAIL\",\"errorCode\":\"UNPAID\"}";

    static String nextResult;

    /** For tests only: the jdpay_Result JSON the next pay answers with. */
    public static void setNextResult(String resultJson) {
        nextResult = resultJson;
    }

    public void a(Activity activity, String orderId, String merchant, String appId, String sign, String extra) {
        Intent intent = new Intent(activity, JDPayStandInActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("merchant", merchant);
        intent.putExtra("appId", appId);
        intent.putExtra("sign", sign);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
