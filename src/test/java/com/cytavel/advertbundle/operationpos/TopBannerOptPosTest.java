package com.cytavel.advertbundle.operationpos;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.com.zrent.app.R;

import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.TopBannerOptPos;
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home top banner shows its picture, or its title when it has none. */
@RunWith(RobolectricTestRunner.class)
public class TopBannerOptPosTest {

    @Test
    public void aPictureAfterATitleShowsThePictureAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopBannerOptPos pos = new TopBannerOptPos(activity);
        for (String picture : new String[] {"https://img.example/a.png", null, "https://img.example/b.png"}) {
            TopBannerInfo info = new TopBannerInfo();
            info.setTitle("Ride for 1 yuan");
            info.setPosPicUrl(picture);
            pos.showBanner(info, null);
        }
        assertEquals(View.VISIBLE, pos.getMainView().findViewById(R.id.imageLayout).getVisibility());
        assertEquals(View.GONE, pos.getMainView().findViewById(R.id.textAndImgLayout).getVisibility());
    }
}
