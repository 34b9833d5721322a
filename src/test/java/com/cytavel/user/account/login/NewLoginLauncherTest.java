package com.cytavel.user.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytavel.userbundle.business.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The new login entry: without quick login or Alipay it hands off to the login screen; with Alipay it shows the Alipay popup. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginLauncherTest {

    @Test
    public void withoutQuickLoginOrAlipayTheLoginScreenOpens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<NewLoginResult> results = new ArrayList<>();
        NewLoginLauncher.launch(activity, null, results::add);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NewLoginResult.HANDED_OFF, results.get(0));
    }

    @Test
    public void withAlipayInstalledThePopupShowsInstead() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComponentName alipay = new ComponentName("com.alipay.example", "Start");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(alipay,
                new IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("alipays"); addCategory(Intent.CATEGORY_DEFAULT); }});
        List<NewLoginResult> results = new ArrayList<>();
        NewLoginLauncher.launch(activity, null, results::add);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }
}
