/*
 * Moves the activity to the dialog item the user picked and reloads its shabad there.
 */
package app.search;

import android.content.DialogInterface;

import com.garlarex.DhurKiBani.ActivityBaniAng;

public class BaniChooserListener implements DialogInterface.OnClickListener {
  
  public final ActivityBaniAng activity;
  
  public BaniChooserListener(ActivityBaniAng activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Items are counted from zero while ids start at 1, so the first item (which 0) loads id 1.
    activity.currentId = which + 1;
    activity.loadShabad();
  }
}
