package com.cytavel.magiccube.v2;

/**
 * Told whether a card's style loaded and rendered.
 */
public interface OnLoadStateListener {
    void onLoadSuccess();

    void onLoadFailed(int code, String msg);
}
