/*
 * Stand-in for the JD Pay SDK's pay screen (see JDPayAuthor): finishes at once with the answer,
 * unpaid unless a test set another.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JDPayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = JDPayAuthor.nextResult != null ? JDPayAuthor.nextResult : JDPayAuthor.UNPAID;
        JDPayAuthor.nextResult = null;
        setResult(JDPayAuthor.RESULT_CODE, new Intent().putExtra("jdpay_Result", result));
        finish();
    }
}
