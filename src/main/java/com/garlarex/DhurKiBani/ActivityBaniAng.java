/*
 * Shows one bani, or one Ang of scripture, as text read from a local SQLite database, one section
 * per screen, with optional transliteration and translations. onCreate calls loadBaniDetails,
 * which reads the "baniName" intent extra and sets the database, table, id range and type. After
 * that, onStart and each Prev/Next tap call loadShabad, which colours the bars, sets the title and
 * button visibility, runs the SQL from buildQuery and rebuilds the scroll view. The toolbar menu
 * opens a jump dialog or the settings screen, and onPause stores the current Ang for the Banis
 * entry at index 9 so it can resume there.
 */
package com.garlarex.DhurKiBani;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;

import app.search.BaniChooserListener;
import app.search.BaniNumberListener;
import app.search.NoopClickListener;

public class ActivityBaniAng extends AppCompatActivity {

    /**
     * Held so the settings Intent in the menu listener can use the activity as its Context.
     */
    public Context context = this;
    public SharedPreferences preferences;

    public ImageButton btnNext, btnPrev;
    public Toolbar toolbar;
    public Window window;
    public Menu menu;

    /**
     * Start as empty strings; loadBaniDetails replaces baniName with the intent extra, and
     * tableName stays empty for entries that query the gurbani table.
     */
    public String databaseName = "", tableName = "",  baniName = "",  baniType = "";
    /**
     * startId and endId bound the range that Prev/Next may move through, and currentId is the Ang
     * or section on screen; they stay null until loadBaniDetails assigns them for a recognised
     * name, and loadShabad and buildQuery unbox them.
     */
    public Integer startId, currentId, endId;


