/*
 * Binds the views of a toolbar whose RelativeLayout root already exists. With no inflate method
 * here, a binding is made only by passing that root to bind. bind finds seven views by ID,
 * including a LinearLayout and a plain View. It returns them in one binding with fixed fields, or
 * throws naming the first view that is missing.
 */
package com.cydalin.drfone.air.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class LayoutToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Typed as plain View, so a view of any class with the holder_view ID is accepted.
   */
  @NonNull
  public final View holderView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageMore;

  @NonNull
  public final ImageView imageScan;

  /**
   * Typed LinearLayout; a view of another class with this ID makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitleBack;

  private LayoutToolbarBinding(@NonNull RelativeLayout root, @NonNull View holderView,
      @NonNull ImageView imageBack, @NonNull ImageView imageMore, @NonNull ImageView imageScan,
      @NonNull LinearLayout layoutLeft, @NonNull TextView textTitle,
      @NonNull TextView textTitleBack) {
    this.root = root;
    this.holderView = holderView;
    this.imageBack = imageBack;
    this.imageMore = imageMore;
    this.imageScan = imageScan;
    this.layoutLeft = layoutLeft;
    this.textTitle = textTitle;
    this.textTitleBack = textTitleBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Seven lookups guard the constructor. Example: a root lacking only text_title_back passes the
    // first six checks and exits through the last break, so the message names text_title_back.
    missingId: {
      id = R.id.holder_view;
      View holderView = ViewBindings.findChildViewById(rootView, id);
      if (holderView == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_more;
      ImageView imageMore = ViewBindings.findChildViewById(rootView, id);
      if (imageMore == null) {
        break missingId;
      }

      id = R.id.image_scan;
      ImageView imageScan = ViewBindings.findChildViewById(rootView, id);
      if (imageScan == null) {
        break missingId;
      }

      id = R.id.layout_left;
      LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_title_back;
      TextView textTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (textTitleBack == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a RelativeLayout; the seven views were looked up
      // beneath it.
      return new LayoutToolbarBinding((RelativeLayout) rootView, holderView, imageBack, imageMore,
          imageScan, layoutLeft, textTitle, textTitleBack);
    }
    // Turns id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
