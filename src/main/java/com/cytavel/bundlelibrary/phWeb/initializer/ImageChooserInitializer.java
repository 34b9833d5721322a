package com.cytavel.bundlelibrary.phWeb.initializer;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.cytavel.bundlelibrary.web.client.MyWebClient;

import java.io.File;
import java.io.IOException;

/**
 * Answers a page's file inputs: opens the picker (files, images) or the camera (photo, video)
 * and hands the chosen items to the page's callback. The callback waits in a static slot, since
 * the page makes a new initializer to deliver the result; so does the file a photo is taken into.
 */
public class ImageChooserInitializer implements MyWebClient.OnImageChooserListener {

    public static final int REQUEST_CHOOSE = 10011;

    private static ValueCallback<Uri> pendingSingle;
    private static ValueCallback<Uri[]> pendingMultiple;
    private static Uri pendingOutput;

    private final Activity activity;

    public ImageChooserInitializer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openFileChooserActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2) {
        open(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), vc, vc2);
    }

    @Override
    public void openImageChooserActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2) {
        open(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), vc, vc2);
    }

    @Override
    public void openCameraActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes the photo to this file; without it the result holds a thumbnail only.
            File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg",
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                    activity.getApplicationInfo().packageName + ".provider", photo));
        } catch (IOException | IllegalArgumentException e) {
            // no file to take the photo into: the camera opens without one
        }
        open(intent, vc, vc2);
    }

    @Override
    public void openCameraVideoActivity(ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2) {
        open(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), vc, vc2);
    }

    private void open(Intent intent, ValueCallback<Uri> vc, ValueCallback<Uri[]> vc2) {
        answer(null);
        pendingSingle = vc;
        pendingMultiple = vc2;
        pendingOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            activity.startActivityForResult(intent, REQUEST_CHOOSE);
        } catch (RuntimeException e) {
            answer(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            } else if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && results == null && pendingOutput != null) {
            results = new Uri[]{pendingOutput};
        }
        answer(results);
    }

    /** A callback must be answered once, with null when nothing was chosen. */
    private static void answer(Uri[] results) {
        if (pendingMultiple != null) {
            pendingMultiple.onReceiveValue(results);
        }
        if (pendingSingle != null) {
            pendingSingle.onReceiveValue(results == null || results.length == 0 ? null : results[0]);
        }
        pendingMultiple = null;
        pendingSingle = null;
        pendingOutput = null;
    }
}
