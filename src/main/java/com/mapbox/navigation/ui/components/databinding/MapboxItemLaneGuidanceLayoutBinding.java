package com.mapbox.navigation.ui.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mapbox.navigation.ui.components.R;
import com.mapbox.navigation.ui.components.maneuver.view.MapboxLaneGuidance;

import viewutil.ChildViewFinder;

/**
 * Wraps the lane guidance item layout, whose root is a LinearLayout, and exposes its
 * MapboxLaneGuidance child. The layout is inflated detached, added to the parent only when asked,
 * and then bound from the newly inflated root, so getRoot returns the item itself.
 */
public final class MapboxItemLaneGuidanceLayoutBinding {
private final LinearLayout rootView;

public final MapboxLaneGuidance itemLaneGuidance;

private MapboxItemLaneGuidanceLayoutBinding(LinearLayout rootView,
        MapboxLaneGuidance itemLaneGuidance) {
  this.rootView = rootView;
  this.itemLaneGuidance = itemLaneGuidance;
}

  public LinearLayout getRoot() {
  return rootView;
}

  
  /**
   * Uses a null parent without attaching, so the returned root has no parent until the caller adds
   * it.
   */
  public static MapboxItemLaneGuidanceLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

  
  public static MapboxItemLaneGuidanceLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the view is added afterwards, so bind always
    // receives the inflated layout and not the parent. If attachToParent is true and parent is
    // null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.mapbox_item_lane_guidance_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
}

  
  public static MapboxItemLaneGuidanceLayoutBinding bind(View rootView) {
    int id;
missingId: {
id = R.id.itemLaneGuidance;
MapboxLaneGuidance itemLaneGuidance = (MapboxLaneGuidance) ChildViewFinder.findById(id, rootView);
if (itemLaneGuidance == null) {
  break missingId;
}

// The cast requires the bound root to be a LinearLayout; any other view type throws
// ClassCastException.
return new MapboxItemLaneGuidanceLayoutBinding((LinearLayout) rootView, itemLaneGuidance);
}
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
