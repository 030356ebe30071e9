/*
 * Reuses the image selection screen for videos by overriding its hooks: items come from
 * VideoHelp's list for this context, and the failed and default thumbnails, the title and the
 * transfer type all switch to their video variants.
 */
package com.cydalin.drfone.air.ui.filetransfer.select

import com.lorrolor.manager.R
import com.cydalin.drfone.air.ui.filetransfer.bean.TransferType
import com.cydalin.drfone.air.ui.filetransfer.data.image.ImageItem
import media.VideoHelp

class TransferVideoSelectActivity: TransferImageSelectActivity() {

    override fun getItems(): MutableList<ImageItem> = VideoHelp().getItemList(this)

    override fun getFailedImageRes(): Int {
        return R.drawable.thumbnail_videos_failed
    }

    override fun getDefaultImageRes(): Int {
        return R.drawable.thumbnail_videos_default
    }

    override fun getTitleRes(): Int {
        return R.string.transfer_type_video
    }

    override fun getTransferType(): TransferType {
        return TransferType.Video
    }
}
