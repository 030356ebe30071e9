package com.lorrolor.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The system's input method manager as the host plays it. Once the user enables and picks the
 * app's keyboard (the service its manifest declares for android.view.InputMethod), the system
 * binds it; each time a text field takes focus it starts input on the keyboard with the field's
 * connection, and it unbinds the keyboard when the user picks another.
 */
public final class HostInputMethods {

    private static ServiceController<? extends InputMethodService> bound;
    private static InputMethod input;
    private static View editor;

    private HostInputMethods() {
    }

    /** The user enables and picks the app's keyboard: the system binds it. */
    @SuppressWarnings("unchecked")
    public static InputMethodService enable(Context context) throws ClassNotFoundException {
        ServiceInfo service = context.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA).get(0).serviceInfo;
        String id = new ComponentName(service.packageName, service.name).flattenToShortString();
        ContentResolver resolver = context.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_INPUT_METHODS, id);
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, id);
        bound = Robolectric.buildService(
                (Class<? extends InputMethodService>) Class.forName(service.name)).create();
        input = (InputMethod) bound.get().onCreateInputMethodInterface();
        editor = null;
        return bound.get();
    }

    /** The user picks another keyboard: the system unbinds the app's. */
    public static void disable(Context context) {
        if (bound != null) {
            bound.destroy();
            bound = null;
            input = null;
            editor = null;
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
        }
    }

    /** A text field takes focus: input (re)starts on the keyboard with the field's connection. */
    public static void focus(View field) {
        if (input == null) {
            return;
        }
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        info.packageName = field.getContext().getPackageName();
        if (editor == null) {
            input.startInput(field.onCreateInputConnection(info), info);
        } else {
            input.restartInput(field.onCreateInputConnection(info), info);
        }
        if (editor == null) {
            // the keyboard is shown: its window takes the view the keyboard makes
            bound.get().setInputView(bound.get().onCreateInputView());
        }
        editor = field;
    }

    /** For the start: input follows the text field that has focus on the top screen. */
    public static void follow(Activity top) {
        View focused = top == null ? null : top.getWindow().getDecorView().findFocus();
        if (focused != null && focused != editor && focused.onCheckIsTextEditor()) {
            focus(focused);
        }
    }
}
