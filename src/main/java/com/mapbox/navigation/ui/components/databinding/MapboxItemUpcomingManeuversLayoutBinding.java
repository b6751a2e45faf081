package com.mapbox.navigation.ui.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mapbox.navigation.ui.components.R;

/**
 * Holds the upcoming maneuver item layout, rooted at a ConstraintLayout, with no child views
 * bound. inflate creates the layout detached and adds it to the parent only on request.
 */
public final class MapboxItemUpcomingManeuversLayoutBinding {
private final ConstraintLayout rootView;

private MapboxItemUpcomingManeuversLayoutBinding(ConstraintLayout rootView) {
  this.rootView = rootView;
}

  public ConstraintLayout getRoot() {
  return rootView;
}

  
  public static MapboxItemUpcomingManeuversLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

  
  /**
   * Setting attachToParent true with a null parent throws NullPointerException at addView.
   */
  public static MapboxItemUpcomingManeuversLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mapbox_item_upcoming_maneuvers_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
}

  
  public static MapboxItemUpcomingManeuversLayoutBinding bind(View rootView) {
    // With no child lookup to fail, this explicit check is the only guard against a null root. A
    // root of another view type still fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new MapboxItemUpcomingManeuversLayoutBinding((ConstraintLayout) rootView);
}
}
