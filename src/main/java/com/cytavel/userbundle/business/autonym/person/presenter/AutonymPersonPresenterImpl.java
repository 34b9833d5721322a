/*
 * Drives the personal identity form. On submit it may first ask the backend whether the ID card
 * number should be intercepted, and then either warns the user in a two-button dialog or validates
 * the fields and opens the picture upload screen. The flag read by isInterceptEnabled picks
 * between these paths on each submit. When a cacheId is present, opening the upload screen retains
 * it through AutonymUtil, and onDestroy releases it. After that, activity and view are null, and
 * showInterceptDialog does nothing.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.person.AutonymUploadPictureActivity;
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction;
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymPersonPresenterImpl extends AbstractMustLoginPresenter implements AutonymPersonPresenter {

    public Activity activity;
    public View view;
    /**
     * Key handed to AutonymUtil. When it is empty, the upload screen is started without it;
     * otherwise it is passed along and retained.
     */
    public String cacheId;
    /**
     * Forwarded to the upload screen only on the path without a cacheId; SOURCE_TYPE_FAST also
     * triggers the prefill in the constructor.
     */
    public int sourceType;
    public String cardType;
    public String region;

    /**
     * name and idNumber are not kept as fields; they are used only to prefill the view in the
     * fast-flow case.
     */
    public AutonymPersonPresenterImpl(Activity activity, View view, String cacheId, int sourceType, String name, String idNumber, String cardType, String region) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.cacheId = cacheId;
        this.sourceType = sourceType;
        this.cardType = cardType;
        this.region = region;
        // Prefill the form when coming from the fast verification flow
        if (sourceType == AutonymFastActivity.SOURCE_TYPE_FAST) {
            view.fillInfo(name, idNumber);
        }
    }


    @Override
    public void submitPersonInfo(final String name, final String identityCard, final String countryName) {
        // With interception off, submission goes straight to field validation and navigation, with
        // no network call.
        if (!isInterceptEnabled()) {
            uploadPicture(name, identityCard, countryName);
            return;
        }

        // Field validation lives in uploadPicture, so on this path the three inputs are checked
        // only after the interception call returns.
        this.view.showLoading();
        final AutoymService apiService = UserNetClient.INSTANCE.create(AutoymService.class);
        apiService.interceptIdCard(new AutonymInterceptAction(identityCard))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<InterceptIdCardInfo>(this) {
                    @Override
                    public void onApiSuccess(final InterceptIdCardInfo response) {
                        view.hideLoading();
                        super.onApiSuccess(response);
                        // Only a certificate type of exactly 1 triggers the warning dialog; null,
                        // 0 or any other value continues to the upload. The null check comes first
                        // because equals is called on the returned value.
                        if (response.getCertificateType() != null && response.getCertificateType().equals(1)) {
                            showInterceptDialog(name, identityCard, countryName);
                        } else {
                            uploadPicture(name, identityCard, countryName);
                        }

                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        // On failure the loading state is cleared and no dialog or navigation
                        // follows, so the form stays open for another submit.
                        super.onApiFailed(errorCode, message);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void onBack() {
        view.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the key that uploadPicture retained on its callback path; activity and view are
        // then nulled so the destroyed screen is no longer referenced.
        AutonymUtil.release(cacheId);

        activity = null;
        view = null;
    }


    public final boolean isInterceptEnabled() {
        // Reads the id_card_interception switch from the Platform config with false as the
        // default; a null result is also mapped to false, so the unboxing on return cannot throw.
        Boolean enabled = ConfigCenterManager.getInstance().getConfig("Platform").getValue("id_card_interception", false);
        return enabled == null ? false : enabled;
    }

    public void uploadPicture(String name, String identityCard, String countryName) {
        // Checks run in the order name, ID number, country and stop at the first empty one: for
        // example, an empty name together with an empty country shows only the name error.
        // TextUtils.isEmpty treats null like an empty string.
        if (TextUtils.isEmpty(name)) {
            view.showError(getString(R.string.autonym_name_empty));
            return;
        }

        if (TextUtils.isEmpty(identityCard)) {
            view.showError(getString(R.string.autonym_passport_empty));
            return;
        }

        if (TextUtils.isEmpty(countryName)) {
            view.showError(getString(R.string.autonym_country_empty));
            return;
        }

        // An empty cacheId opens the upload screen with sourceType; otherwise the callback variant
        // gets cacheId instead, and the key is retained until onDestroy releases it.
        if (EmptyUtils.isEmpty(cacheId)) {
            AutonymUploadPictureActivity.start(context, name, identityCard, countryName, sourceType, cardType, region);
        } else {
            AutonymUploadPictureActivity.startWithCallback(context, name, identityCard, countryName, cacheId, cardType, region);
            AutonymUtil.retain(cacheId);
        }
    }

    public void showInterceptDialog(final String name, final String identityCard, final String countryName) {


        // activity is null after onDestroy, so from then on no dialog is shown.
        if (null != activity) {
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                    .setMessage(getString(R.string.autonym_intercept_hint));
            // Going back returns the entered data to the calling screen
            IDialogContentProvider.ButtonParams backButton = new IDialogContentProvider.ButtonParams();
            backButton.setText(getString(R.string.autonym_back));
            backButton.setType(1);
            backButton.setClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    HMUIDialogHelper.dismiss(v);
                    // The values go back under the keys name, cardNo and country with RESULT_OK;
                    // anything reading this result must use these exact keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("cardNo", identityCard);
                    bundle.putString("country", countryName);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
            IDialogContentProvider.ButtonParams continueButton = new IDialogContentProvider.ButtonParams();
            continueButton.setText(getString(R.string.autonym_continue_submit));
            continueButton.setType(0);
            continueButton.setClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    HMUIDialogHelper.dismiss(v);
                    // Continuing calls uploadPicture directly, so there is no second interception
                    // check, but the fields are still validated.
                    uploadPicture(name, identityCard, countryName);
                }
            });
            builder.addButton(backButton);
            builder.addButton(continueButton);
            final HMUIAlertDialog dialog = builder.build();
            // Touching outside or pressing back only dismisses the dialog, leaving the form as it
            // was, with no result returned and no upload started.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
