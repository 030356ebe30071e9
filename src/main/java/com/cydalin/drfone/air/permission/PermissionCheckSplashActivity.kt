package com.cydalin.drfone.air.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import app.permissions.PermissionChecker
import com.cydalin.drfone.air.databinding.LayoutPermissionCheckItemBinding
import com.cydalin.drfone.air.ui.BaseActivity
import com.cydalin.drfone.air.ui.projection.NotifyActivity
import com.lorrolor.manager.R

/**
 * Lists the permissions that the app still lacks, one item each with an "allow" button; once all
 * are granted it leads on to NotifyActivity.
 */
class PermissionCheckSplashActivity : BaseActivity() {

    private val items = LinkedHashMap<PermissionCheck, LayoutPermissionCheckItemBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_check)
        val list = findViewById<LinearLayout>(R.id.permission_list)!!
        for (check in PermissionChecker.getMissingChecks(this)) {
            val item = LayoutPermissionCheckItemBinding.inflate(layoutInflater, list, true)
            item.textName.setText(check.titleRes)
            item.textDetail.setText(check.detailRes)
            item.textAllow.setOnClickListener { request(check) }
            items[check] = item
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        refresh()
    }

    private fun request(check: PermissionCheck) {
        // All-files access is granted on a settings page, not through the permission dialog.
        if (check.permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
        } else {
            ActivityCompat.requestPermissions(this, PermissionChecker.getPermissionsFor(check).toTypedArray(), REQUEST_CODE)
        }
    }

    private fun refresh() {
        for ((check, item) in items) {
            val granted = PermissionChecker.isGranted(this, check)
            item.imageOk.visibility = if (granted) View.VISIBLE else View.GONE
            item.textAllow.visibility = if (granted) View.GONE else View.VISIBLE
        }
        if (!isFinishing && PermissionChecker.hasAllPermissions(this)) {
            NotifyActivity.launch(this)
            finish()
        }
    }

    companion object {
        private const val REQUEST_CODE = 6001
    }
}
