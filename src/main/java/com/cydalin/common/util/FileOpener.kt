/*
 * Opens an existing file in an app that can view it. openFilePath turns a path into a File,
 * openFile drops null or missing files and launches the intent, and createOpenIntent builds an
 * ACTION_VIEW intent for the file. On Android N and later the file goes out as a FileProvider
 * content URI with a read grant and the type the resolver reports; older versions use a plain file
 * URI typed by its extension.
 */
package com.cydalin.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import java.io.File
import java.util.Locale

private fun createOpenIntent(file: File, context: Context): Intent {
    return Intent().apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        action = Intent.ACTION_VIEW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths, which
            // openFile catches.
            val uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName.toString() + ".fileprovider",
                file
            )
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, context.contentResolver.getType(uri))
        } else {
            setDataAndType(Uri.fromFile(file), getMimeType(file))
        }
    }
}

private fun getMimeType(file: File): String? {
    // Takes the text after the last dot, so "Report.PDF" gives "pdf"; with no dot lastIndexOf
    // returns -1 and the whole name is used.
    val extension = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
        .lowercase(Locale.getDefault())
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}

/**
 * A null or missing file is ignored; a file the provider cannot share, no app to view it, or a
 * SecurityException from launching is only logged.
 */
fun openFile(file:File?, context: Context) {
    try {
        if (file == null) return
        if (!file.exists()) return
        val intent = createOpenIntent(file, context)
        context.startActivity(intent)
    } catch (e: SecurityException) {
        e.printStackTrace()
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun openFilePath(filePath:String, context: Context) {
    val file = FileUtils.getFileByPath(filePath)
    openFile(file, context)
}
