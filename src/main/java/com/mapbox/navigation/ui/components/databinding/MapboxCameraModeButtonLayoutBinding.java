/*
 * Gives typed access to the camera mode button layout's text, container and icon views. inflate
 * requires a parent, inflates the layout into it and binds the parent as the root, so the fields
 * point at views inside that parent. bind accepts any view and throws a NullPointerException
 * naming the first required child it cannot find.
 */
package com.mapbox.navigation.ui.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mapbox.navigation.ui.components.R;

import viewutil.ChildViewFinder;

public final class MapboxCameraModeButtonLayoutBinding {
private final View rootView;

public final AppCompatTextView buttonText;

public final ConstraintLayout container;

public final AppCompatImageView iconImage;

private MapboxCameraModeButtonLayoutBinding(View rootView, AppCompatTextView buttonText,
        ConstraintLayout container, AppCompatImageView iconImage) {
  this.rootView = rootView;
  this.buttonText = buttonText;
  this.container = container;
  this.iconImage = iconImage;
}

  public View getRoot() {
  return rootView;
}

  
  /**
   * The parent is checked up front because the layout is attached to it during inflation and the
   * parent is what gets bound; there is no detached variant here.
   */
  public static MapboxCameraModeButtonLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.mapbox_camera_mode_button_layout, parent);
    return bind(parent);
}

  
  /**
   * The lookups run in declaration order. A missing buttonText is reported even if container and
   * iconImage are missing too, since the break happens at the first null and id is never advanced
   * past it.
   */
  public static MapboxCameraModeButtonLayoutBinding bind(View rootView) {
    int id;
missingId: {
id = R.id.buttonText;
AppCompatTextView buttonText = (AppCompatTextView) ChildViewFinder.findById(id, rootView);
if (buttonText == null) {
  break missingId;
}

id = R.id.container;
ConstraintLayout container = (ConstraintLayout) ChildViewFinder.findById(id, rootView);
if (container == null) {
  break missingId;
}

id = R.id.iconImage;
AppCompatImageView iconImage = (AppCompatImageView) ChildViewFinder.findById(id, rootView);
if (iconImage == null) {
  break missingId;
}

// rootView is kept as a plain View, so the root may be of any view type as long as the three
// children are present.
return new MapboxCameraModeButtonLayoutBinding((View) rootView, buttonText, container,
    iconImage);
}
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
