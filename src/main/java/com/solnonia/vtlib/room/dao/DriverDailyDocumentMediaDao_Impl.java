/*
 * Maps DriverDailyDocumentMedia entities to and from their table for the coroutine-based DAO.
 * Three statement adapters, built once in the constructor, bind an entity's fields: insert and
 * update share __bind, and delete binds only the key. The six plain writes each run on Room's
 * transaction dispatcher inside begin, setTransactionSuccessful and end, so a batch either commits
 * whole or rolls back whole. Reads run without a transaction and turn cursor rows into entities,
 * single longs or id pairs. The three-flag update runs the inherited BaseDao logic inside
 * withTransaction, so its steps commit together.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room implementation of DriverDailyDocumentMediaDao over the DriverDailyDocumentMedia table, in
 * the form Room 2.4 generates. Each write runs in its own transaction.
 */
public final class DriverDailyDocumentMediaDao_Impl extends DriverDailyDocumentMediaDao {
  private final RoomDatabase __db;

  /**
   * Holds one compiled INSERT statement, reused by both _insert overloads.
   */
  private final EntityInsertionAdapter<DriverDailyDocumentMedia> __insertionAdapterOfDriverDailyDocumentMedia;

  /**
   * Holds one keyed DELETE statement, reused by both delete overloads.
   */
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia> __deletionAdapterOfDriverDailyDocumentMedia;

  /**
   * Holds one keyed UPDATE statement, reused by both plain update overloads.
   */
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia> __updateAdapterOfDriverDailyDocumentMedia;

  /**
   * A single Converters instance serves the date and rest-state columns in both directions.
   */
  private final Converters __converters = new Converters();

