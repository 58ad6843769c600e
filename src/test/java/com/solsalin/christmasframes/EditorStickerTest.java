/*
 * Checks stickers on the card. Picking a category on the strip and a sticker on the pager adds a
 * ClipArtView as the last child of rlContent, and its close button removes it. The strip's
 * selector follows the pager. Dragging moves a sticker and the zoom handle resizes it, each within
 * limits. touch sends single motion events at exact coordinates so the drag and zoom arithmetic
 * can be checked.
 */
package com.solsalin.christmasframes;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solsalin.christmasframes.customviews.ClipArtView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    @After
    public void tearDown() {
        TestSupport.stopImageLoader();
    }

    /**
     * Opens the panel, chooses the category and the sticker, then waits until the new ClipArtView
     * is laid out and its image is a bitmap.
     */
    private static ClipArtView pickSticker(ActivityEditor editor, int category, int sticker) {
        editor.findViewById(R.id.llSticker).performClick();
        TestSupport.item(editor.findViewById(R.id.rvStickerCategory), category).findViewById(R.id.ll_layout).performClick();
        ViewPager pager = editor.findViewById(R.id.vpStickers);
        assertEquals(category, pager.getCurrentItem());
        // Reads page category as the pager's child at that index, whose first child is the sticker
        // grid.
        TestSupport.item((RecyclerView) ((ViewGroup) pager.getChildAt(category)).getChildAt(0), sticker).performClick();
        RelativeLayout content = editor.findViewById(R.id.rlContent);
        ClipArtView clipArt = (ClipArtView) content.getChildAt(content.getChildCount() - 1);
        TestSupport.waitFor("the sticker", () -> clipArt.getWidth() > 0
                && ((ImageView) clipArt.findViewById(R.id.stikerimage)).getDrawable() instanceof BitmapDrawable);
        return clipArt;
    }

    private static void touch(View view, int action, int x, int y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Uses the current uptime for both down and event time, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aPickedStickerIsPlacedOnTheCardAndItsCloseButtonRemovesIt() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        ClipArtView sticker = pickSticker(editor, 1, 2);
        ImageView image = sticker.findViewById(R.id.stikerimage);
        // The third sticker of the second category is a teal diamond.
        int centre = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(64, 64);
        assertEquals(0xFF0097A7, centre);
        // Picking a sticker closes the panel and returns to the footer, the Share button and the
        // Edit title.
        assertEquals(View.GONE, editor.findViewById(R.id.llStickerLayout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llFooter).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llShare).getVisibility());
        assertEquals("Edit", ((TextView) editor.findViewById(R.id.ctvTitle)).getText().toString());

        sticker.findViewById(R.id.close).performClick();
        // -1 means the sticker is no longer a child of rlContent.
        assertEquals(-1, ((ViewGroup) editor.findViewById(R.id.rlContent)).indexOfChild(sticker));
    }

    @Test
    public void theCategoryStripFollowsThePager() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        editor.findViewById(R.id.llSticker).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.llShare).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.rvStickerCategory);
        // The first category's selector shows on opening; after the pager moves to page 1 only the
        // second tile's shows.
        assertEquals(View.VISIBLE, TestSupport.item(strip, 0).findViewById(R.id.selector).getVisibility());
        ((ViewPager) editor.findViewById(R.id.vpStickers)).setCurrentItem(1);
        TestSupport.settle(100);
        assertEquals(View.GONE, TestSupport.item(strip, 0).findViewById(R.id.selector).getVisibility());
        assertEquals(View.VISIBLE, TestSupport.item(strip, 1).findViewById(R.id.selector).getVisibility());
    }

    @Test
    public void aStickerDragsWhileHalfOfItStaysInsideAndResizesWithinLimits() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        ClipArtView sticker = pickSticker(editor, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        int side = sticker.getWidth(), parent = ((View) sticker.getParent()).getWidth();
        View image = sticker.findViewById(R.id.stikerimage);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 400, 100);
        // A 300 pixel drag to the right puts the left margin at 300.
        assertEquals(300, params.leftMargin);
        // Each move would leave less than half the sticker inside the parent, on the left and then
        // on the right, so both are refused and the margin stays 300.
        touch(image, MotionEvent.ACTION_MOVE, 100 - side / 2 - 10, 100);
        assertEquals(300, params.leftMargin);
        touch(image, MotionEvent.ACTION_MOVE, 100 + parent - side / 2 + 10, 100);
        assertEquals(300, params.leftMargin);

        // Width and height stay strictly between a sixth of the screen width and the screen width.
        int screen = editor.getResources().getDisplayMetrics().widthPixels;
        View zoom = sticker.findViewById(R.id.zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 500, 500);
        touch(zoom, MotionEvent.ACTION_MOVE, 530, 500);
        assertEquals(side + 60, params.width);
        // Dragging the zoom handle 30 right grows the width by 60 and moves the margin left by 30,
        // 300 - 30 = 270, so the sticker grows about its centre.
        assertEquals(270, params.leftMargin);
        // Moving half a screen right would make the width at least the screen width, so it is
        // refused.
        touch(zoom, MotionEvent.ACTION_MOVE, 500 + screen / 2, 500);
        assertEquals(side + 60, params.width);
        // This move asks for a width two pixels under a sixth of the screen, so it is refused too.
        touch(zoom, MotionEvent.ACTION_MOVE, 500 - (side - screen / 6) / 2 - 1, 500);
        assertEquals(side + 60, params.width);

        // On a sticker turned a quarter, a drag to the right runs along its height and shrinks it.
        sticker.setRotation(90);
        // A fresh down on the handle starts a new drag on the turned sticker.
        int height = sticker.getHeight(), top = params.topMargin;
        touch(zoom, MotionEvent.ACTION_DOWN, 500, 500);
        touch(zoom, MotionEvent.ACTION_MOVE, 520, 500);
        // The height drops by twice the 20 pixel move, 40, and the top margin grows by 20 so the
        // centre stays put.
        assertEquals(height - 40, params.height);
        assertEquals(top + 20, params.topMargin);
    }
}
