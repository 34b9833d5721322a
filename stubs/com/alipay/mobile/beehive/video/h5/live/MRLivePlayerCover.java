/*
 * Stand-in for the mini-program host's live player (beehive video, not served): only the calls
 * this project uses. A view laid over a live player.
 */
package com.alipay.mobile.beehive.video.h5.live;

import android.view.View;
import android.widget.FrameLayout;

public interface MRLivePlayerCover {
    View getCoverChild();

    FrameLayout getCoverParent();

    void notifyScreenChanged(boolean showFullScreenBarrage);
}
