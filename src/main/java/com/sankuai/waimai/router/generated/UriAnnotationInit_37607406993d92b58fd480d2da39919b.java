/*
 * Route table hook that registers the single path /abtest against AbTestActivity, given by its
 * class name.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_37607406993d92b58fd480d2da39919b implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/abtest","com.cytavel.abtest.test.AbTestActivity",false);
    }
}
