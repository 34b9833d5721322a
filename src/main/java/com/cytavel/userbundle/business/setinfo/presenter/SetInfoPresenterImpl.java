package com.cytavel.userbundle.business.setinfo.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity;
import com.cytavel.userbundle.business.identityinfo.UserIdentityInfoActivity;
import com.cytavel.userbundle.business.menu.MenuService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the user's profile (nickname, avatar, register time) and real-name status for the
 * "my information" screen and opens the screens its rows lead to.
 */
public class SetInfoPresenterImpl extends AbstractMustLoginPresenter implements SetInfoPresenter {

    public static final int REQUEST_CODE_NICKNAME = 1001;

    private SetInfoPresenter.View view;

    public SetInfoPresenterImpl(Context context, SetInfoPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadData() {
        // No source for the hitch and student rows is in the app: they stay hidden.
        view.setHitchVisible(false);
        view.setStudentVisible(false);
        loadMineInfo();
        loadAutonymStatus();
    }

    private void loadMineInfo() {
        view.showLoading();
        UserNetClient.INSTANCE.createService(MenuService.class)
                .getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo data) {
                        super.onApiSuccess(data);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        view.hideLoading();
                        if (data == null) {
                            return;
                        }
                        view.setNickname(data.getNickName());
                        if (data.getRegisterTime() != null) {
                            view.setRegisterTime(data.getRegisterTime());
                        }
                        loadAvatar(data.getHeadPortrait(), data.getSex());
                    }
                });
    }

    private void loadAvatar(String url, Integer sex) {
        int defaultAvatar = R.drawable.user_headimg_nuetral;
        if (sex != null && sex == 0) {
            defaultAvatar = R.drawable.user_headimg_man;
        } else if (sex != null && sex == 1) {
            defaultAvatar = R.drawable.user_headimg_woman;
        }
        view.setAvatarResource(defaultAvatar);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    if (view != null) {
                        view.setAvatarDrawable(resource);
                    }
                }
            });
        }
    }

    private void loadAutonymStatus() {
        UserNetClient.INSTANCE.createService(AutoymService.class)
                .getResult(new AutonymResultAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<AutonymResult>(this) {
                    @Override
                    public void onApiSuccess(AutonymResult data) {
                        super.onApiSuccess(data);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        // Status 1 is a finished certification, 2 is under review; anything else
                        // is not certified.
                        Integer status = data != null ? data.getStatus() : null;
                        boolean verified = status != null && status == 1;
                        if (verified) {
                            view.setAutonymText(getString(R.string.user_setinfo_autonym_done));
                            view.setAutonymTextColor(Color.parseColor("#999999"));
                        } else if (status != null && status == 2) {
                            view.setAutonymText(getString(R.string.user_setinfo_autonym_checking));
                            view.setAutonymTextColor(Color.parseColor("#FF5600"));
                        } else {
                            view.setAutonymText(getString(R.string.user_setinfo_autonym_none));
                            view.setAutonymTextColor(Color.parseColor("#0B82F1"));
                        }
                        view.bindAutonymClick(verified);
                    }
                });
    }

    @Override
    public void back() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onAvatarClick() {
        // No avatar editor is in the app: the avatar only shows.
    }

    @Override
    public void onNicknameEdit() {
        ChangeNickNameActivity.launchForResult(context, REQUEST_CODE_NICKNAME);
    }

    @Override
    public void openAutonymInfo() {
        context.startActivity(new Intent(context, UserIdentityInfoActivity.class));
    }

    @Override
    public void onHitchClick() {
        // The hitch row stays hidden (see loadData).
    }

    @Override
    public void onStudentClick() {
        // The student row stays hidden (see loadData).
    }

    @Override
    public void onDrivingLicenseClick() {
        // No driving licence screen is in the app; the row is hidden in the layout.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A changed nickname is read back from the server.
        if (requestCode == REQUEST_CODE_NICKNAME && resultCode == Activity.RESULT_OK) {
            loadMineInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
