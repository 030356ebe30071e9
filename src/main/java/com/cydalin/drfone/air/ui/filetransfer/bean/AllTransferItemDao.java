/*
 * Room queries, inserts, deletes and updates over all_transfer_item_table; the lookups go by
 * transferId rather than by the primary key id.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AllTransferItemDao {
    @Query("SELECT * FROM all_transfer_item_table")
    List<TransferItem> getAll();

    /**
     * transferId is not declared unique, so any number of rows can match each given id.
     */
    @Query("SELECT * FROM all_transfer_item_table WHERE transferId IN (:ids)")
    List<TransferItem> loadAllByIds(String[] ids);

    @Query("SELECT * FROM all_transfer_item_table WHERE transferId = (:transferId)")
    List<TransferItem> loadAllById(String transferId);

    /**
     * Both insert forms use Room's default abort strategy, and TransferItem's id is not generated,
     * so each row needs an id not already stored.
     */
    @Insert
    void insertAll(TransferItem... items);

    @Insert
    void insertAll(List<TransferItem> items);

    @Delete
    void delete(TransferItem... transferItem);

    /**
     * The row is found by its primary key id; the other fields are overwritten.
     */
    @Update
    void update(TransferItem item);
}
