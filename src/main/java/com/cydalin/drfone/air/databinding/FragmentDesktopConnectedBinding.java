/*
 * Binds the fragment_desktop_connected layout: a send-file control, icons, two bottom text views,
 * casting tip and feature areas, two ShadowLayout containers from the com.lihang library, and an
 * included toolbar. The inflate methods inflate the layout, optionally add it to the given parent,
 * and finish in bind. bind checks eleven IDs in the same order as the fields and wraps the toolbar
 * view in LayoutToolbarBinding. It builds the object only when nothing is absent; otherwise the
 * first absent ID goes into a NullPointerException.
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

import com.lihang.ShadowLayout;
import com.lorrolor.manager.R;

public final class FragmentDesktopConnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, not a button widget, so callers work with the whole container at this
   * ID.
   */
  @NonNull
  public final LinearLayout buttonSendFile;

  @NonNull
  public final ImageView imageDis;

  @NonNull
  public final ImageView imageScan2;

  /**
   * Both bottom fields are TextViews even though their names start with layout.
   */
  @NonNull
  public final TextView layoutBottom;

  @NonNull
  public final TextView layoutBottom2;

  @NonNull
  public final LinearLayout layoutCastingTip;

  @NonNull
  public final RelativeLayout layoutConnected;

  @NonNull
  public final LinearLayout layoutFeaturesCasting;

  /**
   * The ShadowLayout type is enforced when the lookup result is assigned. A view of another class
   * at this ID throws ClassCastException rather than returning null.
   */
  @NonNull
  public final ShadowLayout layoutShadow1;

  @NonNull
  public final ShadowLayout layoutShadow2;

  /**
   * This is a nested binding; layoutToolbar.getRoot() gives the included view.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  private FragmentDesktopConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonSendFile, @NonNull ImageView imageDis,
      @NonNull ImageView imageScan2, @NonNull TextView layoutBottom,
      @NonNull TextView layoutBottom2, @NonNull LinearLayout layoutCastingTip,
      @NonNull RelativeLayout layoutConnected, @NonNull LinearLayout layoutFeaturesCasting,
      @NonNull ShadowLayout layoutShadow1, @NonNull ShadowLayout layoutShadow2,
      @NonNull LayoutToolbarBinding layoutToolbar) {
    this.rootView = rootView;
    this.buttonSendFile = buttonSendFile;
    this.imageDis = imageDis;
    this.imageScan2 = imageScan2;
    this.layoutBottom = layoutBottom;
    this.layoutBottom2 = layoutBottom2;
    this.layoutCastingTip = layoutCastingTip;
    this.layoutConnected = layoutConnected;
    this.layoutFeaturesCasting = layoutFeaturesCasting;
    this.layoutShadow1 = layoutShadow1;
    this.layoutShadow2 = layoutShadow2;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDesktopConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDesktopConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_desktop_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDesktopConnectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first absent view in this order decides the error. For example, with image_dis and
      // layout_shadow2 both absent, only image_dis is reported.
      id = R.id.button_send_file;
      LinearLayout buttonSendFile = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendFile == null) {
        break missingId;
      }

      id = R.id.image_dis;
      ImageView imageDis = ViewBindings.findChildViewById(rootView, id);
      if (imageDis == null) {
        break missingId;
      }

      id = R.id.image_scan2;
      ImageView imageScan2 = ViewBindings.findChildViewById(rootView, id);
      if (imageScan2 == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      TextView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_bottom2;
      TextView layoutBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom2 == null) {
        break missingId;
      }

      id = R.id.layout_casting_tip;
      LinearLayout layoutCastingTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutCastingTip == null) {
        break missingId;
      }

      id = R.id.layout_connected;
      RelativeLayout layoutConnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnected == null) {
        break missingId;
      }

      id = R.id.layout_features_casting;
      LinearLayout layoutFeaturesCasting = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeaturesCasting == null) {
        break missingId;
      }

      id = R.id.layout_shadow1;
      ShadowLayout layoutShadow1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow1 == null) {
        break missingId;
      }

      id = R.id.layout_shadow2;
      ShadowLayout layoutShadow2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow2 == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      // The toolbar is found as a plain View and checked only for presence. Its own children are
      // checked by LayoutToolbarBinding.bind on the next line.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // This is the last step before construction. Anything thrown from it leaves bind after all
      // ten other lookups have passed.
      LayoutToolbarBinding binding_layoutToolbar = LayoutToolbarBinding.bind(layoutToolbar);

      // The root is cast to LinearLayout only here. A root of another type fails after every
      // lookup succeeds.
      return new FragmentDesktopConnectedBinding((LinearLayout) rootView, buttonSendFile, imageDis,
          imageScan2, layoutBottom, layoutBottom2, layoutCastingTip, layoutConnected,
          layoutFeaturesCasting, layoutShadow1, layoutShadow2, binding_layoutToolbar);
    }
    // id is the ID that ended the lookups, and getResourceName turns it into its full package,
    // type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
