/*
 * Binds the dialog_fps layout: a RadioGroup with five radio buttons, plus cancel and confirm text
 * views. The inflate methods inflate the layout, optionally add it to a parent, then pass the root
 * to bind. bind looks up each required child in a fixed order and returns a binding only when all
 * are found. Otherwise it throws, naming the first ID that failed. This class keeps no selection
 * state; callers read which button is checked through the public fields.
 */
package com.cydalin.drfone.air.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolor.manager.R;

public final class DialogFpsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the group that holds the radio buttons. Each button is also exposed on its own, so
   * callers can test or set one without searching the group.
   */
  @NonNull
  public final RadioGroup fpsRadio;

  @NonNull
  public final RadioButton radio12;

  @NonNull
  public final RadioButton radio15;

  @NonNull
  public final RadioButton radio3;

  @NonNull
  public final RadioButton radio6;

  @NonNull
  public final RadioButton radio9;

  /**
   * The root view itself, assigned by bind, so it is the same object returned by getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogFpsBinding(@NonNull RelativeLayout rootView, @NonNull RadioGroup fpsRadio,
      @NonNull RadioButton radio12, @NonNull RadioButton radio15, @NonNull RadioButton radio3,
      @NonNull RadioButton radio6, @NonNull RadioButton radio9, @NonNull RelativeLayout layout,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.fpsRadio = fpsRadio;
    this.radio12 = radio12;
    this.radio15 = radio15;
    this.radio3 = radio3;
    this.radio6 = radio6;
    this.radio9 = radio9;
    this.layout = layout;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps one path to bind whether or
    // not attachment was asked for.
    View root = inflater.inflate(R.layout.dialog_fps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFpsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id set to the failing ID. One error
    // path below therefore serves all eight lookups.
    missingId: {
      id = R.id.fps_radio;
      RadioGroup fpsRadio = ViewBindings.findChildViewById(rootView, id);
      if (fpsRadio == null) {
        break missingId;
      }

      id = R.id.radio_12;
      RadioButton radio12 = ViewBindings.findChildViewById(rootView, id);
      if (radio12 == null) {
        break missingId;
      }

      id = R.id.radio_15;
      RadioButton radio15 = ViewBindings.findChildViewById(rootView, id);
      if (radio15 == null) {
        break missingId;
      }

      // Buttons are checked in the order 12, 15, 3, 6, 9, not in numeric order. If radio_12 and
      // radio_3 were both absent, the message would name radio_12.
      id = R.id.radio_3;
      RadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radio_6;
      RadioButton radio6 = ViewBindings.findChildViewById(rootView, id);
      if (radio6 == null) {
        break missingId;
      }

      id = R.id.radio_9;
      RadioButton radio9 = ViewBindings.findChildViewById(rootView, id);
      if (radio9 == null) {
        break missingId;
      }

      // This cast comes after the radio lookups. With a root of another type, a missing radio ID
      // is reported first, and ClassCastException appears only once those lookups succeed.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new DialogFpsBinding((RelativeLayout) rootView, fpsRadio, radio12, radio15, radio3,
          radio6, radio9, layout, tvCancel, tvConfirm);
    }
    // getResourceName returns the full name with package, type and entry. It throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
