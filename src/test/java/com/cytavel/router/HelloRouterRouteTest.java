package com.cytavel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route tables that the start's router task loads: a path opens its screen, an unknown one ends in 404. */
@RunWith(RobolectricTestRunner.class)
public class HelloRouterRouteTest {

    private Activity activity;

    @Before
    public void setUp() {
        UriRouterTask task = new UriRouterTask(true, "pro");
        task.setContext(RuntimeEnvironment.getApplication());
        task.run();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        WebStarter.setUrlOpenInterceptor(null);
    }

    @Test
    public void aPathOfARouteTableOpensItsScreen() {
        HelloRouter.build(activity, "/user/login/v1").start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownPathEndsIn404AndOpensNothing() {
        int[] code = {0};
        HelloRouter.build(activity, "/no/such/page").onComplete(new OnCompleteListener() {
            @Override
            public void onError(@NonNull HelloUriRequest request, int resultCode) {
                code[0] = resultCode;
            }
        }).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(404, code[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
