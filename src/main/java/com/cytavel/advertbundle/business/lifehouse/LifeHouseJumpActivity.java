package com.cytavel.advertbundle.business.lifehouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.router.HelloRouter;

/**
 * Opens the life house pages: the given redirect url, or else the page of the redirect type
 * (0 life house, 1 discount), then finishes. The eshop entry may open the home screen first.
 */
public class LifeHouseJumpActivity extends Activity {

    public static final String KEY_REDIRECT_URL = "redirectUrl";
    public static final String KEY_REDIRECT_TYPE = "redirectType";
    public static final String KEY_ESHOP = "isEshop";
    public static final String KEY_GOTO_MAIN_PAGE = "gotoMainPage";

    public static Intent createIntent(Context context, String redirectUrl, int redirectType) {
        Intent intent = new Intent(context, LifeHouseJumpActivity.class);
        intent.putExtra(KEY_REDIRECT_URL, redirectUrl);
        intent.putExtra(KEY_REDIRECT_TYPE, redirectType);
        return intent;
    }

    public static Intent createEshopIntent(Context context, boolean isEshop, int gotoMainPage,
                                           String redirectUrl, int redirectType) {
        Intent intent = createIntent(context, redirectUrl, redirectType);
        intent.putExtra(KEY_ESHOP, isEshop);
        intent.putExtra(KEY_GOTO_MAIN_PAGE, gotoMainPage);
        return intent;
    }

    public static void start(Context context, String redirectUrl, int redirectType) {
        Intent intent = createIntent(context, redirectUrl, redirectType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_ESHOP, false) && intent.getIntExtra(KEY_GOTO_MAIN_PAGE, 0) == 1) {
            HelloRouter.build(this, "/app/home").start();
        }
        String url = intent.getStringExtra(KEY_REDIRECT_URL);
        if (TextUtils.isEmpty(url)) {
            String[] pages = getResources().getStringArray(R.array.advert_life_house_pages);
            int type = intent.getIntExtra(KEY_REDIRECT_TYPE, 0);
            url = pages[type >= 0 && type < pages.length ? type : 0];
        } else {
            url = Uri.decode(url);
        }
        if (url.startsWith("http")) {
            WebStarter.create(this).setUrl(url).start();
        } else {
            HelloRouter.build(this, url).start();
        }
        finish();
    }
}
