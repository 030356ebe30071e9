package utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The app's runtime permission state. */
object PermissionUtils {
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun areGranted(context: Context, permissions: List<String>): Boolean =
        permissions.all { isGranted(context, it) }
}
