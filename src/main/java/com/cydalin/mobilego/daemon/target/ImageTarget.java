package com.cydalin.mobilego.daemon.target;

import android.net.Uri;

/**
 * The image library; one item by its media store URI.
 */
public interface ImageTarget extends MediaTarget {

    ITarget.ImageItem2 getImageItem(Uri uri);
}
