/*
 * Route table hook that registers the single path /hotfix against HotfixTestActivity, given by its
 * class name.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/hotfix","com.cytavel.hotfix.test.HotfixTestActivity",false);
    }
}
