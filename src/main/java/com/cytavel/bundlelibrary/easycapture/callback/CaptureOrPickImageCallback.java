package com.cytavel.bundlelibrary.easycapture.callback;

/**
 * The result of taking or picking a picture: -1 when the request could not start, else the code
 * the picker reports.
 */
public interface CaptureOrPickImageCallback {

    void onResult(int resultCode);
}
