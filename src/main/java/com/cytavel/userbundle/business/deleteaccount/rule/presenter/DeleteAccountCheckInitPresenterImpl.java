/*
 * Presenter for the rule screen that sends two requests through the user network client, both
 * observed on the main thread and bound to autoDispose. The check request shows loading first. On
 * success it opens the cancellation screen. On failure it either reports the error or, when the
 * response carries an intercept list, opens the failure screen with that list. The hint request
 * reads one config key and, if the value is a string, shows it and stores it in shared
 * preferences. Both callbacks return early once the presenter is destroyed, because onDestroy
 * clears the view.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class DeleteAccountCheckInitPresenterImpl extends AbstractMustLoginPresenter implements DeleteAccountCheckInitPresenter {
    /**
     * Typed reference to the view. It is set to null in onDestroy, so each callback checks
     * isDestroy before using it.
     */
    public DeleteAccountCheckInitPresenter.View view;

    public DeleteAccountCheckInitPresenterImpl(Context context, DeleteAccountCheckInitPresenter.View mView) {
        super(context, mView);
        this.view = mView;
    }

    @Override
    public void checkDeleteAccount() {
        view.showLoading();
        DeleteAccountCheckInitAction deleteAccountAction = new DeleteAccountCheckInitAction(true);
        UserNetClient.INSTANCE.createService(DeleteAccountService.class)
                .checkInit(deleteAccountAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserDeleteCheckBean>() {
                    @Override
                    public void onApiSuccess(UserDeleteCheckBean data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountCheckInitPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        DeleteAccountActivity.startAccountCancel(context);
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg, UserDeleteCheckBean data) {
                        super.onApiFailed(errCode, errMsg);
                        if (DeleteAccountCheckInitPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A failure with no data, a null list or an empty list is handled as a
                        // plain error through onFailed. Only a non-empty list routes to the
                        // failure screen.
                        if (data == null || data.getInterceptList() == null || data.getInterceptList().size() == 0) {
                            DeleteAccountCheckInitPresenterImpl.this.onFailed(errCode, errMsg);
                        } else {
                            Bundle b = new Bundle();
                            // Copied into an ArrayList because putSerializable needs a
                            // Serializable, and the getter's List type does not guarantee one.
                            b.putSerializable("interceptList", new ArrayList<>(data.getInterceptList()));
                            DeleteAccountFailureActivity.start(context, b);
                        }
                    }


                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isDestroy checks in the callbacks guard against this cleared field. A callback that
        // skipped the check would call a method on a null view.
        view = null;
    }

    @Override
    public void loadLogoffHint() {
        // Requests only the userLogoffHint key, and the success handler reads the same key back
        // from the returned config map.
        UserConfigsApolloPlusAction plusAction = new UserConfigsApolloPlusAction(new String[]{"userLogoffHint"});
        UserNetClient.INSTANCE.createService(SetInfoService.class)
                .getUserConfigsApollo(plusAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserConfigsApolloModel>() {
                    @Override
                    public void onApiSuccess(UserConfigsApolloModel data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountCheckInitPresenterImpl.this.isDestroy()) return;
                        // No loading indicator is shown for this request. A missing response or a
                        // missing config map leaves the hint view unchanged.
                        if (data == null || data.getConfigs() == null) return;
                        Object logoffHintObj = data.getConfigs().get("userLogoffHint");
                        // instanceof is false for null, so a missing key or a non-string value is
                        // ignored without showing or caching anything.
                        if (logoffHintObj instanceof String) {
                            String logoffHint = (String) logoffHintObj;
                            view.showLogoffHint(logoffHint);
                            // The hint is cached under a fixed preference file and key after it
                            // has been shown.
                            SPHandle.getInstance(context, "sp_user_delete_account_info")
                                    .putString("user_delete_account_info", logoffHint);
                        }
                    }
                });
    }
}
