/*
 * Implements TransferItemTaskDao with prepared SQL against a RoomDatabase. Two adapters built in
 * the constructor turn TransferTask objects into INSERT and DELETE statements; each read method
 * binds its arguments, runs a SELECT and copies cursor columns into new TransferTask objects.
 * Writes run in a transaction marked successful only after the adapter returns, so an exception
 * part way through rolls back the whole batch. Reads close the cursor and release the pooled
 * statement in finally blocks, and every method first asserts that it is not inside a suspending
 * transaction.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransferItemTaskDao_Impl implements TransferItemTaskDao {
  /**
   * Database that every statement runs against; shared by both adapters and all methods.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and fills it from each object through bind().
   */
  private final EntityInsertionAdapter<TransferTask> __insertionAdapterOfTransferTask;

  /**
   * Removes one row per object, keyed by its id.
   */
  private final EntityDeletionOrUpdateAdapter<TransferTask> __deletionAdapterOfTransferTask;

  public TransferItemTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferTask = new EntityInsertionAdapter<TransferTask>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; a task with id
        // 0 gets a fresh id, while id 7 is stored as 7 and, under OR ABORT, fails if 7 already
        // exists.
        return "INSERT OR ABORT INTO `transfer_task_table` (`id`,`transferId`,`pcName`,`roomCode`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferTask value) {
        // Parameter positions 1 to 5 follow the column order in the INSERT text; changing one
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.id);
        // Null strings are bound as SQL NULL through bindNull instead of bindString.
        if (value.transferId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.transferId);
        }
        if (value.pcName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pcName);
        }
        if (value.roomCode == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.roomCode);
        }
        // time is a primitive, so it is always bound, as 0 if never set.
        stmt.bindLong(5, value.time);
      }
    };
    this.__deletionAdapterOfTransferTask = new EntityDeletionOrUpdateAdapter<TransferTask>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row; the other fields of the passed object are ignored.
        return "DELETE FROM `transfer_task_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferTask value) {
        // A task inserted with id 0 keeps 0 in memory, since insert returns nothing, so deleting
        // that same object matches no row.
        stmt.bindLong(1, value.id);
      }
    };
  }

  /**
   * The whole array goes in one transaction: if any row aborts, the exception skips
   * setTransactionSuccessful and endTransaction rolls back rows already written.
   */
  @Override
  public void insertAll(final TransferTask... users) {
    // Throws if called from inside a suspending transaction, where this blocking call must not
    // run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransferTask.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the DELETE once per object in the same transaction; ids with no matching
   * row are passed over without error.
   */
  @Override
  public void delete(final TransferTask... transferItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransferTask.handleMultiple(transferItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row; an empty table gives an empty list, never null.
   */
  @Override
  public List<TransferTask> getAll() {
    final String _sql = "SELECT * FROM transfer_task_table";
    // Takes a statement from Room's shared pool, sized for zero arguments; release() in finally
    // returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned, not copied; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
      final int _cursorIndexOfPcName = CursorUtil.getColumnIndexOrThrow(_cursor, "pcName");
      final int _cursorIndexOfRoomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCode");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // getCount sizes the list up front so it does not grow while filling.
      final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferTask _item;
        _item = new TransferTask();
        // id and time are primitives read without a null check.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // A NULL text column leaves the field null.
        if (_cursor.isNull(_cursorIndexOfTransferId)) {
          _item.transferId = null;
        } else {
          _item.transferId = _cursor.getString(_cursorIndexOfTransferId);
        }
        if (_cursor.isNull(_cursorIndexOfPcName)) {
          _item.pcName = null;
        } else {
          _item.pcName = _cursor.getString(_cursorIndexOfPcName);
        }
        if (_cursor.isNull(_cursorIndexOfRoomCode)) {
          _item.roomCode = null;
        } else {
          _item.roomCode = _cursor.getString(_cursorIndexOfRoomCode);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so neither the cursor nor the pooled statement is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds one placeholder per id: ids {3, 8} give "WHERE id IN (?,?)" with 3 bound at 1 and 8 at
   * 2. A null array throws at ids.length.
   */
  @Override
  public List<TransferTask> loadAllByIds(final int[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM transfer_task_table WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The id count is the only argument count; the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite parameter indexes start at 1.
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
      final int _cursorIndexOfPcName = CursorUtil.getColumnIndexOrThrow(_cursor, "pcName");
      final int _cursorIndexOfRoomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCode");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferTask _item_1;
        _item_1 = new TransferTask();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTransferId)) {
          _item_1.transferId = null;
        } else {
          _item_1.transferId = _cursor.getString(_cursorIndexOfTransferId);
        }
        if (_cursor.isNull(_cursorIndexOfPcName)) {
          _item_1.pcName = null;
        } else {
          _item_1.pcName = _cursor.getString(_cursorIndexOfPcName);
        }
        if (_cursor.isNull(_cursorIndexOfRoomCode)) {
          _item_1.roomCode = null;
        } else {
          _item_1.roomCode = _cursor.getString(_cursorIndexOfRoomCode);
        }
        _item_1.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A null transferId binds NULL, and since "= NULL" is never true in SQL the result is then
   * empty.
   */
  @Override
  public List<TransferTask> loadAllById(final String transferId) {
    final String _sql = "SELECT * FROM transfer_task_table WHERE transferId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transferId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transferId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
      final int _cursorIndexOfPcName = CursorUtil.getColumnIndexOrThrow(_cursor, "pcName");
      final int _cursorIndexOfRoomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "roomCode");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferTask _item;
        _item = new TransferTask();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTransferId)) {
          _item.transferId = null;
        } else {
          _item.transferId = _cursor.getString(_cursorIndexOfTransferId);
        }
        if (_cursor.isNull(_cursorIndexOfPcName)) {
          _item.pcName = null;
        } else {
          _item.pcName = _cursor.getString(_cursorIndexOfPcName);
        }
        if (_cursor.isNull(_cursorIndexOfRoomCode)) {
          _item.roomCode = null;
        } else {
          _item.roomCode = _cursor.getString(_cursorIndexOfRoomCode);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same transaction handling as the varargs delete, taking a List.
   */
  @Override
  public void delete(final List<TransferTask> transferItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransferTask.handleMultiple(transferItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of insertAll; all rows share one transaction and roll back together on failure.
   */
  @Override
  public void insertAll(final List<TransferTask> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransferTask.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed here, since every column maps to an int, long or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
