package com.cytavel.bundlelibrary.web.behavior;

import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

/** What a page's host does for the "NavBar" bridge: title, bars, back and the right action. */
public interface HybridNavBarBehavior {

    void setTitle(String title);

    void showNaviBar(boolean show);

    void goBack();

    void showNaviRightMenu(boolean show);

    void showProgressView(boolean show);

    void initRideShare(RideSharePro sharePro);

    void initEventShare(EventSharePro sharePro);

    void hideNavBar();

    void openRightAction();
}
