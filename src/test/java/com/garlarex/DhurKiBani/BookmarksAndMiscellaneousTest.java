/*
 * Covers the Bookmarks tab and the cards of the Miscellaneous tab. The bookmark test inserts rows
 * straight into the table, then leaves the tab and returns so it reloads them. shownOrder reads
 * the tuk ids in the fragment's own bookmarks list, so it sees a reorder before that reorder
 * reaches the table.
 */
package com.garlarex.DhurKiBani;

import static com.garlarex.DhurKiBani.TestApp.execute;
import static com.garlarex.DhurKiBani.TestApp.idle;
import static com.garlarex.DhurKiBani.TestApp.nextStarted;
import static com.garlarex.DhurKiBani.TestApp.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.search.ThirdTabFragment;

/** The Bookmarks tab with drag to reorder, and the Miscellaneous tab. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksAndMiscellaneousTest {

    MainActivity main;

    @Before
    public void start() {
        main = TestApp.installDatabases();
    }

    /**
     * Joins the shown tab's tuk ids with commas, e.g. "3,1,5".
     */
    String shownOrder() {
        StringBuilder order = new StringBuilder();
        for (model.BookmarkItem b : ((ThirdTabFragment) MainActivityTest.shown(main)).bookmarks) {
            order.append(order.length() > 0 ? "," : "").append(b.tukId);
        }
        return order.toString();
    }

    @Test
    public void bookmarksShowInSavedOrderDragReordersAndATapOpensTheLine() {
        MainActivityTest.selectTab(main, R.id.navigation_notifications);
        // With no rows, the empty-state text shows and the list has no items.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoBookmark).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvBookmarks)).getAdapter().getItemCount());

        // shabad_order, not id, sets the order: tuk 3 has order 1, tuk 1 order 2 and tuk 5 order
        // 3, so the tab should read 3,1,5.
        execute("dhurkibani", "INSERT INTO bookmarks (shabad_id, tuk_id, shabad_order) VALUES (1, 1, 2), (2, 3, 1), (3, 5, 3)");
        // Leaving and reopening the tab makes it load the rows just inserted.
        MainActivityTest.selectTab(main, R.id.navigation_home);
        MainActivityTest.selectTab(main, R.id.navigation_notifications);
        assertEquals(View.GONE, main.findViewById(R.id.txtNoBookmark).getVisibility());
        assertEquals("3,1,5", shownOrder());

        ThirdTabFragment tab = (ThirdTabFragment) MainActivityTest.shown(main);
        RecyclerView list = main.findViewById(R.id.rvBookmarks);
        // Dragging row 0 onto row 1 swaps the first two in the shown list at once.
        tab.callback.onMove(list, TestApp.row(list, 0), TestApp.row(list, 1));
        assertEquals("1,3,5", shownOrder());
        // Leaving the tab writes the new order to shabad_order, and reopening the tab shows it
        // again.
        MainActivityTest.selectTab(main, R.id.navigation_home);
        assertEquals("1,3,5", query("dhurkibani", "SELECT tuk_id FROM bookmarks ORDER BY shabad_order"));
        MainActivityTest.selectTab(main, R.id.navigation_notifications);
        assertEquals("1,3,5", shownOrder());

        list = main.findViewById(R.id.rvBookmarks);
        // Row 2 is tuk 5 of shabad 3, which the tap must open.
        TestApp.row(list, 2).itemView.performClick();
        Intent opened = nextStarted(main, ActivityDisplayShabad.class);
        assertEquals(3, opened.getIntExtra("shabadId", 0));
        assertEquals(5, opened.getIntExtra("tukId", 0));
    }

    @Test
    public void resumingTheBookmarksTabKeepsOneDividerAndOneDragHelper() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.selectTab(controller.get(), R.id.navigation_notifications);
        // A pause and resume must not add decorations each time. Two means one divider and one
        // drag helper, since ItemTouchHelper is itself an item decoration.
        controller.pause().resume();
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.rvBookmarks)).getItemDecorationCount());
    }

    @Test
    public void randomShabadOpensAShabadWithLines() {
        MainActivityTest.selectTab(main, R.id.navigation_settings);
        main.findViewById(R.id.cvRandomShabad).performClick();
        Intent opened = nextStarted(main, ActivityDisplayShabad.class);
        int shabadId = opened.getIntExtra("shabadId", 0);
        // The random pick stays within shabads 40 to 5540 and never lands on 1640.
        assertTrue(shabadId + "", shabadId >= 40 && shabadId <= 5540 && shabadId != 1640);

        ActivityDisplayShabad shabad = Robolectric.buildActivity(ActivityDisplayShabad.class, opened).setup().get();
        assertEquals("Line " + (2 * shabadId - 1), DisplayShabadTest.text(DisplayShabadTest.shown(shabad), 1));
    }

    @Test
    public void helpGuideAndAboutOpenTheirPageOnlyWithANetwork() {
        MainActivityTest.selectTab(main, R.id.navigation_settings);
        int[] cards = {R.id.cvHelpGuide, R.id.cvAbout};
        String[] pages = {"https://guide-site.example/app/help-guide", "https://guide-site.example/app/about"};
        // Each card opens the web view on its own page.
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, nextStarted(main, ActivityWebView.class)).setup().get();
            assertEquals(pages[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        // With no active network, each card only shows a toast and starts nothing. The toast
        // record is reset first so an earlier toast cannot satisfy the check.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int card : cards) {
            ShadowToast.reset();
            main.findViewById(card).performClick();
            idle();
            assertEquals("Internet not working. Please connect to internet.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
