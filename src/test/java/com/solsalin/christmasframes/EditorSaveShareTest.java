/*
 * Checks what leaves the editor. Saving puts a PNG of the composed card into the media store, and
 * AppHelper can also write into Pictures and have the file scanned. Sharing hands the card to a
 * chooser through the file provider, or toasts when no app can take it. Back steps out of a panel
 * before asking to leave, and the rating prompt comes on the third opening and not again.
 * CountingAds replaces the ads application in the rating test so prompts are counted rather than
 * shown.
 */
package com.solsalin.christmasframes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.appio.application.AdsApplication;

import app.utils.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveShareTest {

    /**
     * Counts the rating prompts that the editor asks the ads application for.
     */
    public static class CountingAds extends AdsApplication {
        /**
         * Shared by all four editors the rating test opens, since they run in one application
         * instance during that test.
         */
        int ratings;

        @Override
        public void askForRating(Activity activity, SharedPreferences.Editor editor) {
            // Counts without calling the real prompt, so the test sees no prompt UI.
            ratings++;
        }
    }

    @Before
    public void setUp() {
        FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        TestSupport.stopImageLoader();
    }

    /**
     * Opens the share dialog, presses one of its buttons and checks that the dialog closed,
     * leaving callers to assert only what the button did.
     */
    private static void choose(ActivityEditor editor, int button) {
        editor.findViewById(R.id.llShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveWritesTheComposedCardIntoTheMediaStore() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        choose(editor, R.id.ll_dialog_save);
        // Exactly one insert, typed image/png; its bytes are read back from the file the fake
        // store recorded for it.
        assertEquals(1, FakeMediaStore.inserted.size());
        assertEquals("image/png", FakeMediaStore.inserted.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] png = Files.readAllBytes(FakeMediaStore.written.get(0).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        View content = editor.findViewById(R.id.rlContent);
        // The saved image is as wide as rlContent, the view holding the composed card.
        assertEquals(content.getWidth(), saved.getWidth());
        // The card's red shows at its top left corner.
        assertEquals(0xFFC62828, saved.getPixel(5, 5));
        assertEquals("Image saved to the gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeAndroid13SaveWritesIntoPicturesAndHasItScanned() {
        // Saves a 40 by 30 bitmap without an editor: exactly one file must land in the public
        // Pictures directory, decode back 40 wide, and be among the paths sent to the media
        // scanner.
        Bitmap card = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        new AppHelper(RuntimeEnvironment.getApplication()).saveToGallery(card);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void shareHandsTheCardToAnotherAppOrSaysThatNoneIsThere() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        choose(editor, R.id.ll_dialog_share);
        // No app is registered yet for image/png sends, so sharing only toasts.
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        // Registers one handler for image/png sends so the second share finds a target.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), mail);
        choose(editor, R.id.ll_dialog_share);
        // The editor starts a chooser wrapping the send intent, not the handler directly.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(editor.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The stream goes through the app's file provider authority, and opening it yields an
        // image as wide as rlContent.
        assertEquals("com.solsalin.christmasframes.fileprovider", stream.getAuthority());
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            assertEquals(editor.findViewById(R.id.rlContent).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void backLeavesAPanelThenAsksBeforeLeavingTheEditor() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        editor.findViewById(R.id.llSticker).performClick();
        // Back from the sticker panel restores the footer, hides the panel, shows Share again and
        // resets the title to Edit.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llFooter).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.llStickerLayout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llShare).getVisibility());
        assertEquals("Edit", ((TextView) editor.findViewById(R.id.ctvTitle)).getText().toString());

        // With no panel open, back shows an exit dialog, and cancel closes it without finishing
        // the editor.
        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.ll_dialog_alert_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // Done is pressed through the first dialog reference, so that dialog's button must still
        // finish the editor after it was dismissed once.
        exit.findViewById(R.id.ll_dialog_alert_done).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    @Config(application = CountingAds.class)
    public void theThirdOpeningOffersRatingOnceAndNeverAgain() throws Exception {
        // Prompts counted after each of four openings: none after the first two, one after the
        // third, still one after the fourth.
        int[] expected = {0, 0, 1, 1};
        for (int opening = 0; opening < expected.length; opening++) {
            ActivityEditor editor = TestSupport.openEditor(0, 0);
            assertEquals(expected[opening], ((CountingAds) editor.getApplication()).ratings);
            // Finishing each editor keeps one open at a time; the count stays on the shared
            // application.
            editor.finish();
        }
    }
}