  public DriverDailyDocumentMediaDao_Impl(AppDatabase __db) {
    // BaseDao receives the same database; this class keeps its own reference for the adapters and
    // transactions.
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfDriverDailyDocumentMedia = new EntityInsertionAdapter<DriverDailyDocumentMedia>(__db) {
      @Override
      public String createQuery() {
        // The id passes through nullif, so a media with id 0 gets a key chosen by SQLite. A
        // non-zero id is inserted as given, and under OR ABORT it throws if that key is already
        // taken.
        return "INSERT OR ABORT INTO `DriverDailyDocumentMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        // Insert uses the same six slots as the update, so both store the columns identically.
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfDriverDailyDocumentMedia = new EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so an entity whose id matches no row deletes nothing and counts
        // 0.
        return "DELETE FROM `DriverDailyDocumentMedia` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverDailyDocumentMedia = new EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia>(__db) {
      @Override
      public String createQuery() {
        // `_id` is both set and matched, and both slots are bound from the same getId, so the key
        // never changes; under OR ABORT a constraint failure throws and backs out the statement.
        return "UPDATE OR ABORT `DriverDailyDocumentMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        __bind(stmt, value);
        stmt.bindLong(7, value.getId());
      }
    };
  }

  // Binds the six columns in table order; the update adds the key after them.
  private void __bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
    // Only serverId gets a null check; the other values are bound exactly as the getters and
    // converters return them.
    stmt.bindString(1, value.getAbsolutePath());
    stmt.bindLong(2, value.getModelReferenceId());
    stmt.bindLong(3, value.getId());
    if (value.getSid() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getSid());
    }
    // The date is stored as the number Converters.dateTimeToTimestamp returns, and restState as
    // Converters' string form; the cursor converter reads both back through the same Converters.
    stmt.bindLong(5, __converters.dateTimeToTimestamp(value.getLastChangedDate()));
    stmt.bindString(6, __converters.restStateToString(value.getRestState()));
  }

  @Override
  public Object _insert(final List<? extends DriverDailyDocumentMedia> objects,
      Continuation<? super List<Long>> $completion) {
    // true sends the work to Room's transaction dispatcher, and the ids come back in the same
    // order as objects.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // If any insert in the list throws, setTransactionSuccessful is skipped and
          // endTransaction rolls back the whole list, so none of it is stored.
          List<Long> _result = __insertionAdapterOfDriverDailyDocumentMedia.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object _insert(final DriverDailyDocumentMedia obj, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // This is the new row id; for an entity with id 0 it is the key SQLite assigned, which
          // the caller can keep.
          long _result = __insertionAdapterOfDriverDailyDocumentMedia.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DriverDailyDocumentMedia obj, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed for this one key.
          int _result = __deletionAdapterOfDriverDailyDocumentMedia.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends DriverDailyDocumentMedia> objects,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple sums the per-entity counts; for example, three entities of which one is
          // already gone give 2.
          int _result = __deletionAdapterOfDriverDailyDocumentMedia.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DriverDailyDocumentMedia obj, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // This counts rows with the entity's _id, so a row that is missing yields 0 and is not
          // inserted.
          int _result = __updateAdapterOfDriverDailyDocumentMedia.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends DriverDailyDocumentMedia> objects,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = __updateAdapterOfDriverDailyDocumentMedia.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DriverDailyDocumentMedia obj, final boolean deleteRestState,
      final boolean deleteIfDraft, Continuation<? super Integer> $completion) {
    // withTransaction keeps every read and write of the inherited update in one transaction, so
    // they commit or roll back together.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        // DriverDailyDocumentMediaDao_Impl.super reaches the BaseDao implementation rather than
        // this override, so the call does not loop back here.
        return DriverDailyDocumentMediaDao_Impl.super.update(obj, deleteRestState, deleteIfDraft, __cont);
      }
    }, $completion);
  }

  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<? extends DriverDailyDocumentMedia>> $completion) {
    // false marks a read, which runs on the query dispatcher without opening a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<? extends DriverDailyDocumentMedia>>() {
      @Override
      public List<? extends DriverDailyDocumentMedia> call() throws Exception {
        // The cursor is neither copied nor cancellable, and it is closed in finally even when row
        // conversion throws.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getCount presizes the list, and the loop walks the cursor once from before its first
          // row.
          final List<DriverDailyDocumentMedia> _result = new ArrayList<DriverDailyDocumentMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriverDailyDocumentMedia _item;
            // Column positions are looked up again for each row, so a query may select any subset
            // of columns and still yield entities.
            _item = __entityCursorConverter_comSolnoniaVtlibMediaDriverDailyDocumentMedia(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * Reads only column 0 of the first row. The result is null both when there is no row and when
   * that value is NULL, so a caller gets the same answer in both cases. Further rows and columns
   * are ignored.
   */
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * The query's result must name its columns serverId and _id. A column missing from the result
   * becomes 0 in every item rather than an error. Each item is built with the server id first and
   * the local id second.
   */
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<ServerIdToLocalId>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // Both positions are found once, before the loop; -1 marks a column the query did not
          // return.
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpSid;
            if (_cursorIndexOfSid == -1) {
              // 0 stands in for a missing serverId column, so it cannot be told apart from a
              // stored 0.
              _tmpSid = 0;
            } else {
              _tmpSid = _cursor.getLong(_cursorIndexOfSid);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item = new ServerIdToLocalId(_tmpSid,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * One entry per row, taken from column 0. A NULL value stays as a null element, so the list size
   * always equals the row count.
   */
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * Example: `SELECT _id, serverId FROM DriverDailyDocumentMedia` yields entities with id and sid
   * set, while path, reference, date and state keep their defaults.
   */
  private DriverDailyDocumentMedia __entityCursorConverter_comSolnoniaVtlibMediaDriverDailyDocumentMedia(
      Cursor cursor) {
    final DriverDailyDocumentMedia _entity = new DriverDailyDocumentMedia();
    final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndex(cursor, "absolutePath");
    final int _cursorIndexOfModelReferenceId = CursorUtil.getColumnIndex(cursor, "modelReferenceId");
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "_id");
    final int _cursorIndexOfSid = CursorUtil.getColumnIndex(cursor, "serverId");
    final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndex(cursor, "lastChangedDate");
    final int _cursorIndexOfRestState = CursorUtil.getColumnIndex(cursor, "restState");
    // A column the query did not select leaves the entity's default in place.
    if (_cursorIndexOfAbsolutePath != -1) {
      _entity.setAbsolutePath(cursor.getString(_cursorIndexOfAbsolutePath));
    }
    if (_cursorIndexOfModelReferenceId != -1) {
      _entity.setModelReferenceId(cursor.getLong(_cursorIndexOfModelReferenceId));
    }
    if (_cursorIndexOfId != -1) {
      _entity.setId(cursor.getLong(_cursorIndexOfId));
    }
    if (_cursorIndexOfSid != -1) {
      // serverId keeps NULL as null, while the other numeric columns are read with getLong
      // directly.
      _entity.setSid(cursor.isNull(_cursorIndexOfSid) ? null : cursor.getLong(_cursorIndexOfSid));
    }
    if (_cursorIndexOfLastChangedDate != -1) {
      _entity.setLastChangedDate(__converters.dateTimeFromTimestamp(cursor.getLong(_cursorIndexOfLastChangedDate)));
    }
    if (_cursorIndexOfRestState != -1) {
      // restState is read from its stored string by the same Converters that wrote it in __bind.
      _entity.setRestState(__converters.restStateFromString(cursor.getString(_cursorIndexOfRestState)));
    }
    return _entity;
  }
}
