package media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.cydalin.drfone.air.ui.filetransfer.data.image.ImageItem

/** Lists the media store's items under [contentUri] (images by default), newest first. */
open class ImageHelp(private val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {

    fun getItemList(context: Context): MutableList<ImageItem> {
        val items = ArrayList<ImageItem>()
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE
        )
        context.contentResolver.query(
            contentUri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                items.add(
                    ImageItem(
                        id,
                        cursor.getString(1) ?: "",
                        cursor.getString(2) ?: "",
                        cursor.getLong(3),
                        cursor.getString(4) ?: "",
                        ContentUris.withAppendedId(contentUri, id)
                    )
                )
            }
        }
        return items
    }
}
