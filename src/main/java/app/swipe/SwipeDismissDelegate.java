package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import j0.q_2;

import k0.d_2;

public class SwipeDismissDelegate implements d_2 {
  
  public final SwipeDismissBehavior behavior;
  
  public SwipeDismissDelegate(SwipeDismissBehavior behavior) {
    this.behavior = behavior;
  }
  
  @Override
  public boolean a(View child, a_2 listener) {
    if (behavior.s(child)) {
      boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
      boolean swipeLeft = (behavior.c == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && rtl) ||
          (behavior.c == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !rtl);
      
      int swipeDistance = child.getWidth();
      int offset = swipeLeft ? -swipeDistance : swipeDistance;
      
      q_2.m(child, offset);
      child.setAlpha(0f);
      return true;
    }
    return false;
  }
  
}
