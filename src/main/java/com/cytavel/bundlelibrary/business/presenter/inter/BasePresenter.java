package com.cytavel.bundlelibrary.business.presenter.inter;

import android.content.Intent;

/**
 * A screen's presenter. The hosting activity or fragment hands its lifecycle on through these
 * calls (see BaseActivity.setPresenter and BaseFragment.setPresenter).
 */
public interface BasePresenter {

    void onCreate();

    default void onStart() {
    }

    void onResume();

    void onPause();

    void onStop();

    default void onDestroyView() {
    }

    void onLowMemory();

    void onDestroy();

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
