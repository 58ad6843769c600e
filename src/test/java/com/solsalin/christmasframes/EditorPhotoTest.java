/*
 * Drives the photo editor and the image picker under Robolectric against a fake media store. One
 * test fills a card region with a picked photo, then flips it, filters it and deletes it. Another
 * checks that the picker lists folders, steps back out of them and returns its picks once its
 * limit is reached. A third checks that a refused images permission closes the picker. Each test
 * installs the fake store and grants the permission first, and stops the image loader afterwards.
 */
package com.solsalin.christmasframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.frame.FrameView;
import com.solsalin.christmasframes.imagepicker.activity.ImagePickerActivity;
import com.solsalin.christmasframes.imagepicker.model.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FakeMediaStore.Scanner.class)
public class EditorPhotoTest {

    @Before
    public void setUp() {
        FakeMediaStore.install();
        // Granted up front so the picker can open straight onto the images; the permission test
        // denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, as JUnit always runs @After methods.
        TestSupport.stopImageLoader();
    }

    /**
     * The picked photo reads RED here before the flip and BLUE after it, so this one pixel shows
     * whether the image was mirrored; it needs a bitmap in the frame.
     */
    private static int leftPixel(FrameView frame) {
        return frame.getImageBitmap().getPixel(10, 50);
    }

    @Test
    public void aPickedPhotoFillsTheTappedFrameAndCanBeFlippedFilteredAndDeleted() throws Exception {
        FakeMediaStore.addImage("Camera");
        ActivityEditor editor = TestSupport.openEditor(0, 1);
        Bitmap card = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(600, card.getWidth());
        // The card is opaque outside its windows and clear inside them.
        assertEquals(0xFF2E7D32, card.getPixel(10, 10));
        // (400, 500) lies inside the second window, x 320 to 540 and y 400 to 700, where the card
        // pixel is 0, fully transparent.
        assertEquals(0, card.getPixel(400, 500));
        RelativeLayout windows = editor.findViewById(R.id.rlCIV);
        FrameView frame = (FrameView) windows.getChildAt(1);
        // The second region of card 2 is x 320, y 400, 220 by 300 in the 600 by 800 card.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        // Each margin and size scales the region from the 600 by 800 card to the layout; with a
        // 300 pixel wide layout the left margin is 320 * 300 / 600 = 160, and the int arithmetic
        // truncates after multiplying.
        assertEquals(320 * windows.getWidth() / 600, params.leftMargin);
        assertEquals(400 * windows.getHeight() / 800, params.topMargin);
        assertEquals(220 * windows.getWidth() / 600, params.width);
        assertEquals(300 * windows.getHeight() / 800, params.height);
        // Filter is disabled while the frame has no photo.
        assertFalse(editor.findViewById(R.id.llFilter).isEnabled());

        // Tapping the empty frame starts the picker for a result; settle gives the tap time to be
        // handled before the started intent is read.
        TestSupport.tap(frame);
        TestSupport.settle(400);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker is built from the intent the editor sent, so it sees the editor's extras.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().visible().get();
        RecyclerView tiles = picker.findViewById(R.id.rvPicker);
        // The first tap opens the Camera folder and the second picks its only image, after which
        // the picker is already finishing.
        TestSupport.item(tiles, 0).performClick();
        TestSupport.item(tiles, 0).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the editor as the reply to its
        // request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The photo arrives later, so the test polls for the bitmap instead of checking at once.
        TestSupport.waitFor("the photo in the frame", () -> frame.getImageBitmap() != null);
        assertEquals(Color.RED, leftPixel(frame));
        assertTrue(editor.findViewById(R.id.llFilter).isEnabled());
        assertTrue(editor.findViewById(R.id.llFlip).isEnabled());
        assertTrue(editor.findViewById(R.id.llDelete).isEnabled());

        // Flip mirrors the photo left to right, turning the sampled pixel from RED to BLUE.
        editor.findViewById(R.id.llFlip).performClick();
        assertEquals(Color.BLUE, leftPixel(frame));

        editor.findViewById(R.id.llFilter).performClick();
        RecyclerView filters = editor.findViewById(R.id.rvFilters);
        TestSupport.item(filters, 1).performClick();
        // Waits for filter entry 1 to change the pixel, since its result may arrive later.
        TestSupport.waitFor("the filtered photo", () -> leftPixel(frame) != Color.BLUE);
        assertEquals(0xFFFFB74D, leftPixel(frame));
        // Entry 0 restores the unflipped-filter value BLUE, so it acts as the no-filter choice.
        TestSupport.item(filters, 0).performClick();
        TestSupport.settle(100);
        assertEquals(Color.BLUE, leftPixel(frame));

        // Back leaves the filter panel, as it does for the sticker panel in EditorSaveShareTest,
        // before Delete is pressed.
        editor.onBackPressed();
        editor.findViewById(R.id.llDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.ll_dialog_alert_done).performClick();
        // Confirming clears the frame's bitmap, and with nothing left Delete is disabled again.
        assertNull(frame.getImageBitmap());
        assertFalse(editor.findViewById(R.id.llDelete).isEnabled());
    }

