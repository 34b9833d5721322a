package com.cytavel.bundlelibrary.web.hybrid.model;

import java.io.Serializable;

/** A share's result as the page reads it: the channel and the shared link. */
public class CallBackShareInfo implements Serializable {

    private final int channel;
    private final String shareUrl;

    public CallBackShareInfo(int channel, String shareUrl) {
        this.channel = channel;
        this.shareUrl = shareUrl;
    }

    public int getChannel() {
        return channel;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
