package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.BookmarkItem;

/**
 * Lists the bookmarks in the order of the given list; tapping a row opens its shabad at its line.
 */
public class BookmarkAdapter extends RecordAdapter<BookmarkItem> {

    public BookmarkAdapter(Context context, ArrayList<BookmarkItem> bookmarks) {
        super(bookmarks);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        BookmarkItem b = items.get(position);
        holder.bind(b.shabadId, b.tukId, b.gurbani, b.raagAndAuthor, b.ang, b.dateCreated, b.tlEnglish);
    }
}
