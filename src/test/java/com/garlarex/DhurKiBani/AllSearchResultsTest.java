/*
 * Drives the search history screen over two seeded rows in the installed test databases. The rows
 * are inserted before the activity is built, so the list loads them at creation. Dialogs are
 * answered through the latest AlertDialog, and the table is queried afterwards to see what each
 * answer changed.
 */
package com.garlarex.DhurKiBani;

import static com.garlarex.DhurKiBani.TestApp.execute;
import static com.garlarex.DhurKiBani.TestApp.idle;
import static com.garlarex.DhurKiBani.TestApp.nextStarted;
import static com.garlarex.DhurKiBani.TestApp.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The search history list, opening a row, swipe to delete one, and delete all. */
@RunWith(RobolectricTestRunner.class)
public class AllSearchResultsTest {

    ActivityAllSearchResults activity;

    @Before
    public void start() {
        TestApp.installDatabases();
        // The row inserted first carries the later date, so insertion order and date order differ
        // and the tests can tell which one the list puts first.
        execute("dhurkibani", "INSERT INTO search_history (shabad_id, tuk_id, date_created) VALUES (2, 4, '2024-05-02 10:00:00'), (1, 1, '2024-05-01 10:00:00')");
        activity = Robolectric.buildActivity(ActivityAllSearchResults.class).setup().get();
        // Idles once the activity is up so every test starts from the loaded list.
        idle();
    }

    RecyclerView.ViewHolder row(int position) {
        return TestApp.row(activity.findViewById(R.id.rvSearchAll), position);
    }

    String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Clicks one button of the newest dialog, then idles so any delete and list update finish
     * before the caller asserts.
     */
    void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void listsHistoryOldestFirstAndATapOpensTheLine() {
        RecyclerView.ViewHolder first = row(0);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvSearchAll)).getAdapter().getItemCount());
        // Row 0 holds tuk 1, inserted second but dated earlier.
        assertEquals("Line 1", text(first, R.id.txtGurbani));
        assertEquals("Raag 2 Author 2", text(first, R.id.txtRaagAuthor));
        assertEquals("Ang: 1", text(first, R.id.txtAng));
        assertEquals("2024-05-01 10:00:00", text(first, R.id.txtDate));
        assertEquals("pa ja sa ma ka ka", text(first, R.id.txtTransliteration));

        // Row 1 is the other entry, so the tap must open shabad 2 at tuk 4.
        row(1).itemView.performClick();
        Intent opened = nextStarted(activity, ActivityDisplayShabad.class);
        assertEquals(2, opened.getIntExtra("shabadId", 0));
        assertEquals(4, opened.getIntExtra("tukId", 0));
    }

    @Test
    public void swipeRightDrawsDeleteAndAsksNoKeepsYesDeletesAndTheLastClosesTheScreen() {
        RecyclerView list = activity.findViewById(R.id.rvSearchAll);
        // A bitmap-backed canvas lets the shadow record the text drawn on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // A 300 px offset to the right in swipe state draws the right-hand side's decoration.
        activity.swipeCallback.onChildDraw(canvas, list, row(0), 300f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // Fails if drawing logged an error under a tag ending in SwipeDecorator, so a drawing
        // failure that was caught and logged still fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.toString(), item.type == Log.ERROR && item.tag.endsWith("SwipeDecorator"));
        }
        // The first text drawn is the right-swipe label.
        assertEquals("DELETE", shadowOf(canvas).getDrawnTextEvent(0).text);

        activity.swipeCallback.onSwiped(row(0), ItemTouchHelper.RIGHT);
        // Answering no must leave both rows, in the table and in the adapter.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("4,1", query("dhurkibani", "SELECT tuk_id FROM search_history ORDER BY id"));
        assertEquals(2, activity.adapter.getItemCount());

        // Row 0 is still tuk 1, since nothing was removed.
        activity.swipeCallback.onSwiped(row(0), ItemTouchHelper.RIGHT);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("4", query("dhurkibani", "SELECT tuk_id FROM search_history"));
        assertEquals(1, activity.adapter.getItemCount());
        assertFalse(activity.isFinishing());

        // Deleting the only remaining entry also finishes the activity, unlike the deletion before
        // it.
        activity.swipeCallback.onSwiped(row(0), ItemTouchHelper.RIGHT);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", query("dhurkibani", "SELECT tuk_id FROM search_history"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAllAsksNoKeepsYesDeletesAllAndCloses() {
        // No keeps both rows and the screen open; yes empties the table and closes it.
        activity.findViewById(R.id.fabDeleteAll).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", query("dhurkibani", "SELECT count(*) FROM search_history"));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.fabDeleteAll).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", query("dhurkibani", "SELECT count(*) FROM search_history"));
        assertTrue(activity.isFinishing());
    }
}
