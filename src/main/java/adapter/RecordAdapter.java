package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list of history or bookmark rows, each shown by a {@link RecordViewHolder}.
 */
abstract class RecordAdapter<T> extends RecyclerView.Adapter<RecordViewHolder> {

    final ArrayList<T> items;

    RecordAdapter(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
