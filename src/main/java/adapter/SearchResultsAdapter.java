package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.SearchRecord;

/**
 * Lists the search history; tapping a row opens its shabad at its line.
 */
public class SearchResultsAdapter extends RecordAdapter<SearchRecord> {

    public SearchResultsAdapter(Context context, ArrayList<SearchRecord> records) {
        super(records);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        SearchRecord r = items.get(position);
        holder.bind(r.shabadId, r.lineId, r.lineData, r.raagAuthor, r.ang, r.dateCreated, r.tlEnglish);
    }
}
