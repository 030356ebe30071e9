/*
 * Contract for a remote input-method handler: execute runs one ECommandWord with an optional text
 * and returns a string, and commitText enters text and reports success.
 */
package com.cydalin.mobilego.daemon;

public interface IRemoteImeEventListener {
    public enum ECommandWord {
        setImeSelectionAll,             // 全选
        cancelImeSelection,             // 取消选中
        getImeSelectionText,            // 获取选中内容
        sendEntryKey                    // 发送回车键
    }

    public String execute(ECommandWord eCommand, String text);

    public boolean commitText(String text);
}
