package com.cytavel.userbundle.business.login.loginpopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The half-screen login offers the sign-in of the account last used on the device. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupActivityTest {

    @Test
    public void aSavedWeChatAccountGetsTheWeChatPopup() {
        Application app = RuntimeEnvironment.getApplication();
        CytaVelAbTest.init(app, new HelloABTestConfig());
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setLoginType(4);
        MineInfo mineInfo = new MineInfo();
        mineInfo.setMobilePhone("13800138000");
        LoginInfoListSave.INSTANCE.saveCurrentAccountInfo(app, loginInfo, mineInfo);

        LoginPopupActivity popup = Robolectric.buildActivity(LoginPopupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isFinishing());
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
    }

    @Test
    public void aNewAccountIsSavedPastAnEntryWithoutLogin() {
        Application app = RuntimeEnvironment.getApplication();
        UserAccountInfo stored = new UserAccountInfo();
        stored.setLoginInfoList(new ArrayList<>());
        stored.getLoginInfoList().add(new UserDetailInfo());
        LoginInfoListSave.INSTANCE.saveUserAccountInfo(app, stored);

        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setGuid("G1");
        assertTrue(LoginInfoListSave.INSTANCE.addLoginInfo(app, loginInfo, new MineInfo()));
        UserAccountInfo saved = LoginInfoListSave.INSTANCE.getUserAccountInfo(app);
        assertEquals(2, saved.getLoginInfoList().size());
        assertEquals("G1", saved.getLoginInfoList().get(0).getLoginInfo().getGuid());
    }
}
