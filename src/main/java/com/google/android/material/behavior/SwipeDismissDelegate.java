/*
 * Runs the swipe-to-dismiss action as an accessibility command. If the behavior allows the view to
 * be dismissed, it shifts the view sideways by its full width, makes it invisible and tells the
 * behavior's listener.
 */
package com.google.android.material.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public class SwipeDismissDelegate implements AccessibilityViewCommand {
  
  public final SwipeDismissBehavior behavior;
  
  public SwipeDismissDelegate(SwipeDismissBehavior behavior) {
    this.behavior = behavior;
  }
  
  @Override
  public boolean perform(View child, CommandArguments arguments) {
    if (behavior.canSwipeDismissView(child)) {
      boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
      // The view moves left for START_TO_END in right-to-left layout or END_TO_START otherwise,
      // and right for any other case; a width of 300 with END_TO_START in left-to-right layout
      // gives an offset of -300.
      boolean swipeLeft = (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && rtl) ||
          (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !rtl);
      
      int swipeDistance = child.getWidth();
      int offset = swipeLeft ? -swipeDistance : swipeDistance;
      
      ViewCompat.offsetLeftAndRight(child, offset);
      child.setAlpha(0f);
      if (behavior.listener != null) {
        behavior.listener.onDismiss(child);
      }
      return true;
    }
    // When the behavior refuses the view, nothing moves and the command reports false.
    return false;
  }
  
}
