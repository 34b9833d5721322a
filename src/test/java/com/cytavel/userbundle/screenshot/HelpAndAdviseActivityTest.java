package com.cytavel.userbundle.screenshot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zrent.app.R;

import com.cytavel.userbundle.environment.UserComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help and advice page (opened for a screenshot) sends a suggestion to the feedback web page,
 * and closes once a suggestion was committed.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAdviseActivityTest {

    @Test
    public void adviceOpensTheFeedbackPageAndACommitCloses() {
        // what UserModule.initialize sets at the start
        UserComponent.getInstance().setEnvTag("pro");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelpAndAdviseActivity.start(host, 0, "/sdcard/Screenshot_1.png");
        Intent intent = shadowOf(host).getNextStartedActivity();
        HelpAndAdviseActivity activity = Robolectric.buildActivity(HelpAndAdviseActivity.class, intent).setup().get();

        activity.findViewById(R.id.adviseLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.toUri(0).contains("AppMySuggestionH5"));

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.commit.suggest.success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
