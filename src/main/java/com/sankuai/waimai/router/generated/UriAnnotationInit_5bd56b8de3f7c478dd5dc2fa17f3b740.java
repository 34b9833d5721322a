/*
 * Route table hook that registers the single path /bifrost_browser against the BrifrostBrowser
 * class, named as it is spelled.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_5bd56b8de3f7c478dd5dc2fa17f3b740 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/bifrost_browser","com.cytavel.bifrost.webview.BrifrostBrowser",false);
    }
}
