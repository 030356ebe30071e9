package utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.permissions.PermissionChecker

/** The app's runtime permission state. */
object PermissionUtils {
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun areGranted(context: Context, permissions: List<String>): Boolean =
        permissions.all { isGranted(context, it) }

    /** Each permission check that the app needs, by name, and whether it is granted. */
    fun getPermissions(context: Context): Map<String, Boolean> =
        PermissionChecker.getRequiredChecks().associate { it.name to PermissionChecker.isGranted(context, it) }
}
