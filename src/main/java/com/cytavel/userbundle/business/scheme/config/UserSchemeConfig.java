/*
 * Holds scheme constants: mainPath, built by the base class's buildUrl, and the host suffixes that
 * openWebIntent accepts before opening a page.
 */
package com.cytavel.userbundle.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.SchemeConfig;

public class UserSchemeConfig extends SchemeConfig{

    /**首页*/
    public static final String mainPath = buildUrl("/main");

    /**白名单*/
    public static final String[] hostSuffixes = new String[]{".rideshare-one.example", ".rideshare-two.example", ".rideshare-three.example"};

}
