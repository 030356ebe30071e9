package com.cydalin.mobilego;

import android.app.Activity;
import android.os.Bundle;

/**
 * The compose screen (SENDTO sms:/smsto:) that Android requires of a default SMS app. Messages
 * are written on the desktop here, so the request is closed at once.
 */
public class ComposeSmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
