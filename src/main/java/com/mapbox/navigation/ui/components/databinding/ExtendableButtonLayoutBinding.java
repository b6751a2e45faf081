/*
 * Binds the icon and text children of the extendable button layout to typed fields. The layout can
 * be inflated straight into a parent, or bind can be used on a view tree that already exists.
 * inflate attaches the layout to the parent and then binds the parent itself, so getRoot returns
 * that parent and not a new child view.
 */
package com.mapbox.navigation.ui.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mapbox.navigation.ui.components.R;

import viewutil.ChildViewFinder;

public final class ExtendableButtonLayoutBinding {
private final View rootView;

public final AppCompatImageView buttonIcon;

public final AppCompatTextView buttonText;

private ExtendableButtonLayoutBinding(View rootView, AppCompatImageView buttonIcon,
        AppCompatTextView buttonText) {
  this.rootView = rootView;
  this.buttonIcon = buttonIcon;
  this.buttonText = buttonText;
}

  public View getRoot() {
  return rootView;
}

  
  public static ExtendableButtonLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.extendable_button_layout, parent);
    return bind(parent);
}

  
  /**
   * Looks up buttonIcon and then buttonText. The first null result leaves the labelled block with
   * id still holding that view's id, and that id is turned into its resource name for the
   * exception message.
   */
  public static ExtendableButtonLayoutBinding bind(View rootView) {
    int id;
missingId: {
id = R.id.buttonIcon;
AppCompatImageView buttonIcon = (AppCompatImageView) ChildViewFinder.findById(id, rootView);
if (buttonIcon == null) {
  break missingId;
}

id = R.id.buttonText;
AppCompatTextView buttonText = (AppCompatTextView) ChildViewFinder.findById(id, rootView);
if (buttonText == null) {
  break missingId;
}

return new ExtendableButtonLayoutBinding((View) rootView, buttonIcon, buttonText);
}
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
