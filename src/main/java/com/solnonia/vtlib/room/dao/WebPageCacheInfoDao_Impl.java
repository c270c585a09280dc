/*
 * Runs the web page cache queries on the Room database as plain blocking calls. getExpired binds a
 * cutoff time, reads each matching row into a WebPageCacheInfo with both timestamp columns turned
 * into times through Converters, and sets the id last; delete removes one entity by its `_id`.
 * Each method first checks that no coroutine-based transaction is open on the database.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.WebPageCacheInfo;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of WebPageCacheInfoDao, in the form Room 2.4 generates for blocking calls.
 */
public final class WebPageCacheInfoDao_Impl implements WebPageCacheInfoDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<WebPageCacheInfo> __deletionAdapterOfWebPageCacheInfo;

  private final Converters __converters = new Converters();

  public WebPageCacheInfoDao_Impl(AppDatabase __db) {
    this.__db = __db;
    // Prepared once and reused by every delete; only the entity's id is bound, so its other fields
    // play no part.
    this.__deletionAdapterOfWebPageCacheInfo = new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WebPageCacheInfo` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void delete(final WebPageCacheInfo info) {
    __db.assertNotSuspendingTransaction();
    // handle runs inside the transaction; if it throws, setTransactionSuccessful is skipped and
    // endTransaction in finally rolls the delete back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfWebPageCacheInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WebPageCacheInfo> getExpired(final long now) {
    // Strictly earlier: with now 1000, an entry expiring at 999 is returned, one at 1000 is not.
    final String _sql = "SELECT * FROM WebPageCacheInfo WHERE cacheExpirationTimestamp < ?";
    // Pooled query with one argument slot; release in finally gives it back even if reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, now);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCacheUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheUrl");
      final int _cursorIndexOfCacheTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimestamp");
      final int _cursorIndexOfCacheExpirationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheExpirationTimestamp");
      final List<WebPageCacheInfo> _result = new ArrayList<WebPageCacheInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WebPageCacheInfo _item = new WebPageCacheInfo(_cursor.getString(_cursorIndexOfCacheUrl),
            __converters.dateTimeFromTimestamp(_cursor.getLong(_cursorIndexOfCacheTimestamp)),
            __converters.dateTimeFromTimestamp(_cursor.getLong(_cursorIndexOfCacheExpirationTimestamp)));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
