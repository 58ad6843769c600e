package com.solsalin.christmasframes;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsalin.christmasframes.model.CardLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.utils.AppHelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the main looper and the image loader's threads run in tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper for the given time, in steps, so that posted and delayed work happens.
     */
    public static void settle(long millis) {
        // Runs in 50 ms steps, rounding up: 2100 gives 42 steps and 1 gives one, while 0 or less
        // gives none. The real sleep in each step lets the image loader's threads post their
        // results.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after five seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 500 steps of 50 ms make the five seconds of looper time. The condition is checked before
        // each step, so a condition that already holds runs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Opens the editor as a card tap in the frame picker does, with that card of Frames.json.
     */
    public static ActivityEditor openEditor(int group, int card) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        List<CardLayout> frames = new Gson().fromJson(new AppHelper(context).readAsset("Frames.json"),
                new TypeToken<List<CardLayout>>() {
                }.getType());
        // The card goes in the "frame" extra, the key under which the picker's card tap passes it.
        Intent intent = new Intent(context, ActivityEditor.class).putExtra("frame", frames.get(group).getCards_details().get(card));
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, intent).setup().visible().get();
        android.widget.RelativeLayout windows = editor.findViewById(R.id.rlCIV);
        int count = frames.get(group).getCards_details().get(card).getFrame().size();
        // Waits until all the frame windows are added and the last one has a width; this relies on
        // the card having at least one frame.
        waitFor("the frames", () -> windows.getChildCount() == count && windows.getChildAt(count - 1).getWidth() > 0);
        return editor;
    }

    /**
     * The view of the list's item at that position, once the list has laid it out.
     */
    public static View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        // With no layout pending, the holder found is the one that stays bound when the view is
        // returned.
        waitFor("item " + position, () -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger put down and lifted at the view's centre.
     */
    public static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Coordinates are relative to the view, and both events go straight to the view without
        // passing through its parents; they are 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Stops the image loader, so that the next screen starts it anew for its own application.
     */
    public static void stopImageLoader() {
        // Only an inited loader is destroyed; the singleton would otherwise keep the previous
        // test's setup.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
