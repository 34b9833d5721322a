package com.cytavel.bundlelibrary.share.base.model.entity;

import com.cheyaoshi.ckshare.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** What a page asks to share (read from its JSON): the text, the link and where to share it. */
public class SharePro implements Serializable {

    private String title;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private String qrShareBg;
    private ArrayList<Integer> shareParty;
    private int mediaType;
    private String channel;
    private String page;
    private ShareUBTInfo ubtData;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQrShareBg() {
        return qrShareBg;
    }

    public ArrayList<Integer> getShareParty() {
        return shareParty;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPage() {
        return page;
    }

    public ShareUBTInfo getUbtData() {
        return ubtData;
    }

    public void setUbtData(ShareUBTInfo ubtData) {
        this.ubtData = ubtData;
    }

    /** The text a plain-text share sends: the title, the content and the link, each when given. */
    public String toShareText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, shareUrl}) {
            if (part != null && !part.isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /** A share with no link and no picture sends its text alone. */
    public boolean isPureText() {
        return (shareUrl == null || shareUrl.isEmpty()) && (imageUrl == null || imageUrl.isEmpty());
    }

    public ShareInfo convertToShareInfo() {
        ShareInfo info = new ShareInfo();
        info.setTitle(title);
        info.setDesc(content);
        info.setShareUrl(shareUrl);
        info.setImageUrl(imageUrl);
        info.setShareType(mediaType);
        return info;
    }

    public ShareInfo convertToPureTextShareInfo() {
        ShareInfo info = new ShareInfo();
        info.setTitle(title);
        info.setDesc(toShareText());
        info.setShareType(mediaType);
        return info;
    }
}
