package com.cytavel.advertbundle.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.advertbundle.business.messagelist.MineMessageActivity;
import com.cytavel.bundlelibrary.scheme.SchemeConfig;
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The advert links open their screens: the activity centre and the reward video.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertSchemeActivityTest {

    private Intent opened(String path) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConfig.buildUrl(path)));
        AdvertSchemeActivity activity = Robolectric.buildActivity(AdvertSchemeActivity.class, link).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheActivityCentreAndTheRewardVideo() {
        assertEquals(MineMessageActivity.class.getName(), opened("/activity_center").getComponent().getClassName());
        Intent reward = opened("/reward_ad/reward_video?taskCode=t1");
        assertEquals(RewardAdLoaderActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals("t1", reward.getStringExtra("taskCode"));
    }

    @Test
    public void otherPathsOpenNothing() {
        assertNull(opened("/unknown"));
    }
}
