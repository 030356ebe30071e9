/*
 * Binds the fragment_container_activity layout: three FrameLayout containers plus two plain views
 * whose names end in Holder. The inflate methods inflate the layout, optionally attach it, and
 * pass the root to bind. bind requires all five children and throws with the first absent ID.
 * Callers decide what is placed into the containers; this class only exposes them.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class FragmentContainerActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout castingContainer;

  @NonNull
  public final FrameLayout connectContainer;

  @NonNull
  public final FrameLayout fileContainer;

  /**
   * Typed as plain View, so any view class at this ID satisfies bind. Callers that need a subtype
   * must cast it themselves.
   */
  @NonNull
  public final View navigationViewHolder;

  @NonNull
  public final View statusViewHolder;

  private FragmentContainerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout castingContainer, @NonNull FrameLayout connectContainer,
      @NonNull FrameLayout fileContainer, @NonNull View navigationViewHolder,
      @NonNull View statusViewHolder) {
    this.rootView = rootView;
    this.castingContainer = castingContainer;
    this.connectContainer = connectContainer;
    this.fileContainer = fileContainer;
    this.navigationViewHolder = navigationViewHolder;
    this.statusViewHolder = statusViewHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; a non-null parent still gives the root its layout params.
    // Attachment, when asked, happens through addView.
    View root = inflater.inflate(R.layout.fragment_container_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerActivityBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in the order casting, connect, file, navigation, status. For example, with
    // file_container and status_view_holder both absent, the message names file_container.
    missingId: {
      id = R.id.casting_container;
      FrameLayout castingContainer = ViewBindings.findChildViewById(rootView, id);
      if (castingContainer == null) {
        break missingId;
      }

      id = R.id.connect_container;
      FrameLayout connectContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectContainer == null) {
        break missingId;
      }

      id = R.id.file_container;
      FrameLayout fileContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileContainer == null) {
        break missingId;
      }

      id = R.id.navigation_view_holder;
      View navigationViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (navigationViewHolder == null) {
        break missingId;
      }

      id = R.id.status_view_holder;
      View statusViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (statusViewHolder == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all five children are found.
      return new FragmentContainerActivityBinding((RelativeLayout) rootView, castingContainer,
          connectContainer, fileContainer, navigationViewHolder, statusViewHolder);
    }
    // Builds the message from the resource name of the ID that ended the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
