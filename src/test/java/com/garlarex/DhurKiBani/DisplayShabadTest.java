/*
 * Opens the display screen on shabad 3 at tuk 5 of the installed test data and checks what it
 * draws and what its toolbar menu does. The static open, shown and text helpers are reused by
 * other tests to read the screen. Child 0 of the scroll view's layout is the caption, and each
 * line follows as four text views. The menu helper triggers an item and returns the intent it
 * started, or null.
 */
package com.garlarex.DhurKiBani;

import static com.garlarex.DhurKiBani.TestApp.idle;
import static com.garlarex.DhurKiBani.TestApp.nextStarted;
import static com.garlarex.DhurKiBani.TestApp.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A shabad with its caption and lines, the bookmark, and sharing as text and as an image. */
@RunWith(RobolectricTestRunner.class)
public class DisplayShabadTest {

    ActivityDisplayShabad activity;

    @Before
    public void start() {
        TestApp.installDatabases();
        activity = open(3, 5);
    }

    static ActivityDisplayShabad open(int shabadId, int tukId) {
        Intent intent = new Intent().putExtra("shabadId", shabadId).putExtra("tukId", tukId);
        ActivityDisplayShabad activity = Robolectric.buildActivity(ActivityDisplayShabad.class, intent).setup().get();
        idle();
        return activity;
    }

    static LinearLayout shown(ActivityDisplayShabad activity) {
        return (LinearLayout) ((ScrollView) activity.findViewById(R.id.SVDisplayShabad)).getChildAt(0);
    }

    static String text(LinearLayout shown, int child) {
        return ((TextView) shown.getChildAt(child)).getText().toString();
    }

    Intent menu(int id) {
        assertTrue(((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(id, 0));
        idle();
        // Null when the item started nothing, as when sharing an image fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    int heart() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.menuBookmark);
        // Reads which drawable resource the bookmark icon was built from, to tell the empty heart
        // from the full one.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsCaptionAndEveryLineWithTheChosenLineHighlighted() {
        LinearLayout shown = shown(activity);
        assertEquals("Sri Guru Granth Sahib\nAuthor 4\nAng: 1 , Raag 4", text(shown, 0));
        assertEquals(9, shown.getChildCount());
        assertEquals("Line 5", text(shown, 1));
        assertEquals("English translation of line 5", text(shown, 3));
        assertEquals("Punjabi translation of line 6", text(shown, 8));
        assertEquals(25f, ((TextView) shown.getChildAt(1)).getTextSize(), 0.01);
        // The chosen line's row uses the tuk id as its view id, so findViewById(5) finds the
        // highlighted line. Day colours show the screen is in day mode.
        assertEquals(ContextCompat.getColor(activity, R.color.txtHighlightDay),
                ((ColorDrawable) activity.findViewById(5).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.backgroundDay),
                ((ColorDrawable) activity.findViewById(R.id.SVDisplayShabad).getBackground()).getColor());
    }

    @Test
    public void bookmarkTogglesTheRowAndTheHeart() {
        assertEquals(R.drawable.ic_heart, heart());
        menu(R.id.menuBookmark);
        assertEquals("3|5", query("dhurkibani", "SELECT shabad_id || '|' || tuk_id FROM bookmarks"));
        assertEquals(R.drawable.ic_heart_full, heart());
        assertEquals("Bookmark added.", ShadowToast.getTextOfLatestToast());

        // Tuk 6 of the same shabad already shows a full heart, so the bookmark is matched by
        // shabad. Toggling there deletes the row made at tuk 5.
        activity = open(3, 6);
        assertEquals(R.drawable.ic_heart_full, heart());
        menu(R.id.menuBookmark);
        assertEquals("", query("dhurkibani", "SELECT id FROM bookmarks"));
        assertEquals(R.drawable.ic_heart, heart());
        assertEquals("Bookmark removed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsTextSendsTheCaptionAndLines() {
        Intent send = menu(R.id.menuShareAsText);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("DhurKiBani - Android App\n\nSri Guru Granth Sahib\nAuthor 4\nAng: 1 , Raag 4\n"));
        // Each line is followed by its transliteration from the database, then its translations,
        // each on its own line.
        assertTrue(text, text.contains("Line 5\n" + query("dhurkibani", "SELECT tl_english FROM gurbani WHERE id = 5") + "\n"));
        assertTrue(text, text.contains("English translation of line 6\n"));
    }

    @Test
    public void shareAsImageWritesAJpegIntoTheCameraFolderAndSharesItsUri() {
        // as on a device, the public folders stand in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The screen writes into DCIM/Camera, which this test must create. The next test leaves it
        // out and expects failure.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.mkdirs());
        Intent send = menu(R.id.menuShareAsImage);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's FileProvider authority, and the URI's path ends in
        // the written file's name.
        assertEquals("com.garlarex.DhurKiBani.fileprovider", uri.getAuthority());
        File[] written = camera.listFiles();
        // Exactly one non-empty jpeg with the app-name prefix is written.
        assertEquals(1, written.length);
        assertTrue(written[0].getName(), written[0].getName().startsWith("DhurKiBani_") && written[0].getName().endsWith(".jpeg"));
        assertTrue(uri.getPath().endsWith(written[0].getName()));
        assertTrue(written[0].length() > 0);
    }

    @Test
    public void shareAsImageSaysSoWhenTheImageCannotBeWritten() {
        // No Camera folder exists here, so writing fails: nothing is started and a toast says so.
        assertEquals(null, menu(R.id.menuShareAsImage));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not able to share shabad currently."));
    }
}
