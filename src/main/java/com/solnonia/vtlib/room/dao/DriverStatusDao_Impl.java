/*
 * Stores and loads DriverStatus records in the DriverStatus table through Room, turning each
 * entity into 32 bound column values on write and rebuilding it from a cursor on read. Writes go
 * through an insertion adapter, a delete adapter, an update adapter and one shared DELETE
 * statement, all built once in the constructor and reused by every call. Each public method hands
 * its work to CoroutinesRoom.execute or RoomDatabaseKt.withTransaction, so it runs as a suspending
 * call and reports its result through the Continuation argument. Column order in the insert and
 * update SQL must stay in step with the bind positions, and reads must use the Converters method
 * paired with the one used on write so values round-trip.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos_rules.model.EventType;
import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * DAO over the DriverStatus table that extends DriverStatusDao; some overrides run their own SQL,
 * while others only wrap the base class's version of the same method in a database transaction.
 */
public final class DriverStatusDao_Impl extends DriverStatusDao {
  /**
   * Database handle used to open transactions, run cursor queries and pick the coroutine
   * dispatcher; the same object is also given to the superclass constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes new rows with INSERT OR ABORT, so a constraint conflict throws instead of replacing or
   * skipping the row.
   */
  private final EntityInsertionAdapter<DriverStatus> __insertionAdapterOfDriverStatus;

  /**
   * Deletes rows matched only by the entity's _id; no other field of the entity takes part in the
   * match.
   */
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __deletionAdapterOfDriverStatus;

  /**
   * Rewrites every column of the row whose _id equals the entity's id, using UPDATE OR ABORT.
   */
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __updateAdapterOfDriverStatus;

  /**
   * Reusable DELETE statement for deleteStatuses; each use must acquire it and then release it, so
   * the compiled statement can be shared between calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatuses;

  /**
   * One Converters instance shared by all bind and read paths, so the encoding used when writing a
   * column matches the decoding used when reading it back.
   */
  private final Converters __converters = new Converters();

