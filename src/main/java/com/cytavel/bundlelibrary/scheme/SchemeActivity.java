/*
 * Entry activity for deep links. On create it checks that the Intent's URI uses SchemeConfig's
 * scheme and host and has a non-empty path. It then either opens the subclass's target for that
 * path or relaunches the app with the URI, and finishes in every other case. Subclasses decide the
 * destination through createTargetIntent().
 */
package com.cytavel.bundlelibrary.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.bundlelibrary.util.OritentationUtils;
import com.cytavel.publicbundle.utils.SystemUtils;

public abstract class SchemeActivity extends AppCompatActivity {

    public boolean autoFinish = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the orientation fix is in place before the activity is set
        // up.
        OritentationUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        handleSchemeIntent();
    }

    /**
     * Only the successful dispatch path goes through this check; setting autoFinish false keeps
     * the activity open there, while the rejection paths call finish() directly.
     */
    public void finishIfAllowed() {
        if (autoFinish) {
            super.finish();
        }
    }

    public final void handleSchemeIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (SchemeConfig.getScheme().equals(scheme) && SchemeConfig.getHost().equals(host)) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }

            //广告来源参数
            String adSource = uri.getQueryParameter("adSource");

            String topActivityName = SystemUtils.getTopActivityName(SchemeActivity.this, false);
            String admobAd = uri.getQueryParameter("dad");
            // A "dad" value of exactly "1" hands the whole URI and strategy 101 to the ads SDK
            // before navigation.
            if(admobAd != null && admobAd.equals("1") ) {
                HBMobileAds.setSchemeUrl(uri.toString());
                HBMobileAds.setStrategy(101);
            }

            // If another activity is on top, the target opens directly. If this activity is on top
            // or the name is null, the app is launched by package with the URI under "schemePath".
            boolean isLanuchOtherAactivity = topActivityName != null && !topActivityName.equalsIgnoreCase(getClass().getName());
            if (isLanuchOtherAactivity) {
                launchTarget(path,adSource);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", uri.toString());
                SystemUtils.launchApp(SchemeActivity.this, getPackageName(), bundle);
            }
            finishIfAllowed();
            return;
        }
        finish();
    }

    public void launchTarget(String target, String adSource) {
        Intent intent = createTargetIntent(target,adSource);
        // A subclass may return null to launch nothing, and the activity still finishes
        // afterwards.
        if (intent == null) return;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public abstract Intent createTargetIntent(String target, String adSource);
}
