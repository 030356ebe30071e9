package com.cydalin.drfone.air.ui.filetransfer.data.image

import android.net.Uri

/** One picture or video of the media store, as the transfer pickers list it. */
data class ImageItem(
    val id: Long,
    val name: String,
    val path: String,
    val size: Long,
    val mimeType: String,
    val uri: Uri,
    var selected: Boolean = false
)
