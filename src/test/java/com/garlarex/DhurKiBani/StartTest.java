/*
 * Finds the launcher through the package manager's launch intent, the same way Android starts the
 * app, and builds that class with the intent. It prints the toolbar title and the tab titles, then
 * asserts the app title, four tabs and SearchFragment in the container. It also checks that both
 * app databases exist once the start has finished.
 */
package com.garlarex.DhurKiBani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.search.SearchFragment;

/** The manifest's launcher comes up as Android starts it; prints what the start screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTitleSearchTabAndFourTabs() throws Exception {
        // getLaunchIntentForPackage reads the launcher entry from the manifest; if it returns
        // null, the getComponent call below fails the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // asSubclass throws ClassCastException when the launcher is not a MainActivity, which
        // fails the test.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Prints, for example, "Toolbar: DhurKiBani" on one line, then "Tabs:" followed by each
        // title in brackets.
        StringBuilder shown = new StringBuilder("Toolbar: " + toolbar.getTitle() + "\nTabs:");
        for (int i = 0; i < tabs.size(); i++) {
            shown.append(" [").append(tabs.getItem(i).getTitle()).append(']');
        }
        System.out.println(shown);

        assertEquals("DhurKiBani", toolbar.getTitle().toString());
        assertEquals(4, tabs.size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragment) instanceof SearchFragment);
        // getDatabasePath only gives a path; exists() is true only if the start actually created
        // the file.
        assertTrue(activity.getDatabasePath("dhurkibani").exists());
        assertTrue(activity.getDatabasePath("banis").exists());
    }
}
