/*
 * Binds the three views of layout_code_history_item, an ImageView and two TextViews under a
 * LinearLayout root. inflate builds the row and passes it to bind. bind finds each child by ID and
 * wraps them with the root, or throws naming the first missing one.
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

public final class LayoutCodeHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final TextView textCode;

  @NonNull
  public final TextView textName;

  /**
   * Private, so every instance comes from bind, which ensures all four references are non-null
   * before construction.
   */
  private LayoutCodeHistoryItemBinding(@NonNull LinearLayout root, @NonNull ImageView imageEdit,
      @NonNull TextView textCode, @NonNull TextView textName) {
    this.root = root;
    this.imageEdit = imageEdit;
    this.textCode = textCode;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutCodeHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCodeHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_code_history_item, parent, false);
    // Keeping the add here makes it conditional; a null parent with attachToParent true fails at
    // this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCodeHistoryItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the order image_edit, text_code, text_name; when several views are missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.text_code;
      TextView textCode = ViewBindings.findChildViewById(rootView, id);
      if (textCode == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout.
      return new LayoutCodeHistoryItemBinding((LinearLayout) rootView, imageEdit, textCode, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
