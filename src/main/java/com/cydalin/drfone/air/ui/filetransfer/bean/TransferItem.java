/*
 * Room entity for all_transfer_item_table describing one transfer with its live status: state,
 * progress and update time on top of the file fields, plus a free content string.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "all_transfer_item_table")
public class TransferItem {

    @PrimaryKey
    public int id;

    /**
     * Transfer id.
     */
    public String transferId;

    /**
     * 手机名称.
     */
    public String pcName;

    /**
     * 传输文件消息ID.
     */
    public long msgId;

    /**
     * 传输的文件名.
     */
    public String fileName;
    /**
     * 文件长度.
     */
    public long length;
    /**
     * 传输文件类型.
     */
    public TransferType transferType;

    /**
     * Starts as an empty string rather than null.
     */
    public String mimeType = "";

    public TransferState state;

    /**
     * Send or receive.
     */
    public boolean send;

    /**
     * 传输进度.
     */
    public long progress;

    /**
     * File path
     */
    public String path;

    /**
     * Transfer time.
     */
    public long time;

    /**
     * Update time.
     */
    public long updateTime;

    public String content;

    /**
     * Prints only some fields; pcName, msgId, mimeType, send, progress and updateTime are left
     * out.
     */
    @Override
    public String toString() {
        return "TransferItem{" +
                "id=" + id +
                ", transferId='" + transferId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", length=" + length +
                ", transferType=" + transferType +
                ", state=" + state +
                ", path='" + path + '\'' +
                ", time=" + time +
                ", content='" + content + '\'' +
                '}';
    }
}
