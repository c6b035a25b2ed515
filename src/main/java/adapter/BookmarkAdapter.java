package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.BookmarkItem;

/**
 * Lists the bookmarks in the order of the given list; tapping a row opens its shabad at its line.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<RecordViewHolder> {

    public final ArrayList<BookmarkItem> bookmarks;

    public BookmarkAdapter(Context context, ArrayList<BookmarkItem> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        BookmarkItem b = bookmarks.get(position);
        holder.bind(b.shabadId, b.tukId, b.gurbani, b.raagAndAuthor, b.ang, b.dateCreated, b.tlEnglish);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }
}
