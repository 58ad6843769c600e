/*
 * Drives the frame picker under Robolectric, with each test setting the default locale and
 * restoring it afterwards. Helpers open the activity, then reach the list, a row and the titles. A
 * test can plant a frames list in shared preferences under FramesData7 before opening; the
 * assertions show that it wins over the asset unless it fails to parse. The tests cover titles
 * chosen by language, groups opening as grids, a card starting the editor, back leaving a grid
 * before the screen, and the settings dialog's links.
 */
package com.solsalin.christmasframes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.christmasframes.adapter.CardGroupAdapter;
import com.solsalin.christmasframes.model.CardLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameTest {

    /**
     * Read when JUnit builds the instance, which it does anew for each test, so this is the locale
     * the test started with.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault is JVM-wide; without this the next test would inherit the changed
        // language.
        Locale.setDefault(locale);
    }

    private ActivitySelectFrame open() {
        ActivitySelectFrame activity = Robolectric.buildActivity(ActivitySelectFrame.class).setup().visible().get();
        // Gives the list time to lay out, so that findViewHolderForAdapterPosition finds holders
        // for the visible rows.
        TestSupport.settle(200);
        return activity;
    }

    private static void cacheFrames(String json) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the value is there before the activity opened next reads it.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("FramesData7", json).commit();
    }

    private static RecyclerView list(ActivitySelectFrame activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static View row(ActivitySelectFrame activity, int position) {
        // Only rows that are laid out have a holder; any other position gives null and a
        // NullPointerException here.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTitle(ActivitySelectFrame activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static String title(ActivitySelectFrame activity) {
        return ((TextView) activity.findViewById(R.id.ctvTitle)).getText().toString();
    }

    @Test
    public void groupsOpenAsGridsAndACardOpensTheEditor() {
        Locale.setDefault(Locale.ENGLISH);
        ActivitySelectFrame activity = open();
        // The group titled only in Italian is dropped.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("Classic", rowTitle(activity, 0));
        RecyclerView cards = row(activity, 0).findViewById(R.id.rvTemplates);
        assertEquals(2, cards.getAdapter().getItemCount());

        row(activity, 1).findViewById(R.id.ivViewAll).performClick();
        TestSupport.settle(100);
        assertEquals("Snow", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sf_back).getVisibility());
        // A grid opened with view all has three columns here, while the single cached group below
        // gets two.
        assertEquals(3, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertEquals(2, list(activity).getAdapter().getItemCount());

        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEditor.class.getName(), editor.getComponent().getClassName());
        CardLayout.CardDetails card = editor.getParcelableExtra("frame", CardLayout.CardDetails.class);
        // The card at position 1 of the Snow grid: card number 4, two windows, the second at y
        // 440.
        assertEquals(4, card.getCard_no());
        assertEquals(2, card.getFrame().size());
        assertEquals(440, card.getFrame().get(1).getY());

        // The first back inside a grid returns to the group list rather than leaving; only the
        // second back, below, finishes.
        activity.onBackPressed();
        TestSupport.settle(100);
        assertTrue(list(activity).getAdapter() instanceof CardGroupAdapter);
        assertEquals("Frames", title(activity));
        // INVISIBLE rather than GONE, so the back button keeps its space in the title bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_sf_back).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titlesFollowTheDeviceLanguageElseEnglish() {
        Locale.setDefault(Locale.GERMAN);
        ActivitySelectFrame activity = open();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // The first group has a German title; the second has none and falls back to English, and
        // the Italian-only group is dropped.
        assertEquals("Klassisch", rowTitle(activity, 0));
        assertEquals("Snow", rowTitle(activity, 1));
        // Tapping a row's title opens that group, like view all, with the localized name as the
        // screen title.
        row(activity, 0).findViewById(R.id.tvTitle).performClick();
        assertEquals("Klassisch", title(activity));
        activity.finish();

        // A group titled in the device language alone is kept.
        Locale.setDefault(Locale.ITALIAN);
        activity = open();
        // In Italian the Italian-only group is kept as the third row.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("Stelle", rowTitle(activity, 2));
    }

    @Test
    public void aCachedListWinsOverTheAssetUnlessItFailsToParse() {
        Locale.setDefault(Locale.ENGLISH);
        // An English name goes in at %s; each group has grid 2 and one card with no windows.
        String group = "{\"name\":{\"en\":\"%s\"},\"grid\":2,\"grid_hor\":2.5,\"width\":600,\"height\":800,"
                + "\"cards_details\":[{\"card_no\":9,\"card_path\":\"assets://Cards/card1.png\",\"thumb\":\"assets://Cards/card1_thumb.png\",\"frame\":[]}]}";
        cacheFrames("[" + String.format(group, "Cached A") + "," + String.format(group, "Cached B") + "]");
        ActivitySelectFrame activity = open();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("Cached B", rowTitle(activity, 1));
        activity.finish();

        // A group with no names at all is kept; it shows and opens untitled.
        cacheFrames("[" + String.format(group, "Named") + "," + group.replace("\"name\":{\"en\":\"%s\"},", "") + "]");
        // The second group is the template with its name key cut out, so it keeps its card but has
        // no titles.
        activity = open();
        assertEquals("", rowTitle(activity, 1));
        row(activity, 1).findViewById(R.id.tvTitle).performClick();
        // An untitled group leaves the screen title at its default.
        assertEquals("Frames", title(activity));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        activity.finish();

        // Truncated JSON fails to parse, so the asset's list, starting with Classic, is shown
        // instead.
        cacheFrames("[{\"name\":");
        activity = open();
        assertEquals("Classic", rowTitle(activity, 0));
        activity.finish();

        // A single group skips the list and opens straight as its grid.
        cacheFrames("[" + String.format(group, "Only") + "]");
        activity = open();
        // The span of 2 comes from the single group's grid value.
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void theSettingsDialogOpensItsLinks() {
        ActivitySelectFrame activity = open();
        // Buttons and expected links pair up by index.
        int[] buttons = {R.id.ll_st_more, R.id.ll_st_like, R.id.ll_st_rate};
        String[] links = {activity.getString(R.string.link_more_apps), activity.getString(R.string.link_like_us_facebook),
                "https://play.google.com/store/apps/details?id=com.solsalin.christmasframes"};
        for (int i = 0; i < buttons.length; i++) {
            // The dialog is opened again on each pass, because every button closes it, as the last
            // assert checks.
            activity.findViewById(R.id.llMore).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // button's intent.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
            assertFalse(dialog.isShowing());
        }
    }
}
