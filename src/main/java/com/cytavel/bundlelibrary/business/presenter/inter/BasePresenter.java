package com.cytavel.bundlelibrary.business.presenter.inter;

import android.content.Intent;

/**
 * A screen's presenter. The hosting activity or fragment hands its lifecycle on through these
 * calls (see BaseActivity.setPresenter and BaseFragment.setPresenter).
 */
public interface BasePresenter {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroyView() {
    }

    default void onDestroy() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
