package com.mapbox.navigation.ui.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;

import com.mapbox.navigation.ui.components.R;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxPrimaryManeuver;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxSecondaryManeuver;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxStepDistance;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxTurnIconManeuver;

import viewutil.ChildViewFinder;

/**
 * Binds the five children of the main maneuver layout: a guideline, the turn icon, the primary and
 * secondary text views and the step distance view. inflate attaches the layout to a required
 * parent and then binds that parent as the root, so getRoot returns the parent. bind alone can
 * wrap any view that already holds these five ids, and it throws a NullPointerException naming the
 * first id it cannot find.
 */
public final class MapboxMainManeuverLayoutBinding {
private final View rootView;

public final Guideline mainManeuverGuideline;

public final MapboxTurnIconManeuver maneuverIcon;

public final MapboxPrimaryManeuver primaryManeuverText;

public final MapboxSecondaryManeuver secondaryManeuverText;

public final MapboxStepDistance stepDistance;

private MapboxMainManeuverLayoutBinding(View rootView, Guideline mainManeuverGuideline,
        MapboxTurnIconManeuver maneuverIcon, MapboxPrimaryManeuver primaryManeuverText,
        MapboxSecondaryManeuver secondaryManeuverText, MapboxStepDistance stepDistance) {
  this.rootView = rootView;
  this.mainManeuverGuideline = mainManeuverGuideline;
  this.maneuverIcon = maneuverIcon;
  this.primaryManeuverText = primaryManeuverText;
  this.secondaryManeuverText = secondaryManeuverText;
  this.stepDistance = stepDistance;
}

  public View getRoot() {
  return rootView;
}

  
  /**
   * The inflater attaches the layout to the parent, and the parent is what gets bound, so a null
   * parent is rejected before any inflation happens.
   */
  public static MapboxMainManeuverLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mapbox_main_maneuver_layout, parent);
    return bind(parent);
}

  
  /**
   * Looks up the five ids in declaration order and stops at the first missing one. For example, if
   * both maneuverIcon and stepDistance are absent, only maneuverIcon is reported, because it is
   * checked earlier and id is never advanced past it.
   */
  public static MapboxMainManeuverLayoutBinding bind(View rootView) {
    int id;
missingId: {
id = R.id.mainManeuverGuideline;
Guideline mainManeuverGuideline = (Guideline) ChildViewFinder.findById(id, rootView);
if (mainManeuverGuideline == null) {
  break missingId;
}

id = R.id.maneuverIcon;
MapboxTurnIconManeuver maneuverIcon = (MapboxTurnIconManeuver) ChildViewFinder.findById(id, rootView);
if (maneuverIcon == null) {
  break missingId;
}

id = R.id.primaryManeuverText;
MapboxPrimaryManeuver primaryManeuverText = (MapboxPrimaryManeuver) ChildViewFinder.findById(id, rootView);
if (primaryManeuverText == null) {
  break missingId;
}

id = R.id.secondaryManeuverText;
MapboxSecondaryManeuver secondaryManeuverText = (MapboxSecondaryManeuver) ChildViewFinder.findById(id, rootView);
if (secondaryManeuverText == null) {
  break missingId;
}

id = R.id.stepDistance;
MapboxStepDistance stepDistance = (MapboxStepDistance) ChildViewFinder.findById(id, rootView);
if (stepDistance == null) {
  break missingId;
}

// rootView is stored as a plain View, so any view type is accepted as the root as long as the five
// children exist.
return new MapboxMainManeuverLayoutBinding((View) rootView, mainManeuverGuideline, maneuverIcon,
    primaryManeuverText, secondaryManeuverText, stepDistance);
}
  // Reached only through a break, so id holds the id of the missing view, and its resource name
  // goes into the exception message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
