package com.cydalin.drfone.air.permission

import android.Manifest
import com.lorrolor.manager.R

/**
 * The permissions that the app asks for, one check each; [permission2] is "" when a check has no
 * second permission. [googlePermission] checks apply to every flavor.
 */
enum class PermissionCheck(
    val permission: String,
    val permission2: String,
    val googlePermission: Boolean,
    val titleRes: Int,
    val detailRes: Int
) {
    STORAGE29(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, true,
        R.string.permission_storage, R.string.permission_storage_detail),
    STORAGE30(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "", true,
        R.string.permission_storage, R.string.permission_storage_detail),
    CONTACTS(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, true,
        R.string.permission_contacts, R.string.permission_contacts_detail),
    SMS(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, false,
        R.string.permission_sms, R.string.permission_sms_detail),
    PHONE(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, false,
        R.string.permission_phone, R.string.permission_phone_detail),
    CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, true,
        R.string.permission_calendar, R.string.permission_calendar_detail)
}
