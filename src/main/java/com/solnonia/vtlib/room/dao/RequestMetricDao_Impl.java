/*
 * Keeps one timestamp row per user, object type and method. insert writes through a
 * replace-on-conflict statement, so storing a metric for an existing key overwrites it. get looks
 * that key up and maps the first row back through Converters, returning null when none exists.
 * Both calls run on Room's coroutine dispatchers: the write inside a transaction, the read without
 * one.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.RequestMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of RequestMetricDao, in the form Room 2.4 generates. The key is
 * (userServerId, objectType, method), so an insert replaces the row with the same key.
 */
public final class RequestMetricDao_Impl implements RequestMetricDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RequestMetric> __insertionAdapterOfRequestMetric;

  private final Converters __converters = new Converters();

  public RequestMetricDao_Impl(AppDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestMetric = new EntityInsertionAdapter<RequestMetric>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif and no generated key; the row is identified by its own values, so OR
        // REPLACE removes the conflicting row and writes this one.
        return "INSERT OR REPLACE INTO `RequestMetric` (`objectType`,`timestamp`,`userServerId`,`method`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestMetric value) {
        stmt.bindString(1, value.getObjectType());
        // A null timestamp is stored as NULL instead of failing; get maps it back through the
        // converter.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // The user id is bound as a plain long, while objectType and method are bound as strings.
        stmt.bindLong(3, value.getUserServerId());
        stmt.bindString(4, value.getMethod());
      }
    };
  }

  @Override
  public Object insert(final RequestMetric requestMetric, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // No id is returned, since the key is the row's own values.
          __insertionAdapterOfRequestMetric.insert(requestMetric);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final long userServerId, final String objectType, final String method,
      final Continuation<? super RequestMetric> $completion) {
    final String _sql = "SELECT * FROM RequestMetric WHERE userServerId = ? AND objectType = ? AND method = ?";
    // The pooled statement is bound on the caller's thread before execute, then released in
    // finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, userServerId);
    _statement.bindString(2, objectType);
    _statement.bindString(3, method);
    return CoroutinesRoom.execute(__db, false, new Callable<RequestMetric>() {
      @Override
      public RequestMetric call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each lookup throws if SELECT * no longer returns that column, rather than leaving a
          // field at its default.
          final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
          final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          // No matching row yields null; rows after the first are ignored.
          if (!_cursor.moveToFirst()) {
            return null;
          }
          final Long _tmp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp);
          // The constructor takes objectType, timestamp, userServerId and method in this order,
          // matching the entity's fields rather than the column order.
          return new RequestMetric(_cursor.getString(_cursorIndexOfObjectType), __converters.dateTimeFromTimestamp(_tmp),
              _cursor.getLong(_cursorIndexOfUserServerId), _cursor.getString(_cursorIndexOfMethod));
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
