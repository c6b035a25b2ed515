/*
 * Fills each list row with a search result's line, transliteration and source text, reusing
 * recycled rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlarex.DhurKiBani.R;

import java.util.ArrayList;

import model.SearchResult;

/**
 * Shows each search result's line, transliteration and source on the given layout.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResult> {

    /**
     * Kept so getView can inflate the same layout that was passed to the super constructor.
     */
    public final int resource;

    public SearchResultAdapter(Context context, int resource, ArrayList<SearchResult> results) {
        super(context, resource, results);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in. Either way the layout must contain
        // txtGurbani, txtTransliteration and txtSource.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        SearchResult result = getItem(position);
        ((TextView) view.findViewById(R.id.txtGurbani)).setText(result.gurbani);
        ((TextView) view.findViewById(R.id.txtTransliteration)).setText(result.tlEnglish);
        ((TextView) view.findViewById(R.id.txtSource)).setText(result.sourceEnglish);
        return view;
    }
}
