/*
 * Binds the six views of layout_permission_check_item: two ImageViews, a plain View and three
 * TextViews under a LinearLayout root. inflate creates the row and calls bind. bind finds the six
 * children by ID in a fixed order and builds an instance holding them, or throws a
 * NullPointerException naming the first missing one.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class LayoutPermissionCheckItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageOk;

  /**
   * Typed as plain View, so bind accepts a view of any class with the line_view ID without a cast
   * failure.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final TextView textAllow;

  @NonNull
  public final TextView textDetail;

  @NonNull
  public final TextView textName;

  private LayoutPermissionCheckItemBinding(@NonNull LinearLayout root, @NonNull ImageView imageIcon,
      @NonNull ImageView imageOk, @NonNull View lineView, @NonNull TextView textAllow,
      @NonNull TextView textDetail, @NonNull TextView textName) {
    this.root = root;
    this.imageIcon = imageIcon;
    this.imageOk = imageOk;
    this.lineView = lineView;
    this.textAllow = textAllow;
    this.textDetail = textDetail;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind received, cast to LinearLayout.
    return root;
  }

  @NonNull
  public static LayoutPermissionCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPermissionCheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_permission_check_item, parent, false);
    // Attaches only when asked; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPermissionCheckItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Checks run image_icon, image_ok, line_view, text_allow, text_detail, text_name. For a row
    // missing both text_allow and text_name, only text_allow is reported, because the fourth break
    // ends the search.
    missingId: {
      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_ok;
      ImageView imageOk = ViewBindings.findChildViewById(rootView, id);
      if (imageOk == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.text_allow;
      TextView textAllow = ViewBindings.findChildViewById(rootView, id);
      if (textAllow == null) {
        break missingId;
      }

      id = R.id.text_detail;
      TextView textDetail = ViewBindings.findChildViewById(rootView, id);
      if (textDetail == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null views.
      return new LayoutPermissionCheckItemBinding((LinearLayout) rootView, imageIcon, imageOk,
          lineView, textAllow, textDetail, textName);
    }
    // Looks up the name behind id so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
