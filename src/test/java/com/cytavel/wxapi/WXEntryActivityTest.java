package com.cytavel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.MetaDataUtils;
import com.carkey.module.pay.preorder.WXPreOrder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's sign-in answer reaches the login pages as the "wechat auth finish" broadcast; its pay
 * answer closes the pay screen, which set up WeChat with the manifest's app id. WeChat opens the
 * screens by the names {@code <package>.wxapi.WXEntryActivity} and {@code WXPayEntryActivity}.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() {
        // what the Application's start does first
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen as WeChat does, through the name it calls, which the manifest leads to the screen. */
    private static <T extends Activity> T openedByWeChat(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi." + screen.getSimpleName());
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        return Robolectric.buildActivity(screen, intent).create().get();
    }

    private WXEntryActivity answer(int errCode) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.cytavel.wechat.auth.finish"));
        WXEntryActivity activity = openedByWeChat(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "code-1";
        resp.state = "login";
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedSignInHandsOnTheCode() {
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals(1, received.size());
        assertEquals(BaseResp.ErrCode.ERR_OK, received.get(0).getIntExtra("errCode", 1));
        assertEquals("code-1", received.get(0).getStringExtra("code"));
        assertEquals("login", received.get(0).getStringExtra("state"));
    }

    @Test
    public void deniedSignInHandsOnOnlyTheError() {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, received.get(0).getIntExtra("errCode", 0));
        assertNull(received.get(0).getStringExtra("code"));
    }

    @Test
    public void payAnswerClosesThePayScreen() {
        WXPayEntryActivity pay = openedByWeChat(WXPayEntryActivity.class);
        assertEquals(MetaDataUtils.getMetaDataInApp("WX_APP_ID"), WXPreOrder.APP_ID);
        pay.onResp(new PayResp());
        assertTrue(pay.isFinishing());
    }
}
