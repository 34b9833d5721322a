package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

/**
 * A presenter of a screen that needs a logged-in user.
 */
public abstract class AbstractMustLoginPresenter extends AbstractPresenter {

    public AbstractMustLoginPresenter(Context context, Object view) {
        super(context, view);
    }
}
