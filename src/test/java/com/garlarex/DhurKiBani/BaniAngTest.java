/*
 * Exercises the Banis tab and the bani/ang reader. The tab test clicks each list item and opens
 * the reader from the intent it fired, then checks the first line, the title and which controls
 * show. The other tests open the reader directly with an intent naming a bani, or naming "ANG"
 * with a start ang. From there they press previous or next, use the Go To menu, or type an ang.
 * Each open builds a fresh controller and reader, and the helpers always read the latest one.
 */
package com.garlarex.DhurKiBani;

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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Banis tab and the Bani / Ang reader with previous, next, Go To and Sehaj Paath's resume. */
@RunWith(RobolectricTestRunner.class)
public class BaniAngTest {

    /**
     * The list order the tab must show. Indexes 7 to 9 are the multi-part banis, and 9 is Sehaj
     * Paath.
     */
    static final String[] BANIS = {"Japji Sahib", "Jaap Sahib", "Tav Prasad Swaiye", "Chaupai Sahib", "Anand Sahib",
            "Rehras Sahib", "Kirtan Sohila", "Asa Di Vaar", "Sukhmani Sahib", "Sehaj Paath", "Ardaas"};

    MainActivity main;
    ActivityController<ActivityBaniAng> controller;
    ActivityBaniAng reader;

    @Before
    public void start() {
        main = TestApp.installDatabases();
    }

    void open(Intent intent) {
        // setup runs create through resume. The controller is kept so a test can later take the
        // reader through pause, stop and destroy.
        controller = Robolectric.buildActivity(ActivityBaniAng.class, intent).setup();
        idle();
        reader = controller.get();
    }

    String title() {
        return ((Toolbar) reader.findViewById(R.id.my_toolbar)).getTitle().toString();
    }

    String firstLine() {
        // The scroll view's single child holds one TextView per shown line, so child 0 is the
        // first line on screen.
        LinearLayout lines = (LinearLayout) ((NestedScrollView) reader.findViewById(R.id.SVDisplayShabad)).getChildAt(0);
        return ((TextView) lines.getChildAt(0)).getText().toString();
    }

    boolean shown(int id) {
        return reader.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void goTo() {
        // Fails unless the menu item was handled.
        assertTrue(((Toolbar) reader.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.menuGoTo, 0));
        idle();
    }

    @Test
    public void banisTabListsTheElevenBanisAndEachOpensTheReaderOnIt() {
        MainActivityTest.selectTab(main, R.id.navigation_dashboard);
        ListView banis = main.findViewById(R.id.listBanis);
        assertEquals(11, banis.getAdapter().getCount());
        String[] firstLines = {"Line 1", "jaap_sahib part 1 line 1", "twaprasad_swaiye part 1 line 1",
                "chaupai_sahib part 1 line 1", "Line " + query("dhurkibani", "SELECT min(id) FROM gurbani WHERE shabad_id = 3375"),
                "rehras_sahib part 1 line 1", "sohila_sahib part 1 line 1", "asa_di_vaar part 1 line 1",
                "sukhmani_sahib part 1 line 1", "Line 1", "ardaas part 1 line 1"};
        for (int i = 0; i < BANIS.length; i++) {
            assertEquals(BANIS[i], banis.getAdapter().getItem(i));
            banis.performItemClick(null, i, i);
            Intent intent = nextStarted(main, ActivityBaniAng.class);
            assertEquals(BANIS[i], intent.getStringExtra("baniName"));

            open(intent);
            assertEquals(BANIS[i], firstLines[i], firstLine());
            // Sehaj Paath is titled by its ang, starting at Ang 1, rather than by its name.
            assertEquals(i == 9 ? "SGGS Ang: 1" : BANIS[i], title());
            // Only the three multi-part banis get Next and Go To, and Previous is hidden on every
            // first page.
            boolean parts = i == 7 || i == 8 || i == 9;
            assertEquals(BANIS[i], parts, shown(R.id.btnNext));
            assertFalse(BANIS[i], shown(R.id.btnPrev));
            assertEquals(BANIS[i], parts, ((Toolbar) reader.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.menuGoTo).isVisible());
        }
    }

    @Test
    public void previousAndNextStepThroughAngsAndHideAtTheEnds() {
        // With baniName "ANG", currentId is the ang to start on.
        open(new Intent().putExtra("baniName", "ANG").putExtra("currentId", 1429));
        assertEquals("SGGS Ang: 1429", title());
        assertEquals("Line " + query("dhurkibani", "SELECT min(id) FROM gurbani WHERE ang = 1429"), firstLine());
        // Ang 1430 is the last, so stepping onto it hides Next and shows Previous.
        reader.btnNext.performClick();
        assertEquals("SGGS Ang: 1430", title());
        assertFalse(shown(R.id.btnNext));
        assertTrue(shown(R.id.btnPrev));

        open(new Intent().putExtra("baniName", "ANG").putExtra("currentId", 2));
        // Going from Ang 2 back to Ang 1, the first, hides Previous.
        reader.btnPrev.performClick();
        assertEquals("SGGS Ang: 1", title());
        assertEquals("Line 1", firstLine());
        assertFalse(shown(R.id.btnPrev));
        assertTrue(shown(R.id.btnNext));
    }

    @Test
    public void goToListsTwentyFourSectionsAndJumpsToTheChosenOne() {
        open(new Intent().putExtra("baniName", "Sukhmani Sahib"));
        reader.btnNext.performClick();
        assertEquals("sukhmani_sahib part 2 line 4", firstLine());
        goTo();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Picking the 24th and last section hides Next and keeps Previous.
        assertEquals(24, dialog.getItems().length);
        assertEquals("Ashtpadi 24", dialog.getItems()[23].toString());
        dialog.clickOnItem(23);
        assertEquals("sukhmani_sahib part 24 line 70", firstLine());
        assertFalse(shown(R.id.btnNext));
        assertTrue(shown(R.id.btnPrev));

        open(new Intent().putExtra("baniName", "Asa Di Vaar"));
        goTo();
        // Asa Di Vaar's sections are labelled Chhant, and index 4 is Chhant 5.
        assertEquals("Chhant 5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[4].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("asa_di_vaar part 5 line 13", firstLine());
    }

    @Test
    public void sehajPaathGoesToATypedAngOnlyInRangeAndReopensAtTheLastAng() {
        open(new Intent().putExtra("baniName", "Sehaj Paath"));
        // 0 and 1431 fall outside Ang 1 to 1430 and abc is not a number, so each leaves the reader
        // on Ang 1; only 700 moves it.
        for (String typed : new String[]{"0", "1431", "abc", "700"}) {
            goTo();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TestApp.find(dialog.getWindow().getDecorView(), EditText.class).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(typed.equals("700") ? "SGGS Ang: 700" : "SGGS Ang: 1", title());
        }
        goTo();
        // Cancelling the dialog keeps the current ang.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("SGGS Ang: 700", title());

        // Takes the reader through its full lifecycle, so Sehaj Paath reopens at the last ang it
        // showed.
        controller.pause().stop().destroy();
        open(new Intent().putExtra("baniName", "Sehaj Paath"));
        assertEquals("SGGS Ang: 700", title());
        assertEquals("Line " + query("dhurkibani", "SELECT min(id) FROM gurbani WHERE ang = 700"), firstLine());
    }
}
