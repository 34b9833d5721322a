package com.cytavel.securitycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.ILazyModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lazy-module start finds the security check through the router; it then follows the app's foreground. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckModuleTest {

    @Test
    public void theLazyStartJoinsTheForegroundObserver() {
        assertTrue(HelloRouter.getServices(ILazyModule.class).stream().anyMatch(m -> m instanceof SecurityCheckModule));
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int before = lifecycle.getObserverCount();

        new LazyModuleTask(RuntimeEnvironment.getApplication()).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, lifecycle.getObserverCount());
    }
}
