/*
 * Checks text boxes on the card. Adding one puts a TextArtView showing a placeholder as the last
 * child of rlContent. A double tap or the Edit feature opens a dialog whose text replaces it. The
 * feature strip sets font and colour, copies the box or closes the panel. AutoResizeTextView
 * shrinks its text to fit its box, down to a minimum size. The helpers find the dialog's EditText,
 * press its buttons and click feature and option entries by position.
 */
package com.solsalin.christmasframes;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.adapter.FontAdapter;
import com.solsalin.christmasframes.customviews.AutoResizeTextView;
import com.solsalin.christmasframes.customviews.TextArtView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {

    /**
     * Positions of the entries in rvTextFeatures as these tests use them.
     */
    private static final int EDIT = 0, FONT = 1, COLOUR = 2, COPY = 3, CLOSE = 4;

    @After
    public void tearDown() {
        TestSupport.stopImageLoader();
    }

    /**
     * Adds a box through llText and reads it back as the last child of rlContent.
     */
    private static TextArtView addText(ActivityEditor editor) {
        RelativeLayout content = editor.findViewById(R.id.rlContent);
        editor.findViewById(R.id.llText).performClick();
        return (TextArtView) content.getChildAt(content.getChildCount() - 1);
    }

    private static void doubleTap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Two down-up pairs 100 ms apart, each up 10 ms after its down, close enough to count as a
        // double tap.
        for (long t : new long[]{now, now + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 20, 0));
        }
        // Gives the gesture handling time to run and the dialog time to appear.
        TestSupport.settle(100);
    }

    private static EditText input(AlertDialog dialog) {
        // The input has no id to look up, so the dialog's view tree is searched for the first
        // EditText.
        return (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Depth-first: returns the view itself if it matches, else the first match among its
     * descendants in child order, else null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The instanceof test in the loop condition stops the loop at once on a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.settle(50);
    }

    private static void feature(ActivityEditor editor, int position) {
        // A feature is clicked through its entry's imageView, not the row itself.
        TestSupport.item(editor.findViewById(R.id.rvTextFeatures), position).findViewById(R.id.imageView).performClick();
    }

    private static void option(ActivityEditor editor, int position) {
        TestSupport.item(editor.findViewById(R.id.rvTextOptions), position).performClick();
    }

    @Test
    public void aTextBoxIsAddedEditedStyledCopiedAndClosed() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        RelativeLayout content = editor.findViewById(R.id.rlContent);
        TextArtView text = addText(editor);
        assertEquals("Double tap to edit", text.textView.getText().toString());

        doubleTap(text.textView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog starts empty while the placeholder shows, so the placeholder is never offered
        // as text.
        assertEquals("", input(dialog).getText().toString());
        input(dialog).setText("Merry Christmas");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Merry Christmas", text.textView.getText().toString());

        TestSupport.tap(text.textView);
        TestSupport.settle(400);
        // A single tap selects the box and opens the text control panel titled Text.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textControlPanel).getVisibility());
        assertEquals("Text", ((TextView) editor.findViewById(R.id.ctvTitle)).getText().toString());

        feature(editor, FONT);
        RecyclerView options = editor.findViewById(R.id.rvTextOptions);
        assertTrue(options.getAdapter() instanceof FontAdapter);
        option(editor, 1);
        // Font option 1 stores bold.ttf on the entity.
        assertEquals("bold.ttf", text.getTextArtEntity().getFont());

        feature(editor, COLOUR);
        // An entry of one colour shows as a swatch of that colour.
        View swatch = TestSupport.item(options, 1);
        Bitmap drawn = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(drawn));
        // The swatch's middle pixel equals the colour that entry sets, stored on the entity as
        // #C62828 at full opacity.
        assertEquals(0xFFC62828, drawn.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        option(editor, 1);
        assertEquals("#C62828", text.getTextArtEntity().getColor());
        assertEquals(0xFFC62828, text.textView.getCurrentTextColor());
        option(editor, 3);
        // Option 3 is a two-colour entry that stores a start and an end colour on the entity.
        assertEquals("#FFE082", text.getTextArtEntity().getGradient_start_color());
        assertEquals("#FF8F00", text.getTextArtEntity().getGradient_end_color());

        feature(editor, COPY);
        TextArtView copy = (TextArtView) content.getChildAt(content.getChildCount() - 1);
        // Copy adds a different TextArtView with its own id and the same text.
        assertNotEquals(text, copy);
        assertNotEquals(text.getId(), copy.getId());
        assertEquals("Merry Christmas", copy.textView.getText().toString());

        // Taps the original again so the panel is open for Close.
        TestSupport.tap(text.textView);
        TestSupport.settle(400);
        feature(editor, CLOSE);
        // Close hides the panel and returns to the footer and the Edit title; the box itself stays
        // until its own close button.
        assertEquals(View.GONE, editor.findViewById(R.id.textControlPanel).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llFooter).getVisibility());
        assertEquals("Edit", ((TextView) editor.findViewById(R.id.ctvTitle)).getText().toString());

        text.findViewById(R.id.close).performClick();
        assertEquals(-1, content.indexOfChild(text));
    }

    @Test
    public void theEditDialogStripsStyleTagsAndABlankTextRestoresThePlaceholder() throws Exception {
        ActivityEditor editor = TestSupport.openEditor(0, 0);
        TextArtView text = addText(editor);
        // Sets markup straight on the entity; the Edit dialog then shows only the plain text Joy.
        text.getTextArtEntity().setText("<b><i><u>Joy</u></i></b>");
        TestSupport.tap(text.textView);
        TestSupport.settle(400);
        feature(editor, EDIT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Joy", input(dialog).getText().toString());
        input(dialog).setText("   ");
        // Whitespace alone counts as blank, so the placeholder comes back.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Double tap to edit", text.textView.getText().toString());

        doubleTap(text.textView);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog).setText("Noel");
        // Negative discards the typed text and leaves the placeholder.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Double tap to edit", text.textView.getText().toString());
    }

    private static int heightAt(AutoResizeTextView view, float size) {
        // Copies the view's paint so resizing it leaves the view alone, then lays the text out 300
        // wide and returns its height.
        android.text.TextPaint paint = new android.text.TextPaint(view.getPaint());
        paint.setTextSize(size);
        CharSequence text = view.getText();
        return android.text.StaticLayout.Builder.obtain(text, 0, text.length(), paint, 300).build().getHeight();
    }

    @Test
    public void textShrinksToFitItsBoxButNotBelowTheMinimum() {
        // The activity is only created, not set up; it serves as the view's context.
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).get();
        AutoResizeTextView view = new AutoResizeTextView(editor);
        view.setTextSize(400);
        view.setMinTextSize(8);
        float largest = view.getTextSize();
        view.setText("Joy to the world");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        float fitted = view.getTextSize();
        assertTrue(fitted < largest);
        assertTrue(heightAt(view, fitted) <= 200);
        // The fitted size fits in 200 but one pixel more does not, so it is within a pixel of the
        // largest size that fits.
        assertTrue(heightAt(view, fitted + 1) > 200);

        // 400 copies of "snow ", 2000 characters, cannot fit at any allowed size.
        view.setText(new String(new char[400]).replace("\0", "snow "));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        // The size stops at the minimum, 8 times scaledDensity, since getTextSize reports pixels.
        assertEquals(8 * editor.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01f);
    }
}
