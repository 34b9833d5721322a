package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share the page starts itself; tapType says how (8: the page wants the result back). */
public class DirectSharePro extends SharePro {

    private int tapType;

    public int getTapType() {
        return tapType;
    }
}
