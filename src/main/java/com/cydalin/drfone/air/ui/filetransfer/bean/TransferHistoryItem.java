/*
 * Room entity for one row of transfer_item_table that records a transferred file: the transferId
 * and pc name it belongs to, its message id, name, size, type, direction, path and time.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "transfer_item_table")
public class TransferHistoryItem {

    /**
     * Room assigns the key when the object is inserted with id left at 0.
     */
    @PrimaryKey(autoGenerate = true)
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
     * Starts as an empty string, not null, so a row inserted without a MIME type stores an empty
     * value.
     */
    public String mimeType = "";

    /**
     * Send or receive.
     */
    public boolean send;

    /**
     * File path
     */
    public String path;

    /**
     * Transfer time.
     */
    public long time;

    /**
     * Includes every field, for logging.
     */
    @Override
    public String toString() {
        return "TransferHistoryItem{" +
                "id=" + id +
                ", transferId='" + transferId + '\'' +
                ", pcName='" + pcName + '\'' +
                ", msgId=" + msgId +
                ", fileName='" + fileName + '\'' +
                ", length=" + length +
                ", transferType=" + transferType +
                ", mimeType='" + mimeType + '\'' +
                ", send=" + send +
                ", path='" + path + '\'' +
                ", time=" + time +
                '}';
    }
}
