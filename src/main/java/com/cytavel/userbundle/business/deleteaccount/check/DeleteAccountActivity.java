/*
 * Account-cancellation screen, registered under the route path "/user/cancellation". The static
 * launchers use AccountCancelABHelper's flag to choose between the router and a direct Intent. The
 * router path logs a point event and falls back to a direct start when routing fails. init reads
 * the voluntaryWaiver flag, builds the presenter and prefills a locked phone number from the
 * stored user. It then wires the code button to queryCancelStatus and the submit button to
 * submitCancellation. The presenter's outcome callbacks stop or restart the code countdown, and
 * the bottom text carries a link that opens the customer-service web page.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.account.helper.AccountCancelABHelper;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenter;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountPresenterImpl;
import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.cytavel.userbundle.environment.UserH5Helper;
import com.sankuai.waimai.router.annotation.RouterUri;

@RouterUri(path = "/user/cancellation")
public class DeleteAccountActivity extends BaseBackActivity implements DeleteAccountPresenter.View {
    public MobileCodeView mobileCodeView;
    public TextView infoServiceTv;

    public DeleteAccountPresenter presenter;
    /**
     * init replaces this with the intent extra, which defaults to false.
     */
    public Boolean voluntaryWaiver = false;

    /**
     * 【自助注销路由入口】
     * @param context 发起路由的Context
     */
    public static void startAccountCancel(Context context) {
        // The same flag check as in startAccountCancelWithWaiver, so both launchers follow the
        // same route choice.
        if (AccountCancelABHelper.INSTANCE.isRouterEnabled()) {
            routeToCancellation(context);
        } else {
            startDirect(context);
        }
    }

    public static void startAccountCancelWithWaiver(Context context, Boolean voluntaryWaiver) {
        if (AccountCancelABHelper.INSTANCE.isRouterEnabled()) {
            routeToCancellationWithWaiver(context, voluntaryWaiver);
        } else {
            startDirectWithWaiver(context, voluntaryWaiver);
        }
    }

    public static void routeToCancellation(final Context context) {
        // The point event is logged before every routing attempt, whether or not routing succeeds.
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("apmError_hlrouter", "platform");
        basePointUbtEvent.putBusinessInfo("url", "/user/cancellation");
        HiUBT.getInstance().trackPoint(basePointUbtEvent);

        // This path matches the @RouterUri on this class, so the router resolves to this same
        // Activity.
        HelloRouter.build(context, "/user/cancellation")
                .setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onSuccess(@NonNull HelloUriRequest request) {}

                    @Override
                    public void onError(@NonNull HelloUriRequest request, int resultCode) {
                        // 路由失败时直接启动页面
                        startDirect(context);
                    }
                })
                .start();
    }

    public static void routeToCancellationWithWaiver(final Context context, final Boolean voluntaryWaiver) {
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("apmError_hlrouter", "platform");
        basePointUbtEvent.putBusinessInfo("url", "/user/cancellation");
        HiUBT.getInstance().trackPoint(basePointUbtEvent);

        HelloRouter.build(context, "/user/cancellation")
                .setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onSuccess(@NonNull HelloUriRequest request) {}

                    @Override
                    public void onError(@NonNull HelloUriRequest request, int resultCode) {
                        startDirectWithWaiver(context, voluntaryWaiver);
                    }
                })
                .putExtra("voluntaryWaiver", voluntaryWaiver)
                .start();
    }

    public static void startDirect(Context context) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(intent);
    }

    public static void startDirectWithWaiver(Context context, Boolean voluntaryWaiver) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        // init reads this back with getBooleanExtra and falls back to false when the key is
        // absent.
        intent.putExtra("voluntaryWaiver", voluntaryWaiver);
        context.startActivity(intent);
    }

    @Override
    public void onDeleteAccountConfirmed() {
        // A confirmed result stops the countdown, and a rejected one restarts it so a new code can
        // be requested.
        mobileCodeView.stopCountDown();
    }

    @Override
    public void onDeleteAccountRejected() {
        mobileCodeView.startCountDown();
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account;
    }

    @Override
    public void init() {
        super.init();
        voluntaryWaiver = getIntent().getBooleanExtra("voluntaryWaiver", false);
        mobileCodeView = (MobileCodeView) findViewById(R.id.mobile_code_view);
        infoServiceTv = (TextView) findViewById(R.id.info_service_tv);
        // The presenter is created before the listeners below, because both listeners call it.
        presenter = new DeleteAccountPresenterImpl(DeleteAccountActivity.this, DeleteAccountActivity.this, voluntaryWaiver);
        setPresenter(presenter);

        String mobilePhone = DBAccessor.getInstance().getUserAccessor().getMobilePhone();
        // With a stored number the field is filled and locked; otherwise the user types a number,
        // and that typed value reaches the presenter.
        if (!TextUtils.isEmpty(mobilePhone)) {
            mobileCodeView.setMobilePhone(mobilePhone);
            mobileCodeView.setMobileEnable(false);
        }
        mobileCodeView.setOnCodeClickListener(new MobileCodeView.OnCodeClickListener() {
            @Override
            public void onCodeClick(String phone) {
                // Tapping the code button calls queryCancelStatus with the phone, not a plain code
                // send.
                presenter.queryCancelStatus(phone);
            }
        });
        mobileCodeView.setOnMobileCodeSubmitListener(new MobileCodeView.OnMobileCodeSubmitListener() {
            @Override
            public void onSubmitClick(MobileCodeView.ViewData viewData) {
                String phone = viewData.getMobile();
                String code = viewData.getCode();
                viewData.getIdCard();
                // Only the phone and code are sent to the presenter.
                presenter.submitCancellation(phone, code);
            }
        });
        initInfoService();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    public final void initInfoService() {
        SpannableString infoSpannableString = new SpannableString(getResources().getString(R.string.str_delete_account_bottom_service_info));
        infoSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebUtils.openWeb(DeleteAccountActivity.this, getString(R.string.str_delete_account_custom_guide), UserH5Helper.getH5Url("customer-service"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link keeps its color_B color and has no underline, so it blends with the
                // rest of the text.
                ds.setColor(getResources().getColor(R.color.color_B));
                ds.setUnderlineText(false);
            }
        }, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoServiceTv.setText(infoSpannableString);
        // Without LinkMovementMethod, the ClickableSpan would draw but never receive taps.
        infoServiceTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
