/*
 * Drives pictures from the camera or the gallery through the crop screen into the editor, and
 * checks that dragging the crop frame picks the matching part of the picture. Results come back
 * through shadowOf(home).receiveResult with the very intent the home screen started, so the home
 * screen sees a reply to its own request. The crop screen reads its picture from
 * CropImageHolder.imageUri and leaves the result for the editor in AppListHolder.sharedBitmap.
 */
package com.midevex.ghostprank.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.midevex.ghostprank.AppListHolder;
import com.midevex.ghostprank.AppTest;
import com.midevex.ghostprank.EditingActivity;
import com.midevex.ghostprank.MainActivity;
import com.midevex.ghostprank.R;

import org.junit.Test;

import java.io.File;

public class CropTest extends AppTest {

    // Done on the crop screen that the home screen opened: the editor shows the cropped photo
    static Bitmap cropAndEdit(MainActivity home) {
        Intent crop = next(home);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropScreen = open(CropImageActivity.class, crop);
        cropScreen.findViewById(R.id.crop_done).performClick();
        assertEquals(EditingActivity.class.getName(), next(cropScreen).getComponent().getClassName());
        // Read after crop_done, so it holds the bitmap the crop screen passed on rather than any
        // earlier value.
        return AppListHolder.sharedBitmap;
    }

    @Test
    public void cameraPhotoGoesThroughCropToEditor() throws Exception {
        // Done before the home screen opens, so the camera button has an app to start.
        installCamera();
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.lin1_cam).performClick();
        Intent capture = next(home);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.midevex.ghostprank.provider", output.getAuthority());
        // Written only after the capture intent exists; the URI handed to the crop screen ends in
        // this file's name, and that is how its 120×80 size reaches the editor.
        photo(new File(Environment.getExternalStorageDirectory(), "frame.jpg"), 120, 80, Color.RED);

        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("frame.jpg", CropImageHolder.imageUri.getLastPathSegment());
        assertTrue(AppListHolder.fromCamera);
        Bitmap edited = cropAndEdit(home);
        assertEquals(120, edited.getWidth());
        assertEquals(80, edited.getHeight());
    }

    @Test
    public void galleryPickGoesThroughCropToEditor() throws Exception {
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.lin1_gal).performClick();
        Intent pick = next(home);
        File picked = photo(new File(app.getCacheDir(), "picked.jpg"), 60, 90, Color.BLUE);

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(60, cropAndEdit(home).getWidth());
    }

    @Test
    public void cancelledCameraOpensNothing() {
        installCamera();
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.lin1_cam).performClick();
        // A cancelled capture starts nothing, so no crop screen follows.
        shadowOf(home).receiveResult(next(home), Activity.RESULT_CANCELED, null);
        assertNull(next(home));
    }

    @Test
    public void frameMovedAndShrunkCropsThatPart() throws Exception {
        // left half red, right half blue
        CropImageHolder.imageUri = Uri.fromFile(photo(new File(app.getCacheDir(), "two.jpg"), 200, 200, Color.RED, Color.BLUE));
        CropImageActivity cropScreen = open(CropImageActivity.class, null);
        CropView view = cropScreen.findViewById(R.id.crop_view);
        // The frame is taken to start as the largest centred square: for a 400×300 view that gives
        // side 300, left 50 and top 0.
        float side = Math.min(view.getWidth(), view.getHeight()), left = (view.getWidth() - side) / 2, top = (view.getHeight() - side) / 2;

        // bottom right corner to the middle, then the frame half a picture to the right
        touch(view, left + side - 1, top + side - 1, left + side / 2, top + side / 2);
        // Grabs the shrunken frame at its middle, a quarter of the side from the top-left, and
        // drags it half a side to the right, so it now covers the top-right quarter, which is
        // blue.
        touch(view, left + side / 4, top + side / 4, left + side * 3 / 4, top + side / 4);
        Bitmap cropped = view.getCroppedBitmap();
        // Half of the 200-pixel picture, with 2 pixels of slack for rounding between view and
        // picture coordinates.
        assertEquals(100, cropped.getWidth(), 2);
        assertEquals(100, cropped.getHeight(), 2);
        int pixel = cropped.getPixel(50, 50);
        // Blue above 200 and red below 50 at the centre show that the right half was cut, with
        // margin for JPEG loss.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }
}
