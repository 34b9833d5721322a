package com.cytavel.bundlelibrary.web.client;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page's progress bar (a view stretched to the share of the screen's width that has loaded),
 * its title, and its file choosers, handed to the listeners.
 */
public class MyWebClient extends WebChromeClient {

    public interface OnReceivedTitleListener {
        void onReceivedTitle(String title);
    }

    public interface OnImageChooserListener {
        void openFileChooserActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2);

        void openImageChooserActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2);

        void openCameraActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2);

        void openCameraVideoActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2);
    }

    private final View progressView;
    private final int screenWidth;
    private boolean showProgress = true;
    private boolean enabled = true;
    private OnReceivedTitleListener titleListener;
    private OnImageChooserListener chooserListener;

    public MyWebClient(View progressView, int screenWidth) {
        this.progressView = progressView;
        this.screenWidth = screenWidth;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        if (!showProgress && progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /** A disabled client passes neither titles nor file choosers on. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener listener) {
        this.titleListener = listener;
    }

    public void setOnImageChooserListener(OnImageChooserListener listener) {
        this.chooserListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressView == null || !showProgress) {
            return;
        }
        if (newProgress >= 100) {
            progressView.setVisibility(View.GONE);
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        if (params != null) {
            params.width = screenWidth * newProgress / 100;
            progressView.setLayoutParams(params);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (enabled && titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    /**
     * An image input that asks for capture opens the camera (video for a video input); other image
     * inputs open the gallery; anything else the file chooser.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (!enabled || chooserListener == null) {
            return false;
        }
        String[] types = params != null ? params.getAcceptTypes() : null;
        String type = types != null && types.length > 0 && types[0] != null ? types[0] : "";
        boolean capture = params != null && params.isCaptureEnabled();
        if (type.startsWith("video")) {
            chooserListener.openCameraVideoActivity(null, filePathCallback);
        } else if (type.startsWith("image") && capture) {
            chooserListener.openCameraActivity(null, filePathCallback);
        } else if (type.startsWith("image")) {
            chooserListener.openImageChooserActivity(null, filePathCallback);
        } else {
            chooserListener.openFileChooserActivity(null, filePathCallback);
        }
        return true;
    }
}
