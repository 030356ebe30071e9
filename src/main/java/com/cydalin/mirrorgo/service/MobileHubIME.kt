/*
 * Serves as the on-screen keyboard that the desktop side drives. While it exists, it keeps
 * MainService started, listens on EventBus and is the listener held by MobileHubGlobal. Remote
 * text and the enter key are posted to AppEventCenter rather than applied directly. onMessageEvent
 * then applies action_text_input_method and action_ime_action_go on the main thread to the current
 * input connection. Selection commands instead run on the main thread through a FutureTask and
 * return the selected text. Lifecycle and focus changes are broadcast to this app as status codes.
 */
package com.cydalin.mirrorgo.service

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputMethodManager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.cydalin.mirrorgo.appevent.bean.ActionMessageEvent
import com.cydalin.mirrorgo.appevent.bean.AppEventMsgBean
import com.cydalin.mirrorgo.databinding.LayoutImeBinding
import com.cydalin.mobilego.daemon.IRemoteImeEventListener
import com.cydalin.mobilego.daemon.MobileHubGlobal

import eventcenter.AppEventCenter

import logging.Logger2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class MobileHubIME : InputMethodService(), IRemoteImeEventListener {

    override fun onCreate() {
        super.onCreate()
        Logger2.info("MobileHubIME", "onCreate")
        // Starting the service here and stopping it in onDestroy ties its life to this keyboard's.
        startService(Intent(this, MainService::class.java))
        try {
            EventBus.getDefault().register(this)
        } catch (e: java.lang.Exception) {
            Logger2.error("MobileHubIME", "e:$e")
        }
        // The desktop command server reaches the keyboard through this listener.
        MobileHubGlobal.setImeListener(this)
        notifyStatus(STATUS_IN_USE)
    }

    override fun onCreateInputView(): View {
        Logger2.info("MobileHubIME", "onCreateInputView")
        val binding = LayoutImeBinding.inflate(layoutInflater)
        // All three views do the same thing: open the system input method picker and record the
        // click for analytics.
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
        // Clears the listener only if it is still this instance, so a newer keyboard that has
        // already registered itself keeps its registration.
        if (MobileHubGlobal.getImeListener() === this) {
            MobileHubGlobal.setImeListener(null)
        }
        notifyStatus(STATUS_NOT_IN_USE)
//        此组件销毁时停止service
        stopService(Intent(this, MainService::class.java))
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ActionMessageEvent) {
        when (event.action) {
            "action_text_input_method" -> {
                val data = event.data
                Logger2.info("MobileHubIME", "event.action:" + event.action + "  data:" + data)
                if (!TextUtils.isEmpty(data)) {
                    // newCursorPosition 1 puts the cursor just after the inserted text; nothing
                    // happens when no editor is bound.
                    currentInputConnection?.commitText(data, 1)
                }
            }
            "action_ime_action_go" -> {
                Logger2.info("MobileHubIME", "event.action:" + event.action)
                // The logged result is null when no editor is bound.
                val performEditorAction = currentInputConnection?.performEditorAction(EditorInfo.IME_ACTION_SEND)
                Logger2.info("MobileHubIME", "performEditorAction performEditorAction:" + performEditorAction);
            }
        }
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        notifyStatus(STATUS_FOCUSED)
    }

    override fun onFinishInput() {
        super.onFinishInput()
        notifyStatus(STATUS_UNFOCUSED)
    }

    /**
     * Text from the desktop goes to the desktop's event channel, which MainService hands back to
     * this keyboard as action_text_input_method; false while no editor is bound.
     */
    override fun commitText(text: String?): Boolean {
        if (currentInputConnection == null) {
            return false
        }
        val message = AppEventMsgBean()
        message.type = AppEventMsgBean.TYPE_APP_EVENT_TEXT_INPUT_METHOD
        // A null text is sent as an empty string, and the caller gets whatever post reports.
        message.msg = text ?: ""
        return AppEventCenter.getInstance().post(message)
    }

    override fun execute(eCommand: IRemoteImeEventListener.ECommandWord?, text: String?): String? {
        // The enter key goes through the event channel and returns null at once, without waiting
        // for the editor action.
        if (eCommand == IRemoteImeEventListener.ECommandWord.sendEntryKey) {
            val message = AppEventMsgBean()
            message.type = AppEventMsgBean.TYPE_APP_EVENT_IME_ACTION_GO
            AppEventCenter.getInstance().post(message)
            return null
        }
        // The editor is used on the main thread, as the system does.
        val task = FutureTask<String?> {
            val connection = currentInputConnection
            when (eCommand) {
                IRemoteImeEventListener.ECommandWord.setImeSelectionAll ->
                    connection?.performContextMenuAction(android.R.id.selectAll)
                // Collapses the selection to its end. ExtractedText offsets are relative to
                // startOffset, so with startOffset 100 and selectionEnd 5 the cursor moves to 105.
                IRemoteImeEventListener.ECommandWord.cancelImeSelection -> {
                    val extracted = connection?.getExtractedText(ExtractedTextRequest(), 0)
                    if (extracted != null) {
                        val end = extracted.startOffset + extracted.selectionEnd
                        connection.setSelection(end, end)
                    }
                }
                else -> {}
            }
            // Every command, including ones the when ignores, returns the text now selected, or
            // null without a connection.
            connection?.getSelectedText(0)?.toString()
        }
        // On the main thread the task runs inline; posting it and then blocking in get would wait
        // on this same thread until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            Handler(Looper.getMainLooper()).post(task)
        }
        return try {
            // Waits at most 5 seconds; a timeout or an exception inside the task is logged and
            // yields null.
            task.get(5, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger2.error("MobileHubIME", "execute $eCommand: $e")
            null
        }
    }

    /** Tells the desktop command server (ImeCommandHandler) the keyboard's state. */
    private fun notifyStatus(status: Int) {
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(Intent(ACTION_STATUS).putExtra("status", status).setPackage(packageName))
    }

    companion object {
        const val ACTION_STATUS = "android.intent.action.MobileHubImeNotify_BROADCAST"
        /**
         * Values of the status extra: 1 created, 2 destroyed, 3 input started, 4 input finished.
         */
        const val STATUS_IN_USE = 1
        const val STATUS_NOT_IN_USE = 2
        const val STATUS_FOCUSED = 3
        const val STATUS_UNFOCUSED = 4
    }

}
