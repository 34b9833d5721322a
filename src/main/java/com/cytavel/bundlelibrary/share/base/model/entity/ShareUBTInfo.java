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

    /** The business values as text, as tracking events carry them. */
    public HashMap<String, String> getBusinessInfo() {
        HashMap<String, String> info = new HashMap<>();
        if (values != null) {
            for (java.util.Map.Entry<String, Object> entry : values.entrySet()) {
                info.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return info;
    }

    public String getPageid() {
        return pageId;
    }
}
