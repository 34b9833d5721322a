// Stand-in for the Pangle (CSJ) ad SDK, an ad network that is not served: it initialises at once
// and has no ads to give, so a request ends in onError; the app's reward-ad code runs its own logic.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
