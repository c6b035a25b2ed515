/*
 * Handles a tap in a list of search results: it reads the tapped item's shabad and tuk ids from
 * the adapter and passes them as Integer extras to the display activity.
 */
package app.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garlarex.DhurKiBani.ActivityDisplayShabad;

import adapter.SearchResultAdapter;

/**
 * Opens the selected shabad in {@link ActivityDisplayShabad}.
 */
public class ShabadItemClickListener implements AdapterView.OnItemClickListener {
  
  public final SearchFragment fragment;
  public final SearchResultAdapter adapter;
  
  public ShabadItemClickListener(SearchFragment fragment, SearchResultAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
    Integer shabadId = adapter.getItem(i).shabadId;
    Integer tukId = adapter.getItem(i).tukId;
    
    Intent intent = new Intent(fragment.getActivity(), ActivityDisplayShabad.class);
    intent.putExtra("shabadId", shabadId);
    intent.putExtra("tukId", tukId);
    // Unlike the dialog listener, this writes no history and dismisses nothing.
    fragment.startActivity(intent);
  }
}
