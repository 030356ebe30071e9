package com.cydalin.drfone.air.ui.projection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.permission.MediaPermissionHelper
import com.cydalin.drfone.air.ProjectionService
import com.cydalin.drfone.air.databinding.DialogFpsBinding
import com.cydalin.drfone.air.databinding.FragmentCastingBinding
import com.cydalin.drfone.air.ui.BaseActivity
import com.lorrolor.manager.R

/**
 * The casting screen: asks for screen capture first (layout_permission), then shows the casting
 * state, its running time and the microphone; "more" picks the frame rate, "disconnect" ends it.
 */
class ProjectionActivity : BaseActivity() {

    private lateinit var binding: FragmentCastingBinding
    private val permissionHelper = MediaPermissionHelper.getInstance()
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L

    private val ticker = object : Runnable {
        override fun run() {
            binding.textTime.text = DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - startTime) / 1000)
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentCastingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitleResWithBack(binding.layoutToolbar, R.string.casting_title)
        binding.layoutToolbar.imageScan.visibility = View.GONE
        binding.layoutToolbar.imageMore.setOnClickListener { showFpsDialog() }
        permissionHelper.setActivity(this)
        val code = intent.getStringExtra(KEY_CODE)
        if (!code.isNullOrEmpty()) {
            binding.textState.text = getString(R.string.casting_state_code, code)
        }
        binding.buttonPermission.setOnClickListener { permissionHelper.requestProjection() }
        binding.imageMic.setOnClickListener {
            permissionHelper.requestAudioPermission()
            updateViews()
        }
        binding.imageDisconnect.setOnClickListener {
            ProjectionService.manager.stop(this, true)
            permissionHelper.reset()
            finish()
        }
        updateViews()
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper.onActivityResult(requestCode, resultCode, data)
        updateViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        updateViews()
    }

    private fun updateViews() {
        val granted = permissionHelper.isProjectionGranted
        binding.permissionLayout.visibility = if (granted) View.GONE else View.VISIBLE
        binding.castingLayout.visibility = if (granted) View.VISIBLE else View.GONE
        binding.textMic.setText(if (permissionHelper.isAudioGranted) R.string.casting_mic else R.string.casting_mic_off)
        if (granted && startTime == 0L) {
            startService(Intent(this, ProjectionService::class.java))
            startTime = SystemClock.elapsedRealtime()
            handler.post(ticker)
        }
    }

    private fun showFpsDialog() {
        val dialogBinding = DialogFpsBinding.inflate(layoutInflater)
        val radios = mapOf(3 to dialogBinding.radio3, 6 to dialogBinding.radio6, 9 to dialogBinding.radio9,
            12 to dialogBinding.radio12, 15 to dialogBinding.radio15)
        radios[getFps(this)]?.isChecked = true
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvConfirm.setOnClickListener {
            val fps = radios.entries.firstOrNull { it.value.id == dialogBinding.fpsRadio.checkedRadioButtonId }?.key
            if (fps != null) {
                getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_FPS, fps).apply()
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        const val KEY_CODE = "KEY_CODE"
        private const val PREFS = "projection"
        private const val KEY_FPS = "fps"

        /** The casting frame rate picked in the frame-rate dialog (15 until one is picked). */
        fun getFps(context: Context): Int =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_FPS, 15)
    }
}
