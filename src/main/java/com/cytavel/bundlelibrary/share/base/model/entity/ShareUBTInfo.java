package com.cytavel.bundlelibrary.share.base.model.entity;

import java.io.Serializable;
import java.util.HashMap;

/** The tracking a page asks a share to carry: its page id and business values. */
public class ShareUBTInfo implements Serializable {

    private final HashMap<String, Object> values;
    private final String pageId;

    public ShareUBTInfo(HashMap<String, Object> values, String pageId) {
        this.values = values;
        this.pageId = pageId;
    }

    public HashMap<String, Object> getValues() {
        return values;
    }

    public String getPageId() {
        return pageId;
    }
}
