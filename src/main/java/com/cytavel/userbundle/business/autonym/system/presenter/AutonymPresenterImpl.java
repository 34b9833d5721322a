/*
 * Runs a real-name verification screen. It checks a name and ID number, then sends them to one of
 * three server checks, chosen by the open type. If the server answers with a face-auth error code,
 * it fetches face-auth info, shows a notice dialog, runs face authentication and confirms the
 * check with the returned face order id. Success sends cert status 0 through local broadcasts and
 * callbacks, routes to desUrl and clears the verification stack; failures send status 2. initData
 * must run before onAutonymSubmit, because it sets openType, callbackKey and the other fields
 * these flows read.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.facebundle.FaceAuth;
import com.cytavel.facebundle.IFaceAuth;
import com.cytavel.facebundle.model.AuthSuccessData;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.UUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAction;
import com.cytavel.userbundle.account.model.api.AutonymRenameAction;
import com.cytavel.userbundle.account.model.api.NewAutonymAction;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction;
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction;
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.Nullable;

public class AutonymPresenterImpl extends AbstractMustLoginPresenter implements
        AutonymPresenter {
    /**
     * Error code from the standard sysCheck that sends the flow into requestFaceAuth instead of
     * onFailed.
     */
    private final int REQUEST_FACE_AUTH_CODE = 2018;
    /**
     * Error code from autonymRename that sends the flow into requestRenameFaceAuth instead of
     * onFailed.
     */
    private final int REQUEST_FACE_AUTH_CODE_NEW = 2019;
    private AutonymPresenter.View view;
    private EasyBikeDialog faceAuthNoticeDialog = null;
    /**
     * Scene value sent with the face-auth info request by the standard flow; the rename flow sends
     * the next constant instead.
     */
    private final String REQUEST_FACE_AUTH_AUTONYM_SCENE = "3";
    private final String REQUEST_RENAME_FACE_AUTH_AUTONYM_SCENE = "4";

    /**
     * name is stored only after a submit passes validation, and it is reused later by the
     * face-auth request, the confirm request and the success broadcast.
     */
    private String name, originalName, personalId;
    private String callbackKey, desUrl;
    private String source;
    /**
     * Stays false unless the "Platform" config namespace returns true; when true, onPersonAutonym
     * starts the manual page for a result.
     */
    private boolean isIntercept = false;
    private boolean isCertStatus;
    private int openType;
    private Boolean showPlatformHint;

    public AutonymPresenterImpl(Context context, AutonymPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Stores the launch parameters, then tailors the view: the person-verification entry shows
     * only when isCertStatus is false, rename mode shows the original name and ID, and old-check
     * mode gets its own layout. The interception flag is loaded last.
     */
    @Override
    public void initData(int openType, boolean isCertStatus, String callbackKey, String originalName, String personalId, String desUrl, String source, Boolean showPlatformHint) {
        this.isCertStatus = isCertStatus;
        this.openType = openType;
        this.callbackKey = callbackKey;
        this.originalName = originalName;
        this.personalId = personalId;
        this.desUrl = desUrl;
        this.source = source;
        this.showPlatformHint = showPlatformHint;
        view.showPersonAutonym(!isCertStatus);

        if (openType == AutonymFastActivity.OPEN_TYPE_RENAME) {
            view.showRenameInfo(originalName, personalId);
        }

        if (openType == AutonymFastActivity.OPEN_TYPE_OLD_CHECK) {
            view.showOldCheck();
        }
        initDynamicConfig();
    }

    /**
     * Checks run in order: empty name, empty ID, then ID format. Only the non-rename modes check
     * the format. For example, rename mode with carNo "x" passes, while any other mode stops with
     * autonym_carno_error.
     */
    @Override
    public void onAutonymSubmit(String name, final String carNo) {
        if (TextUtils.isEmpty(name)) {
            view.showError(getString(R.string.autonym_name_empty));
            return;
        }
        if (TextUtils.isEmpty(carNo)) {
            view.showError(getString(R.string.autonym_carno_empty));
            return;
        }
        if (openType != AutonymFastActivity.OPEN_TYPE_RENAME && !UUtils.isIdCard(carNo)) {
            view.showError(getString(R.string.autonym_carno_error));
            return;
        }
        this.name = name;
        view.showLoading();

        // Old-check mode calls oldSysCheck, rename calls autonymRename, and every other mode calls
        // sysCheck.
        if (openType == AutonymFastActivity.OPEN_TYPE_OLD_CHECK) {
            UserNetClient
                    .create(AliService.class)
                    .oldSysCheck(new AutonymAction(name, carNo, source, openType == AutonymFastActivity.OPEN_TYPE_OLD_CHECK))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>(this) {
                        @Override
                        public void onApiFailed(int errorCode, String desc) {
                            // In old-check mode a failure runs the observer's base handling and
                            // then broadcasts status 2; it does not go through onFailed.
                            super.onApiFailed(errorCode, desc);
                            onAutonymFailure();
                        }

                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            onAutonymSuccess();
                        }
                    });
        } else if (openType == AutonymFastActivity.OPEN_TYPE_RENAME) {
            UserNetClient
                    .Companion
                    .create(AliService.class)
                    .autonymRename(new AutonymRenameAction(name))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            onAutonymSuccess();
                        }

                        @Override
                        public void onApiFailed(int errorCode, String desc) {
                            // The rename face-auth path keeps carNo for later, but the face-auth
                            // request it makes sends no ID number.
                            if (errorCode == REQUEST_FACE_AUTH_CODE_NEW) {
                                requestRenameFaceAuth(carNo);
                            } else {
                                AutonymPresenterImpl.this.onFailed(errorCode, desc);
                            }
                        }
                    });
        } else {
            UserNetClient
                    .Companion
                    .create(AliService.class)
                    .sysCheck(new NewAutonymAction(name, carNo, source))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            onAutonymSuccess();
                            // The success event is tracked after the success handling has run.
                            ClickButtonEvent usrBoundPopedPageShowedButtonClickedEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_certification_idCard_succ");
                            HiUBT.getInstance().track(usrBoundPopedPageShowedButtonClickedEvent);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String desc) {
                            // Any other error code goes to onFailed, reports final status 2 to
                            // CertAuthCallbackInstance and tracks a failure event.
                            if (errorCode == REQUEST_FACE_AUTH_CODE) {
                                requestFaceAuth(carNo);
                            } else {
                                AutonymPresenterImpl.this.onFailed(errorCode, desc);
                                // 补充认证终态回调
                                CertAuthCallbackInstance.getInstance().setCertStatus(2);
                                CertAuthCallbackInstance.getInstance().invoke();
                                ClickButtonEvent usrBoundPopedPageShowedButtonClickedEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_certification_idCard_failure");
                                HiUBT.getInstance().track(usrBoundPopedPageShowedButtonClickedEvent);
                            }
                        }
                    });
        }
    }

    private void initDynamicConfig() {
        Boolean intercept = ConfigCenterManager.getInstance().getNamespace("Platform")
                .getValue("id_card_interception", false);
        // A null config value leaves isIntercept at its initial false.
        if (intercept != null) isIntercept = intercept;
    }

    private void onAutonymFailure() {
        // context is cast to Activity here; the status-2 broadcast is skipped once that activity
        // is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, callbackKey, 2);
        }
    }

    private void onAutonymSuccess() {

        view.hideLoading();
        showSuccessActivity(name);
    }

    /**
     * Requests face-auth parameters using the name, the stored user id, the ID number and the
     * standard scene. On success it hides the loading view and opens the notice dialog; failures
     * get only the observer's base handling.
     */
    private void requestFaceAuth(final String carNo) {
        UserNetClient
                .Companion
                .create(AliService.class)
                .getUserFaceAuthInfo(
                        new UserFaceAuthInfoNeedLoginAction(
                                name,
                                DBAccessor.getInstance().getUserAccessor().getUserId(),
                                carNo,
                                REQUEST_FACE_AUTH_AUTONYM_SCENE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginFaceAuthInfo>(this) {
                    @Override
                    public void onApiSuccess(LoginFaceAuthInfo data) {
                        super.onApiSuccess(data);
                        hideLoadingView();
                        startFaceAuth(data, carNo);
                    }
                });
    }

    /**
     * Works like requestFaceAuth but sends a null ID number and the rename scene. carNo is passed
     * on, yet confirmAutonym does not send it in rename mode.
     */
    private void requestRenameFaceAuth(final String carNo) {
        UserNetClient
                .Companion
                .create(AliService.class)
                .getUserFaceAuthInfo(
                        new UserFaceAuthInfoNeedLoginAction(
                                name,
                                DBAccessor.getInstance().getUserAccessor().getUserId(),
                                null,
                                REQUEST_RENAME_FACE_AUTH_AUTONYM_SCENE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LoginFaceAuthInfo>(this) {
                    @Override
                    public void onApiSuccess(LoginFaceAuthInfo data) {
                        super.onApiSuccess(data);
                        hideLoadingView();
                        startFaceAuth(data, carNo);
                    }
                });
    }

    /**
     * The confirm button dismisses the dialog and starts face auth with the server's authInfo.
     * Success confirms using faceOrderId; failure shows the SDK message, or autonym_failed when it
     * is empty, and broadcasts status 2.
     */
    private void startFaceAuth(final LoginFaceAuthInfo loginFaceAuthInfo, final String carNo) {
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context).
                setTitle(context.getString(R.string.user_string_face_auth_hint)).
                setConfirmButton(context.getString(R.string.fine), (dialog, which) -> {
                    dialog.dismiss();
                    FaceAuth.INSTANCE.startAuth(new FaceAuthConfig(context, loginFaceAuthInfo.getAuthInfo()), new IFaceAuth.OnAuthListener() {
                        @Override
                        public void onAuthSuccess(@Nullable AuthSuccessData data) {
                            // onDestroy sets view to null, so a face-auth result that arrives
                            // after the page is gone is dropped here.
                            if (view == null) {
                                return;
                            }

                            confirmAutonym(loginFaceAuthInfo.getFaceOrderId(), carNo);

                        }

                        @Override
                        public void onAuthFail(@Nullable String code, @Nullable String message) {
                            if (view == null) {
                                return;
                            }

                            view.showMessage(EmptyUtils.isEmpty(message) ? getString(R.string.autonym_failed) : message);
                            onAutonymFailure();
                        }
                    });
                });

        // A new dialog is created only when none is showing, so repeated face-auth responses do
        // not stack dialogs.
        if (faceAuthNoticeDialog == null || !faceAuthNoticeDialog.isShowing()) {
            faceAuthNoticeDialog = builder.create();
            faceAuthNoticeDialog.show();
        }
    }

    /**
     * The rename confirm sends the face order id and name; the other modes also send the ID
     * number. Both lead to onAutonymSuccess, and failures get only the observer's base handling.
     */
    private void confirmAutonym(String faceOrderIds, String carNo) {
        view.showLoading();
        if (openType == AutonymFastActivity.OPEN_TYPE_RENAME) {
            UserNetClient
                    .Companion
                    .create(AliService.class)
                    .renameConfirmSysCheck(new RenameConfirmAutonymAuthAction(faceOrderIds, name))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>(this) {
                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            onAutonymSuccess();
                        }
                    });
        } else {
            UserNetClient
                    .Companion
                    .create(AliService.class)
                    .confirmSysCheck(new ConfirmAutonymAuthAction(faceOrderIds, carNo, name))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Object>(this) {
                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            onAutonymSuccess();
                        }
                    });
        }

    }


    /**
     * Success steps run in this order: a result broadcast with autonymResult 1 for for-result
     * mode, a realName broadcast when isCertStatus is set, the completed broadcast with 0, an
     * optional toast, the AutonymUtil result, routing to desUrl with certStatus 0, callback status
     * 0, and clearing the stack last.
     */
    private void showSuccessActivity(final String nameVal) {
        if (openType == AutonymFastActivity.OPEN_TYPE_FOR_RESULT) {
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        if (isCertStatus) {
            Intent intent = new Intent("com.cytavel.autonym.change");
            intent.putExtra("realName", nameVal);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        sendCertStatusBroadcast(context, callbackKey, 0);

        // The success toast shows only when the caller asked for the platform hint.
        if (showPlatformHint) {
            view.showMessage(context.getString(R.string.user_str_autonym_success));
        }
        AutonymUtil.notifyResult(callbackKey, 0, 1);

        if (EmptyUtils.isNotEmpty(desUrl)) {
            HelloRouter
                    .build(context, desUrl)
                    .putInt("certStatus", 0)
                    .start();
        }

        CertAuthCallbackInstance.getInstance().setCertStatus(0);
        CertAuthCallbackInstance.getInstance().invoke();

        AutonymStackManager.getInstance().clear();
    }

    /**
     * Opens manual person verification. When interception is on and context is an Activity, it
     * starts for a result; otherwise it does a plain start. A non-empty callbackKey picks the
     * callback variant and retains the key, which onDestroy releases.
     */
    @Override
    public void onPersonAutonym() {
        if (isIntercept && context instanceof Activity) {
            if (EmptyUtils.isEmpty(callbackKey)) {
                AutonymPersonActivity.startForResult(
                        (Activity) context, openType, originalName, personalId, desUrl, source);
            } else {
                // Unlike the plain callback start below, the for-result callback variant also
                // passes personalId.
                AutonymPersonActivity.startForResultWithCallback(
                        (Activity) context, openType, callbackKey, personalId, desUrl, source);
                AutonymUtil.retain(callbackKey);
            }
        } else if (EmptyUtils.isEmpty(callbackKey)) {
            AutonymPersonActivity.start(
                    context, openType, originalName, personalId, desUrl, source);
        } else {
            AutonymPersonActivity.startWithCallback(
                    context, openType, callbackKey, desUrl, source);
            AutonymUtil.retain(callbackKey);
        }
    }

    /**
     * Clearing view makes later async callbacks that check it return early. The callbackKey
     * retained in onPersonAutonym is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        faceAuthNoticeDialog = null;
        AutonymUtil.release(callbackKey);
    }

    /**
     * Does nothing once view is null. Otherwise it broadcasts status 2 unless the activity is
     * finishing, hides loading and uses autonym_error when desc is empty.
     */
    @Override
    public void onFailed(int errorCode, String desc) {
        if (view == null) {
            return;
        }

        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, callbackKey, 2);
        }
        view.hideLoading();
        desc = TextUtils.isEmpty(desc) ? getString(R.string.autonym_error) : desc;
        // Code 2017 opens the result page with the ID-limited failure text and closes this page.
        // Any other code shows an alert whose button routes to desUrl with certStatus 2, if desUrl
        // is set.
        if (errorCode == 2017) {
            AutonymResultActivity.start(context,
                    3, isCertStatus ? 1 : 0,
                    false, false,
                    context.getString(R.string.autonym_failed),
                    context.getString(R.string.autonym_result_fail_idcard_limited),
                    errorCode
            );
            view.finishPage();

        } else {
            view.showAlert(1, null, desc, getString(R.string.know), null, () -> {
                        if (context == null) {
                            return;
                        }

                        if (EmptyUtils.isNotEmpty(desUrl)) {
                            HelloRouter
                                    .build(context, desUrl)
                                    .putInt("certStatus", 2)
                                    .start();
                        }
                    }
                    , null);
        }
    }


    /**
     * The status goes into an extra named by the key itself, so a receiver reads its own callback
     * key; for example, key "k1" with status 0 gives the extra k1=0.
     */
    public void sendCertStatusBroadcast(Context context, String key, int certStatus) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(key, certStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
