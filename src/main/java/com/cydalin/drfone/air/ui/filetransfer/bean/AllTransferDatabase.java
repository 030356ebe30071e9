/*
 * Room database stored in the file all_link_transfer_db, holding TransferItem rows and reached
 * through AllTransferItemDao.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {TransferItem.class}, version = 1)
public abstract class AllTransferDatabase extends RoomDatabase {

    public abstract AllTransferItemDao itemDao();

    // Each call builds a separate database object from the application context, so an Activity
    // passed in is not retained.
    public static AllTransferDatabase getDb(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(),
                AllTransferDatabase.class, "all_link_transfer_db").build();
    }
}
