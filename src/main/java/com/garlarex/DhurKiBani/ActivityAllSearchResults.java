/*
 * Shows the user's saved search history as a swipeable list, where each row joins a search_history
 * entry to its gurbani line, and lets the user delete one entry or the whole history. loadResults
 * reads the rows from the local "dhurkibani" database, stores them in searchResults and gives them
 * to a new adapter; onStart calls it, so the list is re-read whenever the screen becomes visible.
 * A right swipe records the row position in selectedPosition and opens a confirmation dialog,
 * whose listener deletes by that row's searchId and reloads. Declining or cancelling reloads too,
 * which puts the swiped row back. onChildDraw paints a red background, icon and label under the
 * row as it slides.
 */
package com.garlarex.DhurKiBani;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import adapter.SearchResultsAdapter;
import model.SearchRecord;
import swipe.SwipeDecorator;

import java.util.ArrayList;

public class ActivityAllSearchResults extends AppCompatActivity {
    /**
     * Lower bound for the clear-all delete, whose "id>?" filter then removes every history row
     * with an id above 0.
     */
    public static final int defaultPosition = 0;
    public RecyclerView recyclerView;
    public SearchResultsAdapter adapter;

    public Context context;
    public Toolbar toolbar;
    /**
     * Kept in the same order as the adapter's list, so a swiped adapter position can be mapped
     * back to its search_history id.
     */
    public ArrayList<SearchRecord> searchResults;
    /**
     * Adapter position of the last swiped row, null until the first swipe; deleteClickListener
     * reads it when Yes is pressed.
     */
    public Integer selectedPosition;

    public ActivityAllSearchResults() {
        this.context = this;
        this.searchResults = new ArrayList<>();
        this.selectedPosition = null;
    }

