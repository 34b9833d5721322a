package com.cytavel.bundlelibrary.easycapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Taking a photo: the camera gets a file to write to, or the host hears that it could not start. */
@RunWith(RobolectricTestRunner.class)
public class EasyCaptureOrPickTest {

    /** A device whose shared storage is not available. */
    public static class NoSharedStorageActivity extends FragmentActivity {
        @Override
        public File getExternalFilesDir(String type) {
            return null;
        }
    }

    @Test
    public void withoutSharedStorageTheHostHearsTheCameraCouldNotStart() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(NoSharedStorageActivity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        Constructor<EasyCaptureOrPick> constructor =
                EasyCaptureOrPick.class.getDeclaredConstructor(Object.class, CaptureOrPickImageCallback.class);
        constructor.setAccessible(true);

        constructor.newInstance(host, (CaptureOrPickImageCallback) results::add).captureImage();

        assertEquals(Collections.singletonList(-1), results);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
