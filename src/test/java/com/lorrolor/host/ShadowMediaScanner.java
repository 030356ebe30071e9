package com.lorrolor.host;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Routes MediaScannerConnection.scanFile to the host's media scanner (stubs/com/lorrolor/host/
 * HostMediaScanner); robolectric.properties names it for every test and the README start.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        HostMediaScanner.scanFile(context, paths, mimeTypes, callback);
    }
}
