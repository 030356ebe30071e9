/*
 * Click listener that holds an Activity and flips the saved light or dark theme through
 * ThemeHelper when its view is tapped.
 */
package com.lorrolor.manager;

import android.app.Activity;
import android.view.View;

class ThemeClickListener implements View.OnClickListener {
    private final Activity activity;

    ThemeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThemeHelper.toggleTheme(activity);
    }
}
