package com.cheyaoshi.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the image crop library (not served): hands the picture to the system's crop
 * screen, writing the crop to the output uri, and reads that uri back from the result.
 */
public class Crop {

    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    private Uri source;
    private Uri output;
    private boolean fixedAspect;

    public static Crop getInstance() {
        return new Crop();
    }

    public Crop with(Uri source) {
        this.source = source;
        return this;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    /** true keeps a fixed 1:1 frame; false lets the user frame freely. */
    public Crop setCropType(boolean fixedAspect) {
        this.fixedAspect = fixedAspect;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (fixedAspect) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The cropped picture's uri from a crop result, or null when there is none. */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        Uri uri = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return uri != null ? uri : result.getData();
    }
}
