/*
 * Follows a picture from the editor to disk, the media store and the album list, and also covers a
 * failed save and an empty album. A content provider registered under MediaStore's authority
 * records what the app inserts. The photo to edit is handed over through
 * AppListHolder.sharedBitmap before the editor opens, and the saved file is decoded back so its
 * pixels can be checked. Static fields carry state between screens (LegacyMedia.inserted,
 * Albums.imagePaths, AppListHolder.sharedBitmap), so each value is set and read within the one
 * test that needs it.
 */
package com.midevex.ghostprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SaveTest extends AppTest {

    // The device's media provider, which takes a file path from an app that targets SDK 28
    public static class LegacyMedia extends ContentProvider {

        /**
         * Holds the values from the last insert(); it is static so the test can read what the app
         * inserted, and it keeps that value across tests.
         */
        static ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Echoes the request URI back as the new row's URI, so the caller gets a non-null
            // result.
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sums the red, green and blue distances and accepts totals under 60, leaving room for JPEG
     * loss: a pixel of (250, 5, 0) against red (255, 0, 0) scores 5 + 5 + 0 = 10 and passes. Alpha
     * is not compared.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) + Math.abs(Color.green(color) - Color.green(expected))
                + Math.abs(Color.blue(color) - Color.blue(expected)) < 60;
    }

    @Test
    public void saveWritesPictureShowsItAndAddsItToAlbum() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // Two older pictures with set modification times, the second newer (2,000,000,000 ms
        // against 1,000,000,000 ms), so an album listed newest first starts with the second file.
        photo(new File(album, "Image-010126_000000.jpg"), 10, 10, Color.BLACK).setLastModified(1000000000L);
        photo(new File(album, "Image-020126_000000.jpg"), 10, 10, Color.BLACK).setLastModified(2000000000L);
        // Registered before any screen opens, so the app's insert into MediaStore reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMedia());
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.lin1_alubm).performClick();
        Albums albums = open(Albums.class, next(home));
        RecyclerView.Adapter list = ((RecyclerView) albums.findViewById(R.id.album_list)).getAdapter();
        assertEquals(new File(album, "Image-020126_000000.jpg").getPath(), Albums.imagePaths.get(0));

        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        AppListHolder.sharedBitmap = photo;
        EditingActivity editor = open(EditingActivity.class, null);
        EditingTest.pickGhost(editor, 0);
        ((SeekBar) editor.findViewById(R.id.seek_effect)).setProgress(10);
        editor.findViewById(R.id.linedit_save).performClick();

        Intent finalScreen = next(editor);
        assertEquals(FinalScreenActivity.class.getName(), finalScreen.getComponent().getClassName());
        String path = finalScreen.getStringExtra("final_image_path");
        // The expected name is six digits, an underscore and six digits, the same pattern as the
        // two prepared files.
        assertTrue(new File(path).getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        assertEquals(album.getPath(), new File(path).getParent());
        assertEquals(path, LegacyMedia.inserted.getAsString(MediaStore.MediaColumns.DATA));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The ghost drawable's pixel at (32, 32) is the colour the saved picture is expected to
        // show at its centre once the ghost is placed there.
        int ghost = BitmapFactory.decodeResource(app.getResources(), R.drawable.ghost1).getPixel(32, 32);
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), ghost));
        // Eight pixels into the centred square of side min(width, height): for a 200×200 save that
        // point is (8, 8), a corner the ghost is expected not to cover, so the green photo must
        // show there.
        int side = Math.min(saved.getWidth(), saved.getHeight());
        assertTrue(near(saved.getPixel((saved.getWidth() - side) / 2 + 8, (saved.getHeight() - side) / 2 + 8), Color.GREEN));

        FinalScreenActivity shown = open(FinalScreenActivity.class, finalScreen);
        assertTrue(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.final_image)).getDrawable()).getBitmap().sameAs(saved));
        // The two prepared pictures plus the new save give 3 items, and the count is read from the
        // adapter obtained before the save.
        assertEquals(3, list.getItemCount());
        assertEquals(path, Albums.imagePaths.get(0));
    }

    @Test
    public void failedSaveSaysSoAndStays() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        album.getParentFile().mkdirs();
        // A plain file takes the album folder's path, so the folder cannot be made there and the
        // save has to fail.
        album.createNewFile();
        // A blank 20×20 photo, and no ghost is picked before saving.
        AppListHolder.sharedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        EditingActivity editor = open(EditingActivity.class, null);
        editor.findViewById(R.id.linedit_save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // A failed save starts no further activity.
        assertNull(next(editor));
    }

    @Test
    public void emptyAlbumShowsNothing() {
        Albums albums = open(Albums.class, null);
        assertEquals(0, ((RecyclerView) albums.findViewById(R.id.album_list)).getAdapter().getItemCount());
    }
}
