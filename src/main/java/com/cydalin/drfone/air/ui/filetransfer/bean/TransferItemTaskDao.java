/*
 * Room access to transfer_task_table; inserts and deletes accept either varargs or a List, and
 * lookups go by primary key ids or by transferId.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TransferItemTaskDao {
    @Query("SELECT * FROM transfer_task_table")
    List<TransferTask> getAll();

    /**
     * Here the IN list matches the integer primary key, not transferId as in the other two DAOs.
     */
    @Query("SELECT * FROM transfer_task_table WHERE id IN (:ids)")
    List<TransferTask> loadAllByIds(int[] ids);

    @Query("SELECT * FROM transfer_task_table WHERE transferId = (:transferId)")
    List<TransferTask> loadAllById(String transferId);

    @Insert
    void insertAll(TransferTask... users);

    @Insert
    void insertAll(List<TransferTask> users);

    /**
     * Both delete forms match rows by primary key id only.
     */
    @Delete
    void delete(List<TransferTask> transferItem);

    @Delete
    void delete(TransferTask... transferItem);
}
