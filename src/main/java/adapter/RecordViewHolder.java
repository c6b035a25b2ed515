/*
 * Inflates one history or bookmark row and fills its five text views from bind. The click listener
 * is set once in the constructor but reads the shabadId and tukId fields at click time. After
 * RecyclerView rebinds a recycled holder, a tap therefore opens the row now shown, not the first
 * one bound.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarex.DhurKiBani.ActivityDisplayShabad;
import com.garlarex.DhurKiBani.R;

/**
 * A row of a history or bookmarks list; tapping it opens the line's shabad.
 */
class RecordViewHolder extends RecyclerView.ViewHolder {

    /**
     * These are null until the first bind, and a tap sends them as the intent's two extras.
     */
    Integer shabadId, tukId;

    RecordViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_record_item, parent, false));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ActivityDisplayShabad.class);
                intent.putExtra("shabadId", shabadId);
                intent.putExtra("tukId", tukId);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Must run before the row is shown. The ang gets a prefix, so "1" shows as "Ang: 1".
     */
    void bind(Integer shabadId, Integer tukId, String gurbani, String raagAuthor, String ang, String date,
              String tlEnglish) {
        this.shabadId = shabadId;
        this.tukId = tukId;
        ((TextView) itemView.findViewById(R.id.txtGurbani)).setText(gurbani);
        ((TextView) itemView.findViewById(R.id.txtRaagAuthor)).setText(raagAuthor);
        ((TextView) itemView.findViewById(R.id.txtAng)).setText("Ang: " + ang);
        ((TextView) itemView.findViewById(R.id.txtDate)).setText(date);
        ((TextView) itemView.findViewById(R.id.txtTransliteration)).setText(tlEnglish);
    }
}
