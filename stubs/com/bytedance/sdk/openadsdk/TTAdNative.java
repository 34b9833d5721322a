// Stand-in for the Pangle (CSJ) ad SDK, an ad network that is not served: it initialises at once
// and has no ads to give, so a request ends in onError; the app's reward-ad code runs its own logic.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    /** The error code a request ends with: the network has no ad for this slot. */
    public static final int NO_AD = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(NO_AD, "no ad for slot " + adSlot.getCodeId());
    }
}
