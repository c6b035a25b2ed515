/*
 * Exercises SearchFragment inside a freshly started MainActivity for each test, destroying the
 * activity afterwards. The helpers stand in for user input. touchMic sends one touch-down to the
 * mic button, and say delivers a recognition result through the shadow speech recognizer.
 * searchByText switches to text mode, picks a spinner position, types and presses search. Outcomes
 * are read back through TestApp: the list in the latest dialog, the next started intent, the
 * latest toast, and rows of the search_history table in the dhurkibani database.
 */
package com.garlarex.DhurKiBani;

import static com.garlarex.DhurKiBani.TestApp.execute;
import static com.garlarex.DhurKiBani.TestApp.idle;
import static com.garlarex.DhurKiBani.TestApp.inLatestDialog;
import static com.garlarex.DhurKiBani.TestApp.nextStarted;
import static com.garlarex.DhurKiBani.TestApp.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.search.SearchFragment;
import model.SearchResult;

/** The Search tab's voice, first-letter and Ang searches, the results dialog and recent searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set anew by start() before every test.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    SearchFragment fragment;

    @Before
    public void start() {
        // idle() after setup commits the fragment transaction, so the container lookup below finds
        // SearchFragment.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        activity = controller.get();
        fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flFragment);
        shadowOf(activity).clearNextStartedActivities(); // the microphone permission request
    }

    @After
    public void stop() {
        // Ends the lifecycle of the activity built for this test.
        controller.destroy();
    }

    void touchMic() {
        // Sends only ACTION_DOWN, with the down time and event time both set to now and
        // coordinates 0, 0; each call therefore counts as one touch.
        long now = SystemClock.uptimeMillis();
        fragment.micButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
     * compared with R.drawable ids.
     */
    int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Delivers the words as the single match under RESULTS_RECOGNITION, on whichever recognizer
     * was created last.
     */
    void say(String words) {
        Bundle results = new Bundle();
        ArrayList<String> matches = new ArrayList<>();
        matches.add(words);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, matches);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle()); // each utterance is a listening session of its own
        recognizer.triggerOnResults(results);
        idle();
    }

    /**
     * Turning the switch on selects text search. The idle after setSelection lets the spinner's
     * selection reach the fragment before the text is typed and the button is clicked.
     */
    void searchByText(int searchBy, String text) {
        ((SwitchCompat) activity.findViewById(R.id.switchSearch)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.spinnerSearchBy)).setSelection(searchBy);
        idle();
        ((EditText) activity.findViewById(R.id.etSearchText)).setText(text);
        activity.findViewById(R.id.btnSearchByText).performClick();
        idle();
    }

    void assertToast(String text) {
        // The actual toast text doubles as the failure message, and the prefix match ignores
        // anything after the expected text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(text));
    }

    @Test
    public void micTouchStartsAndStopsListening() {
        // The first touch starts listening: the mic-on icon, a red round background and a
        // recognizer intent asking for the pa-Guru-IN language.
        touchMic();
        assertEquals(R.drawable.ic_mic_on, resourceOf(fragment.micButton.getDrawable()));
        assertEquals(R.drawable.button_round_red, resourceOf(fragment.micButton.getBackground()));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("pa-Guru-IN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));

        fragment.isListening = true; // as the recognizer's onBeginningOfSpeech leaves it
        // With isListening set, the same touch stops listening instead, clearing the flag and
        // restoring the mic-off icon and plain round background.
        touchMic();
        assertFalse(fragment.isListening);
        assertEquals(R.drawable.ic_mic_off, resourceOf(fragment.micButton.getDrawable()));
        assertEquals(R.drawable.button_round, resourceOf(fragment.micButton.getBackground()));
    }

    @Test
    public void voiceResultOpensResultsAndATapRecordsAndOpensTheLine() {
        touchMic();
        // line 1's words start with p, j, s, m, k, k
        say("\u0A2A\u0A3E \u0A1C\u0A40 \u0A38\u0A3E \u0A2E\u0A47 \u0A15\u0A3E \u0A16\u0A3E");
        // romanizedText joins the first letter of each spoken word with no spaces between them.
        assertEquals("pjsmkk", fragment.romanizedText);
        ListView results = inLatestDialog(ListView.class);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(Integer.valueOf(1), ((SearchResult) results.getAdapter().getItem(0)).tukId);

        // Tapping row 0 closes the dialog, opens the shabad at tuk 1 and stores tuk 1 in
        // search_history.
        results.performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent opened = nextStarted(activity, ActivityDisplayShabad.class);
        assertEquals(1, opened.getIntExtra("shabadId", 0));
        assertEquals(1, opened.getIntExtra("tukId", 0));
        assertEquals("1", query("dhurkibani", "SELECT tuk_id FROM search_history"));
    }

    @Test
    public void voiceSearchNeedsFourWordsOfKnownLetters() {
        // Three words fall short of the four required.
        say("\u0A15\u0A3E \u0A16\u0A3E \u0A17\u0A3E");
        assertToast("Please say atleast 4 words of Shabad.");
        // Adding hello makes four words, but the search then reports that no shabad was found.
        say("\u0A15\u0A3E \u0A16\u0A3E \u0A17\u0A3E hello");
        assertToast("Can't find Shabad.");
        say("\u0A15\u0A3E \u0A16\u0A3E \u0A17\u0A3E "); // a space at the end starts no word
        assertToast("Please say atleast 4 words of Shabad.");
        // None of the three attempts opens a results list.
        assertNull(inLatestDialog(ListView.class));
    }

    @Test
    public void firstLetterSearchFindsLinesNeedsThreeLettersAndSaysWhenNoneFound() {
        // Spinner position 1 with space-separated letters finds the one line, in shabad 1.
        searchByText(1, "p j s m k k");
        ListView results = inLatestDialog(ListView.class);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(Integer.valueOf(1), ((SearchResult) results.getAdapter().getItem(0)).shabadId);
        // Dismissed so that a list still showing cannot be picked up by the dialog checks further
        // down.
        ShadowDialog.getLatestDialog().dismiss();

        // Two letters are one short of the three-character minimum for this search.
        searchByText(2, "pj");
        assertToast("Please type atleast 3 characters to search.");

        // Three letters that match nothing give a dialog with the message and no list.
        searchByText(2, "aaa");
        assertNull(inLatestDialog(ListView.class));
        assertTrue(TestApp.dialogText().contains("No Shabad found."));
    }

    @Test
    public void angSearchOpensTheReaderOnlyForAngsOneTo1430() {
        // Position 0 is the Ang search; 1430 is the top of the accepted range and opens
        // ActivityBaniAng on Ang 1430.
        searchByText(0, "1430");
        Intent opened = nextStarted(activity, ActivityBaniAng.class);
        assertEquals("ANG", opened.getStringExtra("baniName"));
        assertEquals(1430, opened.getIntExtra("currentId", 0));

        // 0 and 1431 lie just outside 1 to 1430, and the empty and non-numeric inputs are also
        // rejected; each gets the same toast and starts no activity.
        for (String wrong : new String[]{"0", "1431", "", "12a"}) {
            // Cleared so that assertToast sees this attempt's toast and not the one before it.
            ShadowToast.reset();
            searchByText(0, wrong);
            assertToast("Please enter Ang (Page) between 1 and 1430.");
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void recentSearchesShowTheNewestFiveAndOpenTheirShabad() {
        View label = activity.findViewById(R.id.layoutLabelForSearch);
        assertEquals(View.INVISIBLE, label.getVisibility());

        for (int line = 1; line <= 6; line++) {
            // (line + 1) / 2 maps tuks 1 to 6 onto shabads 1, 1, 2, 2, 3, 3. The rows go in oldest
            // first, so tuk 6 is the newest.
            execute("dhurkibani", "INSERT INTO search_history (shabad_id, tuk_id) VALUES (?, ?)", (line + 1) / 2, line);
        }
        // The pause and resume cycle is what this test relies on to have the fragment pick up the
        // rows inserted straight into the table.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, label.getVisibility());
        ListView recent = activity.findViewById(R.id.listRecentSearch);
        // Only five of the six rows show, newest first: row 0 is tuk 6, row 4 is tuk 2, and tuk 1
        // is left out.
        assertEquals(5, recent.getAdapter().getCount());
        assertEquals(Integer.valueOf(6), ((SearchResult) recent.getAdapter().getItem(0)).tukId);
        assertEquals(Integer.valueOf(2), ((SearchResult) recent.getAdapter().getItem(4)).tukId);

        // Row 4 is tuk 2, which was stored with shabad (2 + 1) / 2 = 1.
        recent.performItemClick(null, 4, 0);
        Intent opened = nextStarted(activity, ActivityDisplayShabad.class);
        assertEquals(1, opened.getIntExtra("shabadId", 0));
        assertEquals(2, opened.getIntExtra("tukId", 0));

        // The all-results label opens ActivityAllSearchResults.
        activity.findViewById(R.id.lblAllSearchResults).performClick();
        nextStarted(activity, ActivityAllSearchResults.class);
    }
}
