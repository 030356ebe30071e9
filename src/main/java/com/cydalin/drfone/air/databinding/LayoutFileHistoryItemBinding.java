/*
 * Binds the views of layout_file_history_item: two ImageViews and a TextView inside a LinearLayout
 * root. The inflate overloads create the row and call bind. bind collects the three children by ID
 * and returns them in a new binding, or throws when one cannot be found.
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

public final class LayoutFileHistoryItemBinding implements ViewBinding {
  /**
   * The same object that was inflated or passed to bind, kept for getRoot.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * The three view fields are assigned once and stay non-null for the life of the binding.
   */
  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView textName;

  private LayoutFileHistoryItemBinding(@NonNull LinearLayout root, @NonNull ImageView imageArrow,
      @NonNull ImageView imageIcon, @NonNull TextView textName) {
    this.root = root;
    this.imageArrow = imageArrow;
    this.imageIcon = imageIcon;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFileHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the root's layout parameters match that
    // parent even when the root is not added.
    View root = inflater.inflate(R.layout.layout_file_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileHistoryItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Example: a root whose image_arrow exists but image_icon does not exits through the second
    // break, and the message names image_icon.
    missingId: {
      id = R.id.image_arrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      return new LayoutFileHistoryItemBinding((LinearLayout) rootView, imageArrow, imageIcon,
          textName);
    }
    // Only reached through a break, so id holds the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
