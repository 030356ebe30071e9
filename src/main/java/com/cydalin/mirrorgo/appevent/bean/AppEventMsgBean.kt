/*
 * A mutable bean describing an app event. It holds an integer type from the TYPE constants, the
 * source app's package and name, text fields, and an action string such as a notification
 * new/remove or a float-key editor action.
 */
package com.cydalin.mirrorgo.appevent.bean

class AppEventMsgBean {

    /**
     * Defaults to 0, which matches none of the TYPE constants.
     */
    var type = 0
    var packageName: String = ""//包名
    var appName: String = ""//应用名称
    var msg: String = ""
    var title: String = ""
    var time: String = ""
    var action: String = ""

    var containsVideoOrImg = false


    companion object {
        /**
         * 停止
         */
        const val TYPE_APP_STOP = 10000
        /**
         * Event codes run from 11 to 25 with 13 unused, stop uses 10000, and no two constants
         * share a value.
         */
        const val TYPE_APP_EVENT_NOTIFY =11//通知消息
        const val TYPE_APP_EVENT_TEXT_INPUT_METHOD =12//切换文本输入法
        const val TYPE_APP_EVENT_IME_ACTION_GO =14//按下回车键
        const val TYPE_APP_FLOAT_HIDE =15//隐藏悬浮键
        const val TYPE_APP_FLOAT_SHOW =16//显示悬浮键
        const val TYPE_APP_FLOAT_SWITCH_EDIT =17//打开键单编辑
        const val TYPE_APP_FLOAT_KEY_UPDATE =18//更新键盘映射
        const val TYPE_APP_SEND_KEY_JSON =19//发送键盘映射JSON

        const val TYPE_APP_FLOAT_EDIT_CANCEL =23//取消编辑

        const val TYPE_APP_FLOAT_SWITCH_MOUSE = 20;

        const val TYPE_APP_IS_AUTHORIZATION = 21;

        const val TYPE_APP_FLOAT_IS_SHOW= 22;


        //FAQ点击
        const val TYPE_FAQ_CLICK = 24;
        //编辑模式响应
        const val TYPE_EDIT_MODE_RESPONSE = 25;

        /**
         * Action strings for the float-key editor; none of them equals any ActionMessageEvent
         * action value.
         */
        const val ACTION_FLOAT_CANCEL = "action_cancel"
        const val ACTION_FLOAT_CLEAR = "action_clear"
        const val ACTION_FLOAT_RESET = "action_reset"
        const val ACTION_FLOAT_SAVE = "action_save"
        const val ACTION_CANCEL_CLEAR = "action_cancel_clear"
        const val ACTION_CANCEL_RESET = "action_cancel_reset"

        /**
         * The notification actions are the bare words new and remove, without the action_ prefix
         * the other action values use.
         */
        const val ACTION_NOTIFY_NEW = "new"    //通知消息
        const val ACTION_NOTIFY_REMOVE = "remove"  //通知消息

    }




}
