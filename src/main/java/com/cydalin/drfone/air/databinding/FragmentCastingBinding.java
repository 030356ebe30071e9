/*
 * Binds the fragment_casting layout: a permission area, a casting area with mic, play, disconnect
 * and success icons and texts, and an included toolbar. bind walks twelve required IDs in a fixed
 * order. It wraps the toolbar view in its own LayoutToolbarBinding, so callers reach the toolbar's
 * children through that nested object. A binding is returned only when every lookup succeeds;
 * otherwise the first absent ID is reported in a NullPointerException. The inflate methods end in
 * bind, so both entry routes share the same checks.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class FragmentCastingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final TextView buttonPermission;

  @NonNull
  public final ImageView imageDisconnect;

  @NonNull
  public final ImageView imageMic;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final ImageView imageSuccess;

  /**
   * Bound from R.id.layout_casting. The two layout fields reverse the word order of their IDs, so
   * match them to the layout file by ID.
   */
  @NonNull
  public final LinearLayout castingLayout;

  @NonNull
  public final RelativeLayout permissionLayout;

  /**
   * This is a nested binding, not a View; layoutToolbar.getRoot() gives the included view itself.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final TextView textMic;

  @NonNull
  public final TextView textPlay;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textTime;

  private FragmentCastingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonPermission, @NonNull ImageView imageDisconnect,
      @NonNull ImageView imageMic, @NonNull ImageView imagePlay, @NonNull ImageView imageSuccess,
      @NonNull LinearLayout castingLayout, @NonNull RelativeLayout permissionLayout,
      @NonNull LayoutToolbarBinding layoutToolbar,
      @NonNull TextView textMic, @NonNull TextView textPlay, @NonNull TextView textState,
      @NonNull TextView textTime) {
    this.rootView = rootView;
    this.buttonPermission = buttonPermission;
    this.imageDisconnect = imageDisconnect;
    this.imageMic = imageMic;
    this.imagePlay = imagePlay;
    this.imageSuccess = imageSuccess;
    this.castingLayout = castingLayout;
    this.permissionLayout = permissionLayout;
    this.layoutToolbar = layoutToolbar;
    this.textMic = textMic;
    this.textPlay = textPlay;
    this.textState = textState;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. When asked, attachment happens
    // through addView before binding.
    View root = inflater.inflate(R.layout.fragment_casting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCastingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_permission;
      TextView buttonPermission = ViewBindings.findChildViewById(rootView, id);
      if (buttonPermission == null) {
        break missingId;
      }

      id = R.id.image_disconnect;
      ImageView imageDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (imageDisconnect == null) {
        break missingId;
      }

      id = R.id.image_mic;
      ImageView imageMic = ViewBindings.findChildViewById(rootView, id);
      if (imageMic == null) {
        break missingId;
      }

      id = R.id.image_play;
      ImageView imagePlay = ViewBindings.findChildViewById(rootView, id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.image_success;
      ImageView imageSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imageSuccess == null) {
        break missingId;
      }

      id = R.id.layout_casting;
      LinearLayout castingLayout = ViewBindings.findChildViewById(rootView, id);
      if (castingLayout == null) {
        break missingId;
      }

      id = R.id.layout_permission;
      RelativeLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // The toolbar is first found as a plain View because it is typed through its own binding
      // class. This null check covers only the included root; its children are left to
      // LayoutToolbarBinding.bind.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Called before the text lookups. Anything thrown from it leaves bind before text_mic
      // through text_time are checked.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.text_mic;
      TextView textMic = ViewBindings.findChildViewById(rootView, id);
      if (textMic == null) {
        break missingId;
      }

      id = R.id.text_play;
      TextView textPlay = ViewBindings.findChildViewById(rootView, id);
      if (textPlay == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A wrong root type surfaces as
      // ClassCastException only once all twelve IDs are present.
      return new FragmentCastingBinding((LinearLayout) rootView, buttonPermission,
          imageDisconnect, imageMic, imagePlay, imageSuccess, castingLayout, permissionLayout,
          binding_layoutToolbar, textMic, textPlay, textState, textTime);
    }
    // id holds the first ID that failed. For example, with image_mic and text_time both absent,
    // only image_mic is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
