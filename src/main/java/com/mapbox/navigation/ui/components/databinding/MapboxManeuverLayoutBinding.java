package com.mapbox.navigation.ui.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mapbox.navigation.ui.components.R;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxManeuversList;

import viewutil.ChildViewFinder;

/**
 * Binds the maneuver layout, rooted at a ConstraintLayout, to its card, its main and sub maneuver
 * containers, the lane guidance RecyclerView and the upcoming maneuvers list. inflate creates the
 * layout detached from the parent, optionally adds it, and binds the new root. As a result,
 * getRoot returns the inflated layout rather than the parent.
 */
public final class MapboxManeuverLayoutBinding {
private final ConstraintLayout rootView;

public final RecyclerView laneGuidanceRecycler;

public final ConstraintLayout mainManeuverLayout;

public final CardView maneuver;

public final ConstraintLayout subManeuverLayout;

public final MapboxManeuversList upcomingManeuverRecycler;

private MapboxManeuverLayoutBinding(ConstraintLayout rootView, RecyclerView laneGuidanceRecycler,
        ConstraintLayout mainManeuverLayout, CardView maneuver,
        ConstraintLayout subManeuverLayout, MapboxManeuversList upcomingManeuverRecycler) {
  this.rootView = rootView;
  this.laneGuidanceRecycler = laneGuidanceRecycler;
  this.mainManeuverLayout = mainManeuverLayout;
  this.maneuver = maneuver;
  this.subManeuverLayout = subManeuverLayout;
  this.upcomingManeuverRecycler = upcomingManeuverRecycler;
}

  public ConstraintLayout getRoot() {
  return rootView;
}

  
  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root in a
   * hierarchy.
   */
  public static MapboxManeuverLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

  
  public static MapboxManeuverLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done through addView rather than the inflater, so bind always receives the
    // inflated root. Passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.mapbox_maneuver_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
}

  
  /**
   * Checks the five ids in declaration order, and a missing view ends the block early. For
   * example, with both maneuver and subManeuverLayout absent, the message names maneuver, because
   * it is checked first.
   */
  public static MapboxManeuverLayoutBinding bind(View rootView) {
    int id;
missingId: {
id = R.id.laneGuidanceRecycler;
RecyclerView laneGuidanceRecycler = (RecyclerView) ChildViewFinder.findById(id, rootView);
if (laneGuidanceRecycler == null) {
  break missingId;
}

id = R.id.mainManeuverLayout;
ConstraintLayout mainManeuverLayout = (ConstraintLayout) ChildViewFinder.findById(id, rootView);
if (mainManeuverLayout == null) {
  break missingId;
}

id = R.id.maneuver;
CardView maneuver = (CardView) ChildViewFinder.findById(id, rootView);
if (maneuver == null) {
  break missingId;
}

id = R.id.subManeuverLayout;
ConstraintLayout subManeuverLayout = (ConstraintLayout) ChildViewFinder.findById(id, rootView);
if (subManeuverLayout == null) {
  break missingId;
}

id = R.id.upcomingManeuverRecycler;
MapboxManeuversList upcomingManeuverRecycler = (MapboxManeuversList) ChildViewFinder.findById(id, rootView);
if (upcomingManeuverRecycler == null) {
  break missingId;
}

// The root must be a ConstraintLayout, otherwise the cast throws ClassCastException after all five
// children were found.
return new MapboxManeuverLayoutBinding((ConstraintLayout) rootView, laneGuidanceRecycler,
    mainManeuverLayout, maneuver, subManeuverLayout, upcomingManeuverRecycler);
}
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
