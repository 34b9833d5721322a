package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.app.AlertDialog;

/** Shows a how-to guide: a title, the picture and the steps, closed with OK. */
public class GuideShowUtils {

    private static final GuideShowUtils INSTANCE = new GuideShowUtils();

    public static GuideShowUtils getInstance() {
        return INSTANCE;
    }

    public void showGuide(Activity activity, String title, String message, int imageResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setIcon(imageResId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
