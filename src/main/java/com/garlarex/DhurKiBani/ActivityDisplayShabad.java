/*
 * Shows every line of one shabad read from the local "dhurkibani" SQLite database, styled by saved
 * preferences, and lets the user share it as an image or as text and toggle a bookmark. onCreate
 * reads shabadId and tukId from the launching intent. onStart rebuilds the whole view from the
 * gurbani table and refills shareText and lines, which the share actions in menuClickListener read
 * later. onCreateOptionsMenu keeps the menu and sets bookmarked from the bookmarks table, and the
 * bookmark action flips it. Because the view is rebuilt on each onStart, settings changes show
 * when the user comes back.
 */
package com.garlarex.DhurKiBani;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityDisplayShabad extends AppCompatActivity {

    /**
     * Text of the shabad used by the share-as-text action. Each row adds its Unicode Gurbani, then
     * its transliteration and English translation when those are shown, then a "\n" separator
     * entry. It is rebuilt in onStart.
     */
    public ArrayList<String> lines;
    /**
     * Menu kept by onCreateOptionsMenu so the bookmark action can swap its icon.
     */
    public Menu menu;
    /**
     * Heading built in onStart with the app line, source, optional author and optional ang/raag.
     * It is the EXTRA_TEXT of image shares and the start of text shares.
     */
    public String shareText;

    public Context context = this;

    /**
     * Both come from the launching intent and default to 0. shabadId selects the rows to show.
     * When tukId is above 0, it is the row id of the line to scroll to and highlight, and it is
     * matched against the view ids set in onStart.
     */
    public Integer shabadId, tukId;

    public SharedPreferences preferences;

    public Window window;

    /**
     * Whether this shabad has a bookmark row. It is set in onCreateOptionsMenu, and the bookmark
     * action flips it so the next tap does the opposite.
     */
    public Boolean bookmarked;

    public Toolbar toolbar;

    /**
     * Handles the toolbar actions. It returns true for every item, so each click counts as
     * handled.
     */
    public Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuSettings:
                    Intent intentGoToSettings = new Intent(ActivityDisplayShabad.this.context, ActivitySettings.class);
                    startActivity(intentGoToSettings);
                    break;
                case R.id.menuShareAsImage:
                    //Find the view by its id
                    try {
                        // The captured view is the root of the window that holds the scroll view,
                        // so the image shows the toolbar and the part of the shabad currently on
                        // screen, not the whole scroll content.
                        ScrollView vShabad = findViewById(R.id.SVDisplayShabad);
                        View vShabadRoot = vShabad.getRootView();

                        vShabadRoot.setDrawingCacheEnabled(true);
                        vShabadRoot.buildDrawingCache(true);
                        // Copies the cached bitmap before the cache is disabled on the next line,
                        // because disabling the cache drops it.
                        Bitmap bitmap = Bitmap.createBitmap(vShabadRoot.getDrawingCache());
                        vShabadRoot.setDrawingCacheEnabled(false);

                        // Any failure from here to startActivity, including a missing or full
                        // storage folder, ends in the toast below.
                        File image = createShareImageFile();

                        //Save bitmap
                        FileOutputStream outputStream = new FileOutputStream(image);
                        // A false return from compress is turned into an IOException so it reaches
                        // the outer catch. The finally closes the stream on both paths.
                        try {
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream))
                                throw new IOException("Image not written");
                        } finally {
                            outputStream.close();
                        }

                        Intent ShareIntent = new Intent(Intent.ACTION_SEND);
                        ShareIntent.setType("image/jpeg");

                        // getUriForFile throws IllegalArgumentException if this authority or the
                        // file's folder is not set up for the FileProvider, and that also ends in
                        // the toast.
                        Uri uri = FileProvider.getUriForFile(ActivityDisplayShabad.this, "com.garlarex.DhurKiBani.fileprovider", image);
                        ShareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        ShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                        startActivity(ShareIntent);
                    } catch (Exception e) {
                        Toast.makeText(ActivityDisplayShabad.this, "Not able to share shabad currently. Please ensure your phone's space is not full", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.menuShareAsText:
                    // Builds the heading followed by each entry of lines on its own line. Each
                    // row's "\n" separator entry plus the added newline leaves a blank line
                    // between rows.
                    String sharedTextWithShabad = shareText + "\n";
                    for (String line : lines) {
                        sharedTextWithShabad = sharedTextWithShabad + line + "\n";            //Append every line of the shabad to the shared text
                    }
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedTextWithShabad);
                    startActivity(shareIntent);
                    break;

                case R.id.menuBookmark:
                    SQLiteDatabase db = null;
                    try {
                        // Each tap opens its own connection, and the finally below closes it.
                        db = ActivityDisplayShabad.this.openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);

                        // Removing deletes every bookmark row for this shabad whatever its tuk.
                        // Adding inserts one row with the current shabad and tuk ids and a fixed
                        // shabad_order.
                        if (bookmarked) {
                            db.delete("bookmarks", "shabad_id=?", new String[]{shabadId.toString()});
                            menu.findItem(R.id.menuBookmark).setIcon(R.drawable.ic_heart);
                            bookmarked = false;
                            Toast.makeText(ActivityDisplayShabad.this, "Bookmark removed.", Toast.LENGTH_SHORT).show();
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("shabad_id", shabadId);
                            values.put("tuk_id", tukId);
                            values.put("shabad_order", 6000);
                            db.insert("bookmarks", null, values);

                            menu.findItem(R.id.menuBookmark).setIcon(R.drawable.ic_heart_full);
                            bookmarked = true;
                            Toast.makeText(ActivityDisplayShabad.this, "Bookmark added.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    } finally {
                        // If delete or insert throws, the icon and bookmarked stay as they were,
                        // because those lines come after the database call. The error is dropped
                        // without a message.
                        if (db != null)
                            db.close();
                    }

                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_shabad);

        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        setSupportActionBar(toolbar);

        // Set after setSupportActionBar, which installs its own menu click listener on the
        // toolbar. This call replaces it, so item clicks reach menuClickListener rather than
        // onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener(menuClickListener);

        Intent myIntent = getIntent();
        // Missing extras give 0. A tukId of 0 means no line is scrolled to or highlighted.
        shabadId = myIntent.getIntExtra("shabadId", 0);
        tukId = myIntent.getIntExtra("tukId", 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Text sizes in sp for each kind of line. The defaults of 25, 15, 18 and 20 apply until
        // the settings screen stores a value.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Integer intGurbaniSize = preferences.getInt("seekGurbani", 25);
        Integer intTransliterationSize = preferences.getInt("seekTransliteration", 15);
        Integer intEnglishTranslationSize = preferences.getInt("seekEnglishTranslation", 18);
        Integer intPunjabiTranslationSize = preferences.getInt("seekPunjabiTranslation", 20);

        ScrollView scrollView = findViewById(R.id.SVDisplayShabad);

        //Set background colors
        if (preferences.getBoolean("switchNightMode", false)) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.backgroundNight));
        } else {
            scrollView.setBackgroundColor(getResources().getColor(R.color.backgroundDay));
        }

        // onStart runs on every return to the activity, and a ScrollView holds only one child. So
        // the old layout is removed before the new one is added.
        scrollView.removeAllViews();

        //displaying all lang in one dimension - to be able to share
        SQLiteDatabase db = null;
        Cursor objCursor = null;

        try {
            db = this.openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
            // shabadId is an Integer joined into the SQL. There is no ORDER BY, so rows come in
            // whatever order SQLite returns them.
            objCursor = db.rawQuery("SELECT * FROM gurbani WHERE shabad_id = " + shabadId.toString(), null);
            LinearLayout obj1stDimensionLayout = new LinearLayout(this);
            obj1stDimensionLayout.setOrientation(LinearLayout.VERTICAL);
            obj1stDimensionLayout.setPadding(10, 30, 10, 10);

            obj1stDimensionLayout.removeAllViews();

            //initialise typeface
            Typeface objGurbaniAkharHeavy = Typeface.createFromAsset(getAssets(), "fonts/gurbaniAkharHeavy.ttf");
            Typeface objAmrLipiRegular = Typeface.createFromAsset(getAssets(), "fonts/AmrLipiRegular.ttf");

            // If no row matches, moveToFirst returns false and the getString below throws. The
            // outer catch then leaves the scroll view empty.
            objCursor.moveToFirst();
            // The heading comes from the first row only. Source is always added, author and
            // ang/raag only when they are not null. caption matches it without the app line.
            shareText = "DhurKiBani - Android App\n\n";
            shareText = shareText + objCursor.getString(objCursor.getColumnIndex("source_english")) + "\n";
            String caption = objCursor.getString(objCursor.getColumnIndex("source_english")) + "\n";
            if (objCursor.getString(objCursor.getColumnIndex("author_english")) != null) {
                shareText = shareText + objCursor.getString(objCursor.getColumnIndex("author_english")) + "\n";
                caption = caption + objCursor.getString(objCursor.getColumnIndex("author_english")) + "\n";
            }
            if (objCursor.getString(objCursor.getColumnIndex("ang")) != null) {
                shareText = shareText + "Ang: " + objCursor.getString(objCursor.getColumnIndex("ang")) + " , " + objCursor.getString(objCursor.getColumnIndex("raag_english")) + "\n";
                caption = caption + "Ang: " + objCursor.getString(objCursor.getColumnIndex("ang")) + " , " + objCursor.getString(objCursor.getColumnIndex("raag_english"));
            }

            TextView txtTitle = new TextView(this);
            txtTitle.setText(caption);
            txtTitle.setGravity(Gravity.CENTER);
            txtTitle.setTextSize(16);
            txtTitle.setPadding(10, 0, 10, 20);
            if (preferences.getBoolean("switchNightMode", false))
                txtTitle.setTextColor(getResources().getColor(R.color.txtTransliterationNight));
            else
                txtTitle.setTextColor(getResources().getColor(R.color.txtTransliterationDay));
            obj1stDimensionLayout.addView(txtTitle);

            //Adding whole shabad to array to share
            lines = new ArrayList<>();

            // A do-while loop, because moveToFirst already placed the cursor on the first row.
            // Each row adds its Gurbani view, then the optional views.
            do {
                TextView txtGurbani = new TextView(this);
                // The view id is the row id, so tukId can find this TextView with findViewById
                // later.
                txtGurbani.setId(objCursor.getInt(objCursor.getColumnIndex("id")));
                txtGurbani.setText(objCursor.getString(objCursor.getColumnIndex("gurbani")));
                txtGurbani.setTypeface(objGurbaniAkharHeavy);
                txtGurbani.setGravity(Gravity.CENTER);
                txtGurbani.setTextSize(intGurbaniSize);
                txtGurbani.setPadding(10, 20, 10, 0);
                if (preferences.getBoolean("switchNightMode", false))
                    txtGurbani.setTextColor(getResources().getColor(R.color.txtGurmukhiNight));
                else
                    txtGurbani.setTextColor(getResources().getColor(R.color.txtGurmukhiDay));
                obj1stDimensionLayout.addView(txtGurbani);

                //Add element to the lines shared as text
                lines.add(objCursor.getString(objCursor.getColumnIndex("gurbani_unicode")));

                if (preferences.getBoolean("switchTransliteration", true)) {
                    TextView txtTransliteration = new TextView(this);
                    txtTransliteration.setText(objCursor.getString(objCursor.getColumnIndex("tl_english")));
                    txtTransliteration.setGravity(Gravity.CENTER);
                    txtTransliteration.setTextSize(intTransliterationSize);
                    txtTransliteration.setTypeface(null, Typeface.ITALIC);
                    txtTransliteration.setPadding(10, 0, 10, 20);
                    if (preferences.getBoolean("switchNightMode", false))
                        txtTransliteration.setTextColor(getResources().getColor(R.color.txtTransliterationNight));
                    else
                        txtTransliteration.setTextColor(getResources().getColor(R.color.txtTransliterationDay));
                    obj1stDimensionLayout.addView(txtTransliteration);

                    //Add element to the lines shared as text
                    lines.add(objCursor.getString(objCursor.getColumnIndex("tl_english")));
                }

                if (preferences.getBoolean("switchEnglishTranslation", true)) {
                    TextView txtTranslationEnglish = new TextView(this);
                    txtTranslationEnglish.setText(objCursor.getString(objCursor.getColumnIndex("tr_english")));
                    txtTranslationEnglish.setGravity(Gravity.CENTER);
                    txtTranslationEnglish.setTextSize(intEnglishTranslationSize);
                    txtTranslationEnglish.setPadding(10, 0, 10, 20);
                    if (preferences.getBoolean("switchNightMode", false))
                        txtTranslationEnglish.setTextColor(getResources().getColor(R.color.txtTransEnglishNight));
                    else
                        txtTranslationEnglish.setTextColor(getResources().getColor(R.color.txtTransEnglishDay));
                    obj1stDimensionLayout.addView(txtTranslationEnglish);

                    //Add element to the lines shared as text
                    lines.add(objCursor.getString(objCursor.getColumnIndex("tr_english")));
                }

                // Punjabi is shown only when enabled and not null. It is never added to lines, so
                // text shares leave it out.
                if (preferences.getBoolean("switchPunjabiTranslation", true) && objCursor.getString(objCursor.getColumnIndex("tr_punjabi")) != null) {
                    TextView txtTranslationPunjabi = new TextView(this);
                    txtTranslationPunjabi.setText(objCursor.getString(objCursor.getColumnIndex("tr_punjabi")));
                    txtTranslationPunjabi.setTypeface(objAmrLipiRegular);
                    txtTranslationPunjabi.setGravity(Gravity.CENTER);
                    txtTranslationPunjabi.setTextSize(intPunjabiTranslationSize);
                    txtTranslationPunjabi.setPadding(10, 0, 10, 20);
                    if (preferences.getBoolean("switchNightMode", false))
                        txtTranslationPunjabi.setTextColor(getResources().getColor(R.color.txtTransPunjabiNight));
                    else
                        txtTranslationPunjabi.setTextColor(getResources().getColor(R.color.txtTransPunjabiDay));
                    obj1stDimensionLayout.addView(txtTranslationPunjabi);
                }
                //Add element to the lines shared as text
                lines.add("\n");
            } while (objCursor.moveToNext());

            scrollView.addView(obj1stDimensionLayout);

            // Example: with tukId 120, view 120 is highlighted and the scroll aims at view 121. If
            // no view 121 exists, the calls throw and the catch scrolls to view 120 itself. If
            // view 120 is missing too, the outer catch ends the method quietly.
            if (tukId > 0) {
                View child = findViewById(tukId);
                // Scroll to the line after the selected tuk, falling back to the tuk itself
                try {
                    View nextSibling = findViewById(tukId + 1);
                    scrollView.requestChildFocus(obj1stDimensionLayout, nextSibling);
                    nextSibling.getParent().requestChildFocus(nextSibling, nextSibling);

                } catch (Exception e) {
                    scrollView.requestChildFocus(obj1stDimensionLayout, child);
                    child.getParent().requestChildFocus(child, child);
                }
                if (preferences.getBoolean("switchNightMode", false))
                    child.setBackgroundColor(getResources().getColor(R.color.txtHighlightNight));
                else
                    child.setBackgroundColor(getResources().getColor(R.color.txtHighlightDay));
            }
        } catch (Exception e) {

        } finally {
            // Cursor and connection are closed on both the success and failure paths.
            if (objCursor != null)
                objCursor.close();
            if (db != null)
                db.close();
        }

        // Status bar, navigation bar and toolbar colours follow night mode. Day mode also sets
        // AppTheme.
        window = this.getWindow();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("switchNightMode", false)) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolBarNight));
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolBarNight));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.toolBarNight));
        } else {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            setTheme(R.style.AppTheme);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored for menuClickListener, which changes the bookmark icon later.
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shabad_appbar, menu);

        SQLiteDatabase db = null;
        Cursor objCursor = null;
        try {
            db = this.openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);

            // Any matching row marks the shabad as bookmarked and shows the full heart.
            objCursor = db.rawQuery("SELECT id FROM bookmarks WHERE shabad_id = " + shabadId, null);
            objCursor.moveToFirst();

            MenuItem bookmarkItem = menu.findItem(R.id.menuBookmark);
            if (objCursor.getCount() > 0) {
                bookmarkItem.setIcon(R.drawable.ic_heart_full);
                bookmarked = true;
            } else {
                bookmarkItem.setIcon(R.drawable.ic_heart);
                bookmarked = false;
            }
        } catch (Exception e) {
        } finally {
            if (objCursor != null)
                objCursor.close();
            if (db != null)
                db.close();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The name is a prefix with the current time as yyyyMMdd_HHmmss. createTempFile adds a
     * generated number and ".jpeg", so two shares in the same second do not clash. It throws
     * IOException if DCIM/Camera does not exist or cannot be written.
     */
    public final File createShareImageFile() throws IOException {
        String imageFileName = "DhurKiBani_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return File.createTempFile(imageFileName, ".jpeg", storageDir);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Preferences are read again here so the theme follows the current night-mode setting when
        // the activity pauses.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("switchNightMode", false))
            setTheme(R.style.AppTheme);
    }
}
