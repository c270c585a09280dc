/*
 * Stores DriverDailyDocument rows in the Room database and reads them back, either alone or paired
 * with their DriverDailyDocumentMedia rows. Writes go through three statement adapters built once
 * in the constructor. Each adapter binds an entity's fields to SQL placeholders in a fixed column
 * order, and each write runs inside its own transaction on Room's coroutine executor. Reads either
 * return Flows that Room re-runs whenever the document or media table changes, or suspend once
 * over a query the caller supplies. The paired reads all follow one pattern: collect the document
 * ids, load the matching media in batches through the private relationship fetcher, then pair each
 * document with its list. Two methods run base-class logic inside a single transaction.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the abstract DAO's queries on the same database the base class receives in its
 * constructor; the base class's own update and updateOrInsertWithMedia bodies are reached through
 * qualified super calls from the transaction wrappers below.
 */
public final class DriverDailyDocumentDao_Impl extends DriverDailyDocumentDao {
  /**
   * Database used for every statement, transaction and change-tracked Flow in this class; it is
   * the same instance handed to the superclass.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one or many documents with INSERT OR ABORT, so a key or constraint clash throws
   * instead of replacing the existing row.
   */
  private final EntityInsertionAdapter<DriverDailyDocument> __insertionAdapterOfDriverDailyDocument;

