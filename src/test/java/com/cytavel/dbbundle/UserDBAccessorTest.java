package com.cytavel.dbbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDBAccessorTest {
    private UserDBAccessor user;

    @Before
    public void setUp() {
        DBHelper.init(RuntimeEnvironment.getApplication());
        user = DBAccessor.getInstance().getUserAccessor();
        user.clearLoginInfo();
        user.clearLoginAccounts();
    }

    @Test
    public void savedLoginIsReadBackAndClearedOnLogout() {
        user.saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"key\":\"k1\",\"ticket\":\"tk1\",\"loginType\":2}");
        assertEquals("t1", user.getUserToken());
        assertEquals("g1", user.getUserGuid());
        assertEquals("", user.getUserNewId());

        user.saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t2\",\"key\":\"k1\",\"ticket\":\"tk1\"}");
        assertEquals("t2", user.getUserToken());

        user.clearLoginInfo();
        assertNull(user.getUserToken());
        assertNull(user.getLoginInfoJson());
    }

    @Test
    public void loginWithoutTokenIsNotStored() {
        user.saveLoginInfo("{\"guid\":\"g1\",\"key\":\"k1\",\"ticket\":\"tk1\"}");
        assertNull(user.getUserGuid());
    }

    @Test
    public void lastLoginAccountIsTheNewest() throws InterruptedException {
        user.saveLoginAccount("13800000001");
        Thread.sleep(5);
        user.saveLoginAccount("13800000002");
        assertEquals("13800000002", user.getLastLoginAccount());
    }
}
