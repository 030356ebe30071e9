/*
 * Room access to transfer_item_table: read all rows or those with given transferIds, insert rows,
 * and delete rows matched by primary key.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TransferHistoryItemDao {
    @Query("SELECT * FROM transfer_item_table")
    List<TransferHistoryItem> getAll();

    @Query("SELECT * FROM transfer_item_table WHERE transferId IN (:ids)")
    List<TransferHistoryItem> loadAllByIds(String[] ids);

    /**
     * Returns a list because transferId is not unique and several rows can share it.
     */
    @Query("SELECT * FROM transfer_item_table WHERE transferId = (:transferId)")
    List<TransferHistoryItem> loadAllById(String transferId);

    @Insert
    void insertAll(TransferHistoryItem... users);

    /**
     * Only each object's primary key id decides which row is removed.
     */
    @Delete
    void delete(TransferHistoryItem... transferItem);
}
