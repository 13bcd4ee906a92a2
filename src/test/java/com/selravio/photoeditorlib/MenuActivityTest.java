/*
 * Tests both paths of MenuActivity. For the camera, the test writes bytes through the content: Uri
 * that the camera would get, and expects the result to be a file: Uri of that same file. For the
 * picker, the picked Uri should come back unchanged, while a cancel gives RESULT_CANCELED with no
 * data.
 */
package com.selravio.photoeditorlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Clicks a button, then returns the activity that the click started for result.
     */
    private static ShadowActivity.IntentForResult click(MenuActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void takePictureReturnsTheFileTheCameraWrote() throws Exception {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = click(activity, R.id.take_picture_button);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content: Uri rather than a file path.
        assertEquals("content", output.getScheme());
        // Writes as the camera app would, through the granted Uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{4, 5, 6});
        }
        // Null data: the activity ignores the camera's data intent and uses its own file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is a file: Uri, so its path can be read directly.
        File picture = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(picture.toPath()));
    }

    @Test
    public void chooseFromStorageReturnsThePickedImageOrCancels() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = click(activity, R.id.choose_from_sd_button);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri picked = Uri.parse("content://gallery.test/images/7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picked, shadowOf(activity).getResultIntent().getData());

        // A new activity is needed because the first one has already finished.
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        picker = click(activity, R.id.choose_from_sd_button);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A cancel sets no result intent at all.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
