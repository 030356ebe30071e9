/*
 * Stores a light or dark choice in private SharedPreferences and maps it onto AppCompat's default
 * night mode. toggleTheme flips the stored value, applies it globally and recreates the activity.
 * bindSettings finds a theme row by resource name, fills its label and attaches the toggle.
 */
package com.lorrolor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {
    private static final String PREFS = "mobilehub_theme";
    private static final String KEY_DARK = "dark_enabled";

    public static boolean isDark(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With nothing stored, the default is true, so the app starts dark until a choice is
        // saved.
        return preferences.getBoolean(KEY_DARK, true);
    }

    public static void setDark(Context context, boolean dark) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously but updates the in-memory value at once, so the
        // read in applyGlobal already sees the new choice.
        preferences.edit().putBoolean(KEY_DARK, dark).apply();
        applyGlobal(context);
    }

    public static void applyGlobal(Context context) {
        try {
            int mode = isDark(context)
                    ? AppCompatDelegate.MODE_NIGHT_YES
                    : AppCompatDelegate.MODE_NIGHT_NO;
            // The mode is set only when it differs from the current one.
            if (AppCompatDelegate.getDefaultNightMode() != mode) {
                AppCompatDelegate.setDefaultNightMode(mode);
            }
        } catch (Exception ignored) {
        }
    }

    public static void toggleTheme(Activity activity) {
        boolean dark = !isDark(activity);
        setDark(activity, dark);
        // Recreation comes after saving, so the new instance reads the flipped value.
        activity.recreate();
    }

    public static void bindSettings(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The id is looked up by name at runtime, and 0 means no such id exists, so binding is
        // skipped.
        int layoutId = activity.getResources()
                .getIdentifier("layout_theme", "id", activity.getPackageName());
        if (layoutId == 0) {
            return;
        }
        View view = activity.findViewById(layoutId);
        if (view == null) {
            return;
        }
        updateThemeLabel(activity);
        view.setOnClickListener(new ThemeClickListener(activity));
    }

    public static void updateThemeLabel(Activity activity) {
        int textId = activity.getResources()
                .getIdentifier("text_theme", "id", activity.getPackageName());
        if (textId == 0) {
            return;
        }
        TextView textView = activity.findViewById(textId);
        if (textView == null) {
            return;
        }
        // The label follows the stored state; for example, it shows dark_theme when nothing has
        // been saved yet.
        textView.setText(activity.getString(isDark(activity) ? R.string.dark_theme : R.string.light_theme));
    }
}
