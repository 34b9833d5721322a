package com.cytavel.user.service.services.views.presenter;

/**
 * The common type of the presenters behind the user module's shared views.
 */
public interface BaseRomateViewPresenter {
    android.view.View getView();
}
