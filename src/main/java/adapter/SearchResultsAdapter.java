package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.SearchRecord;

/**
 * Lists the search history; tapping a row opens its shabad at its line.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecordViewHolder> {

    public final ArrayList<SearchRecord> records;

    public SearchResultsAdapter(Context context, ArrayList<SearchRecord> records) {
        this.records = records;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        SearchRecord r = records.get(position);
        holder.bind(r.shabadId, r.lineId, r.lineData, r.raagAuthor, r.ang, r.dateCreated, r.tlEnglish);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
