package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.cytavel.router.DeepLinkHelper;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;

/**
 * Router completion listener that opens WebActivity for the url given at construction, not the
 * starter's current url.
 */
class WebStarter$OpenListener implements OnCompleteListener {
    public final WebStarter starter;
    public final String url;
    public final Context context;
    public WebStarter$OpenListener(WebStarter webStarter,String url , Context context) {
        this.starter = webStarter;
        this.url = url;
        this.context = context;
    }

    @Override
    public void a(@NonNull HelloUriRequest request) {
    }

    @Override
    public void b(@NonNull HelloUriRequest request, int rerc) {
        try {
            Uri uri = Uri.parse(url);
            if (DeepLinkHelper.INSTANCE.isWebScheme(uri.getScheme())) {
                Intent intent = starter.buildIntent();
                WebStarter.addRercToIntent(intent,rerc);
                Context c = context;
                // An Activity context always uses request code 0, so results cannot be told apart
                // by code.
                if (c instanceof Activity){
                    ((Activity) c).startActivityForResult(intent, 0);
                }else {
                    // Needed because a non-Activity context has no task to start into.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
