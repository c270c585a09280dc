/*
 * Queues unassigned events, each holding engine hours, a GPS time, a position and an odometer
 * reading, any of which may be null. insert adds one event and returns its new id. getAll reads up
 * to a bound number of rows in the order SQLite returns them. delete removes a list by id in one
 * transaction. Writes run on Room's transaction dispatcher and the read on its query dispatcher,
 * each closing its cursor or transaction in finally.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.UnassignedInterEvent;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room implementation of UnassignedInterEventDao over the UnassignedInterEvent table, written in
 * the form Room 2.4 generates. Each write runs in its own transaction.
 */
public final class UnassignedInterEventDao_Impl implements UnassignedInterEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UnassignedInterEvent> __insertionAdapterOfUnassignedInterEvent;

  private final EntityDeletionOrUpdateAdapter<UnassignedInterEvent> __deletionAdapterOfUnassignedInterEvent;

  private final Converters __converters = new Converters();

  public UnassignedInterEventDao_Impl(AppDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnassignedInterEvent = new EntityInsertionAdapter<UnassignedInterEvent>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns a new one.
        return "INSERT OR ABORT INTO `UnassignedInterEvent` (`engineHours`,`gpsDateTime`,`latitude`,`longitude`,`odometer`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
        // Each nullable value is bound as NULL when absent, so a missing reading stays distinct
        // from 0.0.
        if (value.getEngineHours() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getEngineHours());
        }
        // The GPS time is stored as the number Converters returns, or NULL when the converter
        // gives null.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getGpsDateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLongitude());
        }
        if (value.getOdometer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getOdometer());
        }
        // The id slot feeds the nullif in the SQL, so a new event with id 0 gets a key from
        // SQLite.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__deletionAdapterOfUnassignedInterEvent = new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on `id` only, so an event read with getAll is removed even if its
        // readings changed since.
        return "DELETE FROM `UnassignedInterEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Object insert(final UnassignedInterEvent event, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // This is the stored row's id, which the caller needs to delete or refer to the event
          // later.
          long _result = __insertionAdapterOfUnassignedInterEvent.insertAndReturnId(event);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<UnassignedInterEvent> events, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The total starts at 0, so an empty list commits nothing and returns 0.
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple adds up rows removed per event, so events already gone add nothing to
          // the total.
          _total +=__deletionAdapterOfUnassignedInterEvent.handleMultiple(events);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final int limit, final Continuation<? super List<UnassignedInterEvent>> $completion) {
    final String _sql = "SELECT * FROM UnassignedInterEvent LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The limit is bound as a long; 10 returns at most ten rows, and since there is no ORDER BY
    // the rows come in SQLite's order.
    _statement.bindLong(1, limit);
    return CoroutinesRoom.execute(__db, false, new Callable<List<UnassignedInterEvent>>() {
      @Override
      public List<UnassignedInterEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each index lookup throws if SELECT * lacks that column, rather than leaving a field at
          // its default.
          final int _cursorIndexOfEngineHours = CursorUtil.getColumnIndexOrThrow(_cursor, "engineHours");
          final int _cursorIndexOfGpsDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDateTime");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<UnassignedInterEvent> _result = new ArrayList<UnassignedInterEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Double _tmpEngineHours = _cursor.isNull(_cursorIndexOfEngineHours) ? null : _cursor.getDouble(_cursorIndexOfEngineHours);
            final Long _tmp = _cursor.isNull(_cursorIndexOfGpsDateTime) ? null : _cursor.getLong(_cursorIndexOfGpsDateTime);
            final Double _tmpLatitude = _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude);
            final Double _tmpLongitude = _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude);
            final Double _tmpOdometer = _cursor.isNull(_cursorIndexOfOdometer) ? null : _cursor.getDouble(_cursorIndexOfOdometer);
            // The constructor takes only the readings; the id is set separately on the next line,
            // so the returned item can be passed to delete.
            final UnassignedInterEvent _item = new UnassignedInterEvent(_tmpEngineHours, __converters.dateTimeFromTimestamp(_tmp), _tmpLatitude, _tmpLongitude, _tmpOdometer);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
