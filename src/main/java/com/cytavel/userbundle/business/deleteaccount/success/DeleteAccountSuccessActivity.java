/*
 * Shows the screen that confirms an account deletion and decides where the user goes on leaving
 * it. Callers open it either with a direct Intent or through the router path it is registered
 * under. An A/B flag chooses between the two, and a router failure falls back to the Intent. The
 * optional "encryptUid" extra, read in init, is the only state that steers the exit: with it, the
 * offline deletion rule stack is finished; without it, the app routes to the home page.
 */
package com.cytavel.userbundle.business.deleteaccount.success;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.account.helper.AccountCancelABHelper;
import com.cytavel.userbundle.business.deleteaccount.utils.OfflineDeleteAccountRuleStackManager;
import com.sankuai.waimai.router.annotation.RouterUri;

@RouterUri(
    path = {"/user/cancellationComplete"}
)
public class DeleteAccountSuccessActivity extends BaseBackActivity {
    // Set from the "encryptUid" extra in init. It stays null when the page is opened by
    // openSuccessPage, startSuccessActivity or the direct branch of startSuccessPageByAb, because
    // those Intents carry no extras.
    public String encryptedUid;

    public DeleteAccountSuccessActivity() {
    }

    public static void openSuccessPage(Context context) {
        startSuccessActivity(context);
    }

    private void onKnowButtonClick(View view) {
        this.leaveSuccessPage();
    }

    public static void routeToSuccessPage(Context context) {
        // The tracking event is sent on every call, before the routing outcome is known.
        BasePointUbtEvent event = new BasePointUbtEvent("apmError_hlrouter", "platform");
        event.putBusinessInfo("url", "/user/cancellationComplete");
        HiUBT.getInstance().track(event);
        HelloRouter.build(context, "/user/cancellationComplete").onComplete(new OnCompleteListener() {
            // A successful route needs no further work, so onSuccess is empty.
            @Override
            public void onSuccess(@NonNull HelloUriRequest request) {
            }

            // Routing failed: open the page directly instead
            @Override
            public void onError(@NonNull HelloUriRequest request, int code) {
                DeleteAccountSuccessActivity.openSuccessPage(context);
            }
        }).start();
    }

    public static void startSuccessActivity(Context context) {
        context.startActivity(new Intent(context, DeleteAccountSuccessActivity.class));
    }

    public static void startSuccessPageByAb(Context context) {
        if (AccountCancelABHelper.INSTANCE.isRouterJumpEnabled()) {
            routeToSuccessPage(context);
        } else {
            startSuccessActivity(context);
        }
    }

    public static void startSuccessPageWithUid(Context context, String encryptedUid) {
        Intent intent = new Intent(context, DeleteAccountSuccessActivity.class);
        intent.putExtra("encryptUid", encryptedUid);
        context.startActivity(intent);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_success;
    }

    public void init() {
        super.init();
        Intent intent = this.getIntent();
        if (intent != null) {
            this.encryptedUid = intent.getStringExtra("encryptUid");
        }

        // Registers this page with the manager whose rule stack leaveSuccessPage finishes when a
        // uid is present.
        OfflineDeleteAccountRuleStackManager.getInstance().register(this);
        this.findViewById(R.id.i_know_btn).setOnClickListener((v) -> this.onKnowButtonClick(v));
        this.topBar.setLeftImage(-1);
    }

    public boolean isTintStatusBar() {
        return true;
    }

    // Back is handled the same way as the confirm button, and super is not called, so the default
    // back handling does not run.
    public void onBackPressed() {
        this.leaveSuccessPage();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void leaveSuccessPage() {
        // A null or empty uid counts as absent. For example, a page started by
        // startSuccessPageWithUid with "" still routes to home.
        if (this.encryptedUid != null && !this.encryptedUid.isEmpty()) {
            OfflineDeleteAccountRuleStackManager.getInstance().getRuleStack().finishAll();
        } else {
            HelloRouter.build(this, "/app/home").start();
        }
    }
}
