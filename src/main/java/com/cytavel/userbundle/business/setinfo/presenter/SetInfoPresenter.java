package com.cytavel.userbundle.business.setinfo.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * The "my information" screen: nickname, avatar, register time and the real-name status row.
 */
public interface SetInfoPresenter extends BasePresenter {

    void loadData();

    void back();

    void onAvatarClick();

    void onNicknameEdit();

    void openAutonymInfo();

    void onHitchClick();

    void onStudentClick();

    void onDrivingLicenseClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface View extends LoadingView, ErrorMessageView {

        void setNickname(String nickname);

        void setAutonymText(String statusText);

        void setAutonymTextColor(int color);

        void bindAutonymClick(boolean verified);

        void setRegisterTime(long timeMillis);

        void setAvatarDrawable(Drawable avatar);

        void setAvatarResource(int avatarRes);

        void setHitchText(String text, int textColor);

        void setHitchVisible(boolean visible);

        void setStudentVisible(boolean visible);

        void setStudentInfo(String title, String titleColor, String certifTitleColor);

        void setStudentStatus(String text);
    }
}
