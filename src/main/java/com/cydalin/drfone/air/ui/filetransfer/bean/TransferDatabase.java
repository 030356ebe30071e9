/*
 * Room database stored in the file link_transfer_db with two tables, transfer history items and
 * transfer tasks, each reached through its own DAO.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {TransferHistoryItem.class, TransferTask.class}, version = 1)
public abstract class TransferDatabase extends RoomDatabase {

    public abstract TransferHistoryItemDao itemDao();
    public abstract TransferItemTaskDao taskDao();

    // Every call builds a separate database object over the application context.
    public static TransferDatabase getDb(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(),
                TransferDatabase.class, "link_transfer_db").build();
    }
}
