package app.search;

import android.content.DialogInterface;

import com.garlarex.DhurKiBani.ActivityBaniAng;

/**
 * A click listener that does nothing.
 */
public class NoopClickListener implements DialogInterface.OnClickListener {
  
  public NoopClickListener(ActivityBaniAng activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // do nothing
  }
}
