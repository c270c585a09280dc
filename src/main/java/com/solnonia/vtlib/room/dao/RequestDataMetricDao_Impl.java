/*
 * Stores one record per HTTP request for a blocking caller: url, start and end times, the
 * compressed and plain sizes of the request and response, and the user. The single insert runs its
 * own transaction on the calling thread and returns the new row id.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

/**
 * Room implementation of RequestDataMetricDao, in the form Room 2.4 generates for a blocking
 * insert.
 */
public final class RequestDataMetricDao_Impl implements RequestDataMetricDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RequestDataMetric> __insertionAdapterOfRequestDataMetric;

  private final Converters __converters = new Converters();

  public RequestDataMetricDao_Impl(AppDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestDataMetric = new EntityInsertionAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL so SQLite assigns the key; a non-zero id that already exists
        // throws under OR ABORT.
        return "INSERT OR ABORT INTO `RequestDataMetric` (`_id`,`url`,`startTimestamp`,`endTimestamp`,`compressedRequestLength`,`requestLength`,`compressedResponseLength`,`responseLength`,`user`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDataMetric value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUrl());
        // Both timestamps are stored as the numbers Converters.dateTimeToTimestamp returns.
        stmt.bindLong(3, __converters.dateTimeToTimestamp(value.getStartTimestamp()));
        stmt.bindLong(4, __converters.dateTimeToTimestamp(value.getEndTimestamp()));
        stmt.bindLong(5, value.getCompressedRequestLength());
        stmt.bindLong(6, value.getRequestLength());
        stmt.bindLong(7, value.getCompressedResponseLength());
        stmt.bindLong(8, value.getResponseLength());
        stmt.bindString(9, value.getUser());
      }
    };
  }

  @Override
  public long insert(final RequestDataMetric requestDataMetric) {
    // This is Room's check that the blocking call is not made from inside a suspending transaction
    // on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On failure, setTransactionSuccessful is skipped and endTransaction rolls the insert back
      // before the exception leaves.
      long _result = __insertionAdapterOfRequestDataMetric.insertAndReturnId(requestDataMetric);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
