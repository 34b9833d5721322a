/*
 * Route table hook that registers the single path /compass/nps against NPSActivity, given by its
 * class name.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler init) {
        init.register("","","/compass/nps","com.rentatix.sinan.nps.view.NPSActivity",false);
    }
}
