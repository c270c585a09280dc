/*
 * Runs caller-built SQL against the app's Room database on coroutines and turns the rows into one
 * of four shapes: documents paired with their media, a single nullable long, server-id/local-id
 * pairs, or a list of nullable longs. Each public method wraps a Callable in
 * CoroutinesRoom.execute, opens a cursor through DBUtil.query and closes it in a finally block.
 * The document query reads its cursor twice. The first pass collects every row's _id, the private
 * fetch method then loads matching DriverDailyDocumentMedia rows by modelReferenceId, and the
 * second pass builds each document and attaches its media list. One Converters instance maps
 * stored timestamps and strings for both documents and media.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Implements the read-only DAO for queries that callers build at run time, so the set of selected
 * columns is not fixed; most mapping code therefore looks up each column by name and skips any
 * column it cannot find.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDailyDocumentReadOnlyDao_Impl extends DriverDailyDocumentReadOnlyDao {
  // Turns stored longs into date-time values and stored strings into document type, fuel type,
  // state and rest state values; shared by the document mapping and the media mapping.
  private final Converters __converters = new Converters();

  // Database used by every query in this class, including the nested media lookup; the same
  // instance is also handed to the superclass.
  private final RoomDatabase __db;

  public DriverDailyDocumentReadOnlyDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
  }

  // The Object return plus Continuation parameter is how a Kotlin suspend function looks from
  // Java; the list is delivered through the continuation, not returned directly. The second
  // execute argument is false, so no transaction is opened around the two queries.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<? extends DriverDailyDocumentWithMedia>> continuation) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<? extends DriverDailyDocumentWithMedia>>() {
      @Override
      public List<? extends DriverDailyDocumentWithMedia> call() throws Exception {
        // Unlike the other three queries this passes true for the copy flag; it is also the only
        // method that rewinds its cursor and reads it a second time.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, true, null);
        try {
          // CursorUtil.getColumnIndex yields -1 when the caller's SQL did not select that column;
          // each -1 later skips the matching setter, so that property keeps whatever value the
          // entity's constructor gave it.
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndex(_cursor, "dateTime");
          final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndex(_cursor, "driverDailyId");
          final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndex(_cursor, "documentType");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndex(_cursor, "note");
          final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndex(_cursor, "referenceNumber");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndex(_cursor, "userServerId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndex(_cursor, "city");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndex(_cursor, "cost");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndex(_cursor, "country");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndex(_cursor, "fuelType");
          final int _cursorIndexOfLiters = CursorUtil.getColumnIndex(_cursor, "liters");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndex(_cursor, "odometerKm");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndex(_cursor, "vehicleAssetId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndex(_cursor, "versionNum");
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndex(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndex(_cursor, "restState");
          // Keyed by document _id, each value being the media list for that document; it is filled
          // in place by the fetch method and read back in the second pass.
          final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
          // First pass only gathers keys. Several rows with the same _id share one list, because a
          // key is added only when it is not already present.
          while (_cursor.moveToNext()) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            if (_collectionMedia.get(_tmpKey) == null) {
              _collectionMedia.put(_tmpKey, new ArrayList<DriverDailyDocumentMedia>());
            }
          }
          // Moves back to before the first row so the second moveToNext loop starts again at row
          // 0; without this the second loop would find no rows and the result would be empty.
          _cursor.moveToPosition(-1);
          // Loads all media before any wrapper is built, so each wrapper receives a list that is
          // already complete.
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionMedia);
          // Sized to the row count because exactly one wrapper is added per row, including rows
          // whose document is null.
          final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DriverDailyDocument _item;
            // The document is null only when each of the twenty columns is either not selected or
            // NULL in this row. For example, a query selecting just note and city that returns
            // NULL for both yields a wrapper holding a null document and that row's media list.
            if ((((_cursorIndexOfDateTime == -1 || _cursor.isNull(_cursorIndexOfDateTime)) && (_cursorIndexOfDriverDailyId == -1 || _cursor.isNull(_cursorIndexOfDriverDailyId)) && (_cursorIndexOfDocumentType == -1 || _cursor.isNull(_cursorIndexOfDocumentType)) && (_cursorIndexOfNote == -1 || _cursor.isNull(_cursorIndexOfNote)) && (_cursorIndexOfReferenceNumber == -1 || _cursor.isNull(_cursorIndexOfReferenceNumber)) && (_cursorIndexOfUserServerId == -1 || _cursor.isNull(_cursorIndexOfUserServerId)) && (_cursorIndexOfAddress == -1 || _cursor.isNull(_cursorIndexOfAddress)) && (_cursorIndexOfCity == -1 || _cursor.isNull(_cursorIndexOfCity)) && (_cursorIndexOfCost == -1 || _cursor.isNull(_cursorIndexOfCost)) && (_cursorIndexOfCountry == -1 || _cursor.isNull(_cursorIndexOfCountry)) && (_cursorIndexOfFuelType == -1 || _cursor.isNull(_cursorIndexOfFuelType)) && (_cursorIndexOfLiters == -1 || _cursor.isNull(_cursorIndexOfLiters)) && (_cursorIndexOfOdometerKm == -1 || _cursor.isNull(_cursorIndexOfOdometerKm)) && (_cursorIndexOfState == -1 || _cursor.isNull(_cursorIndexOfState)) && (_cursorIndexOfVehicleAssetId == -1 || _cursor.isNull(_cursorIndexOfVehicleAssetId)) && (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfVersionNum == -1 || _cursor.isNull(_cursorIndexOfVersionNum)) && (_cursorIndexOfSid == -1 || _cursor.isNull(_cursorIndexOfSid)) && (_cursorIndexOfLastChangedDate == -1 || _cursor.isNull(_cursorIndexOfLastChangedDate)) && (_cursorIndexOfRestState == -1 || _cursor.isNull(_cursorIndexOfRestState)) ))) {
              _item = null;
            } else {
              _item = new DriverDailyDocument();
              // dateTime is read as a boxed Long so a NULL column reaches the converter as null
              // rather than as a number.
              if (_cursorIndexOfDateTime != -1) {
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
              }
              // driverDailyId goes into a primitive long without an isNull check, unlike the
              // columns read through Long or Double below.
              if (_cursorIndexOfDriverDailyId != -1) {
                final long _tmpDriverDailyId;
                _tmpDriverDailyId = _cursor.getLong(_cursorIndexOfDriverDailyId);
                _item.setDriverDailyId(_tmpDriverDailyId);
              }
              // The raw string, possibly null, goes straight to the converter; what a null or
              // unknown string becomes is decided there.
              if (_cursorIndexOfDocumentType != -1) {
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
              }
              if (_cursorIndexOfNote != -1) {
                final String _tmpNote;
                _tmpNote = _cursor.getString(_cursorIndexOfNote);
                _item.setNote(_tmpNote);
              }
              if (_cursorIndexOfReferenceNumber != -1) {
                final String _tmpReferenceNumber;
                _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
                _item.setReferenceNumber(_tmpReferenceNumber);
              }
              if (_cursorIndexOfUserServerId != -1) {
                final long _tmpUserServerId;
                _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
                _item.setUserServerId(_tmpUserServerId);
              }
              if (_cursorIndexOfAddress != -1) {
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
              }
              if (_cursorIndexOfCity != -1) {
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
              }
              // cost, liters and odometerKm are kept as Double so that NULL stays null instead of
              // becoming 0.0.
              if (_cursorIndexOfCost != -1) {
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
              }
              if (_cursorIndexOfCountry != -1) {
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                _item.setCountry(_tmpCountry);
              }
              // Fuel type comes back from its own converter method, separate from the document
              // type mapping above.
              if (_cursorIndexOfFuelType != -1) {
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
              }
              if (_cursorIndexOfLiters != -1) {
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
              }
              if (_cursorIndexOfOdometerKm != -1) {
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
              }
              if (_cursorIndexOfState != -1) {
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfState);
                _item.setState(__converters.stateFromString(_tmp_3));
              }
              // vehicleAssetId is nullable; a NULL leaves the entity with a null reference and not
              // 0.
              if (_cursorIndexOfVehicleAssetId != -1) {
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
              }
              // The same _id column is read again below as the key for this row's media list.
              if (_cursorIndexOfId != -1) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
              }
              if (_cursorIndexOfVersionNum != -1) {
                final long _tmpVersionNum;
                _tmpVersionNum = _cursor.getLong(_cursorIndexOfVersionNum);
                _item.setVersionNum(_tmpVersionNum);
              }
              // The serverId column is stored on the entity under the sid property and may be
              // null.
              if (_cursorIndexOfSid != -1) {
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
              }
              // lastChangedDate uses the same timestamp converter as dateTime.
              if (_cursorIndexOfLastChangedDate != -1) {
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
              }
              // restState is decoded by the converter shared with the media mapping.
              if (_cursorIndexOfRestState != -1) {
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
            }
            // The first pass put every row's _id into the map, so this lookup finds a list; the
            // empty-list fallback still ensures a wrapper never gets a null media list.
            ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection_1 = null;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            _tmpDriverDailyDocumentMediaCollection_1 = _collectionMedia.get(_tmpKey_1);
            if (_tmpDriverDailyDocumentMediaCollection_1 == null) {
              _tmpDriverDailyDocumentMediaCollection_1 = new ArrayList<DriverDailyDocumentMedia>();
            }
            // The wrapper holds the very list stored in the map, so rows sharing an _id also share
            // one media list object.
            final DriverDailyDocumentWithMedia _tmpReadOnly = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyDocumentMediaCollection_1);
            _result.add(_tmpReadOnly);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Reads only column 0 of the first row. The result is null when there are no rows or when that
  // value is NULL; for example, a MAX over a table with no rows returns NULL and therefore null.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          // moveToFirst returns false on an empty result, which leads to the null branch instead
          // of reading a missing row.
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
    }, continuation);
  }

  // Builds one ServerIdToLocalId per row from the serverId and _id columns, found by name, so
  // their position in the select list does not matter.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<ServerIdToLocalId>> continuation) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerIdToLocalId _tmp;
            final long _tmpServerId;
            // A missing column gives 0 for that side of every pair; a query selecting only _id
            // yields pairs such as (0, 42).
            if (_cursorIndexOfSid == -1) {
              _tmpServerId = 0;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfSid);
            }
            final long _tmpLocalId;
            if (_cursorIndexOfId == -1) {
              _tmpLocalId = 0;
            } else {
              _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
            }
            _tmp = new ServerIdToLocalId(_tmpServerId,_tmpLocalId);
            _result.add(_tmp);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Reads column 0 of each row into the list, keeping NULLs as null elements, so the list length
  // always equals the row count.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
    }, continuation);
  }

  // Fills the lists in _map with DriverDailyDocumentMedia rows whose modelReferenceId equals one
  // of the map's keys; it returns nothing and works only by adding to those lists.
  private void __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(
      final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _map) {
    // With no keys no query is run and the lists stay as they are.
    if (_map.isEmpty()) {
      return;
    }
    // Split into chunks so each query stays within SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Splits the keys into maps of at most MAX_BIND_PARAMETER_CNT entries and recurses on each.
      // If the limit were 999, 2100 keys would go in chunks of 999, 999 and 102. The inner maps
      // hold the same list objects as _map, so rows found for a chunk land in the caller's lists.
      LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk, which is smaller than the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
      }
      // Stops here so the single IN query below is never built with more placeholders than the
      // limit.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects a fixed column list, so every media column lookup below finds its column.
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (");
    final int _inputSize = _map.size();
    // Adds one comma-separated placeholder per key; three keys produce "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The bind argument count equals the key count, one per placeholder.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indexes start at 1, and keys are bound in the map's index order to match the
    // placeholders.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Passes no cancellation signal, and the copy flag is false because this cursor is read only
    // once.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      // Without modelReferenceId no row can be matched to a document, so the lists stay empty; the
      // finally block still closes the cursor on this early return.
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
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose modelReferenceId is not a key in this map are skipped.
        final ArrayList<DriverDailyDocumentMedia> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DriverDailyDocumentMedia _item_1;
          _item_1 = new DriverDailyDocumentMedia();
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
            // Media lastChangedDate goes through the same nullable-timestamp path as the document
            // dates.
            _item_1.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
          }
          if (_cursorIndexOfRestState != -1) {
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRestState);
            _item_1.setRestState(__converters.restStateFromString(_tmp_1));
          }
          // Media are appended in the order the cursor returns them; the SQL has no ORDER BY, so
          // the order is not defined by this query.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
