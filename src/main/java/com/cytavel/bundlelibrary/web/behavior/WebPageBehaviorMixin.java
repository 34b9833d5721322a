package com.cytavel.bundlelibrary.web.behavior;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;

/** The shares a web page (WebFragment, PhWebFragment) offers its bridges. */
public interface WebPageBehaviorMixin {

    void shareRide(RideSharePro sharePro);

    void shareEvent(EventSharePro sharePro);

    void shareDirect(DirectSharePro sharePro);

    void shareDirectWithCallback(DirectSharePro sharePro, JsShareCallback jsShareCallback);
}