    /**
     * Opens the picker in folder mode with a pick limit and an empty preselection; the titles
     * Albums and Pick let tiles tell the folder list from a folder's images.
     */
    private static Activity picker(int limit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra("folderMode", true).putExtra("limit", limit)
                .putExtra("selectedImages", new ArrayList<ImageItem>())
                .putExtra("folderTitle", "Albums").putExtra("imageTitle", "Pick");
        return Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().visible().get();
    }

    private static void tapTile(Activity picker, int position) {
        TestSupport.item(picker.findViewById(R.id.rvPicker), position).performClick();
    }

    /**
     * Joins the title and each tile's label with "|", so "Albums|Camera|Downloads" is the folder
     * list and "Pick||" is a folder of two unlabelled image tiles.
     */
    private static String tiles(Activity picker) {
        RecyclerView tiles = picker.findViewById(R.id.rvPicker);
        StringBuilder labels = new StringBuilder(((TextView) picker.findViewById(R.id.tvPickerTitle)).getText());
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            labels.append("|").append(((TextView) TestSupport.item(tiles, i).findViewById(R.id.textView)).getText());
        }
        return labels.toString();
    }

    @Test
    public void thePickerGroupsByFolderAndReturnsOnceTheLimitIsReached() throws Exception {
        FakeMediaStore.addImage("Camera");
        File second = FakeMediaStore.addImage("Camera");
        File third = FakeMediaStore.addImage("Downloads");
        Activity picker = picker(2);
        assertEquals("Albums|Camera|Downloads", tiles(picker));
        tapTile(picker, 0);
        // Back from a folder returns to the folder list; back from the list finishes with
        // RESULT_CANCELED.
        assertEquals("Pick||", tiles(picker));
        picker.onBackPressed();
        assertEquals("Albums|Camera|Downloads", tiles(picker));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        picker = picker(2);
        // Picks the Downloads image first; one pick of two keeps the picker open, and back from
        // the folder keeps that pick.
        tapTile(picker, 1);
        tapTile(picker, 0);
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        tapTile(picker, 0);
        // The second Camera image is the second pick, reaching the limit of 2, so the picker
        // returns at once.
        tapTile(picker, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ImageItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedImages", ImageItem.class);
        // Results come back in the order they were picked, not in folder order.
        assertEquals(third.getPath(), picked.get(0).getImagePath());
        assertEquals(second.getPath(), picked.get(1).getImagePath());
    }

    @Test
    public void thePickerAsksForTheImagesPermissionAndARefusalCancels() {
        // Overrides the grant from setUp; the picker stays open while it asks with request code 9,
        // and finishes once the reply says denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity picker = picker(1);
        assertFalse(picker.isFinishing());
        assertEquals(9, shadowOf(picker).getLastRequestedPermission().requestCode);
        picker.onRequestPermissionsResult(9, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
    }
}
