/*
 * Shows the bookmarks tab and lets the user reorder it by dragging. onResume reloads the list from
 * dhurkibani, joining bookmarks to gurbani in shabad_order, and hands it to a new adapter. A drag
 * swaps entries in that same list and sets orderChanged, and onPause then writes each list
 * position back as shabad_order. All three work on the bookmarks field, so the drag callback
 * always acts on the list that was loaded last.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarex.DhurKiBani.R;

import java.util.ArrayList;
import java.util.Collections;

import adapter.BookmarkAdapter;
import model.BookmarkItem;

public class ThirdTabFragment extends Fragment {
  
  public RecyclerView recyclerView;
  public BookmarkAdapter adapter;
  /**
   * This list is replaced on each resume, and the adapter is rebuilt with the new list so both
   * refer to the same object.
   */
  public ArrayList<BookmarkItem> bookmarks = new ArrayList<BookmarkItem>();
  /**
   * Any drag sets this and nothing here resets it, so after the first drag every later pause
   * rewrites the order.
   */
  public Boolean orderChanged = false;
  
  // Lets the user drag bookmarks into a new order.
  public ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback (
      ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,
      0) {
    
    @Override
    public boolean onMove (RecyclerView recyclerView,
        RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      
      final int fromPos = viewHolder.getAdapterPosition();
      final int toPos = target.getAdapterPosition();
      
      // Dragging the item at 0 onto 1 turns [A, B, C] into [B, A, C] in the list the adapter
      // shows.
      Collections.swap(bookmarks, fromPos, toPos);
      ThirdTabFragment.this.recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);
      orderChanged = true;
      
      return false;
    }

    @Override
    public void onSwiped (RecyclerView.ViewHolder viewHolder,
        int direction) {
      // do nothing
    }
  };
  
  @Override
  public void onPause() {
    super.onPause();
    
    if (orderChanged) {
      SQLiteDatabase db = getActivity().openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
      try {
        // Positions are numbered from 1 in list order, so with [B, A, C] B gets 1, A gets 2 and C
        // gets 3, and the next load sorts them that way.
        int order = 1;
        for (BookmarkItem b: bookmarks) {
          try {
            ContentValues cv = new ContentValues();
            cv.put("shabad_order", order);
            // Rows are matched by tuk_id, so every bookmarks row with that tuk gets the same
            // order.
            db.update("bookmarks", cv, "tuk_id = ?", new String[]{b.tukId.toString()});
          } finally {
            order++;
          }
        }
      } catch (Exception e) {
        System.out.println("Error" + e);      
      } finally {
        db.close();
      }
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    recyclerView = getActivity().findViewById(R.id.rvBookmarks);
    ArrayList<BookmarkItem> bookmarksLoaded = new ArrayList<BookmarkItem>();
    
    SQLiteDatabase db = null;
    Cursor c = null;
    try {
      db = getActivity().openOrCreateDatabase("dhurkibani", Context.MODE_PRIVATE, null);
      try {
        // The inner join leaves out bookmarks rows whose tuk_id has no gurbani row.
        c = db.rawQuery("SELECT g.shabad_id, g.id, g.gurbani, " +
                "g.raag_gurmukhi, g.author_gurmukhi, g.ang, b.date_created, g.tl_english " +
                "FROM gurbani g " +
                "INNER JOIN bookmarks b " +
                "ON g.id = b.tuk_id " +
                "ORDER BY b.shabad_order ASC", null);
        
        c.moveToFirst();
        if (c.getCount() > 0) {
          do {
            Integer shabadId = c.getInt(0);
            Integer tukId = c.getInt(1);
            String gurbani = c.getString(2);
            // Raag and author are joined as "raag: author" to fill one display line.
            String raagAndAuthor = c.getString(3) + ": " + c.getString(4);
            String ang = c.getString(5);
            String dateCreated = c.getString(6);
            String tlEnglish = c.getString(7);
            
            bookmarksLoaded.add(new BookmarkItem(shabadId, tukId, gurbani, raagAndAuthor, ang, dateCreated, tlEnglish));
          } while(c.moveToNext());
        }
      } catch (Exception e) {
        System.out.println("Error" + e);      
      } finally {
        if (c != null)
          c.close();
      }
    } catch (Exception e) {
      System.out.println("Error" + e);      
    } finally {
      if (c != null)
        c.close();
      if (db != null)
        db.close();
    }
    
    this.bookmarks = bookmarksLoaded;
    
    TextView tv = getActivity().findViewById(R.id.txtNoBookmark);
    // The empty-list message shows whenever nothing was loaded, and that includes a failed query.
    if (bookmarks.size() == 0)
      tv.setVisibility(View.VISIBLE);
    else
      tv.setVisibility(View.GONE);
    
    // A new adapter is set on every resume so the view shows the list that was just loaded.
    adapter = new BookmarkAdapter(getActivity(), bookmarks);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    
    // The view outlives a pause, so its divider and drag helper are added once.
    if (recyclerView.getItemDecorationCount() > 0)
      return;
    DividerItemDecoration itemDecoration = 
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    recyclerView.addItemDecoration(itemDecoration);

    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }
  
  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Toolbar toolbar = getActivity().findViewById(R.id.my_toolbar);
    toolbar.setTitle("Bookmarks");
    return inflater.inflate(R.layout.fragment_bookmark, container, false);
  }
}
