package com.mpaas.mriver.integration;

/**
 * The ids of the views that the integration's screens hold.
 */
public final class ResourceIds {

    public static final class id {
        public static final int fragment_container = cn.com.zrent.app.R.id.fragment_container;
        public static final int tab_container = cn.com.zrent.app.R.id.tab_container;
        public static final int page_container = cn.com.zrent.app.R.id.page_container;
    }
}
