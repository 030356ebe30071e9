/*
 * Holds typed references to the views of the fragment_home layout. Either inflate overload builds
 * the view tree and passes its root to bind. bind looks up seven views by ID and throws if any is
 * absent. Otherwise it stores them with the RelativeLayout root in an instance whose fields are
 * fixed after construction.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView buttonStartCast;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final ImageView imageHistory;

  @NonNull
  public final ImageView imageScan;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView textEditHint;

  @NonNull
  public final TextView textGuide1;

  private FragmentHomeBinding(@NonNull RelativeLayout root, @NonNull TextView buttonStartCast,
      @NonNull EditText editCode, @NonNull ImageView imageHistory, @NonNull ImageView imageScan,
      @NonNull View lineView, @NonNull TextView textEditHint, @NonNull TextView textGuide1) {
    this.root = root;
    this.buttonStartCast = buttonStartCast;
    this.editCode = editCode;
    this.imageHistory = imageHistory;
    this.imageScan = imageScan;
    this.lineView = lineView;
    this.textEditHint = textEditHint;
    this.textGuide1 = textGuide1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent with attachToParent false, so the root gets layout parameters
    // suited to that parent without being added to it; attaching, if asked for, happens just
    // below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup writes its ID to id before the null check, so a break leaves id naming the view
    // that was not found. Example: if button_start_cast is found but edit_code is not, the second
    // break skips the remaining five lookups and the exception names edit_code.
    missingId: {
      id = R.id.button_start_cast;
      TextView buttonStartCast = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartCast == null) {
        break missingId;
      }

      id = R.id.edit_code;
      EditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.image_history;
      ImageView imageHistory = ViewBindings.findChildViewById(rootView, id);
      if (imageHistory == null) {
        break missingId;
      }

      id = R.id.image_scan;
      ImageView imageScan = ViewBindings.findChildViewById(rootView, id);
      if (imageScan == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.text_edit_hint;
      TextView textEditHint = ViewBindings.findChildViewById(rootView, id);
      if (textEditHint == null) {
        break missingId;
      }

      id = R.id.text_guide1;
      TextView textGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (textGuide1 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new FragmentHomeBinding((RelativeLayout) rootView, buttonStartCast, editCode,
          imageHistory, imageScan, lineView, textEditHint, textGuide1);
    }
    // Converts the numeric ID to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
