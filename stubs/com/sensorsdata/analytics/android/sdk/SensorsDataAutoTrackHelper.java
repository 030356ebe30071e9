// Stand-in for the SensorsData analytics SDK (not served here): tracking does nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }

    public static void loadUrl2(Object webView, String url) {
    }
}
