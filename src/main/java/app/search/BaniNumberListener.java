/*
 * Reads a typed number from the dialog's text field and, if it is in range, makes it the
 * activity's current id and reloads the shabad.
 */
package app.search;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garlarex.DhurKiBani.ActivityBaniAng;

public class BaniNumberListener implements DialogInterface.OnClickListener {
  
  public final ActivityBaniAng activity;
  public final EditText input;
  
  public BaniNumberListener(ActivityBaniAng activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    Integer pageToGo;
    try {
      pageToGo = Integer.parseInt(input.getText().toString());
    } catch (NumberFormatException e) {
      // Empty or non-numeric text is ignored and nothing is loaded.
      return;
    }
    // Only 1 to 1430 inclusive are accepted, so "0" or "1431" parse but are dropped.
    if (pageToGo >= 1 && pageToGo <= 1430) {
      activity.currentId = pageToGo;
      activity.loadShabad();
    }
  }
}
