/*
 * Takes incoming deep-link intents and sends them on to in-app screens. On create and on each new
 * intent, handleLaunchIntent first caches the link's query parameters in AppCache. If the portal
 * has not started, it relaunches the app carrying the link. If the link's minVersion is above the
 * installed version, it shows the version-control page. Otherwise it hands the link to
 * HelloRouter. If routing fails with a code other than -100 or -101, dispatchDeepLink checks the
 * scheme and host against app metadata and then starts the target directly or relaunches the app,
 * depending on the task's base activity and an A/B experiment.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.OritentationUtils;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.rent.config.AppCache;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;

import java.util.Set;

public class HostSchemeActivity extends FragmentActivity {
    private static final String TAG = "hostschema";
    private static final String DEEPLINK_TAG = "hbdeeplink";
    /**
     * The key and the prod ID are passed to getExperiment, and the returned version ID is compared
     * only with the test ID.
     */
    private static final String ABTEST_DEEPLINK_KEY = "202312181019450798";
    private static final String ABTEST_DEEPLINK_TEST_ID = "202312181019450933";
    private static final String ABTEST_DEEPLINK_PROD_ID = "202312181019450927";

    /**
     * A static hop used from the router's anonymous callback, which passes the outer instance in
     * explicitly.
     */
    public static void dispatchFromActivity(HostSchemeActivity schemeActivity) {
        schemeActivity.dispatchDeepLink();
    }

    /**
     * Both comparisons ignore case, so /openWeb?scene=ADS matches, while /openWeb?scene=shop or
     * any other path does not; a null path also gives false.
     */
    public static boolean isAdWebUri(Uri deepLinkUri) {
        String scene = deepLinkUri.getQueryParameter("scene");
        return "/openWeb".equalsIgnoreCase(deepLinkUri.getPath()) && "ads".equalsIgnoreCase(scene);
    }

    /**
     * Runs on the main looper 500 ms after dispatchDeepLink posts it. It must call finish itself
     * because dispatchDeepLink returned early without finishing on that path.
     */
    private void routeDeepLinkDelayed(String deeplinkPath, String adSource) {
        HiLogger.info(DEEPLINK_TAG, "触发延迟跳转");
        startTargetActivity(deeplinkPath, adSource);
        finish();
    }

    /**
     * Any version ID other than the test ID, including null, turns the optimisation on.
     */
    public final boolean isDeepLinkOptimizationEnabled() {

        String deeplinkAbTestId = CytaVelAbTest.getInstance().getExperiment(this, ABTEST_DEEPLINK_KEY, ABTEST_DEEPLINK_PROD_ID, null, null).getVersionID();
        return !ABTEST_DEEPLINK_TEST_ID.equals(deeplinkAbTestId);
    }

    /**
     * deeplinkPath must be non-null, because a switch on a null String throws; dispatchDeepLink
     * rules this out with its isEmpty check. Any unknown path returns null after offering the link
     * to the named scheme activities.
     */
    public Intent createTargetIntent(String deeplinkPath, String adSource) {
        Intent intent = null;
        switch (deeplinkPath) {
            case "/main":
                intent = createPortalIntent();
                // Together with the SINGLE_TOP flag that startTargetActivity adds, an existing
                // PortalActivity is brought to the top and receives this intent through
                // onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("adSource", adSource);
                break;
            case "/scan_qr":
                // Unlike /main, this path skips createPortalIntent, so no bikeType extra is
                // parsed.
                intent = new Intent(HostSchemeActivity.this, PortalActivity.class);
                intent.putExtra("scanQR", true);
                intent.putExtra("adSource", adSource);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                // Each class is tried in turn, and startActivityByName catches any failure, so one
                // missing class does not stop the others.
                startActivityByName("com.cytavel.userbundle.business.scheme.UserSchemeActivity");
                startActivityByName("com.cytavel.advertbundle.business.scheme.AdvertSchemeActivity");
                startActivityByName("com.cytavel.h5offline.scheme.HybridSchemeActivity");
        }
        return intent;
    }

    /**
     * Called from onCreate and onNewIntent. A missing intent or a missing data URI simply closes
     * the screen.
     */
    public final void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }
        // Parameters are cached before any branch, so they are stored even when the app is
        // relaunched or the version page is shown.
        storeSchemeParams(uri);
        // 应用未启动时，带上scheme重新拉起应用
        if (!PortalPresenterImpl.appStarted) {
            // The full link string goes into the launch bundle under schemePath.
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", uri.toString());
            SystemUtils.launchApp(this, getPackageName(), bundle);
            finish();
            return;
        }
        //当前版本低于minVersion，进入SchemeVersionControlActivity
        if (isVersionTooLow(this, uri)) {
            // Only the version page is opened; the link itself is not routed.
            final Intent versionIntent = new Intent(this, SchemeVersionControlActivity.class);
            startActivity(versionIntent);
            finish();
            return;
        }
        // The incoming intent's extras are forwarded with the router request, together with
        // is_from_scheme.
        Bundle bundle = intent.getExtras();
        HelloRouter.build(this, uri.toString())
                .setOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onSuccess(@NonNull HelloUriRequest helloUriRequest) {
                        finish();
                    }

                    @Override
                    public void onError(@NonNull HelloUriRequest helloUriRequest, int resultCode) {
                        // Codes -100 and -101 end the handling here. Any other error code falls
                        // back to dispatchDeepLink on this same intent.
                        if (resultCode == -100 || resultCode == -101) {
                            finish();
                            return;
                        }
                        dispatchFromActivity(HostSchemeActivity.this);
                    }
                })
                .putExtra("is_from_scheme", true)
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtras(bundle)
                .start();
    }

    /**
     * Opens a component by class name in this package, carrying this activity's link data, with a
     * fade transition. Any failure, such as ActivityNotFoundException when the class is absent, is
     * printed and ignored.
     */
    public final void startActivityByName(String className) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        try {
            intent.setData(getIntent().getData());
            startActivity(intent);
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, bikeType=2 adds the int extra 2. bikeType=abc fails to parse, so the extra is
     * simply left out.
     */
    public final Intent createPortalIntent() {
        Intent intent = new Intent(HostSchemeActivity.this, PortalActivity.class);
        Uri data = getIntent().getData();
        String bikeType = data != null ? data.getQueryParameter("bikeType") : null;
        if (!TextUtils.isEmpty(bikeType)) {
            try {
                intent.putExtra("bikeType", Integer.parseInt(bikeType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * 校验scheme和host后分发deeplink：
     * 若栈底Activity不是本页，直接跳转目标页；
     * 否则按A/B测试结果决定延迟跳转或带scheme重新启动应用。
     */
    public final void dispatchDeepLink() {

        Uri deepLinkUri = getIntent().getData();
        if (deepLinkUri == null) {
            finish();
            return;
        }

        String scheme = deepLinkUri.getScheme();
        String host = deepLinkUri.getHost();
        // TextUtils.equals treats two nulls as equal, so a link without a host passes only when
        // the ROUTE_HOST_KEY metadata is also absent.
        if (!TextUtils.equals(MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY"), scheme) || !TextUtils.equals(MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY"), host)) {
            finish();
            return;
        }
        String deeplinkPath = deepLinkUri.getPath();
        if (TextUtils.isEmpty(deeplinkPath)) {
            finish();
            return;
        }
        // handle adSource param
        String adSource = deepLinkUri.getQueryParameter("adSource");
        //暂存scheme参数
        storeSchemeParams(deepLinkUri);
        // When the task's base activity is known and is not this class, the target is started
        // directly in the existing task.
        String baseActivity = SystemUtils.getBaseActivityName(this, false);
        HiLogger.info(DEEPLINK_TAG, "--baseActivity" + baseActivity);
        if (baseActivity != null && !baseActivity.equalsIgnoreCase(getClass().getName())) {
            startTargetActivity(deeplinkPath, adSource);
        } else {
            if (isDeepLinkOptimizationEnabled()) {
                HiLogger.info(DEEPLINK_TAG, "命中deeplink优化");
                if (PortalPresenterImpl.appStarted && isAdWebUri(deepLinkUri)) {
                    // Returns without calling finish; routeDeepLinkDelayed finishes the activity
                    // after the 500 ms delay.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> routeDeepLinkDelayed(deeplinkPath, adSource), 500L);
                    return;
                } else {
                    HiLogger.info(DEEPLINK_TAG, "命中deeplink优化， 重新启动");
                    launchHostWithScheme(deepLinkUri);
                }
            } else {
                HiLogger.info(DEEPLINK_TAG, "未 命中deeplink优化， 重新启动");
                launchHostWithScheme(deepLinkUri);
            }
        }
        // Reached on every branch except the delayed ad-web one.
        finish();
    }

    /**
     * 检验外链给出的最低版本是否高于当前APP版本
     */
    public final boolean isVersionTooLow(Context context, Uri uri) {
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            //当前APP的版本
            String appVersion = AppUtils.getVersionName(context);
            if (EmptyUtils.isNotEmpty(minVersion)) {
                //外链可以给的最低版本大于当前版本，进到版本过低流程
                return AppUtils.compareVersion(appVersion, minVersion) == -1;
            }
        }

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        OritentationUtils.applyOrientation(this);
        super.onCreate(savedInstanceState);
        HiLogger.info(TAG, "onCreate");
        handleLaunchIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HiLogger.info(TAG, "onNewIntent");
        // handleLaunchIntent and dispatchDeepLink read getIntent(), so without setIntent they
        // would keep handling the first link instead of the new one.
        setIntent(intent);
        handleLaunchIntent();
    }

    /**
     * Relaunches the app package with the link under schemePath. Unlike the relaunch in
     * handleLaunchIntent, this method does not finish; its caller does.
     */
    public final void launchHostWithScheme(Uri deepLinkUri) {
        Bundle bundle = new Bundle();
        bundle.putString("schemePath", deepLinkUri.toString());
        SystemUtils.launchApp(this, getPackageName(), bundle);
    }

    /**
     * A null intent means the path was already offered to the named scheme activities, so nothing
     * more is started.
     */
    public void startTargetActivity(String deeplinkPath, String adSource) {
        Intent intent = createTargetIntent(deeplinkPath, adSource);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        HostSchemeActivity.this.startActivity(intent);
    }

    /**
     * 暂存scheme中的查询参数
     */
    public final void storeSchemeParams(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Set<String> queryKeys = uri.getQueryParameterNames();
            if (queryKeys == null || queryKeys.isEmpty()) {
                return;
            }
            for (String key : queryKeys) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    AppCache.put(key, value);
                }
            }
        } catch (Exception e) {
            HiLogger.error(TAG, "Failed to store schema params", e);
        }
    }
}
