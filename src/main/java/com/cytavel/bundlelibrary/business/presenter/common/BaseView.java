package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * What every screen offers its presenter.
 */
public interface BaseView {

    void finish();
}
