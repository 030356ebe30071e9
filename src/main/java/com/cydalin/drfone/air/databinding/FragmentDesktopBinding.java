/*
 * Binds the fragment_desktop layout, whose only required child is the scan tip text view. bind
 * returns a binding when that view is found and otherwise throws naming its ID.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class FragmentDesktopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textScanTip;

  private FragmentDesktopBinding(@NonNull RelativeLayout rootView, @NonNull TextView textScanTip) {
    this.rootView = rootView;
    this.textScanTip = textScanTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDesktopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDesktopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params. Attachment happens through addView when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_desktop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDesktopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_scan_tip;
      TextView textScanTip = ViewBindings.findChildViewById(rootView, id);
      if (textScanTip == null) {
        break missingId;
      }

      // The root is cast here, so a root of another type throws ClassCastException even after the
      // tip view was found.
      return new FragmentDesktopBinding((RelativeLayout) rootView, textScanTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
