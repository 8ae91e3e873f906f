/*
 * Drives EditingActivity under Robolectric with a blank 90x60 bitmap as its starting background.
 * The tests cover the effects panel and its ghost overlay, replacing the background from the
 * camera or from a picked file, recolouring the caption through ColorPickerDialog, and the confirm
 * dialog on back. Views are found by resource id, and the colour picker's parts by child position,
 * so a layout change in either screen can break these tests.
 */
package com.midevex.ghostprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class EditingTest extends AppTest {

    EditingActivity editor;

    @Before
    public void openEditor() {
        // This is set before the editor opens because the editor shows sharedBitmap as its
        // background, which the first test checks.
        AppListHolder.sharedBitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        editor = open(EditingActivity.class, null);
    }

    Bitmap shown(int id) {
        // This assumes the drawable is a BitmapDrawable; any other drawable makes the cast fail.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    int labelColor(int id) {
        return ((TextView) editor.findViewById(id)).getCurrentTextColor();
    }

    // Opens the effects panel and taps the ghost at the position in the list
    static void pickGhost(EditingActivity editor, int position) throws Exception {
        editor.findViewById(R.id.linedit_effects).performClick();
        // An always-true condition gives a single looper drain, which lets the panel's list lay
        // out its children before one is touched.
        idleUntil(() -> true);
        RecyclerView list = editor.findViewById(R.id.efctrecyl);
        // Sends DOWN and UP at one point, 5 px inside the chosen child's left edge and 5 px below
        // the list top.
        touch(list, list.getChildAt(position).getX() + 5, 5);
    }

    @Test
    public void effectsPanelTogglesAndGhostFollowsSeekBarAndFinger() throws Exception {
        assertTrue(shown(R.id.galleryImage).sameAs(AppListHolder.sharedBitmap));
        // Position 2 is the ghost3 drawable, as the bitmap comparison below shows.
        pickGhost(editor, 2);
        // 0 is View.VISIBLE here, and the 8 further down is View.GONE.
        assertEquals(0, editor.findViewById(R.id.rel_galvalsshow).getVisibility());
        assertEquals(editor.getResources().getColor(R.color.appclrclk), labelColor(R.id.efects_txt_edit));
        assertEquals(Color.BLACK, labelColor(R.id.frm_txt_edit));
        ImageView ghost = editor.findViewById(R.id.bokehImage);
        assertTrue(shown(R.id.bokehImage).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.ghost3)));
        // The ghost starts at alpha 40, and moving the seek bar to 5 must raise it to 90.
        assertEquals(40, ghost.getImageAlpha());
        ((SeekBar) editor.findViewById(R.id.seek_effect)).setProgress(5);
        assertEquals(90, ghost.getImageAlpha());

        // The finger goes from (10,10) to (30,25), so the margins shift by 20 and 15.
        touch(ghost, 10, 10, 30, 25);
        assertEquals(20, ((RelativeLayout.LayoutParams) ghost.getLayoutParams()).leftMargin);
        assertEquals(15, ((RelativeLayout.LayoutParams) ghost.getLayoutParams()).topMargin);
        // A second tap on the effects button closes the panel and resets its label colour.
        editor.findViewById(R.id.linedit_effects).performClick();
        assertEquals(8, editor.findViewById(R.id.rel_galvalsshow).getVisibility());
        assertEquals(Color.BLACK, labelColor(R.id.efects_txt_edit));
        // With the panel closed, the ghost no longer moves, so its left margin stays 20.
        touch(ghost, 10, 10, 50, 50);
        assertEquals(20, ((RelativeLayout.LayoutParams) ghost.getLayoutParams()).leftMargin);
    }

    @Test
    public void cameraPhotoReplacesBackgroundTurnedByExif() throws Exception {
        // The camera must be installed before the frame button is clicked so that a capture intent
        // is started.
        installCamera();
        editor.findViewById(R.id.linedit_frm).performClick();
        Intent capture = next(editor);
        // The camera's output is written to frameFile at 40x30 and tagged as rotated 90 degrees
        // before the result arrives, so a shown size of 30x40 proves the rotation was applied.
        File frame = photo(EditingActivity.frameFile, 40, 30, Color.RED);
        ExifInterface exif = new ExifInterface(frame.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(30, shown(R.id.galleryImage).getWidth());
        assertEquals(40, shown(R.id.galleryImage).getHeight());
    }

    @Test
    public void pickedImageReplacesBackground() throws Exception {
        editor.findViewById(R.id.linedit_text).performClick();
        File picked = photo(new File(app.getCacheDir(), "picked.jpg"), 70, 50, Color.BLUE);
        // The picked file arrives as a file Uri in the result's data.
        shadowOf(editor).receiveResult(next(editor), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A width of 70 comes from the picked file, not from the 90-pixel starting bitmap.
        assertEquals(70, shown(R.id.galleryImage).getWidth());
    }

    @Test
    public void captionTapOpensColourPicker() {
        TextView caption = editor.findViewById(R.id.userText);
        caption.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) picker.findViewById(android.R.id.content);
        // The first child of the dialog content is the picker's root layout, so the swatch row is
        // child 0, the hue bar child 2 and OK child 3.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(Color.RED, caption.getCurrentTextColor());
        assertFalse(picker.isShowing());

        caption.performClick();
        root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) root.getChildAt(2)).setProgress(240);
        root.getChildAt(3).performClick();
        assertEquals(Color.BLUE, caption.getCurrentTextColor());
    }

    @Test
    public void backAsksBeforeLeaving() {
        editor.onBackPressed();
        // Cancel closes the dialog and leaves the editor running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
        // A selection is set so the test can show that exiting clears it.
        ClipArt.current = new ClipArt();
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());
        assertNull(ClipArt.current);
    }
}
