package com.cydalin.mirrorgo.databinding;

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

/**
 * Holds the views of the keyboard's layout (layout_ime): the "switch keyboard" row, its icon and
 * its label.
 */
public final class LayoutImeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout switchIme;

  @NonNull
  public final ImageView switchImeIcon;

  @NonNull
  public final TextView switchImeLabel;

  private LayoutImeBinding(@NonNull LinearLayout root, @NonNull LinearLayout switchIme,
      @NonNull ImageView switchImeIcon, @NonNull TextView switchImeLabel) {
    this.root = root;
    this.switchIme = switchIme;
    this.switchImeIcon = switchImeIcon;
    this.switchImeLabel = switchImeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutImeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.switch_ime;
      LinearLayout switchIme = ViewBindings.findChildViewById(rootView, id);
      if (switchIme == null) {
        break missingId;
      }

      id = R.id.switch_ime_icon;
      ImageView switchImeIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchImeIcon == null) {
        break missingId;
      }

      id = R.id.switch_ime_label;
      TextView switchImeLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchImeLabel == null) {
        break missingId;
      }

      return new LayoutImeBinding((LinearLayout) rootView, switchIme, switchImeIcon,
          switchImeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
