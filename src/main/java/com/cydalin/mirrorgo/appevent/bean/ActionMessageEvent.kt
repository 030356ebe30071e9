/*
 * An event that carries an action string chosen from the constants below plus optional data. Three
 * mutable extras can be set by the sender after construction.
 */
package com.cydalin.mirrorgo.appevent.bean

/**
 * data may be null, so readers must check it before use.
 */
class ActionMessageEvent(val action: String, val data: String?) {

    /**
     * These extras are not in the constructor and stay null, false and 0 until set.
     */
    var jsonVersion: String? = null
    var isOpenMode: Boolean = false
    var trialTime: Int = 0

    /**
     * All action strings are distinct values; the key-change and key-update actions share one
     * description but remain separate actions.
     */
    companion object {
        /**
         * 连接变化
         */
        const val ACTION_CONNECT_CHANGE = "action_connect_change"

        /**
         * 停止
         */
        const val ACTION_STOP = "action_stop"

        /**
         * 重新连接
         */
        const val ACTION_RECONNECT = "action_reconnect"

        /**
         * 切换文本输入法
         */
        const val ACTION_TEXT_INPUT_METHOD = "action_text_input_method"

        /**
         * IME_ACTION_GO
         */
        const val ACTION_IME_ACTION_GO = "action_ime_action_go"

        /**
         * 更新键盘映射
         */
        const val ACTION_FLOAT_KEY_CHANGE = "action_float_key_change"

        /**
         *  显示悬浮键
         */
        const val ACTION_FLOAT_SHOW = "action_float_show"

        /**
         *  隐藏悬浮键
         */
        const val ACTION_FLOAT_HIDE = "action_float_hide"

        /**
         *  开关悬浮键编辑
         */
        const val ACTION_FLOAT_SWITCH_EDIT = "action_float_switch_edit"

        /**
         *  更新键盘映射
         */
        const val ACTION_FLOAT_KEY_UPDATE = "action_float_key_update"

        /**
         * 是否已授权
         */
        const val ACTION_IS_AUTHORIZATION = "action_is_authorization"
        
    }


}
