package com.cydalin.mobilego.daemon.target;

import android.net.Uri;

/**
 * The audio library; one item by its media store URI.
 */
public interface AudioTarget extends MediaTarget {

    ITarget.AudioItem getAudioItem(Uri uri);
}
