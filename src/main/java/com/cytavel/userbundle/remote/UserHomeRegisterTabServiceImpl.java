/*
 * Home-page tab service. registerPageTab registers a UserGlobalReceiver for the user notify action
 * with LocalBroadcastManager. registerTab installs select and unselect callbacks that show or hide
 * a page fragment, track a click event and may open login. Login state is read from the stored
 * user token.
 */
package com.cytavel.userbundle.remote;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.receiver.UserGlobalReceiver;
import com.cytavel.userbundle.utils.TrackUtils;
import com.sankuai.waimai.router.annotation.RouterService;

import org.jetbrains.annotations.Nullable;

@RouterService(interfaces = IHomePageRegisterTabService.class)
public class UserHomeRegisterTabServiceImpl implements IHomePageRegisterTabService {

    /**
     * Field initializers run in order, and each getter finds its field still null, so each event
     * is built once here.
     */
    private ClickButtonEvent mineTabClickBtnEvent = getMineTabClickEvent();
    private ClickButtonEvent walletTabClickBtnEvent = getWalletTabClickEvent();

    private ClickButtonEvent getMineTabClickEvent() {
        if(mineTabClickBtnEvent == null){
            mineTabClickBtnEvent = new ClickButtonEvent("我的", "APP_首页", "APP_我的");
        }
        return mineTabClickBtnEvent;
    }

    private ClickButtonEvent getWalletTabClickEvent() {
        if(walletTabClickBtnEvent == null){
            walletTabClickBtnEvent = new ClickButtonEvent("钱包", "APP_首页", "APP_钱包");
        }
        return walletTabClickBtnEvent;
    }

    /**
     * True when no token is stored at class initialization; only onTabSelected clears it.
     */
    public static boolean isFirstOpen = !isLogin();

    public static boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    @Override
    public void registerPageTab(@Nullable Context context) {
        // A null context is ignored, and registration exceptions are printed rather than thrown.
        if (context == null) return;
        try {
            Context applicationContext = context.getApplicationContext();
            registerReceiver(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Class switchABTestMeFragment(Context context) {
        return null;
    }

    /**
     * 注册TAB
     *
     * @param tag
     * @param pageClass
     */
    private void registerTab(String tag, final Class pageClass, final BaseUbtEvent event, final boolean needLogin) {
        // The callbacks look up the register by tag again on every event, so the tag must stay
        // registered with RegisterManager.
        RegisterManager.getInstance().getRegisterByTag(tag).setTabRegisterCallback(new ITabRegisterCallback() {
            @Override
            public RegisterItemData onTabUnselected(Context context, int i) {
                if (context instanceof FragmentActivity) {
                    // The fragment is hidden by the page class's canonical name. A
                    // non-FragmentActivity context skips hiding but still returns the normal item
                    // data.
                    FragmentManagementUtil.hideFragment(((FragmentActivity) context).getSupportFragmentManager(),  pageClass.getCanonicalName());
                }
                return RegisterManager.getInstance().getRegisterByTag(tag).getItemDataProvider().getNormalItemData();
            }

            @Override
            public RegisterItemData onTabSelected(Context context, int i) {
                // With no token and needLogin false, login opens and null is returned instead of
                // the selected item data. A needLogin tab goes on to show its page.
                if (!isLogin() && !needLogin) {
                    LoginActivity.startLogin(context);
                    return null;
                }

                if (context instanceof FragmentActivity) {
                    TrackUtils.INSTANCE.trackIfEnabled(() -> {
                        HiUBT.getInstance().track(event);
                        return null;
                    });
                    FragmentManagementUtil.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(),
                            i, pageClass, false);
                    // Example: the app starts logged out, so isFirstOpen is true. Selecting a
                    // needLogin tab shows its page, clears the flag and opens login. Later
                    // selections show the page without a prompt.
                    if(isFirstOpen && needLogin && !isLogin()) {
                        isFirstOpen = false;
                        LoginActivity.startLogin(context);
                    }
                }
                // Selected item data is returned even when the context is not a FragmentActivity
                // and no page was shown.
                return RegisterManager.getInstance().getRegisterByTag(tag).getItemDataProvider().getSelectedItemData();
            }
        });

    }

    @Override
    public void registerTabBasicInfo(@androidx.annotation.Nullable Context context) {
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter("com.cytavel.userbundle.action_notify");

        // Each call registers a new receiver instance, so calling registerPageTab twice delivers
        // each broadcast twice.
        LocalBroadcastManager.getInstance(context).registerReceiver(new UserGlobalReceiver(), intentFilter);
    }
}
