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

    public static final class string {
        public static final int mriver_textstyle_empty = cn.com.zrent.app.R.string.mriver_textstyle_empty;
        public static final int mriver_textstyle_not_support = cn.com.zrent.app.R.string.mriver_textstyle_not_support;
    }

    public static final class color {
        public static final int mrv_console_toggle_button_background = cn.com.zrent.app.R.color.mrv_console_toggle_button_background;
    }

    public static final class layout {
        public static final int layout_mriver_main = cn.com.zrent.app.R.layout.layout_mriver_main;
    }
}
