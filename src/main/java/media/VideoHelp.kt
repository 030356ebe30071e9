package media

import android.provider.MediaStore

/** Lists the media store's videos, newest first. */
class VideoHelp : ImageHelp(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
