package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

/**
 * Holds the views of R.layout.activity_base_between_bar: the status bar spacer, the content
 * container and the navigation bar spacer.
 */
public final class ActivityBaseBetweenBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final View navigationBarView;

  @NonNull
  public final View statusBarView;

  private ActivityBaseBetweenBarBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout contentContainer, @NonNull View navigationBarView,
      @NonNull View statusBarView) {
    this.root = root;
    this.contentContainer = contentContainer;
    this.navigationBarView = navigationBarView;
    this.statusBarView = statusBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityBaseBetweenBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseBetweenBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base_between_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBetweenBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.navigation_bar_view;
      View navigationBarView = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarView == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      return new ActivityBaseBetweenBarBinding((LinearLayout) rootView, contentContainer,
          navigationBarView, statusBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
