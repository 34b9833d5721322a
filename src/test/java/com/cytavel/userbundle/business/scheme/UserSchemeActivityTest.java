package com.cytavel.userbundle.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.scheme.SchemeConfig;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user links open their screens: phone change, real-name input, account retrieval. */
@RunWith(RobolectricTestRunner.class)
public class UserSchemeActivityTest {

    private Intent opened(String path) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConfig.buildUrl(path)));
        UserSchemeActivity activity = Robolectric.buildActivity(UserSchemeActivity.class, link).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void userLinksOpenTheirScreens() {
        assertEquals(ChangeMobileActivity.class.getName(), opened("/change_phone_number").getComponent().getClassName());
        assertEquals(AutonymPersonActivity.class.getName(), opened("/certification_input").getComponent().getClassName());
        Intent find = opened("/find_account");
        assertEquals(UserIdentityVerificationActivity.class.getName(), find.getComponent().getClassName());
        assertEquals(2, find.getIntExtra("key_identity_verification_type", 0));
    }

    @Test
    public void otherPathsOpenNothing() {
        assertNull(opened("/unknown"));
    }

    @Test
    public void lifeHouseLinksKeepTheirRedirect() {
        Intent eshop = opened("/hello_eshop_lifehouse?redirectUrl=hb%3A%2F%2Fx&redirectType=2");
        assertEquals(LifeHouseJumpActivity.class.getName(), eshop.getComponent().getClassName());
        assertEquals("hb://x", eshop.getStringExtra("redirectUrl"));
        assertEquals(2, eshop.getIntExtra("redirectType", 0));
        assertEquals(1, opened("/hello_life_house?redirectType=1&from=banner").getIntExtra("redirectType", 0));
    }
}