  public DriverStatusDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    // The insert SQL lists 32 columns, and bind below fills placeholder N with column N of that
    // list, so adding, removing or reordering a column means changing the SQL and every bind
    // position together.
    this.__insertionAdapterOfDriverStatus = new EntityInsertionAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL; an entity whose id is still 0 is therefore
        // inserted without an explicit key value, while an id of 42 is written as 42.
        return "INSERT OR ABORT INTO `DriverStatus` (`accountServerId`,`assetId`,`availableBreak`,`availableCycle`,`availableDrive`,`availableShift`,`engineHours`,`eventTime`,`eventType`,`fuelLevel`,`gainTimeHowMuch`,`gainTimeHowMuchNextDay`,`gainTimeWhen`,`gainTimeWhich`,`gpsSource`,`heading`,`latitude`,`longitude`,`location`,`mobileOSVersion`,`nextViolation`,`nextViolationTimestamp`,`odometerKm`,`softwareVersion`,`speedKph`,`userServerId`,`vbusConnected`,`vehiclePowerOn`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // accountServerId is a primitive long, so it is bound without a null check; nullable
        // wrappers such as assetId bind NULL when absent.
        stmt.bindLong(1, value.getAccountServerId());
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        // durationZoneToString returns a Long here; a null result from the converter becomes SQL
        // NULL, otherwise the number is stored as an integer column.
        final Long _tmp = __converters.durationZoneToString(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationZoneToString(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationZoneToString(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationZoneToString(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationZoneToString(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        // Date-time fields go through dateTimeToTimestamp and are stored as integers;
        // deleteStatuses later compares eventTime against a raw long, so callers must pass a value
        // in this same encoding.
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // eventType is stored as text produced by eventTypeToString; reads decode it with
        // eventTypeFromString, which must accept every string this converter can produce.
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationZoneToString(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationZoneToString(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        // heading, latitude and longitude are primitives and cannot be null, so they are bound
        // straight from the getters with no NULL branch.
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        // booleanToInt yields a primitive int, so vbusConnected and vehiclePowerOn are always
        // bound as numbers and never as NULL.
        final int _tmp_12 = __converters.booleanToInt(value.getVbusConnected());
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = __converters.booleanToInt(value.getVehiclePowerOn());
        stmt.bindLong(28, _tmp_13);
        // The id goes to the placeholder wrapped in nullif, so this is where an id of 0 is turned
        // into NULL by the SQL.
        stmt.bindLong(29, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        // restState is placed last, at position 32, matching the final column in the insert list.
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
      }
    };
    // Used by both delete overloads; handle and handleMultiple return how many rows the DELETE
    // removed.
    this.__deletionAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DriverStatus` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // Only the id is bound, so an entity whose id matches no row deletes nothing and adds 0 to
        // the count.
        stmt.bindLong(1, value.getId());
      }
    };
    // Used by both plain update overloads; the returned count is the number of rows the UPDATE
    // changed.
    this.__updateAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // The SET list has 32 placeholders and the WHERE clause adds a 33rd, so bind must fill 33
        // positions in this order.
        return "UPDATE OR ABORT `DriverStatus` SET `accountServerId` = ?,`assetId` = ?,`availableBreak` = ?,`availableCycle` = ?,`availableDrive` = ?,`availableShift` = ?,`engineHours` = ?,`eventTime` = ?,`eventType` = ?,`fuelLevel` = ?,`gainTimeHowMuch` = ?,`gainTimeHowMuchNextDay` = ?,`gainTimeWhen` = ?,`gainTimeWhich` = ?,`gpsSource` = ?,`heading` = ?,`latitude` = ?,`longitude` = ?,`location` = ?,`mobileOSVersion` = ?,`nextViolation` = ?,`nextViolationTimestamp` = ?,`odometerKm` = ?,`softwareVersion` = ?,`speedKph` = ?,`userServerId` = ?,`vbusConnected` = ?,`vehiclePowerOn` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // Positions 1 to 32 repeat the insertion binding exactly; a change to one binder has to be
        // made in the other too.
        stmt.bindLong(1, value.getAccountServerId());
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        final Long _tmp = __converters.durationZoneToString(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationZoneToString(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationZoneToString(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationZoneToString(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationZoneToString(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationZoneToString(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationZoneToString(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        final int _tmp_12 = __converters.booleanToInt(value.getVbusConnected());
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = __converters.booleanToInt(value.getVehiclePowerOn());
        stmt.bindLong(28, _tmp_13);
        // The id is also written into _id, which sets the key to the value it already has; for an
        // entity with id 7, positions 29 and 33 both receive 7.
        stmt.bindLong(29, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
        // The 33rd placeholder is the WHERE key; if no row has this id the update changes 0 rows
        // and does not insert one.
        stmt.bindLong(33, value.getId());
      }
    };
    // SharedSQLiteStatement compiles this DELETE once and hands the same statement back while it
    // is not in use, instead of compiling it on each call.
    this.__preparedStmtOfDeleteStatuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strictly less than: with a cutoff of 1000, a row whose eventTime is
        // 999 is deleted and one at exactly 1000 is kept; only rows of the given user are touched.
        final String _query = "DELETE FROM DriverStatus WHERE eventTime < ? AND userServerId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts all entities and returns their new row ids in the same order as the input list.
   */
  @Override
  public Object _insert(final List<? extends DriverStatus> entities,
      final Continuation<? super List<Long>> p1) {
    // The true flag marks the callable as transactional, so Room runs it on its transaction
    // dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // All rows go in under one transaction: if any insert aborts, endTransaction runs without
        // setTransactionSuccessful and none of the list is kept.
        __db.beginTransaction();
        try {
          // Each returned id is the row id SQLite gave that insert; for an entity with id 0 this
          // is the key SQLite assigned after nullif produced NULL.
          List<Long> _result = __insertionAdapterOfDriverStatus.insertAndReturnIdsList(entities);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction in finally closes the transaction on both paths; it commits only when
          // setTransactionSuccessful was reached.
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Inserts one entity and returns its new row id; a conflict throws and rolls the transaction
   * back.
   */
  @Override
  public Object _insert(final DriverStatus entity, final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfDriverStatus.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Deletes the row with this entity's id and returns 1 if it existed or 0 if not.
   */
  @Override
  public Object delete(final DriverStatus entity, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // _total starts at 0 and takes the adapter's count, so the result is the number of rows
          // removed.
          _total +=__deletionAdapterOfDriverStatus.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Deletes every entity in the list inside one transaction and returns the total number of rows
   * removed; an empty list removes nothing and returns 0.
   */
  @Override
  public Object delete(final List<? extends DriverStatus> entities,
      final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per entity and sums the counts; duplicate entities
          // count once, since the second DELETE finds no row.
          _total +=__deletionAdapterOfDriverStatus.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Overwrites the stored row that has this entity's id and returns how many rows changed, 0 or 1.
   */
  @Override
  public Object update(final DriverStatus entity, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverStatus.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Updates each entity in one transaction and returns the summed row count; a failure on any one
   * rolls back all of them.
   */
  @Override
  public Object update(final List<? extends DriverStatus> entities,
      final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverStatus.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Runs the base class update with the two flags inside RoomDatabaseKt.withTransaction, so every
   * database call that base method makes commits together or is rolled back together if it throws.
   */
  @Override
  public Object update(final DriverStatus entity, final boolean removeSyncFlags,
      final boolean notifyMasterServer, final Continuation<? super Integer> p3) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        // The qualified super call reaches DriverStatusDao's body; calling update here without
        // super would call this override again.
        return DriverStatusDao_Impl.super.update(entity, removeSyncFlags, notifyMasterServer, __cont);
      }
    }, p3);
  }

  /**
   * Wraps the base insertNewDriverStatus in one suspending transaction, so what it writes and
   * deletes with the given deleteStmts value is applied as a single unit.
   */
  @Override
  public Object insertNewDriverStatus(final DriverStatus driverStatus, final int deleteStmts,
      final Continuation<? super Unit> p2) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        return DriverStatusDao_Impl.super.insertNewDriverStatus(driverStatus, deleteStmts, __cont);
      }
    }, p2);
  }

  /**
   * Wraps the base deleteBatch in one transaction, so a partial batch is never committed when the
   * base method throws.
   */
  @Override
  public Object deleteBatch(final List<DriverStatus> entities,
      final Continuation<? super Integer> p1) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.deleteBatch(entities, __cont);
      }
    }, p1);
  }

  /**
   * Wraps the base deleteStatusesBeforeTime in a transaction; the DateTime and user id pass
   * through unchanged to the base method.
   */
  @Override
  public Object deleteStatusesBeforeTime(final DateTime time, final long userServerId,
      final Continuation<? super Integer> p2) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.deleteStatusesBeforeTime(time, userServerId, __cont);
      }
    }, p2);
  }

  /**
   * Deletes a user's rows whose stored eventTime is below the given raw long and returns how many
   * rows were removed.
   */
  @Override
  public Object deleteStatuses(final long deleteStatusesBefore, final long userServerId,
      final Continuation<? super Integer> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement; it is bound before the transaction
        // starts, with the cutoff at position 1 and the user id at position 2, matching the SQL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatuses.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deleteStatusesBefore);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userServerId);
        // The delete runs in an explicit transaction, committed only if executeUpdateDelete
        // returns without throwing.
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows deleted, which is boxed and handed back
          // as the result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // release runs after endTransaction and on every path, so the shared statement is handed
          // back even when the delete throws.
          __preparedStmtOfDeleteStatuses.release(_stmt);
        }
      }
    }, p2);
  }

  /**
   * Counts the stored statuses of one user.
   */
  @Override
  public Object getCountByUserId(final long userServerId, final Continuation<? super Integer> p1) {
    final String _sql = "SELECT count(*) as count FROM DriverStatus WHERE userServerId = ?";
    // The query object is acquired and bound when the method is called, before the callable runs,
    // and released only in the callable's finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) always yields one row, so for a user with no statuses the result is 0, not
          // null; the null branches only matter if the cursor were empty or the value NULL.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Closing the cursor and then releasing the statement returns the pooled RoomSQLiteQuery
          // for reuse by later queries.
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Returns the _id of the user's status with the smallest eventTime, or null when the user has
   * none.
   */
  @Override
  public Object getOldestDriverStatusId(final long userServerId,
      final Continuation<? super Integer> p1) {
    // ASC with LIMIT 1 keeps only the earliest row; if two rows share that eventTime, the SQL does
    // not fix which one is picked.
    final String _sql = "SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // The _id column is read with getInt, so the value comes back as an Integer.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Returns up to count of the user's statuses, newest eventTime first.
   */
  @Override
  public Object getLatestByUserServerIdAndCount(final long userServerId, final int count,
      final Continuation<? super List<DriverStatus>> p2) {
    // LIMIT takes the bound count: with 5 stored rows and a count of 3, the three newest come back
    // in descending order; a count of 0 gives an empty list, and SQLite treats a negative LIMIT as
    // no limit.
    final String _sql = "SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    return CoroutinesRoom.execute(__db, false, new Callable<List<DriverStatus>>() {
      @Override
      public List<DriverStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * must return every entity column, so getColumnIndexOrThrow throws at once if
          // one is missing instead of reading a wrong index.
          final int _cursorIndexOfAccountServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountServerId");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
          final int _cursorIndexOfAvailableBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "availableBreak");
          final int _cursorIndexOfAvailableCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "availableCycle");
          final int _cursorIndexOfAvailableDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "availableDrive");
          final int _cursorIndexOfAvailableShift = CursorUtil.getColumnIndexOrThrow(_cursor, "availableShift");
          final int _cursorIndexOfEngineHours = CursorUtil.getColumnIndexOrThrow(_cursor, "engineHours");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLevel");
          final int _cursorIndexOfGainTimeHowMuch = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuch");
          final int _cursorIndexOfGainTimeHowMuchNextDay = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuchNextDay");
          final int _cursorIndexOfGainTimeWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhen");
          final int _cursorIndexOfGainTimeWhich = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhich");
          final int _cursorIndexOfGpsSource = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSource");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfMobileOSVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileOSVersion");
          final int _cursorIndexOfNextViolation = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolation");
          final int _cursorIndexOfNextViolationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolationTimestamp");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
          final int _cursorIndexOfSpeedKph = CursorUtil.getColumnIndexOrThrow(_cursor, "speedKph");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
          final int _cursorIndexOfVbusConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "vbusConnected");
          final int _cursorIndexOfVehiclePowerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "vehiclePowerOn");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
          // The list is sized from the cursor's row count before the loop walks each row once.
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpAccountServerId;
            _tmpAccountServerId = _cursor.getLong(_cursorIndexOfAccountServerId);
            final Long _tmpAssetId;
            if (_cursor.isNull(_cursorIndexOfAssetId)) {
              _tmpAssetId = null;
            } else {
              _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
            }
            final Duration _tmpAvailableBreak;
            final Long _tmp;
            // Nullable integer columns are checked with isNull first so that NULL reaches the
            // converter as null rather than as 0.
            if (_cursor.isNull(_cursorIndexOfAvailableBreak)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAvailableBreak);
            }
            _tmpAvailableBreak = __converters.durationZoneFromString(_tmp);
            final Duration _tmpAvailableCycle;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvailableCycle)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAvailableCycle);
            }
            _tmpAvailableCycle = __converters.durationZoneFromString(_tmp_1);
            final Duration _tmpAvailableDrive;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAvailableDrive)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAvailableDrive);
            }
            _tmpAvailableDrive = __converters.durationZoneFromString(_tmp_2);
            final Duration _tmpAvailableShift;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAvailableShift)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfAvailableShift);
            }
            _tmpAvailableShift = __converters.durationZoneFromString(_tmp_3);
            final Duration _tmpEngineHours;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEngineHours)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfEngineHours);
            }
            _tmpEngineHours = __converters.durationZoneFromString(_tmp_4);
            final DateTime _tmpEventTime;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfEventTime);
            }
            _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
            final EventType _tmpEventType;
            final String _tmp_6;
            // Text columns are read with getString without an isNull check; a NULL column comes
            // back as null and is handed to the converter as null.
            _tmp_6 = _cursor.getString(_cursorIndexOfEventType);
            _tmpEventType = __converters.eventTypeFromString(_tmp_6);
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Duration _tmpGainTimeHowMuch;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGainTimeHowMuch);
            }
            _tmpGainTimeHowMuch = __converters.durationZoneFromString(_tmp_7);
            final Duration _tmpGainTimeHowMuchNextDay;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
            }
            _tmpGainTimeHowMuchNextDay = __converters.durationZoneFromString(_tmp_8);
            final DateTime _tmpGainTimeWhen;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhen)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfGainTimeWhen);
            }
            _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
            final String _tmpGainTimeWhich;
            _tmpGainTimeWhich = _cursor.getString(_cursorIndexOfGainTimeWhich);
            final GpsSource _tmpGpsSource;
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfGpsSource);
            _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
            final int _tmpHeading;
            _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            final String _tmpMobileOSVersion;
            _tmpMobileOSVersion = _cursor.getString(_cursorIndexOfMobileOSVersion);
            final String _tmpNextViolation;
            _tmpNextViolation = _cursor.getString(_cursorIndexOfNextViolation);
            final DateTime _tmpNextViolationTimestamp;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfNextViolationTimestamp);
            }
            _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
            final double _tmpOdometerKm;
            _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _tmpSoftwareVersion;
            _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            final double _tmpSpeedKph;
            _tmpSpeedKph = _cursor.getDouble(_cursorIndexOfSpeedKph);
            final long _tmpUserServerId;
            _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
            final boolean _tmpVbusConnected;
            final int _tmp_12;
            // Boolean columns are read with getInt, which returns 0 for NULL, and then decoded by
            // booleanFromInt.
            _tmp_12 = _cursor.getInt(_cursorIndexOfVbusConnected);
            _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
            final boolean _tmpVehiclePowerOn;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfVehiclePowerOn);
            _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
            // The constructor takes the first 28 columns in declared order; _id, serverId,
            // lastChangedDate and restState are not constructor arguments and are set on the built
            // object below.
            final DriverStatus _item = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
            // setId takes the stored key, so the returned entity can later be passed to update or
            // delete to target this same row.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Long _tmpSid;
            if (_cursor.isNull(_cursorIndexOfSid)) {
              _tmpSid = null;
            } else {
              _tmpSid = _cursor.getLong(_cursorIndexOfSid);
            }
            _item.setSid(_tmpSid);
            final DateTime _tmpLastChangedDate;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfLastChangedDate);
            }
            _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_tmp_14);
            _item.setLastChangedDate(_tmpLastChangedDate);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfRestState);
            // restState is decoded last and set through its setter before the item joins the
            // result list.
            _item.setRestState(__converters.restStateFromString(_tmp_15));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  /**
   * Runs a caller-built query and maps each row into a DriverStatus; the query may select a subset
   * of columns.
   */
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<? extends DriverStatus>> p1) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<? extends DriverStatus>>() {
      @Override
      public List<? extends DriverStatus> call() throws Exception {
        // The SupportSQLiteQuery belongs to the caller, so only the cursor is closed here and
        // nothing is released.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriverStatus _tmp;
            // Each row goes through the lenient converter below, which fills in defaults for
            // columns the query did not select.
            _tmp = __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(_cursor);
            _result.add(_tmp);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  /**
   * Runs a caller-built query and returns the first column of its first row as a Long.
   */
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          // Both an empty result and a NULL first value give null; for example a max() over no
          // rows returns one NULL row, so the result is null.
          if(_cursor.moveToFirst()) {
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
    }, p1);
  }

  /**
   * Maps rows of a caller-built query into ServerIdToLocalId pairs of serverId and _id.
   */
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<ServerIdToLocalId>> p1) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 for a missing column instead of throwing, so a query without
          // one of these columns still runs.
          final int _columnIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _columnIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpServerId;
            // A missing serverId column yields 0; a present but NULL serverId also reads as 0
            // through getLong, so the two cases look alike in the result.
            if (_columnIndexOfServerId == -1) {
              _tmpServerId = 0;
            } else {
              _tmpServerId = _cursor.getLong(_columnIndexOfServerId);
            }
            final long _tmpId;
            if (_columnIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_columnIndexOfId);
            }
            final ServerIdToLocalId _item = new ServerIdToLocalId(_tmpServerId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  /**
   * Returns the first column of every row of a caller-built query, one list element per row.
   */
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<Long>> p1) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // NULL values are kept as null elements, so the list length always equals the row
            // count.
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
    }, p1);
  }

  /**
   * Builds one DriverStatus from the cursor's current row, tolerating any subset of columns; it
   * does not move the cursor, so the caller must position it first.
   */
  private DriverStatus __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(
      final Cursor cursor) {
    // Each lookup is done per row here, and a -1 index marks a column absent from the query.
    final int _cursorIndexOfAccountServerId = cursor.getColumnIndex("accountServerId");
    final int _cursorIndexOfAssetId = cursor.getColumnIndex("assetId");
    final int _cursorIndexOfAvailableBreak = cursor.getColumnIndex("availableBreak");
    final int _cursorIndexOfAvailableCycle = cursor.getColumnIndex("availableCycle");
    final int _cursorIndexOfAvailableDrive = cursor.getColumnIndex("availableDrive");
    final int _cursorIndexOfAvailableShift = cursor.getColumnIndex("availableShift");
    final int _cursorIndexOfEngineHours = cursor.getColumnIndex("engineHours");
    final int _cursorIndexOfEventTime = cursor.getColumnIndex("eventTime");
    final int _cursorIndexOfEventType = cursor.getColumnIndex("eventType");
    final int _cursorIndexOfFuelLevel = cursor.getColumnIndex("fuelLevel");
    final int _cursorIndexOfGainTimeHowMuch = cursor.getColumnIndex("gainTimeHowMuch");
    final int _cursorIndexOfGainTimeHowMuchNextDay = cursor.getColumnIndex("gainTimeHowMuchNextDay");
    final int _cursorIndexOfGainTimeWhen = cursor.getColumnIndex("gainTimeWhen");
    final int _cursorIndexOfGainTimeWhich = cursor.getColumnIndex("gainTimeWhich");
    final int _cursorIndexOfGpsSource = cursor.getColumnIndex("gpsSource");
    final int _cursorIndexOfHeading = cursor.getColumnIndex("heading");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfLocation = cursor.getColumnIndex("location");
    final int _cursorIndexOfMobileOSVersion = cursor.getColumnIndex("mobileOSVersion");
    final int _cursorIndexOfNextViolation = cursor.getColumnIndex("nextViolation");
    final int _cursorIndexOfNextViolationTimestamp = cursor.getColumnIndex("nextViolationTimestamp");
    final int _cursorIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int _cursorIndexOfSoftwareVersion = cursor.getColumnIndex("softwareVersion");
    final int _cursorIndexOfSpeedKph = cursor.getColumnIndex("speedKph");
    final int _cursorIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOfVbusConnected = cursor.getColumnIndex("vbusConnected");
    final int _cursorIndexOfVehiclePowerOn = cursor.getColumnIndex("vehiclePowerOn");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    final long _tmpAccountServerId;
    // A missing primitive column falls back to its Java default: 0 for longs and ints, 0.0 for
    // doubles and false for booleans.
    if (_cursorIndexOfAccountServerId == -1) {
      _tmpAccountServerId = 0;
    } else {
      _tmpAccountServerId = cursor.getLong(_cursorIndexOfAccountServerId);
    }
    final Long _tmpAssetId;
    // A missing nullable column becomes null; a present column still goes through the same isNull
    // check as the full-entity read.
    if (_cursorIndexOfAssetId == -1) {
      _tmpAssetId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfAssetId)) {
        _tmpAssetId = null;
      } else {
        _tmpAssetId = cursor.getLong(_cursorIndexOfAssetId);
      }
    }
    final Duration _tmpAvailableBreak;
    if (_cursorIndexOfAvailableBreak == -1) {
      _tmpAvailableBreak = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfAvailableBreak)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfAvailableBreak);
      }
      _tmpAvailableBreak = __converters.durationZoneFromString(_tmp);
    }
    final Duration _tmpAvailableCycle;
    if (_cursorIndexOfAvailableCycle == -1) {
      _tmpAvailableCycle = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfAvailableCycle)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfAvailableCycle);
      }
      _tmpAvailableCycle = __converters.durationZoneFromString(_tmp_1);
    }
    final Duration _tmpAvailableDrive;
    if (_cursorIndexOfAvailableDrive == -1) {
      _tmpAvailableDrive = null;
    } else {
      final Long _tmp_2;
      if (cursor.isNull(_cursorIndexOfAvailableDrive)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_cursorIndexOfAvailableDrive);
      }
      _tmpAvailableDrive = __converters.durationZoneFromString(_tmp_2);
    }
    final Duration _tmpAvailableShift;
    if (_cursorIndexOfAvailableShift == -1) {
      _tmpAvailableShift = null;
    } else {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfAvailableShift)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfAvailableShift);
      }
      _tmpAvailableShift = __converters.durationZoneFromString(_tmp_3);
    }
    final Duration _tmpEngineHours;
    if (_cursorIndexOfEngineHours == -1) {
      _tmpEngineHours = null;
    } else {
      final Long _tmp_4;
      if (cursor.isNull(_cursorIndexOfEngineHours)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_cursorIndexOfEngineHours);
      }
      _tmpEngineHours = __converters.durationZoneFromString(_tmp_4);
    }
    final DateTime _tmpEventTime;
    if (_cursorIndexOfEventTime == -1) {
      _tmpEventTime = null;
    } else {
      final Long _tmp_5;
      if (cursor.isNull(_cursorIndexOfEventTime)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(_cursorIndexOfEventTime);
      }
      _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
    }
    final EventType _tmpEventType;
    // Converter-backed columns such as eventType skip the converter when absent and are null
    // outright, rather than being passed a null string.
    if (_cursorIndexOfEventType == -1) {
      _tmpEventType = null;
    } else {
      final String _tmp_6;
      _tmp_6 = cursor.getString(_cursorIndexOfEventType);
      _tmpEventType = __converters.eventTypeFromString(_tmp_6);
    }
    final Integer _tmpFuelLevel;
    if (_cursorIndexOfFuelLevel == -1) {
      _tmpFuelLevel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFuelLevel)) {
        _tmpFuelLevel = null;
      } else {
        _tmpFuelLevel = cursor.getInt(_cursorIndexOfFuelLevel);
      }
    }
    final Duration _tmpGainTimeHowMuch;
    if (_cursorIndexOfGainTimeHowMuch == -1) {
      _tmpGainTimeHowMuch = null;
    } else {
      final Long _tmp_7;
      if (cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getLong(_cursorIndexOfGainTimeHowMuch);
      }
      _tmpGainTimeHowMuch = __converters.durationZoneFromString(_tmp_7);
    }
    final Duration _tmpGainTimeHowMuchNextDay;
    if (_cursorIndexOfGainTimeHowMuchNextDay == -1) {
      _tmpGainTimeHowMuchNextDay = null;
    } else {
      final Long _tmp_8;
      if (cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
      }
      _tmpGainTimeHowMuchNextDay = __converters.durationZoneFromString(_tmp_8);
    }
    final DateTime _tmpGainTimeWhen;
    if (_cursorIndexOfGainTimeWhen == -1) {
      _tmpGainTimeWhen = null;
    } else {
      final Long _tmp_9;
      if (cursor.isNull(_cursorIndexOfGainTimeWhen)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getLong(_cursorIndexOfGainTimeWhen);
      }
      _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
    }
    final String _tmpGainTimeWhich;
    if (_cursorIndexOfGainTimeWhich == -1) {
      _tmpGainTimeWhich = null;
    } else {
      _tmpGainTimeWhich = cursor.getString(_cursorIndexOfGainTimeWhich);
    }
    final GpsSource _tmpGpsSource;
    if (_cursorIndexOfGpsSource == -1) {
      _tmpGpsSource = null;
    } else {
      final String _tmp_10;
      _tmp_10 = cursor.getString(_cursorIndexOfGpsSource);
      _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
    }
    // Without a heading column the entity gets 0 here, which cannot be told apart from a stored
    // heading of 0.
    final int _tmpHeading;
    if (_cursorIndexOfHeading == -1) {
      _tmpHeading = 0;
    } else {
      _tmpHeading = cursor.getInt(_cursorIndexOfHeading);
    }
    final double _tmpLatitude;
    if (_cursorIndexOfLatitude == -1) {
      _tmpLatitude = 0.0;
    } else {
      _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
    }
    final double _tmpLongitude;
    if (_cursorIndexOfLongitude == -1) {
      _tmpLongitude = 0.0;
    } else {
      _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
    }
    final String _tmpLocation;
    if (_cursorIndexOfLocation == -1) {
      _tmpLocation = null;
    } else {
      _tmpLocation = cursor.getString(_cursorIndexOfLocation);
    }
    final String _tmpMobileOSVersion;
    if (_cursorIndexOfMobileOSVersion == -1) {
      _tmpMobileOSVersion = null;
    } else {
      _tmpMobileOSVersion = cursor.getString(_cursorIndexOfMobileOSVersion);
    }
    final String _tmpNextViolation;
    if (_cursorIndexOfNextViolation == -1) {
      _tmpNextViolation = null;
    } else {
      _tmpNextViolation = cursor.getString(_cursorIndexOfNextViolation);
    }
    final DateTime _tmpNextViolationTimestamp;
    if (_cursorIndexOfNextViolationTimestamp == -1) {
      _tmpNextViolationTimestamp = null;
    } else {
      final Long _tmp_11;
      if (cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = cursor.getLong(_cursorIndexOfNextViolationTimestamp);
      }
      _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
    }
    final double _tmpOdometerKm;
    if (_cursorIndexOfOdometerKm == -1) {
      _tmpOdometerKm = 0.0;
    } else {
      _tmpOdometerKm = cursor.getDouble(_cursorIndexOfOdometerKm);
    }
    final String _tmpSoftwareVersion;
    if (_cursorIndexOfSoftwareVersion == -1) {
      _tmpSoftwareVersion = null;
    } else {
      _tmpSoftwareVersion = cursor.getString(_cursorIndexOfSoftwareVersion);
    }
    final double _tmpSpeedKph;
    if (_cursorIndexOfSpeedKph == -1) {
      _tmpSpeedKph = 0.0;
    } else {
      _tmpSpeedKph = cursor.getDouble(_cursorIndexOfSpeedKph);
    }
    final long _tmpUserServerId;
    if (_cursorIndexOfUserServerId == -1) {
      _tmpUserServerId = 0;
    } else {
      _tmpUserServerId = cursor.getLong(_cursorIndexOfUserServerId);
    }
    // A missing vbusConnected column gives false without calling booleanFromInt; the same holds
    // for vehiclePowerOn below.
    final boolean _tmpVbusConnected;
    if (_cursorIndexOfVbusConnected == -1) {
      _tmpVbusConnected = false;
    } else {
      final int _tmp_12;
      _tmp_12 = cursor.getInt(_cursorIndexOfVbusConnected);
      _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
    }
    final boolean _tmpVehiclePowerOn;
    if (_cursorIndexOfVehiclePowerOn == -1) {
      _tmpVehiclePowerOn = false;
    } else {
      final int _tmp_13;
      _tmp_13 = cursor.getInt(_cursorIndexOfVehiclePowerOn);
      _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
    }
    // The constructor always receives all 28 values, real or defaulted, so a partial query still
    // produces a complete object.
    final DriverStatus _item = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
    // The setter-backed fields are set only when their column is present; otherwise they keep
    // whatever the DriverStatus constructor gives them.
    if(_cursorIndexOfId != -1) {
      _item.setId(cursor.getLong(_cursorIndexOfId));
    }
    if(_cursorIndexOfSid != -1) {
      final Long _tmpSid;
      if (cursor.isNull(_cursorIndexOfSid)) {
        _tmpSid = null;
      } else {
        _tmpSid = cursor.getLong(_cursorIndexOfSid);
      }
      _item.setSid(_tmpSid);
    }
    if(_cursorIndexOfLastChangedDate != -1) {
      final DateTime _tmpLastChangedDate;
      final Long _tmp_14;
      if (cursor.isNull(_cursorIndexOfLastChangedDate)) {
        _tmp_14 = null;
      } else {
        _tmp_14 = cursor.getLong(_cursorIndexOfLastChangedDate);
      }
      _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_tmp_14);
      _item.setLastChangedDate(_tmpLastChangedDate);
    }
    // restState is decoded only when the column exists; a present NULL value reaches
    // restStateFromString as null.
    if(_cursorIndexOfRestState != -1) {
      final String _tmp_15;
      _tmp_15 = cursor.getString(_cursorIndexOfRestState);
      _item.setRestState(__converters.restStateFromString(_tmp_15));
    }
    // The finished entity is handed to getViaQuery, which appends it to the result list in cursor
    // order.
    return _item;
  }
}
