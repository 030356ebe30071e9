/*
 * Binds the four views of layout_file_history_share_item, two ImageViews and two TextViews under a
 * LinearLayout root. Callers either inflate the row or pass an existing one to bind. bind resolves
 * image_check, image_icon, text_name and text_size in that order and stores them, throwing on the
 * first one absent.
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

public final class LayoutFileHistoryShareItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView imageCheck;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSize;

  /**
   * Only bind calls this, after checking that each argument is non-null.
   */
  private LayoutFileHistoryShareItemBinding(@NonNull LinearLayout root,
      @NonNull ImageView imageCheck, @NonNull ImageView imageIcon, @NonNull TextView textName,
      @NonNull TextView textSize) {
    this.root = root;
    this.imageCheck = imageCheck;
    this.imageIcon = imageIcon;
    this.textName = textName;
    this.textSize = textSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFileHistoryShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root is unattached; the caller decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileHistoryShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes only the layout parameters; this call does not add the root to
    // it.
    View root = inflater.inflate(R.layout.layout_file_history_share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileHistoryShareItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The labelled block lets every failed lookup share one error path; id is updated before each
    // lookup so that path knows which one failed.
    missingId: {
      id = R.id.image_check;
      ImageView imageCheck = ViewBindings.findChildViewById(rootView, id);
      if (imageCheck == null) {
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

      id = R.id.text_size;
      TextView textSize = ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      // All four lookups have succeeded here; rootView must be a LinearLayout or the cast throws.
      return new LayoutFileHistoryShareItemBinding((LinearLayout) rootView, imageCheck, imageIcon,
          textName, textSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
