/*
 * Binds the views of the layout_code_history layout: a ShadowLayout, two LinearLayouts, a
 * MaxLimitRecyclerView and a TextView under a RelativeLayout root. inflate creates the tree and
 * delegates to bind. bind resolves all five views by ID in a fixed order and either returns a
 * binding holding them or throws.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.lorrolor.manager.R;
import com.cydalin.drfone.air.ui.widget.MaxLimitRecyclerView;

public final class LayoutCodeHistoryBinding implements ViewBinding {
  /**
   * getRoot returns this with the narrower RelativeLayout type, which the ViewBinding interface
   * allows as a covariant override.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ShadowLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final MaxLimitRecyclerView recyclerView;

  @NonNull
  public final TextView textClear;

  private LayoutCodeHistoryBinding(@NonNull RelativeLayout root,
      @NonNull ShadowLayout layoutAvatar, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutEmpty, @NonNull MaxLimitRecyclerView recyclerView,
      @NonNull TextView textClear) {
    this.root = root;
    this.layoutAvatar = layoutAvatar;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.recyclerView = recyclerView;
    this.textClear = textClear;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutCodeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no container layout parameters and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCodeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout parameters here; adding it to the parent is left
    // to the explicit addView below, so that happens only on request.
    View root = inflater.inflate(R.layout.layout_code_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCodeHistoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A break out of this labelled block jumps past the return to the error path, with id still
    // holding the ID of the lookup that came back null.
    missingId: {
      id = R.id.layout_avatar;
      ShadowLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Declared as MaxLimitRecyclerView, so a view with this ID of another class fails with
      // ClassCastException rather than yielding null.
      MaxLimitRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_clear;
      TextView textClear = ViewBindings.findChildViewById(rootView, id);
      if (textClear == null) {
        break missingId;
      }

      return new LayoutCodeHistoryBinding((RelativeLayout) rootView, layoutAvatar, layoutContent,
          layoutEmpty, recyclerView, textClear);
    }
    // Puts the missing view's resource name into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
