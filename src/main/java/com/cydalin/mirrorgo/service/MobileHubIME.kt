package com.cydalin.mirrorgo.service

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.cydalin.mirrorgo.appevent.bean.ActionMessageEvent
import com.cydalin.mirrorgo.databinding.LayoutImeBinding

import logging.Logger2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MobileHubIME : InputMethodService() {

    override fun onCreate() {
        super.onCreate()
        Logger2.info("MobileHubIME", "onCreate")
        // Starting MainService here ties the PC connection to the keyboard's lifetime. onDestroy
        // stops it again.
        startService(Intent(this, MainService::class.java))
        try {
            // Sticky registration also replays the last sticky-posted ActionMessageEvent.
            EventBus.getDefault().register(this)
        } catch (e: java.lang.Exception) {
            Logger2.error("MobileHubIME", "e:$e")
        }
    }

    override fun onCreateInputView(): View {
        Logger2.info("MobileHubIME", "onCreateInputView")
        val binding = LayoutImeBinding.inflate(layoutInflater)
        // All three views open the system keyboard picker so the user can switch away. Each click
        // is also tracked.
        binding.switchIme.setOnClickListener {
            val imeManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.showInputMethodPicker()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        binding.switchImeIcon.setOnClickListener {
            val imeManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.showInputMethodPicker()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        binding.switchImeLabel.setOnClickListener {
            val imeManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.showInputMethodPicker()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return binding.root
    }


    override fun onDestroy() {
        Logger2.error("MobileHubIME", "onDestroy")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
//        此组件销毁时停止service
        stopService(Intent(this, MainService::class.java))
    }


    /**
     * Runs on the main thread. Text and editor actions go to the field currently bound to this
     * keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ActionMessageEvent) {
        when (event.action) {
            "action_text_input_method" -> {
                val data = event.data
                Logger2.info("MobileHubIME", "event.action:" + event.action + "  data:" + data)
                // Null or empty data is skipped, so nothing empty is ever committed.
                if (!TextUtils.isEmpty(data)) {
                    // Cursor position 1 places the cursor just after the inserted text.
                    currentInputConnection.commitText(data, 1)
                }
            }
            "action_ime_action_go" -> {
                Logger2.info("MobileHubIME", "event.action:" + event.action)
                // Sends IME_ACTION_SEND. The result is false when the editor connection is no
                // longer valid.
                val performEditorAction = currentInputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND)
                Logger2.info("MobileHubIME", "performEditorAction performEditorAction:" + performEditorAction);
            }
        }
    }

}
