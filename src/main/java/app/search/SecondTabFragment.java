/*
 * Shows the list of banis and opens ActivityBaniAng for the tapped one, passing its name as the
 * "baniName" extra.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garlarex.DhurKiBani.ActivityBaniAng;
import com.garlarex.DhurKiBani.R;

public class SecondTabFragment extends Fragment {
  
  @Override
  public void onViewCreated (View view, Bundle savedInstanceState) {
    ListView lv = view.findViewById(R.id.listBanis);
    
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), ActivityBaniAng.class);
        // The tapped position indexes R.array.Banis directly, so the list rows must follow that
        // array's order; row 0 sends the array's first entry.
        intent.putExtra("baniName", getResources().getStringArray(R.array.Banis)[position]);
        startActivity(intent);
      }
    });
  }
  
  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Toolbar toolbar = getActivity().findViewById(R.id.my_toolbar);
    // Sets the title on the host activity's shared toolbar each time this tab's view is created.
    toolbar.setTitle("Banis");
    
    return inflater.inflate(R.layout.fragment_banis, container, false);
  }
}
