/*
 * Implements AssetStatusDao on the Room database: replace writes a vehicle's status, and
 * getByVehicleAssetId reads its newest row back. Each call wraps its work in a Callable for
 * CoroutinesRoom.execute, whose boolean asks for a transaction. The insertion adapter and the
 * delete statement are built once per DAO and reused. One Converters instance maps times,
 * durations and rest state to columns and back.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of AssetStatusDao, in the form Room 2.4 generates. replace() deletes the
 * vehicle's rows and inserts the new one in a single transaction.
 */
public final class AssetStatusDao_Impl implements AssetStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AssetStatus> __insertionAdapterOfAssetStatus;

  /**
   * One prepared DELETE is shared across calls; each use acquires it and must release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByVehicle;

  private final Converters __converters = new Converters();

  public AssetStatusDao_Impl(AppDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssetStatus = new EntityInsertionAdapter<AssetStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite picks a new _id, while any other
        // id is stored as given. OR ABORT makes a clash with an existing _id fail the insert.
        return "INSERT OR ABORT INTO `AssetStatus` (`eventTime`,`latitude`,`longitude`,`totalEngineHours`,`totalOdometerKm`,`userServerId`,`vehicleAssetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetStatus value) {
        // Bind positions 1 to 11 follow the column order of the INSERT text above, so changing one
        // means changing the other.
        stmt.bindLong(1, __converters.dateTimeToTimestamp(value.getEventTime()));
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, __converters.durationZoneToString(value.getTotalEngineHours()));
        stmt.bindDouble(5, value.getTotalOdometerKm());
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        stmt.bindLong(8, value.getId());
        // The server id is bound as NULL when the status has none.
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        stmt.bindLong(10, __converters.dateTimeToTimestamp(value.getLastChangedDate()));
        stmt.bindString(11, __converters.restStateToString(value.getRestState()));
      }
    };
    this.__preparedStmtOfDeleteByVehicle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM AssetStatus WHERE vehicleAssetId = ?";
      }
    };
  }

  @Override
  public Object replace(final AssetStatus assetStatus, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the finally block, so
        // it goes back for reuse even when a step throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVehicle.acquire();
        _stmt.bindLong(1, assetStatus.getVehicleAssetId());
        __db.beginTransaction();
        try {
          // The delete comes first, so after commit the vehicle is left with this row only.
          _stmt.executeUpdateDelete();
          // The id returned by the insert is written into the given model, so when the incoming id
          // is 0 the caller sees the new _id.
          assetStatus.setId(__insertionAdapterOfAssetStatus.insertAndReturnId(assetStatus));
          // This line is only reached when both the delete and the insert succeed. Otherwise
          // endTransaction rolls back the delete too, and the old status stays.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByVehicle.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByVehicleAssetId(final long vehicleAssetId, final Continuation<? super AssetStatus> $completion) {
    // Sorting by eventTime with LIMIT 1 returns the newest row when a vehicle has more than one.
    final String _sql = "SELECT * FROM AssetStatus WHERE vehicleAssetId = ? ORDER BY eventTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, vehicleAssetId);
    return CoroutinesRoom.execute(__db, false, new Callable<AssetStatus>() {
      @Override
      public AssetStatus call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty result gives null, for a vehicle that has no stored status.
          if (!_cursor.moveToFirst()) {
            return null;
          }
          final AssetStatus _result = new AssetStatus();
          _result.setEventTime(__converters.dateTimeFromTimestamp(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime"))));
          _result.setLatitude(_cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "latitude")));
          _result.setLongitude(_cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "longitude")));
          _result.setTotalEngineHours(__converters.durationZoneFromString(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "totalEngineHours"))));
          _result.setTotalOdometerKm(_cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "totalOdometerKm")));
          _result.setUserServerId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId")));
          _result.setVehicleAssetId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId")));
          _result.setId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")));
          final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          // serverId is checked for NULL so that a missing server id reads back as null.
          _result.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
          _result.setLastChangedDate(__converters.dateTimeFromTimestamp(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate"))));
          _result.setRestState(__converters.restStateFromString(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "restState"))));
          return _result;
        } finally {
          // The cursor and the pooled query are freed in finally, also when a column lookup
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
