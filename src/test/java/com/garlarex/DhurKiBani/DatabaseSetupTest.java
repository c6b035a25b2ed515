/*
 * Starts MainActivity on app data prepared with the old app's databases, then checks what the
 * first start leaves behind. The second test makes the install fail once and checks that the next
 * start recovers.
 */
package com.garlarex.DhurKiBani;

import static com.garlarex.DhurKiBani.TestApp.execute;
import static com.garlarex.DhurKiBani.TestApp.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first start installs the databases, carries the old app's bookmarks over and deletes its old databases. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSetupTest {

    @Test
    public void firstStartMovesOldBookmarksAndDeletesOldDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        // The old bookmark table, in the shape the migration reads.
        execute("BookmarkDB", "CREATE TABLE BOOKMARK (_id INTEGER PRIMARY KEY, SHABAD_ID INTEGER, SHABAD_NAME TEXT, DATE_CREATED TEXT)");
        // line 5 stands on Ang 1
        execute("BookmarkDB", "INSERT INTO BOOKMARK (SHABAD_ID, SHABAD_NAME, DATE_CREATED) VALUES (1, 'Line 5', '2020-01-02'), (1, 'gurU AMg', '2020-01-03')");
        // An old Gurbani database at version 1 is also present; only Gurbani100 and Ardaas are
        // checked for deletion.
        try (SQLiteDatabase old = context.openOrCreateDatabase("Gurbani", Context.MODE_PRIVATE, null)) {
            old.setVersion(1);
        }
        execute("Gurbani100", "CREATE TABLE t (x)");
        execute("Ardaas", "CREATE TABLE t (x)");

        Robolectric.buildActivity(MainActivity.class).setup();

        // Only the first bookmark is carried over, as shabad 3 tuk 5, with a midnight time added
        // to its date. The second is dropped.
        assertEquals("3|5|6000|2020-01-02 00:00:00",
                query("dhurkibani", "SELECT shabad_id || '|' || tuk_id || '|' || shabad_order || '|' || date_created FROM bookmarks"));
        assertFalse(context.getDatabasePath("Gurbani100").exists());
        assertFalse(context.getDatabasePath("Ardaas").exists());
        // BookmarkDB is read but left in place.
        assertTrue(context.getDatabasePath("BookmarkDB").exists());
        assertEquals("11082", query("dhurkibani", "SELECT count(*) FROM gurbani"));
        assertEquals("72", query("banis", "SELECT count(*) FROM sukhmani_sahib"));
    }

    @Test
    public void aFailedInstallSaysSoClosesAndIsTriedAgainOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        // A directory at the database's path makes writing the file fail.
        assertTrue(context.getDatabasePath("dhurkibani").mkdirs()); // the database can't be written there
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not install the databases"));
        // The failed attempt removes what it left at the path, so the next start installs from
        // scratch.
        assertFalse(context.getDatabasePath("dhurkibani").exists());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("11082", query("dhurkibani", "SELECT count(*) FROM gurbani"));
    }
}
