package com.cytavel.atlas.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.hellobikeatlas.AtlasStockApplication;
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Links come in through the manifest's link filter and open their target, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AtlasStockApplication.class)
public class HostSchemeActivityTest {
    // the manifest's version is 1.0.0: a link for it or older opens its target
    private static final String LINK = "rentapp://rentapp.example/user_list/delete_account_rule?from=mail&minVersion=1.0.0";

    @Before
    public void setUp() {
        // set by the home screen once it has opened
        PortalPresenterImpl.appStarted = false;
    }

    private static HostSchemeActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String screen = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(HostSchemeActivity.class.getName(), screen);
        return Robolectric.buildActivity(HostSchemeActivity.class, intent.setClassName(app, screen)).setup().get();
    }

    @Test
    public void aLinkRelaunchesTheAppThenOpensItsTarget() {
        HostSchemeActivity cold = open(LINK);
        Intent relaunch = shadowOf(cold).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(LINK, relaunch.getStringExtra("schemePath"));
        assertTrue(cold.isFinishing());

        Robolectric.buildActivity(PortalActivity.class, relaunch).setup();
        HostSchemeActivity warm = open(LINK);
        Intent target = shadowOf(warm).getNextStartedActivity();
        assertEquals(DeleteAccountRuleActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("is_from_scheme", false));
        assertTrue(warm.isFinishing());
    }

    @Test
    public void aSecondLinkToTheOpenPageIsTheOneRouted() {
        PortalPresenterImpl.appStarted = true;
        ActivityController<HostSchemeActivity> page = Robolectric.buildActivity(HostSchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).setClass(RuntimeEnvironment.getApplication(), HostSchemeActivity.class)).setup();
        shadowOf(page.get()).getNextStartedActivity();
        page.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rentapp://rentapp.example/user_list/delete_account_select")));
        Intent target = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(DeleteAccountSelectActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void theHomeScreenOpensOnlyTheAppsOwnLinks() {
        Application app = RuntimeEnvironment.getApplication();
        PortalActivity home = Robolectric.buildActivity(PortalActivity.class,
                new Intent(app, PortalActivity.class).putExtra("schemePath", "https://example.test/page")).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theScanLinkOpensThePlatformScanPageFromHome() {
        ActivityController<PortalActivity> home = Robolectric.buildActivity(PortalActivity.class).setup();
        HostSchemeActivity scheme = open("rentapp://rentapp.example/scan_qr?adSource=poster");
        Intent toHome = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), toHome.getComponent().getClassName());
        home.newIntent(toHome);
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PlatformScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("poster", scan.getStringExtra("adSource"));
    }

    @Test
    public void aLinkForANewerVersionOpensTheVersionPage() {
        PortalPresenterImpl.appStarted = true;
        HostSchemeActivity scheme = open("rentapp://rentapp.example/app/home?minVersion=999.0.0");
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(SchemeVersionControlActivity.class.getName(), next.getComponent().getClassName());

        SchemeVersionControlActivity page = Robolectric.buildActivity(SchemeVersionControlActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.finish(); // the closed page's dialog no longer holds the dialog queue for other tests
    }

    @Test
    public void anUnknownTargetGoesToTheBundlesAndAnEmptyOneIsDropped() {
        PortalPresenterImpl.appStarted = true;
        String link = "rentapp://rentapp.example/nowhere";
        HostSchemeActivity unknown = open(link);
        List<String> offered = new ArrayList<>();
        for (Intent next; (next = shadowOf(unknown).getNextStartedActivity()) != null; ) {
            assertEquals(link, next.getDataString());
            offered.add(next.getComponent().getClassName());
        }
        assertTrue(offered.containsAll(Arrays.asList("com.cytavel.userbundle.business.scheme.UserSchemeActivity",
                "com.cytavel.advertbundle.business.scheme.AdvertSchemeActivity",
                "com.cytavel.h5offline.scheme.HybridSchemeActivity")));
        assertTrue(unknown.isFinishing());

        HostSchemeActivity empty = open("rentapp://rentapp.example");
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }
}
