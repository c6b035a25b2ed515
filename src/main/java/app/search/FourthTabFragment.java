/*
 * Builds the miscellaneous tab: it sets the title on the shared toolbar and wires up three cards.
 * One card opens a random shabad in the display activity. The other two open ActivityWebView only
 * when isNetworkAvailable reports a network, and otherwise show a short toast.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.garlarex.DhurKiBani.ActivityDisplayShabad;
import com.garlarex.DhurKiBani.ActivityWebView;
import com.garlarex.DhurKiBani.R;

public class FourthTabFragment extends Fragment {
  
  /**
   * Returns true whenever the connectivity service reports an active network entry; it reaches the
   * service through getActivity(), so the fragment has to be attached.
   */
  public static boolean isNetworkAvailable (FourthTabFragment fragment) {
    final ConnectivityManager connectivityManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    
    return networkInfo != null;
  }
  
  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The toolbar belongs to the host activity, so each tab sets its title again when the tab's
    // view is created.
    final Toolbar toolbar = getActivity().findViewById(R.id.my_toolbar);
    toolbar.setTitle("Miscellaneous");
    return inflater.inflate(R.layout.fragment_miscellaneous, container, false);
  }
  
  @Override
  public void onViewCreated (View view, Bundle savedInstanceState) {
    final CardView randomShabad = getActivity().findViewById(R.id.cvRandomShabad);
    randomShabad.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Math.random() is in [0, 1), so after truncation the id falls between 40 and 5540; a draw
        // of 0.5 gives 40 + 2750.5, which truncates to 2790.
        Integer shabadId = (int) (40 + (5501 * Math.random()));
        // Id 1640 is never sent: a draw that lands on it opens 1641 instead, which makes 1641
        // twice as likely as any other id.
        if (shabadId == 1640) {
          shabadId = 1641;
        }
        
        Intent intent = new Intent(getActivity(), ActivityDisplayShabad.class);
        intent.putExtra("shabadId", shabadId);
        FourthTabFragment.this.getActivity().startActivity(intent);
      }
    });
    
    final CardView cvHelpGuide = getActivity().findViewById(R.id.cvHelpGuide);
    cvHelpGuide.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isNetworkAvailable(FourthTabFragment.this)) {
          Intent intent = new Intent(getActivity(), ActivityWebView.class);
          // The "page" extra carries "HelpGuide" here and "About" below; this value is the only
          // difference between the two cards.
          intent.putExtra("page", "HelpGuide");
          getActivity().startActivity(intent);
        } else {
          Toast.makeText(getActivity(), 
              "Internet not working. Please connect to internet.", 
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    final CardView cvAbout = getActivity().findViewById(R.id.cvAbout);
    cvAbout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isNetworkAvailable(FourthTabFragment.this)) {
          Intent intent = new Intent(getActivity(), ActivityWebView.class);
          intent.putExtra("page", "About");
          getActivity().startActivity(intent);
        } else {
          Toast.makeText(getActivity(), 
              "Internet not working. Please connect to internet.", 
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
