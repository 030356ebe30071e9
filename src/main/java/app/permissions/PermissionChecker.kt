package app.permissions

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import com.cydalin.drfone.air.permission.PermissionCheck
import utils.PermissionUtils

object PermissionChecker {

    /** Returns the permissions of all required checks that are not granted yet. */
    fun getMissingPermissions(context: Context): MutableList<String> {
        // return the list of missing permissions, including secondary permissions
        return getRequiredChecks().fold(ArrayList<String>()) { all, check ->
            if (!isGranted(context, check)) {
                all.add(check.permission)
                // An empty permission2 means the check has no second permission, so it is not
                // added.
                if (check.permission2.isNotEmpty())
                    all.add(check.permission2)
            }
            all
        }
    }

    fun getMissingChecks(context: Context): List<PermissionCheck> {
        // This uses the same isGranted rule as getMissingPermissions, so both agree on which
        // checks are missing.
        return getRequiredChecks().filter { !isGranted(context, it) }
    }

    /** Gets applicable checks for this flavor */
    fun getRequiredChecks(): MutableList<PermissionCheck> {
        // set of required permissions for this build flavor (based on android version & google release)
        return PermissionCheck.values().fold(ArrayList<PermissionCheck>()) { all, check ->
            if (isCheckApplicable(check)) {
                all.add(check)
            }
            all
        }.apply {
            /* Only require the storage permission for platform that actually need it */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On R and above only STORAGE30 remains, and below R only STORAGE29.
                remove(PermissionCheck.STORAGE29)
            } else {
                remove(PermissionCheck.STORAGE30)
            }
        }
    }

    /** Gets all permissions applicable for this flavor */
    fun getAllPermissions() : MutableList<String> {
        return getRequiredChecks().fold(ArrayList<String>()) {
            all, check ->
            all.add(check.permission)
            if (check.permission2.isNotEmpty()) {
                all.add(check.permission2)
            }
            all
        }
    }

    fun getPermissionsFor(permission: PermissionCheck): List<String> {
        return ArrayList<String>().let {
            it.add(permission.permission)
            if (permission.permission2.isNotEmpty())
                it.add(permission.permission2)

            return it
        }
    }

    fun hasUsageStatsAccess(context: Context): Boolean {
        // heuristic: try to query the usage events of the last day. if any event is returned,
        // then the user has granted this permission
        val endTime = System.currentTimeMillis()
        // 86400000 ms is 24 hours, so the query covers the last day.
        val beginTime = endTime - 86400000
        val usageStatsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        } else {
            // Below LOLLIPOP_MR1 the service is looked up by its literal name instead of the
            // constant.
            context.getSystemService("usagestats") as UsageStatsManager
        }
        val queryResult = usageStatsManager.queryEvents(beginTime, endTime)

        // Any event in the window counts as access. With no events, for example an idle day, the
        // permission state decides.
        return if (queryResult.hasNextEvent()) {
            true
            // if the above doesn't work, check the permission itself
        } else {
            PermissionUtils.isGranted(
                context,
                android.Manifest.permission.PACKAGE_USAGE_STATS
            )
        }
    }

    fun hasNoMissingPermissions(context: Context): Boolean {
        return getMissingPermissions(context).isEmpty()
    }

    private fun isCheckApplicable(check: PermissionCheck): Boolean {
        // Checks marked googlePermission always apply. The others apply only when the flavor
        // name does not contain "google".
        return check.googlePermission || !"mgcProduction".contains("google")
    }

    fun hasAllPermissions(context: Context): Boolean {
        val permissions = getAllPermissions()
        // remove returns false when the flavor does not require usage access, and then it counts
        // as granted. Otherwise it is checked separately rather than through areGranted.
        val usageStats = if (permissions.remove(android.Manifest.permission.PACKAGE_USAGE_STATS)) {
            hasUsageStatsAccess(context)
        } else true
        return PermissionUtils.areGranted(context, permissions) && usageStats
    }

    fun isGranted(context: Context, permission: PermissionCheck): Boolean {
        // Usage access is judged by hasUsageStatsAccess, and permission2 is not consulted in this
        // branch.
        return if (permission.permission == android.Manifest.permission.PACKAGE_USAGE_STATS) {
            hasUsageStatsAccess(context)
        } else {
            PermissionUtils.areGranted(
                context,
                getPermissionsFor(permission)
            )
        }
    }
}
