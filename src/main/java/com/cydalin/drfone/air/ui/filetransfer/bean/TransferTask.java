/*
 * Room entity for a transfer_task_table row that ties a transferId to a pc name, a roomCode and a
 * time.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "transfer_task_table")
public class TransferTask {

    /**
     * Leave at 0 on insert so the generated DAO's nullif lets SQLite assign the key.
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

    public String roomCode;

    /**
     * Transfer time.
     */
    public long time;

    @Override
    public String toString() {
        return "TransferTask{" +
                "id=" + id +
                ", transferId='" + transferId + '\'' +
                ", pcName='" + pcName + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", time=" + time +
                '}';
    }
}
