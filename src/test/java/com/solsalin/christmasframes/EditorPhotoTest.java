package com.solsalin.christmasframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.frame.FrameView;
import com.solsalin.christmasframes.imagepicker.activity.ImagePickerActivity;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        TestSupport.stopImageLoader();
    }

    private static int leftPixel(FrameView frame) {
        return frame.getImageBitmap().getPixel(10, 50);
    }

    @Test
    public void aPickedPhotoFillsTheTappedFrameAndCanBeFlippedFilteredAndDeleted() throws Exception {
        FakeMediaStore.addImage("Camera");
        ActivityEditor editor = TestSupport.openEditor(0, 1);
        RelativeLayout windows = editor.findViewById(R.id.rlCIV);
        TestSupport.waitFor("the frames", () -> windows.getChildCount() == 2 && windows.getChildAt(1).getWidth() > 0);
        FrameView frame = (FrameView) windows.getChildAt(1);
        // The second region of card 2 is x 320, y 400, 220 by 300 in the 600 by 800 card.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(320 * windows.getWidth() / 600, params.leftMargin);
        assertEquals(400 * windows.getHeight() / 800, params.topMargin);
        assertEquals(220 * windows.getWidth() / 600, params.width);
        assertEquals(300 * windows.getHeight() / 800, params.height);
        assertFalse(editor.findViewById(R.id.llFilter).isEnabled());

        TestSupport.tap(frame);
        TestSupport.settle(400);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().visible().get();
        RecyclerView tiles = picker.findViewById(R.id.rvPicker);
        TestSupport.settle(100);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.settle(100);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        TestSupport.waitFor("the photo in the frame", () -> frame.getImageBitmap() != null);
        assertEquals(Color.RED, leftPixel(frame));
        assertTrue(editor.findViewById(R.id.llFilter).isEnabled());
        assertTrue(editor.findViewById(R.id.llFlip).isEnabled());
        assertTrue(editor.findViewById(R.id.llDelete).isEnabled());

        editor.findViewById(R.id.llFlip).performClick();
        assertEquals(Color.BLUE, leftPixel(frame));

        editor.findViewById(R.id.llFilter).performClick();
        RecyclerView filters = editor.findViewById(R.id.rvFilters);
        TestSupport.waitFor("the filter list", () -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor("the filtered photo", () -> leftPixel(frame) != Color.BLUE);
        assertEquals(0xFFFFB74D, leftPixel(frame));
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.settle(100);
        assertEquals(Color.BLUE, leftPixel(frame));

        editor.onBackPressed();
        editor.findViewById(R.id.llDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.ll_dialog_alert_done).performClick();
        assertNull(frame.getImageBitmap());
        assertFalse(editor.findViewById(R.id.llDelete).isEnabled());
    }
}