    /**
     * Returns true for every item, so each toolbar click counts as handled even when no case
     * matches.
     */
    public Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuGoTo:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBaniAng.this);

                    // The Banis entry at index 9 gets a free numeric Ang prompt, and every other
                    // name gets a fixed list of 24 sections.
                    if(baniName.equals(getResources().getStringArray(R.array.Banis)[9])) {
                        //For Sehej Paath only
                        builder.setTitle("Go To Ang:");
                        builder.setMessage("Type Ang (Page) between 1 and 1430");
                        final EditText input = new EditText(ActivityBaniAng.this);
                        // A number-class input brings up a numeric keypad for the Ang value.
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        input.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        builder.setView(input);

                        // The Search button hands the activity and the input field to
                        // BaniNumberListener, which handles the typed value.
                        builder.setPositiveButton("Search", new BaniNumberListener(ActivityBaniAng.this,input));
                        builder.setNegativeButton("Cancel", new NoopClickListener(ActivityBaniAng.this));
                    }else{
                        //SHABAD LIST
                        String[] shabadList = new String[24];

                        //Inserting section names into the dialog item list
                        for(int i = 0; i < 24; i++) {
                            // The entry at index 7 labels items "Chhant n" and any other name
                            // labels them "Ashtpadi n"; for example i = 0 gives "Chhant 1", and 24
                            // items match endId = 24 set for indexes 7 and 8.
                            if(baniName.equals(getResources().getStringArray(R.array.Banis)[7])) {
                                //Asa Di Vaar
                                shabadList[i] = "Chhant " + String.valueOf(i + 1);
                            }else{
                                //SukhmaniSahib
                                shabadList[i] = "Ashtpadi " + String.valueOf(i + 1);
                            }

                        }

                        // BaniChooserListener receives the activity and handles the tapped list
                        // item.
                        builder.setTitle("Go To:").setItems(shabadList, new BaniChooserListener(ActivityBaniAng.this));
                    }

                    // Both branches only configure the builder, so a single create and show serves
                    // either dialog.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                case R.id.menuSettings :
                    // Preference changes made in settings take effect when onStart reloads the
                    // text as this screen becomes visible again.
                    Intent intent = new Intent(context, ActivitySettings.class);
                    startActivity(intent);
                    break;
            }

            return true;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or the toolbar and buttons
        // would be null.
        setContentView(R.layout.activity_bani_ang);
        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        //Use the toolbar as the action bar so it shows the options menu (3 vertical dots)
        setSupportActionBar(toolbar);
        // Clears the default title; loadShabad sets the real title on each load.
        getSupportActionBar().setTitle("");
        toolbar.setOnMenuItemClickListener(menuItemClickListener);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this screen and returns to the previous one.
                finish();
            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one Ang or section and reloads; loadShabad hides Next at endId, so
                // taps stop at the end of the range, for example 23 becomes 24 and Next then
                // disappears.
                currentId = currentId + 1;
                loadShabad();
            }
        });
        btnPrev = findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one and reloads; Prev is hidden when currentId equals startId, so the
                // value does not go below the start.
                currentId = currentId -1;
                loadShabad();
            }
        });

        try{
            // Runs before onStart and before onCreateOptionsMenu, both of which read the fields it
            // sets; any exception is caught and the field defaults remain.
            loadBaniDetails();
        }catch (Exception ex){

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the inflated menu.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.bani_appbar,menu);
        //Show the goTo menu item only for banis with several sections and for Sehej Paath
        if(baniName.equals(getResources().getStringArray(R.array.Banis)[7]) || baniName.equals(getResources().getStringArray(R.array.Banis)[8]) || baniName.equals(getResources().getStringArray(R.array.Banis)[9])) {
            // Indexes 7, 8 and 9 show Go To, and every other name, including "ANG", hides it.
            MenuItem goToBtn = menu.findItem(R.id.menuGoTo);
            goToBtn.setVisible(true);
        }else {
            MenuItem goToBtn = menu.findItem(R.id.menuGoTo);
            goToBtn.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // For the entry at index 9 the current Ang is written under the sahejPaathAng key in the
        // named preferences file, which loadBaniDetails reads back; apply writes it
        // asynchronously.
        if(baniName.equals(getResources().getStringArray(R.array.Banis)[9])){
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferences),MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(getString(R.string.sahejPaathAng),currentId);
            editor.apply();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When night mode is on, AppTheme is applied to the activity.
        if(preferences.getBoolean("switchNightMode",false)){
            setTheme(R.style.AppTheme);
        }
    }


    @Override
    public void onStart() {
        super.onStart();


        // Reloading on every start picks up font sizes, toggles and night mode changed in
        // settings.
        loadShabad();
    }

    /**
     * Rebuilds the whole screen for currentId. It sets the colours, the title and Prev/Next
     * visibility, then adds one block of TextViews per database row.
     */
    public final void loadShabad() {
        window = this.getWindow();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(preferences.getBoolean("switchNightMode",false)){
            // Night mode paints the status bar, toolbar and navigation bar in the night toolbar
            // colour; otherwise the primary dark colour is used, with a black navigation bar.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolBarNight));
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolBarNight));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.toolBarNight));
        } else {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            setTheme(R.style.AppTheme);
        }
        //Set toolbar title
        if(baniName.equals("ANG") || baniName.equals(getResources().getStringArray(R.array.Banis)[9])){
            // Ang-based views put the number in the title, for example currentId 12 shows "SGGS
            // Ang: 12".
            toolbar.setTitle("SGGS Ang: "+currentId.toString());
        }else {
            toolbar.setTitle(baniName);
        }

        //Prev and/or Next button visibility
        //If the bani is a single shabad bani then hide the next and prev buttons
        if(baniType.equals(getString(R.string.BaniSingle))) {
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        } else{
            //If Current Ang/Shabad ID is same as starting shabad ID then set button visibility gone
            if(startId.equals(currentId)){
                btnPrev.setVisibility(View.GONE);
            }else{
                btnPrev.setVisibility(View.VISIBLE);
            }

            // Next shows on every id except endId; for an Ang range of 1 to 1430, Ang 1 hides Prev
            // and Ang 1430 hides Next.
            if(!currentId.equals(endId)){
                btnNext.setVisibility(View.VISIBLE);
            }else{
                btnNext.setVisibility(View.GONE);
            }
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Font sizes come from preferences with defaults 25, 15, 18 and 20, and setTextSize treats
        // them as scaled pixels.
        Integer seekGurbani = preferences.getInt("seekGurbani", 25);
        Integer seekTransliteration = preferences.getInt("seekTransliteration", 15);
        Integer seekEnglishTranslation = preferences.getInt("seekEnglishTranslation", 18);
        Integer seekPunjabiTranslation = preferences.getInt("seekPunjabiTranslation", 20);


        NestedScrollView scrollViewShabad = findViewById(R.id.SVDisplayShabad);

        if(preferences.getBoolean("switchNightMode",false)) {
            scrollViewShabad.setBackgroundColor(getResources().getColor(R.color.backgroundNight));       //To be used for Night Mode
        } else {
            scrollViewShabad.setBackgroundColor(getResources().getColor(R.color.backgroundDay));       //To be used for Day Mode
        }

        // The old content is removed first, because the new LinearLayout is added as the scroll
        // view's child below.
        scrollViewShabad.removeAllViews();
        SQLiteDatabase myDB = null;
        Cursor cursor = null;

        try {
            //Open database
            myDB = openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            //Query the database
            cursor = myDB.rawQuery(buildQuery(),null);

            //Create a linear layout and add text views programmatically and add it to scrollView linear layout
            LinearLayout ll = new LinearLayout(this);
            //Set linear layout to vertical
            ll.setOrientation(LinearLayout.VERTICAL);
            // Padding values are raw pixels: left 10, top 30, right 10, bottom 10.
            ll.setPadding(10,30,10,10);
            ll.removeAllViews();

            //Load font face
            Typeface gurbaniFontHeavy = Typeface.createFromAsset(getAssets(), "fonts/gurbaniAkharHeavy.ttf");
            //Load punjabi translation font
            Typeface punjabiTranslationFont = Typeface.createFromAsset(getAssets(), "fonts/AmrLipiRegular.ttf");

            //Move to first row
            cursor.moveToFirst();
            // The do-while reads the first row before testing moveToNext; each row adds a Gurmukhi
            // line and then any enabled transliteration and translation lines.
            do {
                TextView txtGurbaniLine = new TextView(this);
                // Each Gurmukhi TextView takes the row's id column as its view id.
                txtGurbaniLine.setId(cursor.getInt(cursor.getColumnIndex("id")));
                txtGurbaniLine.setText(cursor.getString(cursor.getColumnIndex("gurbani")));
                txtGurbaniLine.setTypeface(gurbaniFontHeavy);
                txtGurbaniLine.setGravity(Gravity.CENTER);
                txtGurbaniLine.setTextSize(seekGurbani);
                txtGurbaniLine.setPadding(10,20,10,0);

                if(preferences.getBoolean("switchNightMode",false)) {
                    txtGurbaniLine.setTextColor(getResources().getColor(R.color.txtGurmukhiNight));
                } else {
                    txtGurbaniLine.setTextColor(getResources().getColor(R.color.txtGurmukhiDay));
                }

                ll.addView(txtGurbaniLine);

                // The three optional lines default to shown when their switch has never been set.
                if(preferences.getBoolean("switchTransliteration",true)) {
                    TextView txtTransliteration = new TextView(this);
                    txtTransliteration.setText(cursor.getString(cursor.getColumnIndex("tl_english")));
                    txtTransliteration.setGravity(Gravity.CENTER);
                    txtTransliteration.setTextSize(seekTransliteration);
                    txtTransliteration.setTypeface(null, Typeface.ITALIC);
                    txtTransliteration.setPadding(10,0,10,20);
                    if(preferences.getBoolean("switchNightMode",false)) {
                        txtTransliteration.setTextColor(getResources().getColor(R.color.txtTransliterationNight));
                    } else {
                        txtTransliteration.setTextColor(getResources().getColor(R.color.txtTransliterationDay));
                    }
                    ll.addView(txtTransliteration);
                }

                if(preferences.getBoolean("switchEnglishTranslation",true)) {
                    TextView txtTranslationEnglish = new TextView(this);
                    txtTranslationEnglish.setText(cursor.getString(cursor.getColumnIndex("tr_english")));
                    txtTranslationEnglish.setGravity(Gravity.CENTER);
                    txtTranslationEnglish.setTextSize(seekEnglishTranslation);
                    txtTranslationEnglish.setPadding(10,0,10,20);
                    if(preferences.getBoolean("switchNightMode",false)) {
                        txtTranslationEnglish.setTextColor(getResources().getColor(R.color.txtTransEnglishNight));
                    } else {
                        txtTranslationEnglish.setTextColor(getResources().getColor(R.color.txtTransEnglishDay));
                    }
                    ll.addView(txtTranslationEnglish);
                }

                if(preferences.getBoolean("switchPunjabiTranslation",true)) {
                    //Skip rows without a Punjabi translation
                    if(!"None".equals(cursor.getString(cursor.getColumnIndex("tr_punjabi")))) {
                        // Rows whose Punjabi translation is the literal "None" get no Punjabi
                        // line.
                        TextView txtTranslationPunjabi = new TextView(this);
                        txtTranslationPunjabi.setText(cursor.getString(cursor.getColumnIndex("tr_punjabi")));
                        txtTranslationPunjabi.setTypeface(punjabiTranslationFont);
                        txtTranslationPunjabi.setGravity(Gravity.CENTER);
                        txtTranslationPunjabi.setTextSize(seekPunjabiTranslation);
                        txtTranslationPunjabi.setPadding(10, 0, 10, 20);
                        if (preferences.getBoolean("switchNightMode", false)) {
                            txtTranslationPunjabi.setTextColor(getResources().getColor(R.color.txtTransPunjabiNight));
                        } else {
                            txtTranslationPunjabi.setTextColor(getResources().getColor(R.color.txtTransPunjabiDay));
                        }
                        ll.addView(txtTranslationPunjabi);
                    }
                }



            } while (cursor.moveToNext());
            // The layout is attached only after every row has been added.
            scrollViewShabad.addView(ll);

            // Each newly loaded section starts at the top rather than at the previous scroll
            // position.
            scrollViewShabad.scrollTo(0, 0);

        } catch (Exception e) {

        } finally {
            //Close cursor and database
            if (cursor != null) {
                // The finally block closes the cursor and the database whether or not the load
                // threw.
                cursor.close();
            }
            if (myDB != null) {
                myDB.close();
            }
        }
    }


    /**
     * Chooses the SQL for the current name. "ANG" and index 9 select one Ang from the gurbani
     * table, for example currentId 5 gives "WHERE ang = 5". Indexes 0 and 4 select a shabad_id
     * range from gurbani, and the other known entries read their own table.
     */
    public final String buildQuery(){
        if(baniName.equals("ANG") || baniName.equals(getResources().getStringArray(R.array.Banis)[9])) {
            return "SELECT * FROM gurbani WHERE ang = " + currentId.toString();
        } else {
            if(baniName.equals(getResources().getStringArray(R.array.Banis)[0]) || baniName.equals(getResources().getStringArray(R.array.Banis)[4])) {
                // Index 0 covers shabad_id 1 to 39, and index 4 covers only 3375.
                return "SELECT * FROM gurbani WHERE shabad_id >= "+startId.toString()+" AND shabad_id <= "+endId.toString();
            }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[1]) ||  baniName.equals(getResources().getStringArray(R.array.Banis)[2]) || baniName.equals(getResources().getStringArray(R.array.Banis)[3]) || baniName.equals(getResources().getStringArray(R.array.Banis)[5]) || baniName.equals(getResources().getStringArray(R.array.Banis)[6]) || baniName.equals(getResources().getStringArray(R.array.Banis)[7]) || baniName.equals(getResources().getStringArray(R.array.Banis)[8]) || baniName.equals(getResources().getStringArray(R.array.Banis)[10])){
                //For single Bani
                if(baniType.equals(getString(R.string.BaniSingle))) {
                    // Single banis read their whole table range, which is 1 to 1 for every such
                    // table set in loadBaniDetails.
                    return "SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM "+tableName+" WHERE shabad_id >= "+startId.toString()+" AND shabad_id <= "+endId.toString();
                }else {
                    // Multi-section banis show one section at a time, for example Sukhmani with
                    // currentId 3 reads shabad_id = 3 from sukhmani_sahib.
                    return "SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM "+tableName+" WHERE shabad_id = "+currentId.toString();
                }
            }else{
                // Any name not listed above yields an empty query string.
                return "";
            }
        }
    }


    /**
     * Sets the shared fields from the "baniName" intent extra, and must run before loadShabad or
     * buildQuery.
     */
    public final void loadBaniDetails() {
        Intent intent = getIntent();
        // The "ANG" check is a separate if, so the else-if chain below still tests the same name
        // against the Banis array.
        baniName = intent.getStringExtra("baniName");
        //Set which bani to display
        if(baniName.equals("ANG")) {
            startId = 1;
            // The Ang to open comes from the "currentId" extra, defaulting to 1.
            currentId = intent.getIntExtra("currentId", 1);
            endId = 1430;
            baniType = "MULTI";
            databaseName = "dhurkibani";
        }
        // In each branch startId, currentId and endId feed buildQuery and the button logic, and
        // databaseName picks the database that loadShabad opens.
        if(baniName.equals(getResources().getStringArray(R.array.Banis)[0])) {
            startId = 1;
            currentId = 1;
            endId = 39;
            baniType = "SINGLE";
            databaseName = "dhurkibani";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[1])) {
            startId = 1;
            currentId = 1;
            endId = 1;
            baniType = "SINGLE";
            databaseName = "banis";
            tableName = "jaap_sahib";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[2])) {
            startId = 1;
            currentId = 1;
            endId = 1;
            baniType = "SINGLE";
            databaseName = "banis";
            tableName = "twaprasad_swaiye";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[3])) {
            startId = 1;
            currentId = 1;
            endId = 1;
            baniType = "SINGLE";
            databaseName = "banis";
            tableName = "chaupai_sahib";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[4])) {
            // A single shabad, 3375, read from the gurbani table in dhurkibani.
            startId = 3375;
            currentId = 3375;
            endId = 3375;
            baniType = "SINGLE";
            databaseName = "dhurkibani";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[5])) {
            startId = 1;
            currentId = 1;
            endId = 1;
            baniType = "SINGLE";
            databaseName = "banis";
            tableName = "rehras_sahib";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[6])) {
            startId = 1;
            currentId = 1;
            endId = 1;
            baniType = "SINGLE";
            databaseName = "banis";
            tableName = "sohila_sahib";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[7])) {
            //Asa Di Vaar
            startId = 1;
            // Sections are numbered from 1 to 24 within the asa_di_vaar table.
            currentId = 1;
            //Means many chhants (Just like many shabads)
            endId = 24;
            baniType = "MULTI";
            databaseName = "banis";
            tableName = "asa_di_vaar";
        }else if(baniName.equals(getResources().getStringArray(R.array.Banis)[8])) {
            //Sukhmani Sahib
            startId = 1;
            // Sukhmani likewise runs through sections 1 to 24 of its own table.
            currentId = 1;
            //Means many ashtpadis (Just like many shabads)
            endId = 24;
            baniType = "MULTI";
            databaseName = "banis";
            tableName = "sukhmani_sahib";
        }else if (baniName.equals(getResources().getStringArray(R.array.Banis)[9])) {
            startId = 1;
            endId = 1430;
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
            // Resumes at the Ang saved by onPause, or at Ang 1 if nothing has been saved yet.
            currentId = sharedPreferences.getInt(getString(R.string.sahejPaathAng), 1);
            baniType = "MULTI";
            databaseName = "dhurkibani";
        }else if (baniName.equals(getResources().getStringArray(R.array.Banis)[10])) {
                // Ardaas is read as a single section from its own table in the banis database.
                startId = 1;
                currentId = 1;
                endId = 1;
                baniType = "SINGLE";
                databaseName = "banis";
                tableName = "ardaas";
        }
    }
}
