/*
 * Handles a tap on a search result shown in a dialog. It closes the dialog, builds the display
 * intent from the item's shabad and tuk ids, writes those ids to the history, and then starts the
 * activity.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.garlarex.DhurKiBani.ActivityDisplayShabad;

import adapter.SearchResultAdapter;

/**
 * Opens the selected shabad in {@link ActivityDisplayShabad} and records it in the search history.
 */
public class SearchResultClickListener implements AdapterView.OnItemClickListener {
  
  public final SearchFragment fragment;
  public final AlertDialog dialog;
  public final SearchResultAdapter adapter;
  
  public SearchResultClickListener(SearchFragment fragment, AlertDialog dialog, SearchResultAdapter adapter) {
    this.fragment = fragment;
    this.dialog = dialog;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
    // Dismiss the dialog when the user makes a selection.
    dialog.dismiss();
    
    Integer shabadId = adapter.getItem(i).shabadId;
    Integer tukId = adapter.getItem(i).tukId;
    
    Intent intent = new Intent(fragment.getActivity(), ActivityDisplayShabad.class);
    intent.putExtra("shabadId", shabadId);
    intent.putExtra("tukId", tukId);
    
    SQLiteDatabase db = null;
    
    // Update the search_history table
    try {
        // Opens dhurkibani by name in app-private storage; if the open or the insert fails, the
        // error is printed and skipped, so the shabad still opens.
        db = fragment.getActivity().openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put("shabad_id", shabadId);
        cv.put("tuk_id", tukId);
        db.insert("search_history", null, cv);      
    } catch (Exception e) {
      System.out.println("Error" + e);        
    } finally {
      if (db != null)
        db.close();
    }
    
    // The intent is built before the write but started only after it, so the history row is
    // attempted before the screen changes.
    fragment.startActivity(intent);
  }
  
}
