package com.cydalin.mobilego.daemon.target;

import android.net.Uri;

/**
 * The video library; one item by its media store URI.
 */
public interface VideoTarget extends MediaTarget {

    ITarget.VideoItem getVideoItem(Uri uri);
}