  /**
   * Deletes by local _id only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocument> __deletionAdapterOfDriverDailyDocument;

  /**
   * Rewrites all twenty columns of the row whose _id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocument> __updateAdapterOfDriverDailyDocument;

  /**
   * Converts dates, document types, fuel types, states and rest states to and from the values
   * SQLite stores. One instance is shared by every binder and reader here, so the write and read
   * sides must use matching conversions.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds the three write adapters once; each holds its SQL and its binding logic and is reused
   * across calls.
   */
  public DriverDailyDocumentDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfDriverDailyDocument = new EntityInsertionAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        // The twenty placeholders fill the columns in the listed order, so bind below must use the
        // same index for each column. nullif turns a bound id of 0 into NULL, so an entity with no
        // id yet does not store the literal key 0, and for an integer primary key SQLite then
        // picks a new key; any other id is written as given.
        return "INSERT OR ABORT INTO `DriverDailyDocument` (`dateTime`,`driverDailyId`,`documentType`,`note`,`referenceNumber`,`userServerId`,`address`,`city`,`cost`,`country`,`fuelType`,`liters`,`odometerKm`,`state`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      // Maps the entity onto positions 1 to 20 of the insert statement. Each nullable value is
      // checked and bound as SQL NULL when absent. Fields bound without a check (driverDailyId,
      // userServerId, id, versionNum) are written directly as numbers.
      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        final Long _tmp;
        // The converter reduces the date to a Long timestamp; a null result means no date, so the
        // column gets NULL rather than a number.
        _tmp = __converters.dateTimeToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getDriverDailyId());
        final String _tmp_1;
        // Document type is stored as the converter's string. The Flow queries below compare this
        // text against FUEL_RECEIPT and PDF, so the converter must keep writing exactly those
        // values or the filters stop matching.
        _tmp_1 = __converters.documentTypeToString(value.getDocumentType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // Plain text columns bind NULL for a null value and the string otherwise; the readers map
        // NULL back to null.
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNumber());
        }
        stmt.bindLong(6, value.getUserServerId());
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        // Cost, liters and odometerKm are bound as doubles, and a null boxed value becomes SQL
        // NULL instead of 0.
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCost());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        final String _tmp_2;
        _tmp_2 = __converters.fuelTypeToString(value.getFuelType());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getLiters() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLiters());
        }
        if (value.getOdometerKm() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOdometerKm());
        }
        final String _tmp_3;
        _tmp_3 = __converters.stateToString(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        if (value.getVehicleAssetId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVehicleAssetId());
        }
        // Position 16 is the id that the SQL wraps in nullif, so a 0 here becomes NULL in the row.
        stmt.bindLong(16, value.getId());
        stmt.bindLong(17, value.getVersionNum());
        // A null server id is stored as NULL, and the readers turn it back into null rather than
        // 0.
        if (value.getSid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSid());
        }
        final Long _tmp_4;
        _tmp_4 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        final String _tmp_5;
        // The stored text is what the Flow queries compare with 'DELETING'. When the converter
        // returns null the column is NULL, and those queries drop such rows too, because NULL !=
        // 'DELETING' is not true in SQL.
        _tmp_5 = __converters.restStateToString(value.getRestState());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
      }
    };
    this.__deletionAdapterOfDriverDailyDocument = new EntityDeletionOrUpdateAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        // Matches only on _id, so if no row has the entity's id nothing is deleted and handle
        // reports 0.
        return "DELETE FROM `DriverDailyDocument` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        // Binds only the local id, to the single placeholder.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverDailyDocument = new EntityDeletionOrUpdateAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 20 set every column, _id included, and position 21 selects the row. Both
        // come from getId, so this statement never changes the key itself. OR ABORT makes a
        // constraint clash throw.
        return "UPDATE OR ABORT `DriverDailyDocument` SET `dateTime` = ?,`driverDailyId` = ?,`documentType` = ?,`note` = ?,`referenceNumber` = ?,`userServerId` = ?,`address` = ?,`city` = ?,`cost` = ?,`country` = ?,`fuelType` = ?,`liters` = ?,`odometerKm` = ?,`state` = ?,`vehicleAssetId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      // Uses the same bindings as the insert adapter for positions 1 to 20, then the id again for
      // the WHERE clause. This SQL has no nullif, so an id of 0 is written as 0 and matches only a
      // row whose _id is 0.
      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        final Long _tmp;
        _tmp = __converters.dateTimeToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getDriverDailyId());
        final String _tmp_1;
        _tmp_1 = __converters.documentTypeToString(value.getDocumentType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNumber());
        }
        stmt.bindLong(6, value.getUserServerId());
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCost());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        final String _tmp_2;
        _tmp_2 = __converters.fuelTypeToString(value.getFuelType());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getLiters() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLiters());
        }
        if (value.getOdometerKm() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOdometerKm());
        }
        final String _tmp_3;
        _tmp_3 = __converters.stateToString(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        if (value.getVehicleAssetId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVehicleAssetId());
        }
        stmt.bindLong(16, value.getId());
        stmt.bindLong(17, value.getVersionNum());
        if (value.getSid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSid());
        }
        final Long _tmp_4;
        _tmp_4 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __converters.restStateToString(value.getRestState());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        // The twenty-first placeholder is the WHERE key. An unbound parameter is NULL in SQLite,
        // so leaving this out would make the update match no row.
        stmt.bindLong(21, value.getId());
      }
    };
  }

  /**
   * Inserts every document in the list and returns their row ids in list order. The explicit
   * transaction makes the batch all-or-nothing: if one row aborts, the rows already inserted are
   * rolled back.
   */
  @Override
  public Object _insert(final List<? extends DriverDailyDocument> objects,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // setTransactionSuccessful must follow the write call. endTransaction in finally commits
        // only when that flag is set, so any exception from the adapter rolls the work back; every
        // write method below uses the same order.
        __db.beginTransaction();
        try {
          // Returns one id per input entity, in input order; an empty list inserts nothing and
          // returns an empty list.
          List<Long> _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts a single entity and returns the row id SQLite assigned; because of OR ABORT a conflict
   * throws instead of returning.
   */
  @Override
  public Object _insert(final DriverDailyDocument obj, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes one document by id and returns the number of rows removed, which is 0 when no row has
   * that id.
   */
  @Override
  public Object delete(final DriverDailyDocument obj,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // _total starts at 0 and adds the count from handle, so the result is exactly the
          // affected row count.
          _total +=__deletionAdapterOfDriverDailyDocument.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes each listed document by id in one transaction and returns the summed count; for
   * example, three entities of which one id is missing give 2.
   */
  @Override
  public Object delete(final List<? extends DriverDailyDocument> objects,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfDriverDailyDocument.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Rewrites the row that has the entity's id and returns the number of rows changed. When the id
   * is absent it returns 0 and inserts nothing.
   */
  @Override
  public Object update(final DriverDailyDocument obj,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverDailyDocument.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates each document by its id inside one transaction. The result is the sum of the per-row
   * counts: entities with unknown ids add 0 while the others are still changed.
   */
  @Override
  public Object update(final List<? extends DriverDailyDocument> objects,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverDailyDocument.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Runs the base class's update with the two flags through withTransaction. All of that body's
   * database calls therefore share one transaction, which commits only if the body finishes
   * without throwing.
   */
  @Override
  public Object update(final DriverDailyDocument obj, final boolean deleteRestState,
      final boolean deleteIfDraft, Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        // The qualified super call reaches the base implementation rather than this override, so
        // the wrapper does not call itself forever.
        return DriverDailyDocumentDao_Impl.super.update(obj, deleteRestState, deleteIfDraft, __cont);
      }
    }, $completion);
  }

  /**
   * Wraps the base class's combined document-and-media write in the same way, so a failure
   * anywhere inside it rolls back everything that body wrote.
   */
  @Override
  public Object updateOrInsertWithMedia(final DriverDailyDocumentWithMedia documentWithMedia,
      Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // Passes on the continuation Room supplies inside the transaction, not the caller's, so
        // the body resumes within the transaction's scope.
        return DriverDailyDocumentDao_Impl.super.updateOrInsertWithMedia(documentWithMedia, __cont);
      }
    }, $completion);
  }

  /**
   * Emits the user's fuel receipts with their media, and emits again whenever either table
   * changes.
   */
  @Override
  public Flow<List<DriverDailyDocumentWithMedia>> getFuelReceipts(final long userServerId) {
    // Rows with a NULL restState or a NULL documentType also fail these comparisons in SQL, so
    // they are left out along with DELETING rows and documents of other types.
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType = 'FUEL_RECEIPT'";
    // Borrows a statement from Room's pool with one argument slot; the Flow keeps it for its
    // lifetime and finalize below returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // The table list names both tables, so a change to the media table alone still triggers a new
    // query. The true flag makes Room run the callable as a transaction.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"DriverDailyDocumentMedia","DriverDailyDocument"}, new Callable<List<DriverDailyDocumentWithMedia>>() {
      @Override
      public List<DriverDailyDocumentWithMedia> call() throws Exception {
        // The main query and the media fetch run in one transaction, so each emission pairs
        // documents with media read from the same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // The throwing lookups fail fast if a mapped column is missing, since SELECT * over
            // this table has to produce every field the reader uses.
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // Keyed by document _id. Each value is the list that the relationship fetch fills and
            // that the matching result object later receives.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            // The first pass only registers ids, so a repeated id gets one shared list; no
            // entities are built yet.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionMedia.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
                _collectionMedia.put(_tmpKey, _tmpRelation);
              }
            }
            // Rewinds to before the first row so the second moveToNext loop starts from row one
            // again; without this the second pass would see no rows.
            _cursor.moveToPosition(-1);
            // Fills the lists in place from the media table. It must run after the keys are
            // collected and before the results take hold of the lists.
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionMedia);
            // Capacity equals the row count, and the result gets exactly one entry per document
            // row.
            final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DriverDailyDocument _item;
              final boolean _isNull;
              // An entity is built unless all twenty columns are NULL. A single non-null column is
              // enough, and the remaining NULL columns are then mapped field by field below.
              if (_cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState)) {
                _isNull = true;
              } else {
                _isNull = false;
              }
              if (_isNull) {
                _item = null;
              } else {
                // Nullable numeric columns go through isNull first, because getLong and getDouble
                // cannot return null. Text columns use getString directly, since on an Android
                // cursor it gives null for a NULL column.
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                // A null timestamp is passed through as null, and the converter decides what date,
                // if any, that becomes.
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                // driverDailyId, userServerId, _id and versionNum are read without a null check,
                // to match the writers, which always bind them as numbers.
                _item.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_2));
                _item.setNote(_cursor.getString(_cursorIndexOfNote));
                _item.setReferenceNumber(_cursor.getString(_cursorIndexOfReferenceNumber));
                _item.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setCity(_cursor.getString(_cursorIndexOfCity));
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
                _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_3));
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_4));
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_5));
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getString(_cursorIndexOfRestState);
                }
                _item.setRestState(__converters.restStateFromString(_tmp_7));
              }
              // Looks up the media list by the same _id used in the first pass. The empty-list
              // fallback covers an id missing from the map, so the wrapper never gets a null list.
              ArrayList<DriverDailyDocumentMedia> _tmpMediaCollection = null;
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpMediaCollection = _collectionMedia.get(_tmpKey_1);
              if (_tmpMediaCollection == null) {
                _tmpMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
              }
              // Each result pairs the document, which may be null, with its media, in cursor
              // order.
              final DriverDailyDocumentWithMedia _tmpObj = new DriverDailyDocumentWithMedia(_item,_tmpMediaCollection);
              _result.add(_tmpObj);
            }
            // The transaction is marked successful only after the whole list is built. An
            // exception skips this, and the finally blocks close the cursor before the transaction
            // ends.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled statement to Room once this callable is garbage collected. Releasing it
      // sooner would break the Flow's later queries, which reuse it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Uses the same two-pass read as getFuelReceipts, for every document type except FUEL_RECEIPT
   * and PDF.
   */
  @Override
  public Flow<List<DriverDailyDocumentWithMedia>> getAllExceptFuelReceiptsAndPdfsWithMedia(
      final long userServerId) {
    // NOT IN against a NULL documentType evaluates to NULL, so documents without a type are left
    // out here as well.
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType NOT IN ('FUEL_RECEIPT', 'PDF')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"DriverDailyDocumentMedia","DriverDailyDocument"}, new Callable<List<DriverDailyDocumentWithMedia>>() {
      @Override
      public List<DriverDailyDocumentWithMedia> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // Follows the same order as the fuel receipt Flow: collect ids, rewind, fill the
            // media, then build the results; the same rules about that order apply.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionMedia.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
                _collectionMedia.put(_tmpKey, _tmpRelation);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionMedia);
            final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DriverDailyDocument _item;
              final boolean _isNull;
              if (_cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState)) {
                _isNull = true;
              } else {
                _isNull = false;
              }
              if (_isNull) {
                _item = null;
              } else {
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                _item.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_2));
                _item.setNote(_cursor.getString(_cursorIndexOfNote));
                _item.setReferenceNumber(_cursor.getString(_cursorIndexOfReferenceNumber));
                _item.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setCity(_cursor.getString(_cursorIndexOfCity));
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
                _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_3));
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_4));
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_5));
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getString(_cursorIndexOfRestState);
                }
                _item.setRestState(__converters.restStateFromString(_tmp_7));
              }
              ArrayList<DriverDailyDocumentMedia> _tmpMediaCollection = null;
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpMediaCollection = _collectionMedia.get(_tmpKey_1);
              if (_tmpMediaCollection == null) {
                _tmpMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
              }
              final DriverDailyDocumentWithMedia _tmpObj = new DriverDailyDocumentWithMedia(_item,_tmpMediaCollection);
              _result.add(_tmpObj);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits one document with its media by local id, or null when no such row exists, and emits
   * again on any change to either table.
   */
  @Override
  public Flow<DriverDailyDocumentWithMedia> getWithMedia(final long id) {
    // There is no restState filter here, so a document marked DELETING is still returned.
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"DriverDailyDocumentMedia","DriverDailyDocument"}, new Callable<DriverDailyDocumentWithMedia>() {
      @Override
      public DriverDailyDocumentWithMedia call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // Holds at most the single id found. With no row the map stays empty and the media
            // fetch returns at once.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionMedia.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
                _collectionMedia.put(_tmpKey, _tmpRelation);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionMedia);
            final DriverDailyDocumentWithMedia _result;
            // Only the first row is used; an empty cursor takes the else branch, and the Flow
            // emits null.
            if (_cursor.moveToFirst()) {
              final DriverDailyDocument _tmpDriverDailyDocument;
              final boolean _isNull;
              if (_cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState)) {
                _isNull = true;
              } else {
                _isNull = false;
              }
              if (_isNull) {
                _tmpDriverDailyDocument = null;
              } else {
                _tmpDriverDailyDocument = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpDriverDailyDocument.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                _tmpDriverDailyDocument.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _tmpDriverDailyDocument.setDocumentType(__converters.documentTypeFromString(_tmp_2));
                _tmpDriverDailyDocument.setNote(_cursor.getString(_cursorIndexOfNote));
                _tmpDriverDailyDocument.setReferenceNumber(_cursor.getString(_cursorIndexOfReferenceNumber));
                _tmpDriverDailyDocument.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId));
                _tmpDriverDailyDocument.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _tmpDriverDailyDocument.setCity(_cursor.getString(_cursorIndexOfCity));
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _tmpDriverDailyDocument.setCost(_tmpCost);
                _tmpDriverDailyDocument.setCountry(_cursor.getString(_cursorIndexOfCountry));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _tmpDriverDailyDocument.setFuelType(__converters.fuelTypeFromString(_tmp_3));
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _tmpDriverDailyDocument.setLiters(_tmpLiters);
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _tmpDriverDailyDocument.setOdometerKm(_tmpOdometerKm);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getString(_cursorIndexOfState);
                }
                _tmpDriverDailyDocument.setState(__converters.stateFromString(_tmp_4));
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _tmpDriverDailyDocument.setVehicleAssetId(_tmpVehicleAssetId);
                _tmpDriverDailyDocument.setId(_cursor.getLong(_cursorIndexOfId));
                _tmpDriverDailyDocument.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _tmpDriverDailyDocument.setSid(_tmpSid);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _tmpDriverDailyDocument.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_5));
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getString(_cursorIndexOfRestState);
                }
                _tmpDriverDailyDocument.setRestState(__converters.restStateFromString(_tmp_7));
              }
              ArrayList<DriverDailyDocumentMedia> _tmpMediaCollection = null;
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpMediaCollection = _collectionMedia.get(_tmpKey_1);
              if (_tmpMediaCollection == null) {
                _tmpMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
              }
              _result = new DriverDailyDocumentWithMedia(_tmpDriverDailyDocument,_tmpMediaCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a query the caller built, once and without a transaction, and maps each row with the
   * lenient converter, so the query may select any subset of the columns.
   */
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<? extends DriverDailyDocument>> $completion) {
    // The false flag tells Room to run this callable without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<? extends DriverDailyDocument>>() {
      @Override
      public List<? extends DriverDailyDocument> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<DriverDailyDocument> _result = new ArrayList<DriverDailyDocument>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriverDailyDocument _item;
            // Fields whose columns are missing from the query keep the values a new
            // DriverDailyDocument starts with.
            _item = __entityCursorConverter_comSolnoniaVtlibModelImplDriverDailyDocument(_cursor);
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
   * Reads a single number from the first column of the first row, such as a COUNT or MAX; an empty
   * result and a NULL value both give null.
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
   * Maps each row of a caller's query to a serverId and _id pair, matching the columns by name so
   * their position in the SELECT does not matter.
   */
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<ServerIdToLocalId>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 instead of throwing, so a query that leaves out one of the
          // two columns still runs.
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpSid;
            // A missing column yields 0 for that side of the pair; for example, a query that
            // selects only serverId produces pairs whose local id is 0.
            if (_cursorIndexOfSid == -1) {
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
   * Collects the first column of every row as a Long, one entry per row, in cursor order.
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
            // NULL values become null entries rather than being skipped, so the list length always
            // equals the row count.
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
   * Fills the lists in _map with the media rows whose modelReferenceId equals a map key. It
   * changes the map's lists in place and returns nothing, so callers read the results from the
   * lists they registered.
   */
  private void __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(
      final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _map) {
    // With no documents there is nothing to query; this covers the Flow case where the main query
    // found no rows.
    if (_map.isEmpty()) {
      return;
    }
    // The map holds too many keys for one IN list, so it is split into chunks no larger than the
    // parameter limit. Each chunk goes through a recursive call that takes the small-map path
    // below.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in batches so a single query stays within SQLite's bind parameter limit
      LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // _tmpIndex counts the keys in the current chunk and _mapIndex counts all keys copied so
      // far. With a limit of 999 and 2,100 keys, the chunks fetched hold 999, 999 and 102 keys.
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk holds the same list objects as _map, so the media fetched for a chunk land in
        // the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once, and counting restarts with an empty map.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial chunk. This is skipped when the key count is an exact multiple of
      // the limit, because the loop has already sent every key.
      if (_tmpIndex > 0) {
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
      }
      // Returns so that the oversized map is not also sent as one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects only the six media columns the reader maps, and the IN list gets one placeholder per
    // key.
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key; the 0 term means this query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's key order, starting at position 1 to line up with the
    // placeholders.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Runs on the caller's thread and inside the caller's transaction, if any; this method does
    // not begin one itself.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      // Without the key column no row can be matched, so the method stops and leaves every list
      // empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndex(_cursor, "absolutePath");
      final int _cursorIndexOfModelReferenceId = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
      final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndex(_cursor, "lastChangedDate");
      final int _cursorIndexOfRestState = CursorUtil.getColumnIndex(_cursor, "restState");
      while (_cursor.moveToNext()) {
        // Sends each media row to its document's list by modelReferenceId; a document with no
        // media keeps the empty list made in the first pass.
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        ArrayList<DriverDailyDocumentMedia> _tmpRelation = _map.get(_tmpKey);
        // Rows whose key has no list in the map are skipped.
        if (_tmpRelation != null) {
          final DriverDailyDocumentMedia _item_1 = new DriverDailyDocumentMedia();
          // Each field is set only if the query returned its column; the SELECT above names all
          // six, so here all of them are set.
          if (_cursorIndexOfAbsolutePath != -1) {
            final String _tmpAbsolutePath;
            _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
            _item_1.setAbsolutePath(_tmpAbsolutePath);
          }
          if (_cursorIndexOfModelReferenceId != -1) {
            final long _tmpModelReferenceId;
            _tmpModelReferenceId = _cursor.getLong(_cursorIndexOfModelReferenceId);
            _item_1.setModelReferenceId(_tmpModelReferenceId);
          }
          if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfSid != -1) {
            final Long _tmpSid;
            // serverId and lastChangedDate keep SQL NULL as null, while absolutePath,
            // modelReferenceId and _id are read directly.
            if (_cursor.isNull(_cursorIndexOfSid)) {
              _tmpSid = null;
            } else {
              _tmpSid = _cursor.getLong(_cursorIndexOfSid);
            }
            _item_1.setSid(_tmpSid);
          }
          if (_cursorIndexOfLastChangedDate != -1) {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastChangedDate);
            }
            _item_1.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
          }
          if (_cursorIndexOfRestState != -1) {
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRestState)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfRestState);
            }
            _item_1.setRestState(__converters.restStateFromString(_tmp_2));
          }
          // Media are appended in whatever order SQLite returns them, since the query has no ORDER
          // BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Builds one document from the cursor's current row, looking up each column by name. A column
   * missing from the query leaves that field at the entity's default instead of throwing, which is
   * what lets getViaQuery accept partial SELECTs.
   */
  private DriverDailyDocument __entityCursorConverter_comSolnoniaVtlibModelImplDriverDailyDocument(
      final Cursor cursor) {
    final DriverDailyDocument _entity;
    // The index lookups run again for every row, because nothing is cached between calls.
    final int _cursorIndexOfDateTime = cursor.getColumnIndex("dateTime");
    final int _cursorIndexOfDriverDailyId = cursor.getColumnIndex("driverDailyId");
    final int _cursorIndexOfDocumentType = cursor.getColumnIndex("documentType");
    final int _cursorIndexOfNote = cursor.getColumnIndex("note");
    final int _cursorIndexOfReferenceNumber = cursor.getColumnIndex("referenceNumber");
    final int _cursorIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOfAddress = cursor.getColumnIndex("address");
    final int _cursorIndexOfCity = cursor.getColumnIndex("city");
    final int _cursorIndexOfCost = cursor.getColumnIndex("cost");
    final int _cursorIndexOfCountry = cursor.getColumnIndex("country");
    final int _cursorIndexOfFuelType = cursor.getColumnIndex("fuelType");
    final int _cursorIndexOfLiters = cursor.getColumnIndex("liters");
    final int _cursorIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int _cursorIndexOfState = cursor.getColumnIndex("state");
    final int _cursorIndexOfVehicleAssetId = cursor.getColumnIndex("vehicleAssetId");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfVersionNum = cursor.getColumnIndex("versionNum");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    _entity = new DriverDailyDocument();
    if (_cursorIndexOfDateTime != -1) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfDateTime)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfDateTime);
      }
      _entity.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
    }
    // Primitive columns are read with getLong directly, with no null check.
    if (_cursorIndexOfDriverDailyId != -1) {
      final long _tmpDriverDailyId;
      _tmpDriverDailyId = cursor.getLong(_cursorIndexOfDriverDailyId);
      _entity.setDriverDailyId(_tmpDriverDailyId);
    }
    // Unlike the Flow readers, this passes getString's result for documentType, state and
    // restState straight to the converter, so a NULL column reaches the converter as null.
    if (_cursorIndexOfDocumentType != -1) {
      final String _tmp_2;
      _tmp_2 = cursor.getString(_cursorIndexOfDocumentType);
      _entity.setDocumentType(__converters.documentTypeFromString(_tmp_2));
    }
    if (_cursorIndexOfNote != -1) {
      final String _tmpNote;
      _tmpNote = cursor.getString(_cursorIndexOfNote);
      _entity.setNote(_tmpNote);
    }
    if (_cursorIndexOfReferenceNumber != -1) {
      final String _tmpReferenceNumber;
      _tmpReferenceNumber = cursor.getString(_cursorIndexOfReferenceNumber);
      _entity.setReferenceNumber(_tmpReferenceNumber);
    }
    if (_cursorIndexOfUserServerId != -1) {
      final long _tmpUserServerId;
      _tmpUserServerId = cursor.getLong(_cursorIndexOfUserServerId);
      _entity.setUserServerId(_tmpUserServerId);
    }
    if (_cursorIndexOfAddress != -1) {
      final String _tmpAddress;
      _tmpAddress = cursor.getString(_cursorIndexOfAddress);
      _entity.setAddress(_tmpAddress);
    }
    if (_cursorIndexOfCity != -1) {
      final String _tmpCity;
      _tmpCity = cursor.getString(_cursorIndexOfCity);
      _entity.setCity(_tmpCity);
    }
    if (_cursorIndexOfCost != -1) {
      final Double _tmpCost;
      if (cursor.isNull(_cursorIndexOfCost)) {
        _tmpCost = null;
      } else {
        _tmpCost = cursor.getDouble(_cursorIndexOfCost);
      }
      _entity.setCost(_tmpCost);
    }
    if (_cursorIndexOfCountry != -1) {
      final String _tmpCountry;
      _tmpCountry = cursor.getString(_cursorIndexOfCountry);
      _entity.setCountry(_tmpCountry);
    }
    if (_cursorIndexOfFuelType != -1) {
      final String _tmp_3;
      _tmp_3 = cursor.getString(_cursorIndexOfFuelType);
      _entity.setFuelType(__converters.fuelTypeFromString(_tmp_3));
    }
    if (_cursorIndexOfLiters != -1) {
      final Double _tmpLiters;
      if (cursor.isNull(_cursorIndexOfLiters)) {
        _tmpLiters = null;
      } else {
        _tmpLiters = cursor.getDouble(_cursorIndexOfLiters);
      }
      _entity.setLiters(_tmpLiters);
    }
    if (_cursorIndexOfOdometerKm != -1) {
      final Double _tmpOdometerKm;
      if (cursor.isNull(_cursorIndexOfOdometerKm)) {
        _tmpOdometerKm = null;
      } else {
        _tmpOdometerKm = cursor.getDouble(_cursorIndexOfOdometerKm);
      }
      _entity.setOdometerKm(_tmpOdometerKm);
    }
    if (_cursorIndexOfState != -1) {
      final String _tmp_4;
      _tmp_4 = cursor.getString(_cursorIndexOfState);
      _entity.setState(__converters.stateFromString(_tmp_4));
    }
    if (_cursorIndexOfVehicleAssetId != -1) {
      final Long _tmpVehicleAssetId;
      if (cursor.isNull(_cursorIndexOfVehicleAssetId)) {
        _tmpVehicleAssetId = null;
      } else {
        _tmpVehicleAssetId = cursor.getLong(_cursorIndexOfVehicleAssetId);
      }
      _entity.setVehicleAssetId(_tmpVehicleAssetId);
    }
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfVersionNum != -1) {
      final long _tmpVersionNum;
      _tmpVersionNum = cursor.getLong(_cursorIndexOfVersionNum);
      _entity.setVersionNum(_tmpVersionNum);
    }
    if (_cursorIndexOfSid != -1) {
      final Long _tmpSid;
      if (cursor.isNull(_cursorIndexOfSid)) {
        _tmpSid = null;
      } else {
        _tmpSid = cursor.getLong(_cursorIndexOfSid);
      }
      _entity.setSid(_tmpSid);
    }
    if (_cursorIndexOfLastChangedDate != -1) {
      final Long _tmp_5;
      if (cursor.isNull(_cursorIndexOfLastChangedDate)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(_cursorIndexOfLastChangedDate);
      }
      _entity.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_5));
    }
    if (_cursorIndexOfRestState != -1) {
      final String _tmp_7;
      _tmp_7 = cursor.getString(_cursorIndexOfRestState);
      _entity.setRestState(__converters.restStateFromString(_tmp_7));
    }
    // Always returns a new entity, never null, even when none of the mapped columns was present.
    return _entity;
  }
}
