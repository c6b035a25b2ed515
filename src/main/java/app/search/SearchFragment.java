/*
 * Drives a search screen that finds lines in a local SQLite database named "dhurkibani", either
 * from speech or from typed input, and lists the five most recent searches. Voice search takes the
 * first character of each recognized word, maps each one to a Latin letter through LetterMap, and
 * looks up the joined letters in the search_english column of the gurbani table. Text search
 * matches the typed letters as a prefix or anywhere in that column, or opens a page by number.
 * Both searches end in showSearchResults, which shows the rows in a dialog. The speech recognizer
 * lives from onViewCreated to onDestroyView, and its listener and the mic button share the
 * isListening flag and the unicodeHexCodes list.
 */
package app.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garlarex.DhurKiBani.ActivityAllSearchResults;
import com.garlarex.DhurKiBani.ActivityBaniAng;
import com.garlarex.DhurKiBani.R;

import adapter.SearchResultAdapter;
import model.SearchResult;
import transliteration.LetterMap;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    /**
     * Joined letters from the last voice result, one letter per spoken word; it is an empty string
     * when any code had no mapping.
     */
    public String romanizedText;
    /**
     * Created anew in each onViewCreated and destroyed in onDestroyView, so it only exists while
     * the view does.
     */
    public SpeechRecognizer speechRecognizer;
    /**
     * Four-digit hex codes (lower case) of the first letter of each spoken word; cleared at the start of
     * each listening session.
     */
    public List<String> unicodeHexCodes = new ArrayList<>();
    /**
     * Request code passed to ActivityCompat.requestPermissions on the first permission prompt.
     */
    public static final Integer REQUEST_RECORD_AUDIO = 1;
    /**
     * Set to true only when speech actually begins, and back to false on error, on results, or
     * when the mic button stops listening.
     */
    public Boolean isListening = Boolean.FALSE;
    public ImageView micButton;

    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult to be
     * called before the fragment is created.
     */
    public ActivityResultLauncher<String> permissionLauncher;

    /**
     * The permission callback only reports the outcome in a toast; nothing else depends on the
     * grant here.
     */
    public SearchFragment() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        ActivityResultCallback<Boolean> callback = new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                Toast.makeText(getActivity(),
                        isGranted ? "Permission Granted" : "Permission Denied",
                        Toast.LENGTH_SHORT).show();
            }
        };

        permissionLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the recognizer made in onViewCreated; a later onViewCreated creates a fresh one.
        speechRecognizer.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the recent-search list on every resume, so searches recorded elsewhere show up
        // when the user comes back.
        ListView lvRecentSearch = getView().findViewById(R.id.listRecentSearch);
        List<String> recentSearch = new ArrayList<>();

        // Caps the history at the five newest entries; sh.id DESC puts the most recent first.
        int count = 5;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<SearchResult> results = new ArrayList<>();

        try {
            db = getActivity().openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
            // The inner join drops any history row whose tuk_id has no matching gurbani row.
            cursor = db.rawQuery("SELECT sh.tuk_id, sh.shabad_id, g.gurbani, g.tl_english, g.source_english FROM gurbani g INNER JOIN search_history sh ON g.id = sh.tuk_id ORDER BY sh.id DESC LIMIT " + count, null);

            // moveToFirst is called before the count check so the do-while can read the first row
            // straight away; an empty cursor skips the loop.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    int tuk_id = cursor.getInt(0);
                    int shabad_id = cursor.getInt(1);
                    String gurbani = cursor.getString(2);
                    String tl_english = cursor.getString(3);
                    String source_english = cursor.getString(4);

                    results.add(new SearchResult(tuk_id, shabad_id, gurbani, tl_english, source_english));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On any database error the list stays empty, so the label below is hidden rather than
            // the screen failing.
            System.out.println("Error" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), R.layout.list_search_item, results);
        lvRecentSearch.setAdapter(adapter);

        LinearLayout layoutSearch = getView().findViewById(R.id.layoutLabelForSearch);
        // INVISIBLE hides the "recent" label but keeps its space in the layout, so the rest of the
        // page does not shift.
        if (results.isEmpty()) {
            layoutSearch.setVisibility(View.INVISIBLE);
        } else {
            layoutSearch.setVisibility(View.VISIBLE);
        }

        // Clicking a recent item goes through ShabadItemClickListener with the same adapter that
        // holds the rows.
        lvRecentSearch.setOnItemClickListener(new ShabadItemClickListener(this, adapter));
        ((ScrollView) getActivity().findViewById(R.id.svSearchPage)).smoothScrollTo(0, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity's toolbar gets its title here, each time the view is inflated.
        Toolbar mytoolbar = getActivity().findViewById(R.id.my_toolbar);
        mytoolbar.setTitle("DhurKiBani");

        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        // Asks for the microphone at start-up. When a rationale is due, a toast explains the
        // request before the launcher shows the prompt.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), "Please grant permissions to record audio", Toast.LENGTH_LONG).show();
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO, null);
            } else {
                // This path sends its result to the host activity's onRequestPermissionsResult,
                // not to permissionLauncher's callback.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
        }

        micButton = getView().findViewById(R.id.btnRecord);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Requests Punjabi in Gurmukhi script, so the results are expected to hold Gurmukhi
        // characters whose codes LetterMap can look up.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"pa-Guru-IN");

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onBeginningOfSpeech() {
                // The flag is only raised here, once the recognizer hears speech, not when
                // listening starts.
                isListening=true;
            }

            @Override
            public void onBufferReceived(byte[] buffer) {}
            @Override
            public void onEvent(int eventType, Bundle params) {}
            @Override
            public void onPartialResults(Bundle partialResults) {}
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Each session starts with an empty list, so onResults only sees the codes from
                // this session.
                unicodeHexCodes.clear();
            }

            @Override
            public void onRmsChanged(float rmsdB) {}
            @Override
            public void onEndOfSpeech() {
                // Only the button look is reset here; isListening stays true until onResults or
                // onError arrives.
                micButton.setImageResource(R.drawable.ic_mic_off);
                micButton.setBackgroundResource(R.drawable.button_round);
            }

            @Override
            public void onError(int error) {
                // Resets both the button and the flag, so the next press starts a new session.
                micButton.setImageResource(R.drawable.ic_mic_off);
                micButton.setBackgroundResource(R.drawable.button_round);
                isListening=false;
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                // Only the top-ranked hypothesis is used; the other candidates are ignored.
                String text = matches.get(0);

                // Code of the first letter of each spoken word
                unicodeHexCodes.add(Integer.toHexString(text.charAt(0) | 0x10000).substring(1));

                // The loop stops one short of the end so that text.charAt(i+1) stays in range; a
                // space in the last position adds nothing. Example: for "ab cd" the first
                // character gives the code for 'a', and the space at index 2 adds the code for
                // 'c'.
                for (int i = 1; i < text.length() - 1; i++){
                    // OR-ing 0x10000 forces five hex digits and substring(1) drops the leading 1,
                    // giving four zero-padded digits. Example: 0x0A38 | 0x10000 = 0x10A38, which
                    // gives "10a38" and then "0a38"; a space (0x20) gives "0020".
                    String unicodeVal = Integer.toHexString(text.charAt(i) | 0x10000).substring(1);
                    if(unicodeVal.equals("0020"))
                        unicodeHexCodes.add(Integer.toHexString(text.charAt(i+1) | 0x10000).substring(1));
                }

                // Every key is an upper-case four-digit hex code and every value is one Latin
                // letter. The entries are written again on each result; put replaces an existing
                // key, so each code keeps a single entry.
                LetterMap.letters.put("0A05", "a");
                LetterMap.letters.put("0A06", "a");
                LetterMap.letters.put("0A07", "e");
                LetterMap.letters.put("0A08", "e");
                LetterMap.letters.put("0A09", "u");
                LetterMap.letters.put("0A0A", "u");
                LetterMap.letters.put("0A0F", "a");
                LetterMap.letters.put("0A10", "a");
                LetterMap.letters.put("0A13", "o");
                LetterMap.letters.put("0A14", "a");
                LetterMap.letters.put("0A15", "k");
                LetterMap.letters.put("0A16", "k");
                LetterMap.letters.put("0A17", "g");
                LetterMap.letters.put("0A18", "g");
                LetterMap.letters.put("0A1A", "c");
                LetterMap.letters.put("0A1B", "c");
                LetterMap.letters.put("0A1C", "j");
                LetterMap.letters.put("0A1D", "j");
                LetterMap.letters.put("0A1F", "t");
                LetterMap.letters.put("0A20", "t");
                LetterMap.letters.put("0A21", "d");
                LetterMap.letters.put("0A22", "d");
                LetterMap.letters.put("0A24", "t");
                LetterMap.letters.put("0A25", "t");
                LetterMap.letters.put("0A26", "d");
                LetterMap.letters.put("0A27", "d");
                LetterMap.letters.put("0A28", "n");
                LetterMap.letters.put("0A2A", "p");
                LetterMap.letters.put("0A2B", "f");
                LetterMap.letters.put("0A2C", "b");
                LetterMap.letters.put("0A2D", "b");
                LetterMap.letters.put("0A2E", "m");
                LetterMap.letters.put("0A2F", "y");
                LetterMap.letters.put("0A30", "r");
                LetterMap.letters.put("0A32", "l");
                LetterMap.letters.put("0A33", "l");
                LetterMap.letters.put("0A35", "v");
                LetterMap.letters.put("0A36", "s");
                LetterMap.letters.put("0A38", "s");
                LetterMap.letters.put("0A39", "h");
                LetterMap.letters.put("0A59", "k");
                LetterMap.letters.put("0A5A", "g");
                LetterMap.letters.put("0A5B", "z");
                LetterMap.letters.put("0A5C", "r");
                LetterMap.letters.put("0A5E", "f");

                String romanized = "";
                String joined = "";
                // A code missing from the map leaves the whole text empty
                try {
                    for (int i = 0; i < unicodeHexCodes.size(); i++) {
                        // The stored codes are lower case, so toUpperCase is needed to match the
                        // keys. If get returns null, String.concat throws, the catch runs, and
                        // romanized stays "".
                        joined = joined.concat(LetterMap.letters.get(unicodeHexCodes.get(i).toUpperCase()));
                    }
                    romanized = joined;
                } catch (Exception e) {}
                romanizedText = romanized;

                // An empty result means either an unmapped code or no codes at all; both cases end
                // up here.
                if(romanizedText.length() == 0){
                    Toast.makeText(getActivity(), "Can't find Shabad. Please try again or use Search By Text functionality.", Toast.LENGTH_LONG).show();
                } else {
                    // With one letter per word, four letters means at least four spoken words.
                    if (romanizedText.length() >= 4) {
                        // Runs the query and opens the dialog on the main thread inside the
                        // listener callback.
                        ArrayList<SearchResult> searchResults = SearchFragment.this.getSearchResultsFromDB(romanizedText);
                        SearchFragment.showSearchResults(SearchFragment.this, searchResults);
                    } else {
                        Toast.makeText(getActivity(), "Please say atleast 4 words of Shabad.", Toast.LENGTH_SHORT).show();
                    }
                }

                // Cleared after handling, whichever branch was taken, so the next press starts
                // listening again.
                isListening=false;
            }
        });

        micButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press is handled. Returning false at the end leaves the event
                // unconsumed, so the view's own touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        // Stops a session already in progress and resets the button. The
                        // recognizer may still deliver results for what it heard so far.
                        if(isListening){
                            speechRecognizer.stopListening();
                            micButton.setImageResource(R.drawable.ic_mic_off);
                            micButton.setBackgroundResource(R.drawable.button_round);
                            isListening=false;
                        } else {
                            // If the microphone is still not granted, the launcher prompts for it,
                            // but listening starts anyway on the lines below.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO,null);
                            }

                            // The red style marks an active session. onEndOfSpeech, onError or a
                            // second press turns it back.
                            micButton.setImageResource(R.drawable.ic_mic_on);
                            micButton.setBackgroundResource(R.drawable.button_round_red);
                            speechRecognizer.startListening(speechRecognizerIntent);
                        }
                    } catch (Exception e) {}
                }
                return false;
            }
        });

        TextView textVoice = getView().findViewById(R.id.textVoice);
        // Starts with the voice label highlighted, matching the switch's unchecked state.
        textVoice.setTextColor(getResources().getColor(R.color.darkPurple));
        textVoice.setTypeface(textVoice.getTypeface(), Typeface.BOLD);

        Spinner spinSearchBy = getView().findViewById(R.id.spinnerSearchBy);
        ArrayAdapter<CharSequence> searchByAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.dropdown_searchby_text, android.R.layout.simple_spinner_item);
        searchByAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinSearchBy.setAdapter(searchByAdapter);

        spinSearchBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                EditText etText = getView().findViewById(R.id.etSearchText);
                TextView textHint = getView().findViewById(R.id.txtHintForTextSearch);

                // Clearing the field stops digits typed for a page number from carrying over into
                // a letter search, and the reverse.
                etText.setText("");

                // Position 0 is page number entry, and positions 1 and 2 are letter searches; the
                // click handler below relies on the same numbering.
                switch (position) {
                    case 0:
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        textHint.setText(R.string.hint_search_by_ang);
                        break;
                    case 1:
                    case 2:
                        // Suggestions are turned off because the input is a run of first letters,
                        // not words.
                        etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        textHint.setText(R.string.hint_search_first_letters);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        SwitchCompat switchSearch = getView().findViewById(R.id.switchSearch);
        switchSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                TextView textText = getView().findViewById(R.id.textText);
                TextView textVoice = getView().findViewById(R.id.textVoice);
                LinearLayout layoutVoiceSearch = getView().findViewById(R.id.layoutVoiceSearch);
                LinearLayout layoutTextSearch = getView().findViewById(R.id.layoutTextSearch);

                // Checked shows the text search layout; unchecked shows the voice layout. Both use
                // INVISIBLE, so the hidden one still takes up space.
                if(checked) {
                    textText.setTextColor(getResources().getColor(R.color.darkPurple));
                    textText.setTypeface(textText.getTypeface(), Typeface.BOLD);
                    textVoice.setTextColor(getResources().getColor(R.color.black));
                    textVoice.setTypeface(null, Typeface.NORMAL);
                    layoutVoiceSearch.setVisibility(View.INVISIBLE);
                    layoutTextSearch.setVisibility(View.VISIBLE);
                } else {
                    textVoice.setTextColor(getResources().getColor(R.color.darkPurple));
                    textVoice.setTypeface(textVoice.getTypeface(), Typeface.BOLD);
                    textText.setTextColor(getResources().getColor(R.color.black));
                    textText.setTypeface(null, Typeface.NORMAL);
                    layoutVoiceSearch.setVisibility(View.VISIBLE);
                    layoutTextSearch.setVisibility(View.INVISIBLE);
                }
            }
        });

        ImageButton btnSearchByText = getActivity().findViewById(R.id.btnSearchByText);
        btnSearchByText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 EditText etText = getView().findViewById(R.id.etSearchText);
                 Spinner spinSearchBy = getView().findViewById(R.id.spinnerSearchBy);
                 // Strips all whitespace, so "a b c" becomes "abc", the same form the voice path
                 // produces.
                 String text = etText.getText().toString().replaceAll("\\s+","");
                 Integer searchBy = spinSearchBy.getSelectedItemPosition();

                 if(searchBy == 1 || searchBy == 2) {
                     // Needs at least three letters after the spaces are removed; two or fewer
                     // shows a toast and no query runs.
                     if(text.length() > 2) {
                         ArrayList<SearchResult> results = new ArrayList<>();
                         Cursor cursor = null;
                         SQLiteDatabase db = null;

                         try {
                             db = getActivity().openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
                             String pattern;

                             // Position 1 matches lines whose letters start with the text, and
                             // position 2 matches the text anywhere. Example: "abc" becomes "abc%"
                             // or "%abc%".
                             if (searchBy == 1) {
                                 pattern = text + "%";
                             } else {
                                 pattern = "%" + text + "%";
                             }

                             // The pattern is passed as a bound argument, so any % or _ the user
                             // types still works as a LIKE wildcard.
                             cursor = db.rawQuery("SELECT id, shabad_id, gurbani, tl_english, source_english from gurbani WHERE search_english LIKE ?", new String[]{pattern});
                             cursor.moveToFirst();

                             if (cursor.getCount() > 0) {
                                 do {
                                     int id = cursor.getInt(0);
                                     int shabad_id = cursor.getInt(1);
                                     String gurbani = cursor.getString(2);
                                     String tl_english = cursor.getString(3);
                                     String source_english = cursor.getString(4);

                                     results.add(new SearchResult(id, shabad_id, gurbani, tl_english, source_english));
                                 }
                                 while (cursor.moveToNext());
                             }
                         } catch (Exception e) {
                             System.out.println("Error" + e);
                         } finally {
                             if (cursor != null)
                                 cursor.close();
                             if (db != null)
                                 db.close();
                         }

                         // A failed or empty query still opens the dialog, which then shows the
                         // "no Shabad found" message.
                         showSearchResults(SearchFragment.this, results);
                     } else {
                         Toast.makeText(getActivity(), "Please type atleast 3 characters to search.", Toast.LENGTH_SHORT).show();
                     }
                 } else {
                     // Any position other than 0, 1 or 2 does nothing.
                     if (searchBy != 0) {
                         return;
                     }

                     try {
                         // Text that is not a number, or is too large for an int, throws here, and
                         // the catch shows the same range message.
                         Integer ang = Integer.valueOf(text);

                         // Accepts pages 1 to 1430 inclusive. Example: "0" or "1431" shows the
                         // toast and returns without opening anything.
                         if(ang < 1 || ang > 1430) {
                             Toast.makeText(getActivity(), "Please enter Ang (Page) between 1 and 1430.", Toast.LENGTH_SHORT).show();
                             return;
                         }

                         // Opens the page view in "ANG" mode with the page number as currentId.
                         Intent intent = new Intent(getActivity(), ActivityBaniAng.class);
                         intent.putExtra("baniName", "ANG");
                         intent.putExtra("currentId", ang);

                         startActivity(intent);
                     } catch (Exception e) {
                        Toast.makeText(getActivity(), "Please enter Ang (Page) between 1 and 1430.", Toast.LENGTH_SHORT).show();
                     }
                 }
            }
        });

        TextView lblAllSearchResults = getActivity().findViewById(R.id.lblAllSearchResults);
        lblAllSearchResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full result list in its own activity, with no extras passed.
                Intent intent = new Intent(getActivity(), ActivityAllSearchResults.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Static, taking the fragment explicitly, so the voice listener can call it with
     * SearchFragment.this. It builds a new dialog each time it is called.
     */
    public static void showSearchResults(SearchFragment sf, ArrayList<SearchResult> results) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sf.getActivity());
        final ListView listView = new ListView(sf.getActivity());

        SearchResultAdapter adapter = new SearchResultAdapter(sf.getActivity(), R.layout.list_search_dialog, results);


        // An empty list replaces the list with a message view. The listView is then never
        // attached, so its click listener below has no effect in that case.
        if (results.size() > 0) {
            listView.setAdapter(adapter);
            builder.setView(listView);
        } else {
            TextView noResults = new TextView(sf.getActivity());
            noResults.setText("No Shabad found. Please try again or instead you can use 'Search by Text' functionality.");
            noResults.setTextColor(sf.getResources().getColor(R.color.colorPrimaryDark));
            noResults.setTextSize(20);
            noResults.setPadding(20, 40, 20, 40);
            builder.setView(noResults);
        }

        // The listener is set after create and show because it needs the dialog instance, which
        // SearchResultClickListener receives along with the adapter.
        final AlertDialog dialog = builder.create();
        dialog.show();
        listView.setOnItemClickListener(new SearchResultClickListener(sf, dialog, adapter));
    }

    /**
     * Looks up romanized voice text as a substring of search_english and returns whatever rows
     * match. It returns an empty list when there is no match or an error occurs.
     */
    private ArrayList<SearchResult> getSearchResultsFromDB(String text) {
        ArrayList<SearchResult> searchResults = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = getActivity().openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
            String query;

            // Text longer than six letters is matched by its first five or its last five letters,
            // so one misheard word in the middle does not stop a match. Example: "abcdefgh"
            // searches for "abcde" OR "defgh".
            if(text.length() > 6){
                String text1 = text.substring(0, 5);
                String text2 = text.substring(text.length() - 5);
                query =  "SELECT id, shabad_id, gurbani, tl_english, source_english from gurbani WHERE search_english like '%" + text1 + "%' OR search_english like '%" + text2 + "%'";
            } else {
                // Text of up to six letters is matched whole, anywhere in the column. The caller
                // only passes four letters or more.
                query = "SELECT id, shabad_id, gurbani, tl_english, source_english from gurbani WHERE search_english like '%" + text + "%'";
            }

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                do {
                    int id = cursor.getInt(0);
                    int shabad_id = cursor.getInt(1);
                    String gurbani = cursor.getString(2);
                    String tl_english = cursor.getString(3);
                    String source_english = cursor.getString(4);

                    searchResults.add(new SearchResult(id, shabad_id, gurbani, tl_english, source_english));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only printed, and the rows read before the failure are still returned.
            System.out.println("Error" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return searchResults;
    }
}
