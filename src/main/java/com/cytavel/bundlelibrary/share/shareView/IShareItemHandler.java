package com.cytavel.bundlelibrary.share.shareView;

/** Handles the share items (channels) it can handle when one is tapped in a share view. */
public interface IShareItemHandler {

    boolean canHandle(int shareType);

    void handleShare(int shareType);

    interface ShareResultListener {
        void OnShareResult(int shareType, boolean success);
    }
}
