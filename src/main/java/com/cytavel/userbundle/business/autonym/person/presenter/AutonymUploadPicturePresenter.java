/*
 * Contract for the ID picture upload screen: the presenter starts camera or gallery picks,
 * receives their results through onActivityResult, then uploads the entered details with the
 * images. The view launches activities for it, shows previews and errors, sets the result,
 * finishes, and toggles the loading, submit and upload controls.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface AutonymUploadPicturePresenter extends BasePresenter {


    void takePicture();


    void chooseImage();


    void onActivityResult(int requestCode, int resultCode, Intent data);


    void startUpload(String name, String identityCard, String countryName, String imageFront, String imageBack, boolean hasChoosePhoto);


    void onBack();


    interface View extends LoadingView, LoadingMessageView, ErrorMessageView, CustomerAlertView {


        /**
         * Lets the presenter start camera or gallery screens through the view; their results come
         * back through the presenter's onActivityResult with the same request code.
         */
        void startActivityForResult(Intent data, int requestCodeId);

        void setResult(int resultCode);

        void finish();


        void showPreviewPicture(String savedPath, Bitmap bitmap);


        void showPassportPicture(String savedPath, Bitmap bitmap);


        void showPictureError(String errorMessage);


        void setSubmitEnabled(boolean enabled);


        void setLoadingState(boolean loading);


        void setUploadEnabled(boolean enabled);
    }
}