    /**
     * Each call opens the database, reads the joined rows oldest first, and closes the cursor and
     * database in finally. It then replaces the adapter with a new one instead of notifying the
     * old one. Any exception is swallowed, so the list shows only the rows read before the
     * failure, possibly none.
     */
    public final void loadResults() {
        ArrayList<SearchRecord> results = new ArrayList<>();
        this.recyclerView = this.findViewById(R.id.rvSearchAll);
        Cursor csr = null;
        SQLiteDatabase db = null;

        try {
            db = openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
            csr = db.rawQuery(
                "SELECT g.shabad_id, g.id, g.gurbani, g.raag_gurmukhi, g.author_gurmukhi, g.ang, s.date_created, g.tl_english, s.id FROM gurbani g " +
                    "INNER JOIN search_history s ON g.id = s.tuk_id ORDER BY s.date_created ASC", null
            );
            // The return value is ignored; the getCount check below keeps an empty result from
            // being read.
            csr.moveToFirst();

            String raagAuthor;

            if (csr.getCount() > 0) {
                do {
                    // Create an instance of SearchRecord class and fill it with all the fields
                    Integer shabadId = csr.getInt(0);
                    Integer lineId = csr.getInt(1);
                    String lineData = csr.getString(2);
                    // Reset for each row. The raag is followed by a space, and the author comes
                    // after it. For example, raag "R" with a null author gives "R ", and two nulls
                    // give an empty string.
                    raagAuthor = "";

                    if (csr.getString(3) != null)
                        raagAuthor += csr.getString(3) + " ";
                    if (csr.getString(4) != null)
                        raagAuthor += csr.getString(4);

                    String ang = csr.getString(5);
                    String dateCreated = csr.getString(6);
                    String tlEng = csr.getString(7);
                    // Column 8 is search_history.id, the key that the single-row delete uses.
                    Integer searchId = csr.getInt(8);
                    SearchRecord row = new SearchRecord(shabadId, lineId, lineData, raagAuthor, ang, dateCreated, tlEng, searchId);
                    results.add(row);
                } while (csr.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            if (csr != null)
                csr.close();
            if (db != null)
                db.close();
        }

        // Assigned only after the cursor is closed, so searchResults and the adapter always hold
        // the same list.
        this.searchResults = results;
        this.adapter = new SearchResultsAdapter(this, results);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // Reloads keep the list view, so its divider and swipe helper are added once.
        if (this.recyclerView.getItemDecorationCount() > 0)
            return;
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(dividerItemDecoration);

        // swipeCallback allows right swipes only and no dragging.
        ItemTouchHelper itemsTouchHelper = new ItemTouchHelper(this.swipeCallback);

        // attached ItemTouchHelper to recyclerview
        itemsTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    /**
     * Sets up the toolbar, the back arrow that closes the screen and the clear-all button. The
     * list itself is loaded in onStart, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_search_results);

        this.toolbar = this.findViewById(R.id.my_toolbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        this.setSupportActionBar(this.toolbar);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        this.toolbar.setOnMenuItemClickListener(this.menuItemClickListener);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        FloatingActionButton fabDeleteAll = this.findViewById(R.id.fabDeleteAll);
        fabDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog uses a hand-built view of three centred text lines. Both buttons
                // share clearAllClickListener, which acts only on the positive one.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // Padding values are in raw pixels, so the spacing changes with screen density.
                layout.setPadding(20, 30, 20, 10);

                TextView tv = new TextView(context);
                tv.setText("DELETE ALL HISTORY");
                tv.setGravity(Gravity.CENTER);
                // TextView.setTextSize(float) takes scaled pixels, so the size follows the user's
                // font scale.
                tv.setTextSize(18);
                tv.setPadding(0, 0, 0, 20);
                tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tv.setTypeface(null, Typeface.BOLD);

                TextView tv2 = new TextView(context);
                tv2.setText("Are you sure you want to delete complete search history?");
                tv2.setGravity(Gravity.CENTER);
                tv2.setPadding(0, 10, 0, 20);
                tv2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tv2.setTextSize(16);

                TextView tv3 = new TextView(context);
                tv3.setText("If you want to delete only selected search record then swipe right on search item.");
                tv3.setGravity(Gravity.CENTER);
                tv3.setTypeface(null, Typeface.ITALIC);
                tv3.setTextSize(16);

                layout.addView(tv);
                layout.addView(tv2);
                layout.addView(tv3);

                builder.setView(layout)
                    .setPositiveButton("Yes", clearAllClickListener)
                    .setNegativeButton("No", clearAllClickListener).show();
            }
        });
    }

    // Inflate the given menu configuration with the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_appbar, menu);
        // Calling super keeps the default return, which lets the menu be shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the list after returning from settings or after any other
        // activity covered this one.
        loadResults();
    }

    /*
    Event handler for anything done in the menubar
     */
    public Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the settings item opens a screen. Every item still returns true, so all are
            // reported as handled.
            if (item.getItemId() == R.id.menuSettings) {
                // Open settings activity
                Intent intent = new Intent(context, ActivitySettings.class);
                startActivity(intent);
            }

            return true;
        }
    };

    /**
     * Yes deletes the swiped row and reloads, and closes the screen once no history is left. No
     * reloads without deleting, which redraws the row that the swipe slid away.
     */
    public DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE :
                    SQLiteDatabase db = null;

                    try {
                        db = openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
                        // Maps the stored adapter position to the row's search id. Any exception
                        // from here to the toast is caught, and the reload below still runs.
                        Integer id = searchResults.get(selectedPosition).searchId;
                        // Deletes exactly one history row, with the id passed as a bound string
                        // argument.
                        db.delete("search_history", "id=?", new String[] { id.toString() });
                        Toast.makeText(context, "Shabad Deleted.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                    } finally {
                        if (db != null)
                            db.close();
                    }

                    // Runs after the database is closed, and replaces searchResults so the size
                    // check below sees the new count.
                    loadResults();

                    // With nothing left to show, the screen closes instead of showing an empty
                    // list.
                    if (searchResults.size() == 0) {
                        finish();
                    }

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    loadResults();
                    break;
            }
        }
    };

    /**
     * Only Yes is handled; No just dismisses the dialog and leaves the list as it is.
     */
    public DialogInterface.OnClickListener clearAllClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    SQLiteDatabase db = null;

                    try {
                        db = openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
                        // Passes "0" for the bound, so rows with an id of 0 or below would remain.
                        db.delete("search_history", "id>?", new String[] { defaultPosition + "" });
                        Toast.makeText(context, "Complete Search History Deleted.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                    } finally {
                        if (db != null)
                            db.close();
                    }

                    // The screen closes even if the delete threw, because the exception is caught
                    // above.
                    finish();
                    break;
            }
        }
    };

    /**
     * The first argument, 0, disables drag directions, and the second allows swiping right only.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // used for up and down movements
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Always true for this callback, since RIGHT is the only swipe direction it allows.
            if (direction == ItemTouchHelper.RIGHT) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("DELETE SHABAD\n\nAre you sure you want to delete this shabad from search history?")
                    .setPositiveButton("Yes", deleteClickListener)
                    .setNegativeButton("No", deleteClickListener)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            loadResults(); // puts the swiped row back, as No does
                        }
                    }).show();

                // Set after show() returns. This is still in time, because the listeners only read
                // it when a button is tapped later.
                selectedPosition = viewHolder.getAdapterPosition();
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // A decorator is built and configured on every frame. The left-swipe settings are
            // filled in too, but this callback never produces a left swipe.
            SwipeDecorator decorator = new SwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.swipeRightLabel = "DELETE";
            decorator.swipeRightLabelColor = ContextCompat.getColor(context, R.color.white);
            decorator.swipeRightBackgroundColor = decorator.swipeLeftBackgroundColor = ContextCompat.getColor(context, R.color.red);
            decorator.swipeLeftActionIconId = R.drawable.ic_baseline_delete;
            decorator.swipeRightActionIconId = R.drawable.ic_baseline_delete;

            try {
                // Draws only during a swipe. Idle or drag frames go straight to the default
                // drawing below.
                if (decorator.actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = decorator.viewHolder.itemView;

                    if (decorator.dX > 0) {
                        // Swiping right: background, icon and label on the left side of the row
                        decorator.canvas.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) decorator.dX, itemView.getBottom());

                        // A colour of 0 means no background is painted.
                        if (decorator.swipeRightBackgroundColor != 0) {
                            ColorDrawable background = new ColorDrawable(decorator.swipeRightBackgroundColor);
                            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) decorator.dX, itemView.getBottom());
                            background.draw(decorator.canvas);
                        }

                        int iconSize = 0;
                        // The icon appears only once the row has moved past the margin, so it
                        // never shows in a gap narrower than its offset.
                        if (decorator.swipeRightActionIconId != 0 && decorator.dX > decorator.iconHorizontalMargin) {
                            Drawable icon = decorator.recyclerView.getContext().getDrawable(decorator.swipeRightActionIconId);
                            if (icon != null) {
                                iconSize = icon.getIntrinsicHeight();
                                int halfIcon = iconSize / 2;
                                // Centres the icon vertically. For example, a row from 0 to 120
                                // with a 48-pixel icon gives halfIcon 24 and a top of 0 + 60 - 24
                                // = 36.
                                int iconTop = itemView.getTop() + ((itemView.getBottom() - itemView.getTop()) / 2 - halfIcon);
                                icon.setBounds(itemView.getLeft() + decorator.iconHorizontalMargin, iconTop,
                                    itemView.getLeft() + decorator.iconHorizontalMargin + icon.getIntrinsicWidth(),
                                    iconTop + icon.getIntrinsicHeight());
                                icon.draw(decorator.canvas);
                            }
                        }

                        // The label appears only after the icon, if drawn, and its margin are
                        // uncovered. iconSize stays 0 when no icon was drawn.
                        if (decorator.swipeRightLabel != null && decorator.swipeRightLabel.length() > 0
                            && decorator.dX > decorator.iconHorizontalMargin + iconSize) {
                            TextPaint textPaint = new TextPaint();
                            textPaint.setAntiAlias(true);
                            textPaint.setTextSize(TypedValue.applyDimension(decorator.swipeRightLabelTextUnit, decorator.swipeRightLabelTextSize,
                                decorator.recyclerView.getContext().getResources().getDisplayMetrics()));
                            textPaint.setColor(decorator.swipeRightLabelColor);
                            textPaint.setTypeface(decorator.swipeRightLabelTypeface);

                            // Uses half the text size below the row centre as the baseline. A row
                            // from 0 to 120 with a text size of 40 gives 60 + 20 = 80.
                            int textTop = (int) (itemView.getTop() + (itemView.getBottom() - itemView.getTop()) / 2.0 + textPaint.getTextSize() / 2);
                            // The x position is margin plus icon width, plus half a margin of gap
                            // when an icon was drawn. For example, margin 16 and icon 48 give left
                            // + 16 + 48 + 8.
                            decorator.canvas.drawText(decorator.swipeRightLabel,
                                itemView.getLeft() + decorator.iconHorizontalMargin + iconSize + (iconSize > 0 ? decorator.iconHorizontalMargin / 2 : 0),
                                textTop, textPaint);
                        }
                    } else if (decorator.dX < 0) {
                        // Swiping left: background and icon on the right side of the row
                        decorator.canvas.clipRect(itemView.getRight() + (int) decorator.dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                        // Mirrors the right-swipe branch, anchored to the row's right edge; no
                        // label is drawn on this side.
                        if (decorator.swipeLeftBackgroundColor != 0) {
                            ColorDrawable background = new ColorDrawable(decorator.swipeLeftBackgroundColor);
                            background.setBounds(itemView.getRight() + (int) decorator.dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                            background.draw(decorator.canvas);
                        }

                        // dX is negative here, so the row must move left by more than the margin
                        // before the icon is drawn.
                        if (decorator.swipeLeftActionIconId != 0 && decorator.dX < -decorator.iconHorizontalMargin) {
                            Drawable icon = decorator.recyclerView.getContext().getDrawable(decorator.swipeLeftActionIconId);
                            if (icon != null) {
                                int halfIcon = icon.getIntrinsicHeight() / 2;
                                int iconTop = itemView.getTop() + ((itemView.getBottom() - itemView.getTop()) / 2 - halfIcon);
                                // The icon width is taken as twice half its height, which assumes
                                // a square icon.
                                icon.setBounds(itemView.getRight() - decorator.iconHorizontalMargin - halfIcon * 2, iconTop,
                                    itemView.getRight() - decorator.iconHorizontalMargin,
                                    iconTop + icon.getIntrinsicHeight());
                                icon.draw(decorator.canvas);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A drawing failure is only logged, so the row still moves through the call below.
                Log.e(SwipeDecorator.class.getName(), ex.getMessage());
            }

            // The default implementation moves the row itself by dX, on top of the decoration
            // painted above.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
}
