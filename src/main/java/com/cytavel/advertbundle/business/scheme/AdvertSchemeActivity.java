/*
 * Picks the Intent for an incoming scheme path. "/activity_center" opens the message list screen,
 * and reward-video paths are rebuilt from this activity's own deep-link intent. Any other path
 * returns null.
 */
package com.cytavel.advertbundle.business.scheme;

import android.content.Intent;

import com.cytavel.advertbundle.business.messagelist.MineMessageActivity;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity;

public class AdvertSchemeActivity extends SchemeActivity {
    @Override
    public Intent createTargetIntent(String scheme, String detailPage) {
        Intent intent = null;
        if ("/activity_center".equals(scheme)) {
            intent = new Intent(this, MineMessageActivity.class);

        } else if(RewardAdLoaderActivity.Companion.isRewardVideoPath(scheme)) {
            intent = RewardAdLoaderActivity.Companion.newIntentFromDeepLink(this, getIntent());
        }
        return intent;
    }
}
