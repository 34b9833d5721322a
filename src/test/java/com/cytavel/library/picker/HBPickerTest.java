package com.cytavel.library.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The picker opens the system photo picker for several images, and the camera writes to the given file. */
@RunWith(RobolectricTestRunner.class)
public class HBPickerTest {

    @Test
    public void theMediaPickerAsksForUpToItsCountAndTheCameraForItsFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HBPicker.Companion.getInstance().newRequestBuilder(activity).createMediaPicker()
                .setMaxCount(3).startForResult(activity, 7);
        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, picked.requestCode);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picked.intent.getAction());
        assertEquals(3, picked.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));

        Uri file = Uri.parse("content://media/external/images/media/42");
        Intent camera = HBPicker.Companion.getInstance().createCameraIntent(activity, file).getFirst();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(file, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
