/*
 * Checks the settings screen from two sides. The first test installs the databases, then builds
 * each of five screens with the extras it needs. On each one it triggers the toolbar's settings
 * item and expects ActivitySettings to start next. The second test opens ActivitySettings and
 * checks the default of every switch and size. It then turns night mode on and transliteration off
 * and sets the Gurbani size to 30. Finally it opens a shabad and the Jaap Sahib reader and checks
 * that both show the new size, the dropped transliteration and the night background, so the edits
 * must come before those screens are built.
 */
package com.garlarex.DhurKiBani;

import static com.garlarex.DhurKiBani.TestApp.idle;
import static com.garlarex.DhurKiBani.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings item of each screen opens the settings, and what they edit shows on the reading screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * performIdentifierAction returns true only when some handler took the menuSettings item, and
     * nextStarted throws unless the next started activity is ActivitySettings.
     */
    static <T extends Activity> void assertSettingsItemOpensSettings(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.menuSettings, 0));
        nextStarted(activity, ActivitySettings.class);
    }

    @Test
    public void everyScreenWithTheItemOpensSettings() {
        // The other screens read the databases that MainActivity's first start installs, so that
        // start has to come first.
        TestApp.installDatabases();
        assertSettingsItemOpensSettings(MainActivity.class, new Intent());
        assertSettingsItemOpensSettings(ActivityDisplayShabad.class, new Intent().putExtra("shabadId", 1));
        assertSettingsItemOpensSettings(ActivityBaniAng.class, new Intent().putExtra("baniName", "ANG"));
        assertSettingsItemOpensSettings(ActivityWebView.class, new Intent().putExtra("page", "About"));
        assertSettingsItemOpensSettings(ActivityAllSearchResults.class, new Intent());
    }

    @Test
    public void settingsEditTheReadingScreensPreferences() {
        TestApp.installDatabases();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        String[] switches = {"switchNightMode", "switchTransliteration", "switchEnglishTranslation", "switchPunjabiTranslation"};
        // The two arrays are read in parallel: night mode is off by default and the other three
        // switches are on.
        boolean[] switchDefaults = {false, true, true, true};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(switches[i], switchDefaults[i], ((SwitchPreferenceCompat) fragment.findPreference(switches[i])).isChecked());
        }
        String[] sizes = {"seekGurbani", "seekTransliteration", "seekEnglishTranslation", "seekPunjabiTranslation"};
        // Read in parallel with sizes, so the Gurbani size defaults to 25, transliteration to 15,
        // English to 18 and Punjabi to 20.
        int[] sizeDefaults = {25, 15, 18, 20};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], sizeDefaults[i], ((SeekBarPreference) fragment.findPreference(sizes[i])).getValue());
        }

        // performClick flips each switch, so night mode goes from off to on and transliteration
        // from on to off.
        fragment.findPreference("switchNightMode").performClick();
        fragment.findPreference("switchTransliteration").performClick();
        ((SeekBarPreference) fragment.findPreference("seekGurbani")).setValue(30);

        ActivityDisplayShabad shabad = DisplayShabadTest.open(3, 0);
        LinearLayout shown = DisplayShabadTest.shown(shabad);
        // After the edits the shabad screen shows seven rows, with the English translation at
        // child 2.
        assertEquals(7, shown.getChildCount());
        assertEquals("English translation of line 5", DisplayShabadTest.text(shown, 2));
        // Child 1 carries the Gurbani size of 30 set above.
        assertEquals(30f, ((TextView) shown.getChildAt(1)).getTextSize(), 0.01);
        // The night background shows up as a ColorDrawable on the scroll view, compared against
        // the backgroundNight colour.
        assertEquals(ContextCompat.getColor(shabad, R.color.backgroundNight),
                ((ColorDrawable) shabad.findViewById(R.id.SVDisplayShabad).getBackground()).getColor());

        ActivityBaniAng reader = Robolectric.buildActivity(ActivityBaniAng.class,
                new Intent().putExtra("baniName", "Jaap Sahib")).setup().get();
        NestedScrollView scroll = reader.findViewById(R.id.SVDisplayShabad);
        // The reader's lines are the children of the scroll view's first child.
        LinearLayout lines = (LinearLayout) scroll.getChildAt(0);
        assertEquals(9, lines.getChildCount());
        assertEquals(30f, ((TextView) lines.getChildAt(0)).getTextSize(), 0.01);
        // Child 1 must not start with the transliteration text, since transliteration was switched
        // off above.
        assertFalse(((TextView) lines.getChildAt(1)).getText().toString().startsWith("ka ga ca"));
        assertEquals(ContextCompat.getColor(reader, R.color.backgroundNight), ((ColorDrawable) scroll.getBackground()).getColor());
    }
}
