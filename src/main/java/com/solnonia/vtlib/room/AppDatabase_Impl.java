/*
 * Defines the concrete Room database for a fixed schema of 40 tables: it creates, drops, validates
 * and empties them, and hands out lazily built DAO objects. Room calls createOpenHelper once to
 * get the SQLite helper. The anonymous RoomOpenHelper.Delegate inside it builds every table on a
 * fresh file, drops them all on a destructive migration, and on each open turns on foreign keys
 * before anything else runs. After migrations it also compares the live schema with the expected
 * one, table by table. The same 40 table names appear in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so adding or removing a table
 * means changing all five together. The DAO getters share the database object itself as their
 * lock.
 */
package com.solnonia.vtlib.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.AssetStatusDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao_Impl;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao_Impl;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao_Impl;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete Room database that implements the abstract DAO getters declared in AppDatabase and
 * supplies the open helper, invalidation tracker and table-clearing logic. Its schema version and
 * identity strings are fixed inside createOpenHelper. Each DAO field below starts null and is
 * filled at most once by its getter.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for driverDailyDocumentDao(), null until the first call. It is volatile so that a DAO
   * built under the lock by one thread is seen fully constructed by another thread that reads the
   * field without locking.
   */
  private volatile DriverDailyDocumentDao _driverDailyDocumentDao;

  /**
   * Filled on first use by driverDailyDocumentMediaDao() under the same double-checked pattern. It
   * is never reset, so the instance lives as long as this database object.
   */
  private volatile DriverDailyDocumentMediaDao _driverDailyDocumentMediaDao;

  /**
   * Lazily built RequestMetricDao_Impl. It is volatile for the same safe-publication reason as the
   * other DAO caches.
   */
  private volatile RequestMetricDao _requestMetricDao;

  /**
   * Holds the RequestDataMetricDao once requestDataMetricDao() has created it. The field is null
   * before that first call.
   */
  private volatile RequestDataMetricDao _requestDataMetricDao;

  /**
   * Cache for the read-only DriverDailyDocument DAO. It is separate from _driverDailyDocumentDao,
   * so the two getters return different objects even though both work on the DriverDailyDocument
   * table.
   */
  private volatile DriverDailyDocumentReadOnlyDao _driverDailyDocumentReadOnlyDao;

  /**
   * Holds the single TerminalDao_Impl, created on the first terminalDao() call and reused
   * afterwards.
   */
  private volatile TerminalDao _terminalDao;

  /**
   * Holds the DriverStatusDao, built under the lock on this and then read without locking.
   */
  private volatile DriverStatusDao _driverStatusDao;

  /**
   * Lazily created AssetStatusDao. Its volatility lets readers skip the lock once it is set.
   */
  private volatile AssetStatusDao _assetStatusDao;

  /**
   * Cache for unassignedInterEventDao(). Its DAO works against a table whose key column is named
   * id, not _id.
   */
  private volatile UnassignedInterEventDao _unassignedInterEventDao;

  /**
   * Cache for webPageCacheInfoDao(), filled once and then returned on every call.
   */
  private volatile WebPageCacheInfoDao _webPageCacheInfoDao;

  /**
   * Builds the SQLite open helper Room uses for this database. The RoomOpenHelper callback wraps
   * the delegate below. On open it reads the stored version and identity string, then decides
   * whether to call createAllTables, run migrations, or only check identity, and finally calls
   * onOpen. The helper comes from the factory held in configuration rather than being constructed
   * here, so whoever configures the database chooses the SQLite implementation.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 96 is passed to the delegate. The two strings after the delegate are identity values
    // that RoomOpenHelper checks against room_master_table; a stored value that matches neither
    // makes the open fail. Any change to an entity therefore needs the version number, these
    // strings, the DDL below and onValidateSchema to move together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(96) {
      // Runs only when the file has no schema yet, or right after dropAllTables during a
      // destructive migration. It issues one statement per table and per index. Every statement
      // uses IF NOT EXISTS, so running it over a partly built schema adds only what is missing and
      // does not fail on objects already present. A table may name a parent that is created later
      // in the list, as AssetToForm does with DvirForm, because SQLite resolves foreign-key
      // targets when rows are written, not when the table is declared.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Six columns, with _id as the AUTOINCREMENT key, so ids of deleted rows are never handed
        // out again. name, lastChangedDate and restState are NOT NULL; value and serverId may be
        // null. Nothing references this table and it references nothing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountProperty` (`name` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique index on the nullable serverId. SQLite treats every NULL as distinct, so any
        // number of rows may lack a serverId. Two rows both carrying serverId 5, however, cannot
        // coexist: the second insert raises a constraint error unless the DAO's conflict strategy
        // replaces or ignores it. The same rule holds for every serverId unique index below.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)");
        // Thirty-two columns, referenced by five other tables. DriverHistory, EldMalfunction,
        // AssetToForm and AssetVisibilitySet cascade from Asset._id, while VbusData sets its
        // reference to NULL. Deleting one Asset therefore also deletes that vehicle's
        // DriverHistory rows and, through them, their DriverCalc rows. homeTerminalId is a NOT
        // NULL integer with no foreign key to Terminal, so the database does not check it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable unique serverId, following the rule described for AccountProperty.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)");
        // vehicleAssetId is NOT NULL but has no foreign key, so deleting an Asset leaves its
        // AssetStatus row in place and any cleanup must happen in code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetStatus` (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on vehicleAssetId, so the table holds at most one row per vehicle id. A second
        // insert for vehicleAssetId 12 conflicts with the first instead of adding another row,
        // which makes writes for a vehicle behave as updates when the DAO replaces on conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)");
        // Join table whose composite primary key (assetId, formId) lets each pair appear once.
        // There is no _id column. Both foreign keys cascade, so deleting either the Asset or the
        // DvirForm removes the link row automatically.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetToForm` (`assetId` INTEGER NOT NULL, `formId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `formId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key already serves lookups that start with assetId. This index covers
        // searches by formId alone, including the child-row search SQLite makes when a DvirForm is
        // deleted.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AssetToForm_formId` ON `AssetToForm` (`formId`)");
        // Composite key (assetId, visibilitySetId) with a cascade only on assetId. visibilitySetId
        // points at no table in this schema, so any integer is accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (`assetId` INTEGER NOT NULL, `visibilitySetId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `visibilitySetId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Stand-alone table with no foreign keys and no indexes. Among the data columns only
        // userServerId is NOT NULL, and assetId is an unchecked integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (`beginTimestamp` INTEGER, `endTimestamp` INTEGER, `connectionStatus` TEXT, `userServerId` INTEGER NOT NULL, `assetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Each row belongs to one DriverHistory row through the NOT NULL driverHistoryId with ON
        // DELETE CASCADE. Deleting that history row, or the Asset above it, deletes the DriverCalc
        // row as well. violations is a NOT NULL text column, so writers must supply at least an
        // empty string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc` (`breakResetTimestamp` INTEGER, `cycleResetTimestamp` INTEGER, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique serverId index; NULLs may repeat, non-null values may not.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)");
        // Index on the foreign-key column, so the cascade from DriverHistory and lookups by
        // history row find children without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)");
        // Forty-nine columns, most of them NOT NULL text, with no foreign keys of its own.
        // DriverDailyField cascades from this table. DriverDailyDocument, by contrast, stores
        // driverDailyId as a plain integer, so deleting a DriverDaily row does not remove its
        // documents.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferDay` TEXT NOT NULL, `canTotalPCDist` REAL NOT NULL, `canPCLimitReachedTs` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `operatingZone` TEXT NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `unlistedTrailersAttached` TEXT NOT NULL, `unlistedTrailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on (logDate, userServerId), so a user can hold only one row per logDate value.
        // Two rows with the same logDate text and userServerId 7 conflict; the same logDate with
        // userServerId 8 is accepted. Both columns are NOT NULL, so NULLs cannot slip past this
        // rule the way they can with serverId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)");
        // Second unique index on the same table, on the nullable serverId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)");
        // Twenty columns. The block from address through vehicleAssetId is nullable, so a row may
        // leave all of it empty. Neither driverDailyId nor vehicleAssetId has a foreign key, so
        // neither is checked against its parent table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `note` TEXT NOT NULL, `referenceNumber` TEXT, `userServerId` INTEGER NOT NULL, `address` TEXT, `city` TEXT, `cost` REAL, `country` TEXT, `fuelType` TEXT, `liters` REAL, `odometerKm` REAL, `state` TEXT, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique serverId index, with the NULL-tolerant behavior described for AccountProperty.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)");
        // One row per file path attached to a DriverDailyDocument through modelReferenceId.
        // Deleting the document cascades to these rows, but the files named in absolutePath are
        // outside the database and are not removed by it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on modelReferenceId, used both to fetch a document's media and by the cascade
        // delete.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)");
        // Name/value pairs keyed by (driverDailyId, name), so each DriverDaily row can hold each
        // name once. Rows cascade away with their DriverDaily parent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyField` (`driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index repeats the leading column of the primary key. onValidateSchema expects it,
        // so removing it here alone would make validation fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)");
        // Fifty-nine columns. driveDistance is the only column in the schema with a DEFAULT (0.0),
        // and that default must also appear in onValidateSchema or the tables will not match.
        // vehicleAssetId is nullable yet cascades from Asset, so rows with a null vehicleAssetId
        // are never removed by an Asset deletion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory` (`autoEventEndTimestamp` INTEGER, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL, `editReason` TEXT NOT NULL, `editTime` INTEGER, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `eventTypeSpecificData` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `note2` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `driveDistance` REAL NOT NULL DEFAULT 0.0, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `rejectionReason` TEXT, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `modifiedAt` INTEGER, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique on the nullable serverId, following the usual rule.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)");
        // Non-unique index on vehicleAssetId, supporting per-vehicle queries and the cascade from
        // Asset.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)");
        // Non-unique index on uuid. Several rows may share a uuid and NULLs are allowed, so the
        // database does not keep it unique.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)");
        // Thirty-two columns with no foreign keys. accountServerId, assetId and userServerId are
        // unchecked integers. Unlike most tables that carry serverId, this one has no unique index
        // on it, so duplicate serverId values are accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverStatus` (`accountServerId` INTEGER NOT NULL, `assetId` INTEGER, `availableBreak` INTEGER, `availableCycle` INTEGER, `availableDrive` INTEGER, `availableShift` INTEGER, `engineHours` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `fuelLevel` INTEGER, `gainTimeHowMuch` INTEGER NOT NULL, `gainTimeHowMuchNextDay` INTEGER NOT NULL, `gainTimeWhen` INTEGER NOT NULL, `gainTimeWhich` TEXT NOT NULL, `gpsSource` TEXT, `heading` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT, `mobileOSVersion` TEXT, `nextViolation` TEXT, `nextViolationTimestamp` INTEGER, `odometerKm` REAL NOT NULL, `softwareVersion` TEXT, `speedKph` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vbusConnected` INTEGER NOT NULL, `vehiclePowerOn` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Non-unique index on eventTime, for ordering or range queries by time.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_eventTime` ON `DriverStatus` (`eventTime`)");
        // Non-unique index on userServerId, for per-user lookups.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_userServerId` ON `DriverStatus` (`userServerId`)");
        // Parent of DvirToDvirForm and of the three signature tables, all of which cascade from
        // Dvir._id. Deleting one Dvir therefore removes its form links and every signature row
        // pointing at it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Dvir` (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique serverId index; non-null values must be distinct.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)");
        // Each area belongs to one DvirForm through a cascading NOT NULL key. orderIndex is stored
        // per row, but the table enforces neither uniqueness nor order for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirArea` (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique on the nullable serverId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)");
        // Index on the cascading dvirFormId column, so deleting a form finds its areas quickly.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)");
        // Referenced by DvirArea, DvirFormMediaMap, AssetToForm and DvirToDvirForm, all with ON
        // DELETE CASCADE. Deleting a form runs a chain: its DvirArea rows go, then the DvirPoint
        // rows of those areas, then their DvirPointToMedia rows. equipmentId and userServerId are
        // unchecked integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirForm` (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique serverId index on DvirForm.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)");
        // Media rows attached to a DvirForm, with the same six-column shape as the other media and
        // signature tables. They cascade on form deletion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on modelReferenceId for the cascade and for per-form media queries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)");
        // Points belong to one DvirArea through a cascading dvirAreaId. Only dvirAreaId,
        // orderIndex, name and type are required among the data columns; the repair and value
        // fields may stay null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint` (`comment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique on the nullable serverId. No index is declared on dvirAreaId here.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)");
        // Media rows per DvirPoint. They are removed when their point is deleted, which also
        // happens when the point's area or form is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on modelReferenceId, which the cascade from DvirPoint uses.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)");
        // Links a Dvir to a DvirForm, and both sides cascade. Unlike AssetToForm, it uses its own
        // AUTOINCREMENT _id instead of a composite key, so the same (dvirId, dvirFormId) pair may
        // be stored more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Signature file path for a Dvir. It cascades on Dvir deletion and shares its layout with
        // the other two signature tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on modelReferenceId for the cascade from Dvir.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)");
        // Same layout and Dvir cascade as DvirSignature, kept in a separate table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirMechanicSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index supporting lookups and cascades by the parent Dvir id.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirMechanicSignature_modelReferenceId` ON `DvirMechanicSignature` (`modelReferenceId`)");
        // Third signature table, again keyed to Dvir through a cascading modelReferenceId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirReviewingDriverSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on modelReferenceId, as for the other signature tables.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirReviewingDriverSignature_modelReferenceId` ON `DvirReviewingDriverSignature` (`modelReferenceId`)");
        // vehicleAssetId is NOT NULL and cascades from Asset, so every row is tied to an existing
        // Asset and disappears with it. driverHistoryUUID is plain text, not a foreign key to
        // DriverHistory.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EldMalfunction` (`beginTimestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `driverHistoryUUID` TEXT, `eventType` TEXT NOT NULL, `endTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique serverId index; NULLs may repeat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)");
        // Index on the cascading vehicleAssetId column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)");
        // Has no serverId, versionNum or restState columns and no foreign keys. objectId and
        // objectType identify another row only by convention, so the database never checks them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FailedResourceSync` (`absolutePath` TEXT NOT NULL, `numNonIoFailures` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `objectLastChangedDate` INTEGER NOT NULL, `objectType` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unique on (objectType, objectId, objectLastChangedDate). A second entry for the same
        // object conflicts while its objectLastChangedDate is unchanged; once that value differs,
        // a new row is accepted alongside the old one.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)");
        // Parent of JobSiteField and WorkOrder, both cascading. Deleting a JobSite removes its
        // WorkOrder rows, and through them their check-ins, fields and media.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobSite` (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique serverId index on JobSite.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_JobSite_serverId` ON `JobSite` (`serverId`)");
        // Name/value pairs keyed by (jobSiteId, name), one value per name per job site, cascading
        // from JobSite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Composite primary key (userServerId, objectType, method) with no _id, so the table keeps
        // one row per triple. Writing the same triple again either replaces or conflicts,
        // depending on how the DAO inserts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))");
        // Stand-alone table with AUTOINCREMENT _id and no indexes or foreign keys. Every column is
        // NOT NULL, so each insert must supply every length and timestamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL, `user` TEXT NOT NULL)");
        // Terminal has no foreign keys. Apart from deletedAt and serverId, ymRadiusThresholdKm is
        // the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Terminal` (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ymRadiusThresholdKm` REAL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on the nullable serverId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Terminal_serverId` ON `Terminal` (`serverId`)");
        // Four-column table keyed by AUTOINCREMENT _id. All columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `cacheExpirationTimestamp` INTEGER NOT NULL)");
        // Unique on cacheUrl, so each URL has at most one row. Inserting the same URL again
        // conflicts unless the DAO replaces.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WebPageCacheInfo_cacheUrl` ON `WebPageCacheInfo` (`cacheUrl`)");
        // Each WorkOrder belongs to a JobSite through a NOT NULL cascading jobSiteId. It is itself
        // the parent of WorkOrderCheckInOut, WorkOrderField and WorkOrderMedia, all of which
        // cascade from it. The time columns are NOT NULL, so a work order must store some value in
        // each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, `completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, `jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique serverId index on WorkOrder.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)");
        // Index on jobSiteId, used by the cascade from JobSite and by per-site queries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)");
        // Check-in/out rows belonging to one WorkOrder, deleted with it. userEmail is the only
        // nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, `workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on workOrderId for the cascade and per-order lookups.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)");
        // Name/value pairs keyed by (workOrderId, name), cascading from WorkOrder.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderField` (`workOrderId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`workOrderId`, `name`), FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Media paths per WorkOrder with the shared media layout, cascading on work-order
        // deletion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on modelReferenceId for the cascade from WorkOrder.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)");
        // The only table whose key column is named id rather than _id; DAO queries must use that
        // name. Only gpsDateTime is required; the readings may all be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnassignedInterEvent` (`engineHours` REAL, `gpsDateTime` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `odometer` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // User table keyed by _id, with no foreign keys. homeTerminalId is a NOT NULL integer that
        // is not checked against Terminal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`active` INTEGER NOT NULL, `alias` TEXT NOT NULL, `deletedAt` INTEGER, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `firstName` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `lastName` TEXT NOT NULL, `permissions` TEXT NOT NULL, `suffix` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique serverId index on User.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_serverId` ON `User` (`serverId`)");
        // Preferences per user, stored as text in stringVal with a prefType column beside it. No
        // foreign key ties userServerId to User.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPreference` (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on the nullable serverId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)");
        // Unique on (key, userServerId), so each user has one value per key. Saving key "x" twice
        // for userServerId 3 conflicts, while the same key for userServerId 4 is a separate row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)");
        // Both foreign keys use ON DELETE SET NULL, so rows survive deletion of their Asset or
        // DriverHistory row with the reference cleared. This is why driverHistoryId and
        // vehicleAssetId are nullable: setting NULL into a NOT NULL column would make the parent
        // delete fail. Only userServerId, _id, lastChangedDate and restState are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VbusData` (`driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpm` REAL, `engineTotalHours` REAL, `fuelEconomy` REAL, `fuelRate` REAL, `highResOdometerKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `odometerKm` REAL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `timestamp` INTEGER, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripOdometerKm` REAL, `vehicleSpeedKph` REAL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        // Unique serverId index on VbusData.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VbusData_serverId` ON `VbusData` (`serverId`)");
        // Index on driverHistoryId. SQLite needs to find the child rows to null them when a
        // DriverHistory row is deleted.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)");
        // Index on vehicleAssetId, serving the same role for Asset deletions.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)");
        // Non-unique index on the nullable timestamp, for time-ordered queries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_timestamp` ON `VbusData` (`timestamp`)");
        // Small table with no serverId or restState columns. Two NOT NULL integer columns mark
        // account roles, but nothing in the schema limits how many rows may have either set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoggedInUser` (`email` TEXT NOT NULL, `isForegroundAccount` INTEGER NOT NULL, `isBackgroundAccount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Room's bookkeeping table. RoomOpenHelper reads it on later opens to compare the stored
        // identity string with the one this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Id 42 is the single row Room keeps in this table, and INSERT OR REPLACE overwrites any
        // earlier value. The string written here must equal the first string passed to
        // RoomOpenHelper at the end of the delegate, or the next open will reject the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9351ee4b1529db80f45b4f7ac0ad5ac7')");
      }

      // Called when a destructive migration is allowed and no migration path reaches version 96;
      // RoomOpenHelper then calls createAllTables. Drops each of the 40 tables and leaves
      // room_master_table for createAllTables to overwrite. Registered callbacks hear about the
      // data loss only after every drop has succeeded; if one DROP throws, none of them is told.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AccountProperty`");
        _db.execSQL("DROP TABLE IF EXISTS `Asset`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetToForm`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetVisibilitySet`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceManagerConnectionStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverCalc`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDaily`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyDocumentMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyField`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `Dvir`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirArea`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirForm`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirFormMediaMap`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirPointToMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirToDvirForm`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirSignature`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirMechanicSignature`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirReviewingDriverSignature`");
        _db.execSQL("DROP TABLE IF EXISTS `EldMalfunction`");
        _db.execSQL("DROP TABLE IF EXISTS `FailedResourceSync`");
        _db.execSQL("DROP TABLE IF EXISTS `JobSite`");
        _db.execSQL("DROP TABLE IF EXISTS `JobSiteField`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestMetric`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestDataMetric`");
        _db.execSQL("DROP TABLE IF EXISTS `Terminal`");
        _db.execSQL("DROP TABLE IF EXISTS `WebPageCacheInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrder`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrderCheckInOut`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrderField`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrderMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `UnassignedInterEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `UserPreference`");
        _db.execSQL("DROP TABLE IF EXISTS `VbusData`");
        _db.execSQL("DROP TABLE IF EXISTS `LoggedInUser`");
        // mCallbacks holds the callbacks added when the database was built. It is null-checked
        // because it may be absent when none were registered.
        if (mCallbacks != null) {
          // Callbacks are invoked in registration order, and the size is read once before the
          // loop.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file. It only forwards to registered callbacks,
      // which can seed rows because every table already exists by then.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation, migration or identity checking. mDatabase must be set
      // first, because the base class and the invalidation tracker use it for later work on this
      // connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker. Observed queries depend on it to learn about writes.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, after foreign keys and tracking are active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migration steps run. It removes full-text-search sync triggers so that
      // migrations can alter tables without old triggers firing. This schema declares no FTS
      // tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Called by RoomOpenHelper after migrations to confirm the database now matches the
      // entities. For each table it builds the expected TableInfo from columns, foreign keys and
      // indexes, reads the real one from the file, and compares them. It stops at the first
      // difference and returns an invalid result with a message. The whole schema passes only if
      // all 40 tables match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, declared type, notNull, primary-key position, default value
        // and origin. Position 0 means the column is not part of the key; 1 marks _id as the sole
        // key column. The capacity 6 equals the column count and only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsAccountProperty = new HashMap<String, TableInfo.Column>(6);
        _columnsAccountProperty.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // AccountProperty declares no foreign keys, so the expected set is empty. An empty set
        // must still be compared, because a foreign key found in the file would otherwise go
        // unnoticed.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountProperty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountProperty = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and ordered column list. The name has to match the
        // CREATE INDEX statement exactly, because the index read from the file is compared by
        // name.
        _indicesAccountProperty.add(new TableInfo.Index("index_AccountProperty_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoAccountProperty = new TableInfo("AccountProperty", _columnsAccountProperty, _foreignKeysAccountProperty, _indicesAccountProperty);
        // TableInfo.read rebuilds the same structure from the live database. equals then compares
        // name, columns, foreign keys and indexes, so a changed notNull flag or one extra index is
        // enough to fail.
        final TableInfo _existingAccountProperty = TableInfo.read(_db, "AccountProperty");
        if (! _infoAccountProperty.equals(_existingAccountProperty)) {
          // The message names the table, then the entity class it maps to, then prints expected
          // and found shapes, so the mismatching column or index can be spotted in the log.
          return new RoomOpenHelper.ValidationResult(false, "AccountProperty(com.solnonia.vtlib.model.impl.AccountProperty).\n"
                  + " Expected:\n" + _infoAccountProperty + "\n"
                  + " Found:\n" + _existingAccountProperty);
        }
        // Expected shape of Asset: 32 columns, no foreign keys of its own, and only the serverId
        // unique index. Any column added to the DDL must be added here with the same type and
        // nullability.
        final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(32);
        _columnsAsset.put("assetType", new TableInfo.Column("assetType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("deactivatedAt", new TableInfo.Column("deactivatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("homeTerminalId", new TableInfo.Column("homeTerminalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("licensePlate", new TableInfo.Column("licensePlate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("licensePlateState", new TableInfo.Column("licensePlateState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("odometerOffsetKm", new TableInfo.Column("odometerOffsetKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("regulationMode", new TableInfo.Column("regulationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vbusConnectionRequired", new TableInfo.Column("vbusConnectionRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("useGpsOdometer", new TableInfo.Column("useGpsOdometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("useManualEngineHours", new TableInfo.Column("useManualEngineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldConnectionType", new TableInfo.Column("eldConnectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDevice", new TableInfo.Column("eldDevice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceDescription", new TableInfo.Column("eldDeviceDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceManufacturer", new TableInfo.Column("eldDeviceManufacturer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceName", new TableInfo.Column("eldDeviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldEsn", new TableInfo.Column("eldEsn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldMacAddress", new TableInfo.Column("eldMacAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldPassword", new TableInfo.Column("eldPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldPin", new TableInfo.Column("eldPin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiApSsid", new TableInfo.Column("eldWifiApSsid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiApPassword", new TableInfo.Column("eldWifiApPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiSsid", new TableInfo.Column("eldWifiSsid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(1);
        _indicesAsset.add(new TableInfo.Index("index_Asset_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoAsset = new TableInfo("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final TableInfo _existingAsset = TableInfo.read(_db, "Asset");
        if (! _infoAsset.equals(_existingAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "Asset(com.solnonia.vtlib.model.impl.Asset).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset);
        }
        // AssetStatus expects eleven columns and the unique vehicleAssetId index. There is no
        // foreign key, which matches the DDL.
        final HashMap<String, TableInfo.Column> _columnsAssetStatus = new HashMap<String, TableInfo.Column>(11);
        _columnsAssetStatus.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("totalEngineHours", new TableInfo.Column("totalEngineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("totalOdometerKm", new TableInfo.Column("totalOdometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetStatus = new HashSet<TableInfo.Index>(1);
        _indicesAssetStatus.add(new TableInfo.Index("index_AssetStatus_vehicleAssetId", true, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoAssetStatus = new TableInfo("AssetStatus", _columnsAssetStatus, _foreignKeysAssetStatus, _indicesAssetStatus);
        final TableInfo _existingAssetStatus = TableInfo.read(_db, "AssetStatus");
        if (! _infoAssetStatus.equals(_existingAssetStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetStatus(com.solnonia.vtlib.model.impl.AssetStatus).\n"
                  + " Expected:\n" + _infoAssetStatus + "\n"
                  + " Found:\n" + _existingAssetStatus);
        }
        // Primary-key positions 1 and 2 mirror PRIMARY KEY(assetId, formId). Swapping them would
        // describe (formId, assetId) and fail against the file.
        final HashMap<String, TableInfo.Column> _columnsAssetToForm = new HashMap<String, TableInfo.Column>(2);
        _columnsAssetToForm.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetToForm.put("formId", new TableInfo.Column("formId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetToForm = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. "CASCADE" and "NO ACTION" must match the DDL clauses
        // word for word.
        _foreignKeysAssetToForm.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION",Arrays.asList("assetId"), Arrays.asList("_id")));
        _foreignKeysAssetToForm.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION",Arrays.asList("formId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAssetToForm = new HashSet<TableInfo.Index>(1);
        _indicesAssetToForm.add(new TableInfo.Index("index_AssetToForm_formId", false, Arrays.asList("formId")));
        final TableInfo _infoAssetToForm = new TableInfo("AssetToForm", _columnsAssetToForm, _foreignKeysAssetToForm, _indicesAssetToForm);
        final TableInfo _existingAssetToForm = TableInfo.read(_db, "AssetToForm");
        if (! _infoAssetToForm.equals(_existingAssetToForm)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetToForm(com.solnonia.vtlib.model.impl.AssetToForm).\n"
                  + " Expected:\n" + _infoAssetToForm + "\n"
                  + " Found:\n" + _existingAssetToForm);
        }
        // AssetVisibilitySet expects a composite key, one cascading foreign key to Asset, and an
        // empty index set, since its DDL creates no index.
        final HashMap<String, TableInfo.Column> _columnsAssetVisibilitySet = new HashMap<String, TableInfo.Column>(2);
        _columnsAssetVisibilitySet.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetVisibilitySet.put("visibilitySetId", new TableInfo.Column("visibilitySetId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetVisibilitySet = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAssetVisibilitySet.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION",Arrays.asList("assetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAssetVisibilitySet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetVisibilitySet = new TableInfo("AssetVisibilitySet", _columnsAssetVisibilitySet, _foreignKeysAssetVisibilitySet, _indicesAssetVisibilitySet);
        final TableInfo _existingAssetVisibilitySet = TableInfo.read(_db, "AssetVisibilitySet");
        if (! _infoAssetVisibilitySet.equals(_existingAssetVisibilitySet)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetVisibilitySet(com.solnonia.vtlib.model.impl.AssetVisibilitySet).\n"
                  + " Expected:\n" + _infoAssetVisibilitySet + "\n"
                  + " Found:\n" + _existingAssetVisibilitySet);
        }
        // DeviceManagerConnectionStatus expects nine columns with empty foreign-key and index
        // sets. Most data columns are marked nullable (false) here.
        final HashMap<String, TableInfo.Column> _columnsDeviceManagerConnectionStatus = new HashMap<String, TableInfo.Column>(9);
        _columnsDeviceManagerConnectionStatus.put("beginTimestamp", new TableInfo.Column("beginTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("connectionStatus", new TableInfo.Column("connectionStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("assetId", new TableInfo.Column("assetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceManagerConnectionStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceManagerConnectionStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceManagerConnectionStatus = new TableInfo("DeviceManagerConnectionStatus", _columnsDeviceManagerConnectionStatus, _foreignKeysDeviceManagerConnectionStatus, _indicesDeviceManagerConnectionStatus);
        final TableInfo _existingDeviceManagerConnectionStatus = TableInfo.read(_db, "DeviceManagerConnectionStatus");
        if (! _infoDeviceManagerConnectionStatus.equals(_existingDeviceManagerConnectionStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceManagerConnectionStatus(com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus).\n"
                  + " Expected:\n" + _infoDeviceManagerConnectionStatus + "\n"
                  + " Found:\n" + _existingDeviceManagerConnectionStatus);
        }
        // DriverCalc expects a cascading foreign key to DriverHistory and two indexes: a unique
        // one on serverId and a plain one on driverHistoryId.
        final HashMap<String, TableInfo.Column> _columnsDriverCalc = new HashMap<String, TableInfo.Column>(10);
        _columnsDriverCalc.put("breakResetTimestamp", new TableInfo.Column("breakResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycleResetTimestamp", new TableInfo.Column("cycleResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("shiftResetTimestamp", new TableInfo.Column("shiftResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("violations", new TableInfo.Column("violations", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("driverHistoryId", new TableInfo.Column("driverHistoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverCalc = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverCalc.add(new TableInfo.ForeignKey("DriverHistory", "CASCADE", "NO ACTION",Arrays.asList("driverHistoryId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverCalc = new HashSet<TableInfo.Index>(2);
        _indicesDriverCalc.add(new TableInfo.Index("index_DriverCalc_serverId", true, Arrays.asList("serverId")));
        _indicesDriverCalc.add(new TableInfo.Index("index_DriverCalc_driverHistoryId", false, Arrays.asList("driverHistoryId")));
        final TableInfo _infoDriverCalc = new TableInfo("DriverCalc", _columnsDriverCalc, _foreignKeysDriverCalc, _indicesDriverCalc);
        final TableInfo _existingDriverCalc = TableInfo.read(_db, "DriverCalc");
        if (! _infoDriverCalc.equals(_existingDriverCalc)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverCalc(com.solnonia.vtlib.model.impl.DriverCalc).\n"
                  + " Expected:\n" + _infoDriverCalc + "\n"
                  + " Found:\n" + _existingDriverCalc);
        }
        // DriverDaily's expected shape: 49 columns with no foreign keys. Its two unique indexes
        // are added at the end of this block, including the two-column one on (logDate,
        // userServerId).
        final HashMap<String, TableInfo.Column> _columnsDriverDaily = new HashMap<String, TableInfo.Column>(49);
        _columnsDriverDaily.put("androidOsVersion", new TableInfo.Column("androidOsVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("androidSoftwareVersion", new TableInfo.Column("androidSoftwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canOffDutyDeferDay", new TableInfo.Column("canOffDutyDeferDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canTotalPCDist", new TableInfo.Column("canTotalPCDist", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canPCLimitReachedTs", new TableInfo.Column("canPCLimitReachedTs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cargo", new TableInfo.Column("cargo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("carrier", new TableInfo.Column("carrier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("carrierDotNumber", new TableInfo.Column("carrierDotNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("certified", new TableInfo.Column("certified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("certifyTimestamp", new TableInfo.Column("certifyTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("coDrivers", new TableInfo.Column("coDrivers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("coDriverHistory", new TableInfo.Column("coDriverHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleCan", new TableInfo.Column("cycleCan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleMex", new TableInfo.Column("cycleMex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleUsa", new TableInfo.Column("cycleUsa", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("driverFullName", new TableInfo.Column("driverFullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("exceptions", new TableInfo.Column("exceptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("exceptionRemarks", new TableInfo.Column("exceptionRemarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("homeTerminalAddress", new TableInfo.Column("homeTerminalAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("homeTerminalTimeZone", new TableInfo.Column("homeTerminalTimeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("iosOsVersion", new TableInfo.Column("iosOsVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("iosSoftwareVersion", new TableInfo.Column("iosSoftwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("logDate", new TableInfo.Column("logDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("mainOfficeAddress", new TableInfo.Column("mainOfficeAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("manualLog", new TableInfo.Column("manualLog", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("operatingZone", new TableInfo.Column("operatingZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("pdfToken", new TableInfo.Column("pdfToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("shippingDocsManifest", new TableInfo.Column("shippingDocsManifest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("shippingDocsShipperCommodity", new TableInfo.Column("shippingDocsShipperCommodity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("startTimeOfDay", new TableInfo.Column("startTimeOfDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("trailersAttached", new TableInfo.Column("trailersAttached", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("trailerHistory", new TableInfo.Column("trailerHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("unlistedTrailersAttached", new TableInfo.Column("unlistedTrailersAttached", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("unlistedTrailerHistory", new TableInfo.Column("unlistedTrailerHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("vehicleHistory", new TableInfo.Column("vehicleHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("vehicleSelected", new TableInfo.Column("vehicleSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("useGpsOdometer", new TableInfo.Column("useGpsOdometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalDrivingHours", new TableInfo.Column("totalDrivingHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalOffDutyHours", new TableInfo.Column("totalOffDutyHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalOnDutyNDHours", new TableInfo.Column("totalOnDutyNDHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalSleeperHours", new TableInfo.Column("totalSleeperHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalWaitingAtWellSiteHours", new TableInfo.Column("totalWaitingAtWellSiteHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDaily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverDaily = new HashSet<TableInfo.Index>(2);
        // Column order inside the index list matters. ("logDate","userServerId") must keep the
        // order used in CREATE UNIQUE INDEX.
        _indicesDriverDaily.add(new TableInfo.Index("index_DriverDaily_logDate_userServerId", true, Arrays.asList("logDate","userServerId")));
        _indicesDriverDaily.add(new TableInfo.Index("index_DriverDaily_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDriverDaily = new TableInfo("DriverDaily", _columnsDriverDaily, _foreignKeysDriverDaily, _indicesDriverDaily);
        final TableInfo _existingDriverDaily = TableInfo.read(_db, "DriverDaily");
        if (! _infoDriverDaily.equals(_existingDriverDaily)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDaily(com.solnonia.vtlib.model.impl.DriverDaily).\n"
                  + " Expected:\n" + _infoDriverDaily + "\n"
                  + " Found:\n" + _existingDriverDaily);
        }
        // DriverDailyDocument expects twenty columns and only a serverId index. The empty
        // foreign-key set reflects that driverDailyId and vehicleAssetId are unchecked.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyDocument = new HashMap<String, TableInfo.Column>(20);
        _columnsDriverDailyDocument.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("driverDailyId", new TableInfo.Column("driverDailyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("documentType", new TableInfo.Column("documentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("referenceNumber", new TableInfo.Column("referenceNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("cost", new TableInfo.Column("cost", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("fuelType", new TableInfo.Column("fuelType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("liters", new TableInfo.Column("liters", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverDailyDocument = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyDocument.add(new TableInfo.Index("index_DriverDailyDocument_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDriverDailyDocument = new TableInfo("DriverDailyDocument", _columnsDriverDailyDocument, _foreignKeysDriverDailyDocument, _indicesDriverDailyDocument);
        final TableInfo _existingDriverDailyDocument = TableInfo.read(_db, "DriverDailyDocument");
        if (! _infoDriverDailyDocument.equals(_existingDriverDailyDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyDocument(com.solnonia.vtlib.model.impl.DriverDailyDocument).\n"
                  + " Expected:\n" + _infoDriverDailyDocument + "\n"
                  + " Found:\n" + _existingDriverDailyDocument);
        }
        // Media table check: one cascading foreign key to DriverDailyDocument and one index on
        // modelReferenceId. The entity class named in the message lives in a media package, not in
        // model.impl.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyDocumentMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsDriverDailyDocumentMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyDocumentMedia = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverDailyDocumentMedia.add(new TableInfo.ForeignKey("DriverDailyDocument", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverDailyDocumentMedia = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyDocumentMedia.add(new TableInfo.Index("index_DriverDailyDocumentMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDriverDailyDocumentMedia = new TableInfo("DriverDailyDocumentMedia", _columnsDriverDailyDocumentMedia, _foreignKeysDriverDailyDocumentMedia, _indicesDriverDailyDocumentMedia);
        final TableInfo _existingDriverDailyDocumentMedia = TableInfo.read(_db, "DriverDailyDocumentMedia");
        if (! _infoDriverDailyDocumentMedia.equals(_existingDriverDailyDocumentMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyDocumentMedia(com.solnonia.vtlib.media.DriverDailyDocumentMedia).\n"
                  + " Expected:\n" + _infoDriverDailyDocumentMedia + "\n"
                  + " Found:\n" + _existingDriverDailyDocumentMedia);
        }
        // Positions 1 and 2 mark driverDailyId and name as the composite key. value is the only
        // column outside it.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyField = new HashMap<String, TableInfo.Column>(3);
        _columnsDriverDailyField.put("driverDailyId", new TableInfo.Column("driverDailyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverDailyField.add(new TableInfo.ForeignKey("DriverDaily", "CASCADE", "NO ACTION",Arrays.asList("driverDailyId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverDailyField = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyField.add(new TableInfo.Index("index_DriverDailyField_driverDailyId", false, Arrays.asList("driverDailyId")));
        final TableInfo _infoDriverDailyField = new TableInfo("DriverDailyField", _columnsDriverDailyField, _foreignKeysDriverDailyField, _indicesDriverDailyField);
        final TableInfo _existingDriverDailyField = TableInfo.read(_db, "DriverDailyField");
        if (! _infoDriverDailyField.equals(_existingDriverDailyField)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyField(com.solnonia.vtlib.model.impl.DriverDailyField).\n"
                  + " Expected:\n" + _infoDriverDailyField + "\n"
                  + " Found:\n" + _existingDriverDailyField);
        }
        // DriverHistory expects 59 columns, one cascading foreign key to Asset, and three indexes.
        // Only the serverId index among them is unique.
        final HashMap<String, TableInfo.Column> _columnsDriverHistory = new HashMap<String, TableInfo.Column>(59);
        _columnsDriverHistory.put("autoEventEndTimestamp", new TableInfo.Column("autoEventEndTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursWorkShiftStart", new TableInfo.Column("canAdlHoursWorkShiftStart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursWorkShiftEnd", new TableInfo.Column("canAdlHoursWorkShiftEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursDriving", new TableInfo.Column("canAdlHoursDriving", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursOffDuty", new TableInfo.Column("canAdlHoursOffDuty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursOnDuty", new TableInfo.Column("canAdlHoursOnDuty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursSleeper", new TableInfo.Column("canAdlHoursSleeper", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canOffDutyTimeDeferred", new TableInfo.Column("canOffDutyTimeDeferred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("certificationCount", new TableInfo.Column("certificationCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("certificationDate", new TableInfo.Column("certificationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("changeRequestedBy", new TableInfo.Column("changeRequestedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("changeRequestedByName", new TableInfo.Column("changeRequestedByName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("coDriverUserIds", new TableInfo.Column("coDriverUserIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("coDriverUsernames", new TableInfo.Column("coDriverUsernames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("dataCheck", new TableInfo.Column("dataCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isDiagnosticIndicator", new TableInfo.Column("isDiagnosticIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("distanceLastGpsKm", new TableInfo.Column("distanceLastGpsKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("engineHours", new TableInfo.Column("engineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("editReason", new TableInfo.Column("editReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("editTime", new TableInfo.Column("editTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventSequenceIdentifier", new TableInfo.Column("eventSequenceIdentifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventTypeSpecificData", new TableInfo.Column("eventTypeSpecificData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isMalfunctionIndicator", new TableInfo.Column("isMalfunctionIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("note2", new TableInfo.Column("note2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is given as the text "0.0", exactly as in the DDL. A different literal would
        // not equal the default SQLite reports, and validation would fail for this table.
        _columnsDriverHistory.put("driveDistance", new TableInfo.Column("driveDistance", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("odometerSource", new TableInfo.Column("odometerSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("recordOrigin", new TableInfo.Column("recordOrigin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("recordStatus", new TableInfo.Column("recordStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("rejectionReason", new TableInfo.Column("rejectionReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("regulationMode", new TableInfo.Column("regulationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("relatedUuid", new TableInfo.Column("relatedUuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("shippingDocsManifestNo", new TableInfo.Column("shippingDocsManifestNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("trailerNumbers", new TableInfo.Column("trailerNumbers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isDriverEdit", new TableInfo.Column("isDriverEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("validBeginTime", new TableInfo.Column("validBeginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("validEndTime", new TableInfo.Column("validEndTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("rejectedByUserServerIds", new TableInfo.Column("rejectedByUserServerIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverHistory = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverHistory.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION",Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverHistory = new HashSet<TableInfo.Index>(3);
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_serverId", true, Arrays.asList("serverId")));
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_uuid", false, Arrays.asList("uuid")));
        final TableInfo _infoDriverHistory = new TableInfo("DriverHistory", _columnsDriverHistory, _foreignKeysDriverHistory, _indicesDriverHistory);
        final TableInfo _existingDriverHistory = TableInfo.read(_db, "DriverHistory");
        if (! _infoDriverHistory.equals(_existingDriverHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverHistory(com.solnonia.vtlib.model.impl.DriverHistory).\n"
                  + " Expected:\n" + _infoDriverHistory + "\n"
                  + " Found:\n" + _existingDriverHistory);
        }
        // DriverStatus expects 32 columns, no foreign keys, and two non-unique indexes, on
        // eventTime and on userServerId.
        final HashMap<String, TableInfo.Column> _columnsDriverStatus = new HashMap<String, TableInfo.Column>(32);
        _columnsDriverStatus.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("assetId", new TableInfo.Column("assetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableBreak", new TableInfo.Column("availableBreak", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableCycle", new TableInfo.Column("availableCycle", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableDrive", new TableInfo.Column("availableDrive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableShift", new TableInfo.Column("availableShift", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("engineHours", new TableInfo.Column("engineHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("fuelLevel", new TableInfo.Column("fuelLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeHowMuch", new TableInfo.Column("gainTimeHowMuch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeHowMuchNextDay", new TableInfo.Column("gainTimeHowMuchNextDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeWhen", new TableInfo.Column("gainTimeWhen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeWhich", new TableInfo.Column("gainTimeWhich", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("heading", new TableInfo.Column("heading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("mobileOSVersion", new TableInfo.Column("mobileOSVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("nextViolation", new TableInfo.Column("nextViolation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("nextViolationTimestamp", new TableInfo.Column("nextViolationTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("softwareVersion", new TableInfo.Column("softwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("vbusConnected", new TableInfo.Column("vbusConnected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("vehiclePowerOn", new TableInfo.Column("vehiclePowerOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverStatus = new HashSet<TableInfo.Index>(2);
        _indicesDriverStatus.add(new TableInfo.Index("index_DriverStatus_eventTime", false, Arrays.asList("eventTime")));
        _indicesDriverStatus.add(new TableInfo.Index("index_DriverStatus_userServerId", false, Arrays.asList("userServerId")));
        final TableInfo _infoDriverStatus = new TableInfo("DriverStatus", _columnsDriverStatus, _foreignKeysDriverStatus, _indicesDriverStatus);
        final TableInfo _existingDriverStatus = TableInfo.read(_db, "DriverStatus");
        if (! _infoDriverStatus.equals(_existingDriverStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverStatus(com.solnonia.vtlib.model.impl.DriverStatus).\n"
                  + " Expected:\n" + _infoDriverStatus + "\n"
                  + " Found:\n" + _existingDriverStatus);
        }
        // Dvir expects seventeen columns and a single unique serverId index. It has no outgoing
        // foreign keys, although four tables point at it.
        final HashMap<String, TableInfo.Column> _columnsDvir = new HashMap<String, TableInfo.Column>(17);
        _columnsDvir.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("certifyMessage", new TableInfo.Column("certifyMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("condition", new TableInfo.Column("condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("generalComments", new TableInfo.Column("generalComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("inspectionType", new TableInfo.Column("inspectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("inspectorType", new TableInfo.Column("inspectorType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvir = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDvir = new HashSet<TableInfo.Index>(1);
        _indicesDvir.add(new TableInfo.Index("index_Dvir_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvir = new TableInfo("Dvir", _columnsDvir, _foreignKeysDvir, _indicesDvir);
        final TableInfo _existingDvir = TableInfo.read(_db, "Dvir");
        if (! _infoDvir.equals(_existingDvir)) {
          return new RoomOpenHelper.ValidationResult(false, "Dvir(com.solnonia.vtlib.model.impl.Dvir).\n"
                  + " Expected:\n" + _infoDvir + "\n"
                  + " Found:\n" + _existingDvir);
        }
        // DvirArea expects a cascading key to DvirForm, a unique serverId index, and a plain index
        // on dvirFormId.
        final HashMap<String, TableInfo.Column> _columnsDvirArea = new HashMap<String, TableInfo.Column>(8);
        _columnsDvirArea.put("dvirFormId", new TableInfo.Column("dvirFormId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirArea = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirArea.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION",Arrays.asList("dvirFormId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirArea = new HashSet<TableInfo.Index>(2);
        _indicesDvirArea.add(new TableInfo.Index("index_DvirArea_serverId", true, Arrays.asList("serverId")));
        _indicesDvirArea.add(new TableInfo.Index("index_DvirArea_dvirFormId", false, Arrays.asList("dvirFormId")));
        final TableInfo _infoDvirArea = new TableInfo("DvirArea", _columnsDvirArea, _foreignKeysDvirArea, _indicesDvirArea);
        final TableInfo _existingDvirArea = TableInfo.read(_db, "DvirArea");
        if (! _infoDvirArea.equals(_existingDvirArea)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirArea(com.solnonia.vtlib.model.impl.DvirArea).\n"
                  + " Expected:\n" + _infoDvirArea + "\n"
                  + " Found:\n" + _existingDvirArea);
        }
        // DvirForm expects thirteen columns and only the serverId index. Its nullable columns
        // include deletedAt, description, equipmentId and userServerId.
        final HashMap<String, TableInfo.Column> _columnsDvirForm = new HashMap<String, TableInfo.Column>(13);
        _columnsDvirForm.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("equipmentId", new TableInfo.Column("equipmentId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("isTemplate", new TableInfo.Column("isTemplate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirForm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDvirForm = new HashSet<TableInfo.Index>(1);
        _indicesDvirForm.add(new TableInfo.Index("index_DvirForm_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvirForm = new TableInfo("DvirForm", _columnsDvirForm, _foreignKeysDvirForm, _indicesDvirForm);
        final TableInfo _existingDvirForm = TableInfo.read(_db, "DvirForm");
        if (! _infoDvirForm.equals(_existingDvirForm)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirForm(com.solnonia.vtlib.model.impl.DvirForm).\n"
                  + " Expected:\n" + _infoDvirForm + "\n"
                  + " Found:\n" + _existingDvirForm);
        }
        // DvirFormMediaMap check: the shared media layout plus a cascading foreign key to DvirForm
        // and an index on modelReferenceId.
        final HashMap<String, TableInfo.Column> _columnsDvirFormMediaMap = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirFormMediaMap.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirFormMediaMap = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirFormMediaMap.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirFormMediaMap = new HashSet<TableInfo.Index>(1);
        _indicesDvirFormMediaMap.add(new TableInfo.Index("index_DvirFormMediaMap_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirFormMediaMap = new TableInfo("DvirFormMediaMap", _columnsDvirFormMediaMap, _foreignKeysDvirFormMediaMap, _indicesDvirFormMediaMap);
        final TableInfo _existingDvirFormMediaMap = TableInfo.read(_db, "DvirFormMediaMap");
        if (! _infoDvirFormMediaMap.equals(_existingDvirFormMediaMap)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirFormMediaMap(com.solnonia.vtlib.media.DvirFormMediaMap).\n"
                  + " Expected:\n" + _infoDvirFormMediaMap + "\n"
                  + " Found:\n" + _existingDvirFormMediaMap);
        }
        // DvirPoint expects sixteen columns, a cascading key to DvirArea, and only the serverId
        // index, matching the DDL, which indexes no other column.
        final HashMap<String, TableInfo.Column> _columnsDvirPoint = new HashMap<String, TableInfo.Column>(16);
        _columnsDvirPoint.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("dvirAreaId", new TableInfo.Column("dvirAreaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairComment", new TableInfo.Column("repairComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairOrderNumber", new TableInfo.Column("repairOrderNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairedStatus", new TableInfo.Column("repairedStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirPoint = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirPoint.add(new TableInfo.ForeignKey("DvirArea", "CASCADE", "NO ACTION",Arrays.asList("dvirAreaId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirPoint = new HashSet<TableInfo.Index>(1);
        _indicesDvirPoint.add(new TableInfo.Index("index_DvirPoint_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvirPoint = new TableInfo("DvirPoint", _columnsDvirPoint, _foreignKeysDvirPoint, _indicesDvirPoint);
        final TableInfo _existingDvirPoint = TableInfo.read(_db, "DvirPoint");
        if (! _infoDvirPoint.equals(_existingDvirPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirPoint(com.solnonia.vtlib.model.impl.DvirPoint).\n"
                  + " Expected:\n" + _infoDvirPoint + "\n"
                  + " Found:\n" + _existingDvirPoint);
        }
        // DvirPointToMedia check: a cascading foreign key to DvirPoint and a non-unique
        // modelReferenceId index.
        final HashMap<String, TableInfo.Column> _columnsDvirPointToMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirPointToMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirPointToMedia = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirPointToMedia.add(new TableInfo.ForeignKey("DvirPoint", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirPointToMedia = new HashSet<TableInfo.Index>(1);
        _indicesDvirPointToMedia.add(new TableInfo.Index("index_DvirPointToMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirPointToMedia = new TableInfo("DvirPointToMedia", _columnsDvirPointToMedia, _foreignKeysDvirPointToMedia, _indicesDvirPointToMedia);
        final TableInfo _existingDvirPointToMedia = TableInfo.read(_db, "DvirPointToMedia");
        if (! _infoDvirPointToMedia.equals(_existingDvirPointToMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirPointToMedia(com.solnonia.vtlib.media.DvirPointToMedia).\n"
                  + " Expected:\n" + _infoDvirPointToMedia + "\n"
                  + " Found:\n" + _existingDvirPointToMedia);
        }
        // DvirToDvirForm expects _id as the sole key column and two cascading foreign keys. Its
        // index set is empty, as in the DDL.
        final HashMap<String, TableInfo.Column> _columnsDvirToDvirForm = new HashMap<String, TableInfo.Column>(3);
        _columnsDvirToDvirForm.put("dvirId", new TableInfo.Column("dvirId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirToDvirForm.put("dvirFormId", new TableInfo.Column("dvirFormId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirToDvirForm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirToDvirForm = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysDvirToDvirForm.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION",Arrays.asList("dvirId"), Arrays.asList("_id")));
        _foreignKeysDvirToDvirForm.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION",Arrays.asList("dvirFormId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirToDvirForm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDvirToDvirForm = new TableInfo("DvirToDvirForm", _columnsDvirToDvirForm, _foreignKeysDvirToDvirForm, _indicesDvirToDvirForm);
        final TableInfo _existingDvirToDvirForm = TableInfo.read(_db, "DvirToDvirForm");
        if (! _infoDvirToDvirForm.equals(_existingDvirToDvirForm)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirToDvirForm(com.solnonia.vtlib.model.impl.DvirToDvirForm).\n"
                  + " Expected:\n" + _infoDvirToDvirForm + "\n"
                  + " Found:\n" + _existingDvirToDvirForm);
        }
        // DvirSignature check: the six-column media layout with a cascading key to Dvir. The
        // following two signature blocks repeat this shape under their own table and index names.
        final HashMap<String, TableInfo.Column> _columnsDvirSignature = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirSignature.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirSignature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirSignature.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirSignature = new HashSet<TableInfo.Index>(1);
        _indicesDvirSignature.add(new TableInfo.Index("index_DvirSignature_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirSignature = new TableInfo("DvirSignature", _columnsDvirSignature, _foreignKeysDvirSignature, _indicesDvirSignature);
        final TableInfo _existingDvirSignature = TableInfo.read(_db, "DvirSignature");
        if (! _infoDvirSignature.equals(_existingDvirSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirSignature(com.solnonia.vtlib.media.DvirSignature).\n"
                  + " Expected:\n" + _infoDvirSignature + "\n"
                  + " Found:\n" + _existingDvirSignature);
        }
        // DvirMechanicSignature check, differing from DvirSignature only in the table and index
        // names.
        final HashMap<String, TableInfo.Column> _columnsDvirMechanicSignature = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirMechanicSignature.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirMechanicSignature.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirMechanicSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirMechanicSignature.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirMechanicSignature.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirMechanicSignature.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirMechanicSignature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirMechanicSignature.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirMechanicSignature = new HashSet<TableInfo.Index>(1);
        _indicesDvirMechanicSignature.add(new TableInfo.Index("index_DvirMechanicSignature_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirMechanicSignature = new TableInfo("DvirMechanicSignature", _columnsDvirMechanicSignature, _foreignKeysDvirMechanicSignature, _indicesDvirMechanicSignature);
        final TableInfo _existingDvirMechanicSignature = TableInfo.read(_db, "DvirMechanicSignature");
        if (! _infoDvirMechanicSignature.equals(_existingDvirMechanicSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirMechanicSignature(com.solnonia.vtlib.media.DvirMechanicSignature).\n"
                  + " Expected:\n" + _infoDvirMechanicSignature + "\n"
                  + " Found:\n" + _existingDvirMechanicSignature);
        }
        // DvirReviewingDriverSignature check, again the shared layout tied to Dvir by a cascading
        // foreign key.
        final HashMap<String, TableInfo.Column> _columnsDvirReviewingDriverSignature = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirReviewingDriverSignature.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirReviewingDriverSignature.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirReviewingDriverSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirReviewingDriverSignature.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirReviewingDriverSignature.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirReviewingDriverSignature.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirReviewingDriverSignature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirReviewingDriverSignature.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirReviewingDriverSignature = new HashSet<TableInfo.Index>(1);
        _indicesDvirReviewingDriverSignature.add(new TableInfo.Index("index_DvirReviewingDriverSignature_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirReviewingDriverSignature = new TableInfo("DvirReviewingDriverSignature", _columnsDvirReviewingDriverSignature, _foreignKeysDvirReviewingDriverSignature, _indicesDvirReviewingDriverSignature);
        final TableInfo _existingDvirReviewingDriverSignature = TableInfo.read(_db, "DvirReviewingDriverSignature");
        if (! _infoDvirReviewingDriverSignature.equals(_existingDvirReviewingDriverSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirReviewingDriverSignature(com.solnonia.vtlib.media.DvirReviewingDriverSignature).\n"
                  + " Expected:\n" + _infoDvirReviewingDriverSignature + "\n"
                  + " Found:\n" + _existingDvirReviewingDriverSignature);
        }
        // EldMalfunction expects a NOT NULL vehicleAssetId with a cascading foreign key to Asset,
        // plus a unique serverId index and a plain vehicleAssetId index.
        final HashMap<String, TableInfo.Column> _columnsEldMalfunction = new HashMap<String, TableInfo.Column>(12);
        _columnsEldMalfunction.put("beginTimestamp", new TableInfo.Column("beginTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("driverHistoryUUID", new TableInfo.Column("driverHistoryUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEldMalfunction = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEldMalfunction.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION",Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEldMalfunction = new HashSet<TableInfo.Index>(2);
        _indicesEldMalfunction.add(new TableInfo.Index("index_EldMalfunction_serverId", true, Arrays.asList("serverId")));
        _indicesEldMalfunction.add(new TableInfo.Index("index_EldMalfunction_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoEldMalfunction = new TableInfo("EldMalfunction", _columnsEldMalfunction, _foreignKeysEldMalfunction, _indicesEldMalfunction);
        final TableInfo _existingEldMalfunction = TableInfo.read(_db, "EldMalfunction");
        if (! _infoEldMalfunction.equals(_existingEldMalfunction)) {
          return new RoomOpenHelper.ValidationResult(false, "EldMalfunction(com.solnonia.vtlib.model.impl.EldMalfunction).\n"
                  + " Expected:\n" + _infoEldMalfunction + "\n"
                  + " Found:\n" + _existingEldMalfunction);
        }
        // FailedResourceSync expects six columns, no foreign keys, and one three-column unique
        // index.
        final HashMap<String, TableInfo.Column> _columnsFailedResourceSync = new HashMap<String, TableInfo.Column>(6);
        _columnsFailedResourceSync.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("numNonIoFailures", new TableInfo.Column("numNonIoFailures", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectId", new TableInfo.Column("objectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectLastChangedDate", new TableInfo.Column("objectLastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailedResourceSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFailedResourceSync = new HashSet<TableInfo.Index>(1);
        // The three index columns must appear in this exact order, objectType, objectId,
        // objectLastChangedDate, to match the DDL.
        _indicesFailedResourceSync.add(new TableInfo.Index("index_FailedResourceSync_objectType_objectId_objectLastChangedDate", true, Arrays.asList("objectType","objectId","objectLastChangedDate")));
        final TableInfo _infoFailedResourceSync = new TableInfo("FailedResourceSync", _columnsFailedResourceSync, _foreignKeysFailedResourceSync, _indicesFailedResourceSync);
        final TableInfo _existingFailedResourceSync = TableInfo.read(_db, "FailedResourceSync");
        if (! _infoFailedResourceSync.equals(_existingFailedResourceSync)) {
          return new RoomOpenHelper.ValidationResult(false, "FailedResourceSync(com.solnonia.vtlib.model.impl.FailedResourceSync).\n"
                  + " Expected:\n" + _infoFailedResourceSync + "\n"
                  + " Found:\n" + _existingFailedResourceSync);
        }
        // JobSite expects fifteen NOT NULL data columns plus the shared bookkeeping columns, and
        // only the serverId index.
        final HashMap<String, TableInfo.Column> _columnsJobSite = new HashMap<String, TableInfo.Column>(15);
        _columnsJobSite.put("fullAddress", new TableInfo.Column("fullAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("postalCode", new TableInfo.Column("postalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobSite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobSite = new HashSet<TableInfo.Index>(1);
        _indicesJobSite.add(new TableInfo.Index("index_JobSite_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoJobSite = new TableInfo("JobSite", _columnsJobSite, _foreignKeysJobSite, _indicesJobSite);
        final TableInfo _existingJobSite = TableInfo.read(_db, "JobSite");
        if (! _infoJobSite.equals(_existingJobSite)) {
          return new RoomOpenHelper.ValidationResult(false, "JobSite(com.solnonia.vtlib.model.impl.JobSite).\n"
                  + " Expected:\n" + _infoJobSite + "\n"
                  + " Found:\n" + _existingJobSite);
        }
        // JobSiteField expects a composite key and a cascading key to JobSite. Its index set is
        // empty, because its DDL declares no extra index.
        final HashMap<String, TableInfo.Column> _columnsJobSiteField = new HashMap<String, TableInfo.Column>(3);
        _columnsJobSiteField.put("jobSiteId", new TableInfo.Column("jobSiteId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSiteField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSiteField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobSiteField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysJobSiteField.add(new TableInfo.ForeignKey("JobSite", "CASCADE", "NO ACTION",Arrays.asList("jobSiteId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesJobSiteField = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobSiteField = new TableInfo("JobSiteField", _columnsJobSiteField, _foreignKeysJobSiteField, _indicesJobSiteField);
        final TableInfo _existingJobSiteField = TableInfo.read(_db, "JobSiteField");
        if (! _infoJobSiteField.equals(_existingJobSiteField)) {
          return new RoomOpenHelper.ValidationResult(false, "JobSiteField(com.solnonia.vtlib.model.impl.JobSiteField).\n"
                  + " Expected:\n" + _infoJobSiteField + "\n"
                  + " Found:\n" + _existingJobSiteField);
        }
        // Key positions follow PRIMARY KEY(userServerId, objectType, method): userServerId 1,
        // objectType 2, method 3. The order in which columns are put into the map does not matter;
        // the position numbers do.
        final HashMap<String, TableInfo.Column> _columnsRequestMetric = new HashMap<String, TableInfo.Column>(4);
        _columnsRequestMetric.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("method", new TableInfo.Column("method", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestMetric = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestMetric = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestMetric = new TableInfo("RequestMetric", _columnsRequestMetric, _foreignKeysRequestMetric, _indicesRequestMetric);
        final TableInfo _existingRequestMetric = TableInfo.read(_db, "RequestMetric");
        if (! _infoRequestMetric.equals(_existingRequestMetric)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestMetric(com.solnonia.vtlib.model.impl.RequestMetric).\n"
                  + " Expected:\n" + _infoRequestMetric + "\n"
                  + " Found:\n" + _existingRequestMetric);
        }
        // RequestDataMetric expects nine NOT NULL columns and empty foreign-key and index sets.
        final HashMap<String, TableInfo.Column> _columnsRequestDataMetric = new HashMap<String, TableInfo.Column>(9);
        _columnsRequestDataMetric.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("compressedRequestLength", new TableInfo.Column("compressedRequestLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("requestLength", new TableInfo.Column("requestLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("compressedResponseLength", new TableInfo.Column("compressedResponseLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("responseLength", new TableInfo.Column("responseLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestDataMetric = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestDataMetric = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestDataMetric = new TableInfo("RequestDataMetric", _columnsRequestDataMetric, _foreignKeysRequestDataMetric, _indicesRequestDataMetric);
        final TableInfo _existingRequestDataMetric = TableInfo.read(_db, "RequestDataMetric");
        if (! _infoRequestDataMetric.equals(_existingRequestDataMetric)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestDataMetric(com.solnonia.vtlib.model.impl.RequestDataMetric).\n"
                  + " Expected:\n" + _infoRequestDataMetric + "\n"
                  + " Found:\n" + _existingRequestDataMetric);
        }
        // Terminal expects nineteen columns. ymRadiusThresholdKm, deletedAt and serverId are the
        // only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsTerminal = new HashMap<String, TableInfo.Column>(19);
        _columnsTerminal.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("isMainOffice", new TableInfo.Column("isMainOffice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("postalCode", new TableInfo.Column("postalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("startTimeOfDay", new TableInfo.Column("startTimeOfDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("terminalCode", new TableInfo.Column("terminalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("ymRadiusThresholdKm", new TableInfo.Column("ymRadiusThresholdKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerminal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTerminal = new HashSet<TableInfo.Index>(1);
        _indicesTerminal.add(new TableInfo.Index("index_Terminal_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoTerminal = new TableInfo("Terminal", _columnsTerminal, _foreignKeysTerminal, _indicesTerminal);
        final TableInfo _existingTerminal = TableInfo.read(_db, "Terminal");
        if (! _infoTerminal.equals(_existingTerminal)) {
          return new RoomOpenHelper.ValidationResult(false, "Terminal(com.solnonia.vtlib.model.impl.Terminal).\n"
                  + " Expected:\n" + _infoTerminal + "\n"
                  + " Found:\n" + _existingTerminal);
        }
        // WebPageCacheInfo expects four NOT NULL columns and the unique cacheUrl index.
        final HashMap<String, TableInfo.Column> _columnsWebPageCacheInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsWebPageCacheInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheUrl", new TableInfo.Column("cacheUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheTimestamp", new TableInfo.Column("cacheTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheExpirationTimestamp", new TableInfo.Column("cacheExpirationTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebPageCacheInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebPageCacheInfo = new HashSet<TableInfo.Index>(1);
        _indicesWebPageCacheInfo.add(new TableInfo.Index("index_WebPageCacheInfo_cacheUrl", true, Arrays.asList("cacheUrl")));
        final TableInfo _infoWebPageCacheInfo = new TableInfo("WebPageCacheInfo", _columnsWebPageCacheInfo, _foreignKeysWebPageCacheInfo, _indicesWebPageCacheInfo);
        final TableInfo _existingWebPageCacheInfo = TableInfo.read(_db, "WebPageCacheInfo");
        if (! _infoWebPageCacheInfo.equals(_existingWebPageCacheInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "WebPageCacheInfo(com.solnonia.vtlib.model.impl.WebPageCacheInfo).\n"
                  + " Expected:\n" + _infoWebPageCacheInfo + "\n"
                  + " Found:\n" + _existingWebPageCacheInfo);
        }
        // WorkOrder expects sixteen columns, a cascading key to JobSite, a unique serverId index
        // and a plain jobSiteId index.
        final HashMap<String, TableInfo.Column> _columnsWorkOrder = new HashMap<String, TableInfo.Column>(16);
        _columnsWorkOrder.put("actualStartTime", new TableInfo.Column("actualStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("actualStopTime", new TableInfo.Column("actualStopTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("completedTime", new TableInfo.Column("completedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("requestedStartTime", new TableInfo.Column("requestedStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("viewTimeStamp", new TableInfo.Column("viewTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("jobSiteId", new TableInfo.Column("jobSiteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("signatureFilename", new TableInfo.Column("signatureFilename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("totalTimeWorked", new TableInfo.Column("totalTimeWorked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrder = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrder.add(new TableInfo.ForeignKey("JobSite", "CASCADE", "NO ACTION",Arrays.asList("jobSiteId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrder = new HashSet<TableInfo.Index>(2);
        _indicesWorkOrder.add(new TableInfo.Index("index_WorkOrder_serverId", true, Arrays.asList("serverId")));
        _indicesWorkOrder.add(new TableInfo.Index("index_WorkOrder_jobSiteId", false, Arrays.asList("jobSiteId")));
        final TableInfo _infoWorkOrder = new TableInfo("WorkOrder", _columnsWorkOrder, _foreignKeysWorkOrder, _indicesWorkOrder);
        final TableInfo _existingWorkOrder = TableInfo.read(_db, "WorkOrder");
        if (! _infoWorkOrder.equals(_existingWorkOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrder(com.solnonia.vtlib.model.impl.WorkOrder).\n"
                  + " Expected:\n" + _infoWorkOrder + "\n"
                  + " Found:\n" + _existingWorkOrder);
        }
        // WorkOrderCheckInOut expects five columns, one cascading key to WorkOrder, and an index
        // on workOrderId.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderCheckInOut = new HashMap<String, TableInfo.Column>(5);
        _columnsWorkOrderCheckInOut.put("checkInTime", new TableInfo.Column("checkInTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("checkOutTime", new TableInfo.Column("checkOutTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("workOrderId", new TableInfo.Column("workOrderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderCheckInOut = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrderCheckInOut.add(new TableInfo.ForeignKey("WorkOrder", "CASCADE", "NO ACTION",Arrays.asList("workOrderId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrderCheckInOut = new HashSet<TableInfo.Index>(1);
        _indicesWorkOrderCheckInOut.add(new TableInfo.Index("index_WorkOrderCheckInOut_workOrderId", false, Arrays.asList("workOrderId")));
        final TableInfo _infoWorkOrderCheckInOut = new TableInfo("WorkOrderCheckInOut", _columnsWorkOrderCheckInOut, _foreignKeysWorkOrderCheckInOut, _indicesWorkOrderCheckInOut);
        final TableInfo _existingWorkOrderCheckInOut = TableInfo.read(_db, "WorkOrderCheckInOut");
        if (! _infoWorkOrderCheckInOut.equals(_existingWorkOrderCheckInOut)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrderCheckInOut(com.solnonia.vtlib.model.impl.WorkOrderCheckInOut).\n"
                  + " Expected:\n" + _infoWorkOrderCheckInOut + "\n"
                  + " Found:\n" + _existingWorkOrderCheckInOut);
        }
        // WorkOrderField expects the composite key (workOrderId, name) and a cascading key to
        // WorkOrder, with no extra index.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderField = new HashMap<String, TableInfo.Column>(3);
        _columnsWorkOrderField.put("workOrderId", new TableInfo.Column("workOrderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrderField.add(new TableInfo.ForeignKey("WorkOrder", "CASCADE", "NO ACTION",Arrays.asList("workOrderId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrderField = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkOrderField = new TableInfo("WorkOrderField", _columnsWorkOrderField, _foreignKeysWorkOrderField, _indicesWorkOrderField);
        final TableInfo _existingWorkOrderField = TableInfo.read(_db, "WorkOrderField");
        if (! _infoWorkOrderField.equals(_existingWorkOrderField)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrderField(com.solnonia.vtlib.model.impl.WorkOrderField).\n"
                  + " Expected:\n" + _infoWorkOrderField + "\n"
                  + " Found:\n" + _existingWorkOrderField);
        }
        // WorkOrderMedia check: the shared media layout tied to WorkOrder by a cascading
        // modelReferenceId.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsWorkOrderMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderMedia = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrderMedia.add(new TableInfo.ForeignKey("WorkOrder", "CASCADE", "NO ACTION",Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrderMedia = new HashSet<TableInfo.Index>(1);
        _indicesWorkOrderMedia.add(new TableInfo.Index("index_WorkOrderMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoWorkOrderMedia = new TableInfo("WorkOrderMedia", _columnsWorkOrderMedia, _foreignKeysWorkOrderMedia, _indicesWorkOrderMedia);
        final TableInfo _existingWorkOrderMedia = TableInfo.read(_db, "WorkOrderMedia");
        if (! _infoWorkOrderMedia.equals(_existingWorkOrderMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrderMedia(com.solnonia.vtlib.media.WorkOrderMedia).\n"
                  + " Expected:\n" + _infoWorkOrderMedia + "\n"
                  + " Found:\n" + _existingWorkOrderMedia);
        }
        // The key column here is id, not _id, so its entry carries position 1 under that name.
        // Only gpsDateTime and id are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUnassignedInterEvent = new HashMap<String, TableInfo.Column>(6);
        _columnsUnassignedInterEvent.put("engineHours", new TableInfo.Column("engineHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("gpsDateTime", new TableInfo.Column("gpsDateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("odometer", new TableInfo.Column("odometer", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnassignedInterEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnassignedInterEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnassignedInterEvent = new TableInfo("UnassignedInterEvent", _columnsUnassignedInterEvent, _foreignKeysUnassignedInterEvent, _indicesUnassignedInterEvent);
        final TableInfo _existingUnassignedInterEvent = TableInfo.read(_db, "UnassignedInterEvent");
        if (! _infoUnassignedInterEvent.equals(_existingUnassignedInterEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "UnassignedInterEvent(com.solnonia.vtlib.model.impl.UnassignedInterEvent).\n"
                  + " Expected:\n" + _infoUnassignedInterEvent + "\n"
                  + " Found:\n" + _existingUnassignedInterEvent);
        }
        // User expects fourteen columns. deletedAt and serverId are the only nullable ones, and
        // the only index is the unique one on serverId.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(14);
        _columnsUser.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("enabledFeatures", new TableInfo.Column("enabledFeatures", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("homeTerminalId", new TableInfo.Column("homeTerminalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("permissions", new TableInfo.Column("permissions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("suffix", new TableInfo.Column("suffix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        _indicesUser.add(new TableInfo.Index("index_User_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.solnonia.vtlib.model.impl.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // UserPreference expects two unique indexes, one on serverId and one on (key,
        // userServerId) in that column order.
        final HashMap<String, TableInfo.Column> _columnsUserPreference = new HashMap<String, TableInfo.Column>(8);
        _columnsUserPreference.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("prefType", new TableInfo.Column("prefType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("stringVal", new TableInfo.Column("stringVal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPreference = new HashSet<TableInfo.Index>(2);
        _indicesUserPreference.add(new TableInfo.Index("index_UserPreference_serverId", true, Arrays.asList("serverId")));
        _indicesUserPreference.add(new TableInfo.Index("index_UserPreference_key_userServerId", true, Arrays.asList("key","userServerId")));
        final TableInfo _infoUserPreference = new TableInfo("UserPreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
        final TableInfo _existingUserPreference = TableInfo.read(_db, "UserPreference");
        if (! _infoUserPreference.equals(_existingUserPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "UserPreference(com.solnonia.vtlib.model.impl.UserPreference).\n"
                  + " Expected:\n" + _infoUserPreference + "\n"
                  + " Found:\n" + _existingUserPreference);
        }
        // VbusData expects 29 columns, most of them nullable, two foreign keys and four indexes.
        final HashMap<String, TableInfo.Column> _columnsVbusData = new HashMap<String, TableInfo.Column>(29);
        _columnsVbusData.put("driverHistoryId", new TableInfo.Column("driverHistoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("batteryVoltage", new TableInfo.Column("batteryVoltage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineCoolantTempCelsius", new TableInfo.Column("engineCoolantTempCelsius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineOilPressurekPa", new TableInfo.Column("engineOilPressurekPa", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineRpm", new TableInfo.Column("engineRpm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineTotalHours", new TableInfo.Column("engineTotalHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelEconomy", new TableInfo.Column("fuelEconomy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelRate", new TableInfo.Column("fuelRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResOdometerKm", new TableInfo.Column("highResOdometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("ignition", new TableInfo.Column("ignition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("parkingBrake", new TableInfo.Column("parkingBrake", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("ptoStatus", new TableInfo.Column("ptoStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("seatBelt", new TableInfo.Column("seatBelt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("throttle", new TableInfo.Column("throttle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("totalFuelUsed", new TableInfo.Column("totalFuelUsed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("transCurrentGear", new TableInfo.Column("transCurrentGear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripOdometerKm", new TableInfo.Column("tripOdometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vehicleSpeedKph", new TableInfo.Column("vehicleSpeedKph", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVbusData = new HashSet<TableInfo.ForeignKey>(2);
        // "SET NULL" must match ON DELETE SET NULL in the DDL. A CASCADE here would describe a
        // different schema and fail validation.
        _foreignKeysVbusData.add(new TableInfo.ForeignKey("Asset", "SET NULL", "NO ACTION",Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        _foreignKeysVbusData.add(new TableInfo.ForeignKey("DriverHistory", "SET NULL", "NO ACTION",Arrays.asList("driverHistoryId"), Arrays.asList("_id")));
        // Four indexes are expected: one unique on serverId and three plain ones on
        // driverHistoryId, vehicleAssetId and timestamp.
        final HashSet<TableInfo.Index> _indicesVbusData = new HashSet<TableInfo.Index>(4);
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_serverId", true, Arrays.asList("serverId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_driverHistoryId", false, Arrays.asList("driverHistoryId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_timestamp", false, Arrays.asList("timestamp")));
        final TableInfo _infoVbusData = new TableInfo("VbusData", _columnsVbusData, _foreignKeysVbusData, _indicesVbusData);
        final TableInfo _existingVbusData = TableInfo.read(_db, "VbusData");
        if (! _infoVbusData.equals(_existingVbusData)) {
          return new RoomOpenHelper.ValidationResult(false, "VbusData(com.solnonia.vtlib.model.impl.VbusData).\n"
                  + " Expected:\n" + _infoVbusData + "\n"
                  + " Found:\n" + _existingVbusData);
        }
        // LoggedInUser expects four NOT NULL columns with no foreign keys or indexes.
        final HashMap<String, TableInfo.Column> _columnsLoggedInUser = new HashMap<String, TableInfo.Column>(4);
        _columnsLoggedInUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("isForegroundAccount", new TableInfo.Column("isForegroundAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("isBackgroundAccount", new TableInfo.Column("isBackgroundAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoggedInUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoggedInUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoggedInUser = new TableInfo("LoggedInUser", _columnsLoggedInUser, _foreignKeysLoggedInUser, _indicesLoggedInUser);
        final TableInfo _existingLoggedInUser = TableInfo.read(_db, "LoggedInUser");
        if (! _infoLoggedInUser.equals(_existingLoggedInUser)) {
          // The message names the VtAccount class, showing that the table name LoggedInUser
          // differs from the entity class that maps to it.
          return new RoomOpenHelper.ValidationResult(false, "LoggedInUser(com.solnonia.vtlib.model.impl.VtAccount).\n"
                  + " Expected:\n" + _infoLoggedInUser + "\n"
                  + " Found:\n" + _existingLoggedInUser);
        }
        // Reached only when all 40 tables matched, so Room proceeds with the open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
      // Nothing needs to happen after migrations here. FTS triggers removed in onPreMigrate would
      // be recreated only if FTS tables existed.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "9351ee4b1529db80f45b4f7ac0ad5ac7", "adf787e20435a43de226e76121e0fee7");
    // Wraps the context, the file name and the callback into the configuration the helper factory
    // expects. The callback is the RoomOpenHelper built above, so every open passes through the
    // delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the Room configuration creates the concrete helper, so the SQLite
    // implementation is chosen outside this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker that tells observers which tables changed after a write.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS tables exist, so no table needs to be mapped to its content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no database views that would map to base tables.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the same 40 tables in the same order as createAllTables. Each name gets change
    // tracking, so a new table must be added here for observed queries on it to react to writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountProperty","Asset","AssetStatus","AssetToForm","AssetVisibilitySet","DeviceManagerConnectionStatus","DriverCalc","DriverDaily","DriverDailyDocument","DriverDailyDocumentMedia","DriverDailyField","DriverHistory","DriverStatus","Dvir","DvirArea","DvirForm","DvirFormMediaMap","DvirPoint","DvirPointToMedia","DvirToDvirForm","DvirSignature","DvirMechanicSignature","DvirReviewingDriverSignature","EldMalfunction","FailedResourceSync","JobSite","JobSiteField","RequestMetric","RequestDataMetric","Terminal","WebPageCacheInfo","WorkOrder","WorkOrderCheckInOut","WorkOrderField","WorkOrderMedia","UnassignedInterEvent","User","UserPreference","VbusData","LoggedInUser");
  }

  /**
   * Deletes every row from all 40 tables in one transaction while keeping the schema, then
   * checkpoints and compacts the file. It blocks the calling thread throughout, and VACUUM
   * rewrites the whole database file.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread. This guard runs before the database is opened or any
    // row is deleted.
    super.assertNotMainThread();
    // Obtaining the writable database may open the file first, which can itself run creation,
    // migration or validation before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 (LOLLIPOP) and above the code defers foreign-key checks inside the transaction;
    // older devices turn enforcement off for the connection instead.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Defers foreign-key checks until commit. Since every table is emptied by then, no
        // dangling reference remains to fail the commit.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deletes run in declaration order, not parent-first order. Deleting Asset first already
      // cascades into DriverHistory, DriverCalc, EldMalfunction, AssetToForm and
      // AssetVisibilitySet, so the later DELETE statements on those tables may find them empty.
      _db.execSQL("DELETE FROM `AccountProperty`");
      _db.execSQL("DELETE FROM `Asset`");
      _db.execSQL("DELETE FROM `AssetStatus`");
      _db.execSQL("DELETE FROM `AssetToForm`");
      _db.execSQL("DELETE FROM `AssetVisibilitySet`");
      _db.execSQL("DELETE FROM `DeviceManagerConnectionStatus`");
      _db.execSQL("DELETE FROM `DriverCalc`");
      _db.execSQL("DELETE FROM `DriverDaily`");
      _db.execSQL("DELETE FROM `DriverDailyDocument`");
      _db.execSQL("DELETE FROM `DriverDailyDocumentMedia`");
      _db.execSQL("DELETE FROM `DriverDailyField`");
      _db.execSQL("DELETE FROM `DriverHistory`");
      _db.execSQL("DELETE FROM `DriverStatus`");
      _db.execSQL("DELETE FROM `Dvir`");
      _db.execSQL("DELETE FROM `DvirArea`");
      _db.execSQL("DELETE FROM `DvirForm`");
      _db.execSQL("DELETE FROM `DvirFormMediaMap`");
      _db.execSQL("DELETE FROM `DvirPoint`");
      _db.execSQL("DELETE FROM `DvirPointToMedia`");
      _db.execSQL("DELETE FROM `DvirToDvirForm`");
      _db.execSQL("DELETE FROM `DvirSignature`");
      _db.execSQL("DELETE FROM `DvirMechanicSignature`");
      _db.execSQL("DELETE FROM `DvirReviewingDriverSignature`");
      _db.execSQL("DELETE FROM `EldMalfunction`");
      _db.execSQL("DELETE FROM `FailedResourceSync`");
      _db.execSQL("DELETE FROM `JobSite`");
      _db.execSQL("DELETE FROM `JobSiteField`");
      _db.execSQL("DELETE FROM `RequestMetric`");
      _db.execSQL("DELETE FROM `RequestDataMetric`");
      _db.execSQL("DELETE FROM `Terminal`");
      _db.execSQL("DELETE FROM `WebPageCacheInfo`");
      _db.execSQL("DELETE FROM `WorkOrder`");
      _db.execSQL("DELETE FROM `WorkOrderCheckInOut`");
      _db.execSQL("DELETE FROM `WorkOrderField`");
      _db.execSQL("DELETE FROM `WorkOrderMedia`");
      _db.execSQL("DELETE FROM `UnassignedInterEvent`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `UserPreference`");
      _db.execSQL("DELETE FROM `VbusData`");
      _db.execSQL("DELETE FROM `LoggedInUser`");
      // Reached only if all 40 deletes succeeded. If any of them throws, endTransaction in the
      // finally block rolls every delete back and no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not it succeeded, so the connection is never left inside
      // an open transaction.
      super.endTransaction();
      // Restores enforcement on older devices. Without this, later writes on this connection would
      // skip every foreign-key rule.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already holds one
      // on this connection; the rows are still gone, but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single DriverDailyDocumentDao_Impl for this database. The unlocked read is the
   * fast path once the DAO exists. On a miss it locks on this and rechecks the field, so two
   * threads racing on the first call still build only one instance. Without the recheck both could
   * construct their own; without volatile, a thread could see a reference to an object not yet
   * fully built.
   */
  @Override
  public DriverDailyDocumentDao driverDailyDocumentDao() {
    if (_driverDailyDocumentDao != null) {
      return _driverDailyDocumentDao;
    } else {
      synchronized(this) {
        if(_driverDailyDocumentDao == null) {
          _driverDailyDocumentDao = new DriverDailyDocumentDao_Impl(this);
        }
        return _driverDailyDocumentDao;
      }
    }
  }

  /**
   * Same double-checked creation as driverDailyDocumentDao(), caching the media DAO in its own
   * field. All getters lock on this, so concurrent first calls to different getters briefly wait
   * on each other.
   */
  @Override
  public DriverDailyDocumentMediaDao driverDailyDocumentMediaDao() {
    if (_driverDailyDocumentMediaDao != null) {
      return _driverDailyDocumentMediaDao;
    } else {
      synchronized(this) {
        if(_driverDailyDocumentMediaDao == null) {
          _driverDailyDocumentMediaDao = new DriverDailyDocumentMediaDao_Impl(this);
        }
        return _driverDailyDocumentMediaDao;
      }
    }
  }

  /**
   * Builds RequestMetricDao_Impl at most once and afterwards returns the cached object without
   * taking the lock.
   */
  @Override
  public RequestMetricDao requestMetricDao() {
    if (_requestMetricDao != null) {
      return _requestMetricDao;
    } else {
      synchronized(this) {
        if(_requestMetricDao == null) {
          _requestMetricDao = new RequestMetricDao_Impl(this);
        }
        return _requestMetricDao;
      }
    }
  }

  /**
   * First call creates RequestDataMetricDao_Impl under the lock; every later call returns the
   * cached instance.
   */
  @Override
  public RequestDataMetricDao requestDataMetricDao() {
    if (_requestDataMetricDao != null) {
      return _requestDataMetricDao;
    } else {
      synchronized(this) {
        if(_requestDataMetricDao == null) {
          _requestDataMetricDao = new RequestDataMetricDao_Impl(this);
        }
        return _requestDataMetricDao;
      }
    }
  }

  /**
   * Returns the read-only document DAO, a different object from the one driverDailyDocumentDao()
   * returns even though both target the DriverDailyDocument table.
   */
  @Override
  public DriverDailyDocumentReadOnlyDao driverDailyDocumentReadOnlyDao() {
    if (_driverDailyDocumentReadOnlyDao != null) {
      return _driverDailyDocumentReadOnlyDao;
    } else {
      synchronized(this) {
        if(_driverDailyDocumentReadOnlyDao == null) {
          _driverDailyDocumentReadOnlyDao = new DriverDailyDocumentReadOnlyDao_Impl(this);
        }
        return _driverDailyDocumentReadOnlyDao;
      }
    }
  }

  /**
   * Lazily builds the TerminalDao_Impl, rechecking inside the lock so a concurrent first call
   * cannot create a second one.
   */
  @Override
  public TerminalDao terminalDao() {
    if (_terminalDao != null) {
      return _terminalDao;
    } else {
      synchronized(this) {
        if(_terminalDao == null) {
          _terminalDao = new TerminalDao_Impl(this);
        }
        return _terminalDao;
      }
    }
  }

  /**
   * Returns the DriverStatus DAO, creating it under the lock on the first request only.
   */
  @Override
  public DriverStatusDao driverStatusDao() {
    if (_driverStatusDao != null) {
      return _driverStatusDao;
    } else {
      synchronized(this) {
        if(_driverStatusDao == null) {
          _driverStatusDao = new DriverStatusDao_Impl(this);
        }
        return _driverStatusDao;
      }
    }
  }

  /**
   * Same pattern for AssetStatusDao. The instance is bound to this database for its lifetime.
   */
  @Override
  public AssetStatusDao assetStatusDao() {
    if (_assetStatusDao != null) {
      return _assetStatusDao;
    } else {
      synchronized(this) {
        if(_assetStatusDao == null) {
          _assetStatusDao = new AssetStatusDao_Impl(this);
        }
        return _assetStatusDao;
      }
    }
  }

  /**
   * Creates the UnassignedInterEventDao on first use and returns the cached object afterwards.
   */
  @Override
  public UnassignedInterEventDao unassignedInterEventDao() {
    if (_unassignedInterEventDao != null) {
      return _unassignedInterEventDao;
    } else {
      synchronized(this) {
        if(_unassignedInterEventDao == null) {
          _unassignedInterEventDao = new UnassignedInterEventDao_Impl(this);
        }
        return _unassignedInterEventDao;
      }
    }
  }

  /**
   * Builds WebPageCacheInfoDao_Impl once under the lock on this; later calls take the unlocked
   * fast path.
   */
  @Override
  public WebPageCacheInfoDao webPageCacheInfoDao() {
    if (_webPageCacheInfoDao != null) {
      return _webPageCacheInfoDao;
    } else {
      synchronized(this) {
        if(_webPageCacheInfoDao == null) {
          _webPageCacheInfoDao = new WebPageCacheInfoDao_Impl(this);
        }
        return _webPageCacheInfoDao;
      }
    }
  }
}
