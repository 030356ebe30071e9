/*
 * Binds layout_transfer_grid_item, whose root is a SquareRelativeLayout holding two ImageViews.
 * inflate creates the cell and calls bind. bind looks up image_checkbox, then image_icon, and
 * wraps both with the root, or throws naming the one not found.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;
import com.cydalin.drfone.air.ui.widget.SquareRelativeLayout;

public final class LayoutTransferGridItemBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout root;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final ImageView imageIcon;

  private LayoutTransferGridItemBinding(@NonNull SquareRelativeLayout root,
      @NonNull ImageView imageCheckbox, @NonNull ImageView imageIcon) {
    this.root = root;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutTransferGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached cell with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransferGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout parameters; attaching is done below on request.
    View root = inflater.inflate(R.layout.layout_transfer_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransferGridItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // With two lookups in this order, a missing image_checkbox is reported even if image_icon is
    // missing too.
    missingId: {
      id = R.id.image_checkbox;
      ImageView imageCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckbox == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a SquareRelativeLayout.
      return new LayoutTransferGridItemBinding((SquareRelativeLayout) rootView, imageCheckbox,
          imageIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
