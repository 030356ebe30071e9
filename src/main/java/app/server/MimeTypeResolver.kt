package app.server

import android.webkit.MimeTypeMap
import java.io.File
import java.net.URLConnection

/** The MIME type of a file from its name's extension; null when unknown. */
object MimeTypeResolver {
    fun resolve(file: File): String? {
        val ext = file.extension.lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: URLConnection.guessContentTypeFromName(file.name)
    }
}
