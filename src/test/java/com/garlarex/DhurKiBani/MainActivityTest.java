/*
 * Drives MainActivity under Robolectric, draining the main looper after each step so posted
 * fragment transactions commit before the checks run. The first test opens each non-search tab in
 * turn and checks its fragment and toolbar title. It then checks that back returns to
 * SearchFragment with the app title and without finishing. The second test swaps AppExit's static
 * runner for a fresh one and checks that back on the search tab fires the exit callback exactly
 * once and finishes the activity. It also checks that a callback set after the exit has fired runs
 * straight away.
 */
package com.garlarex.DhurKiBani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.concurrent.ExclusiveRunner;
import app.search.FourthTabFragment;
import app.search.SearchFragment;
import app.search.SecondTabFragment;
import app.search.ThirdTabFragment;

/** Tabs and back, with the exit through AppExit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume; the idle then runs the posted
     * work so the first fragment is in place before any test looks at it.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Selecting through the BottomNavigationView takes the same path as a user tap, and the idle
     * lets the resulting fragment transaction commit before shown() reads the container.
     */
    static void selectTab(MainActivity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fragment now in the flFragment container, or null when none has been committed.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flFragment);
    }

    @Test
    public void eachTabShowsItsFragmentAndTitleAndBackReturnsToSearch() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // The three arrays are read in parallel, so index i pairs a tab id with its fragment class
        // and title. The search tab is left out because it is both the start screen and the target
        // of back.
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_settings};
        Class<?>[] fragments = {SecondTabFragment.class, ThirdTabFragment.class, FourthTabFragment.class};
        String[] titles = {"Banis", "Bookmarks", "Miscellaneous"};
        for (int i = 0; i < tabs.length; i++) {
            selectTab(activity, tabs[i]);
            assertTrue(fragments[i].isInstance(shown(activity)));
            assertEquals(titles[i], toolbar.getTitle().toString());

            // Back from a tab is expected to swap in SearchFragment, not to close the activity;
            // the idle commits that swap.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof SearchFragment);
            assertEquals("DhurKiBani", toolbar.getTitle().toString());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backOnSearchFiresTheExitEventOnceAndFinishes() {
        // AppExit.runner is static, so a fresh runner keeps callbacks and fired state from other
        // tests out of this count.
        AppExit.runner = new ExclusiveRunner();
        AtomicInteger exits = new AtomicInteger();
        AppExit.runner.setCallback(exits::incrementAndGet);
        MainActivity activity = start();
        // Starting the activity on its own must not count as an exit.
        assertEquals(0, exits.get());

        activity.onBackPressed();
        assertEquals(1, exits.get());
        assertTrue(activity.isFinishing());

        // A second exit after the first one leaves the count at 1.
        AppExit.onExit();
        assertEquals(1, exits.get());
        AtomicInteger late = new AtomicInteger();
        // A callback set after the exit has fired runs at once, since late reaches 1 with no
        // further exit.
        AppExit.runner.setCallback(late::incrementAndGet);
        assertEquals(1, late.get());
    }
}
