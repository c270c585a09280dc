/*
 * Every content URI comes from one base through uri(), so changing CONTENT_AUTHORITY moves all of
 * them at once. Each table gets a nested class whose companion holds its URI constants beside an
 * AVAILABLE_COLUMNS set of column names; the names are only listed here, never queried or checked.
 * Most sets end with the bookkeeping columns _id, serverId, lastChangedDate and restState, some
 * with versionNum before them. Join URIs add a second path segment under their table's path,
 * except the DriverHistory join, which is one segment.
 */
package com.solnonia.vtlib.provider

import android.net.Uri

/**
 * Names of [VtProvider]: its authority, one content URI per table (a path equal to the table
 * name, with `/#` for one row), the join URIs whose selection is a whole SELECT statement, and the
 * columns a query may project, as created in the Room schema.
 */
object VtContract {

    /**
     * A content resolver sends a URI to the provider registered under its authority, so
     * VtProvider's manifest entry must carry this same string for any URI here to reach it.
     */
    const val CONTENT_AUTHORITY = "com.solnonia.vtlib.provider"

    /** A URI with this query string changes rows without notifying observers. */
    const val DO_NOT_NOTIFY = "do_not_notify"

    /**
     * Has no path, so each table path given to uri() becomes the first path segment after the
     * authority.
     */
    private val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")

    /**
     * appendEncodedPath takes the path as already encoded: a slash splits it into segments and
     * nothing is escaped. So uri("Asset/asset_join_visibility_sets") gives the segments Asset and
     * asset_join_visibility_sets, and paths must hold only URI-safe characters.
     */
    private fun uri(path: String): Uri = BASE_CONTENT_URI.buildUpon().appendEncodedPath(path).build()

    /**
     * As a const in a companion, SORT_ORDER compiles to a static field; the URIs and sets in the
     * other companions are plain vals, which Java reaches only through Companion getters.
     */
    class VtCols {
        companion object {
            /**
             * A sortOrder string in the form ContentResolver.query takes it, an ORDER BY clause
             * without the keywords: rows come back smallest _id first. RequestMetric's set is the
             * only one without _id.
             */
            const val SORT_ORDER = "_id ASC"
        }
    }


    /**
     * A name and value per row plus the bookkeeping columns, without versionNum; the set has no
     * user or account id column.
     */
    class DbAccountProperty {
        companion object {
            val ACCOUNT_PROPERTY_CONTENT_URI: Uri = uri("AccountProperty")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "name", "value", "_id", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Three table URIs and one join: AssetToForm and AssetVisibilitySet have URIs but no column
     * set here. The Asset columns include the eld-prefixed device fields and a versionNum.
     */
    class DbAsset {
        companion object {
            val ASSET_CONTENT_URI: Uri = uri("Asset")
            val ASSET_TO_FORM_CONTENT_URI: Uri = uri("AssetToForm")
            val ASSET_VISIBILITY_SET_CONTENT_URI: Uri = uri("AssetVisibilitySet")
            val ASSET_JOIN_VISIBILITY_SETS_CONTENT_URI: Uri = uri("Asset/asset_join_visibility_sets")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "assetType", "deactivatedAt", "deletedAt", "gpsSource", "homeTerminalId",
                "licensePlate", "licensePlateState", "name", "odometerOffsetKm", "regulationMode",
                "vbusConnectionRequired", "useGpsOdometer", "useManualEngineHours", "vin",
                "eldConnectionType", "eldDevice", "eldDeviceDescription", "eldDeviceManufacturer",
                "eldDeviceName", "eldEsn", "eldMacAddress", "eldPassword", "eldPin",
                "eldWifiApSsid", "eldWifiApPassword", "eldWifiSsid", "firmwareVersion", "_id",
                "versionNum", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Each row carries userServerId and vehicleAssetId with eventTime, position, totalEngineHours
     * and totalOdometerKm, and no versionNum.
     */
    class DbAssetStatus {
        companion object {
            val ASSET_STATUS_CONTENT_URI: Uri = uri("AssetStatus")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "eventTime", "latitude", "longitude", "totalEngineHours", "totalOdometerKm",
                "userServerId", "vehicleAssetId", "_id", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Rows span beginTimestamp to endTimestamp with a connectionStatus, and use assetId where
     * AssetStatus uses vehicleAssetId, so the same idea is spelled differently across these sets.
     */
    class DbDeviceManagerConnectionStatus {
        companion object {
            val DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI: Uri = uri("DeviceManagerConnectionStatus")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "beginTimestamp", "endTimestamp", "connectionStatus", "userServerId", "assetId",
                "_id", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * The three reset timestamps and a violations column per userServerId, with a driverHistoryId
     * (a name VbusData also uses) and no versionNum.
     */
    class DbDriverCalc {
        companion object {
            val DRIVER_CALC_CONTENT_URI: Uri = uri("DriverCalc")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "breakResetTimestamp", "cycleResetTimestamp", "shiftResetTimestamp",
                "userServerId", "violations", "driverHistoryId", "_id", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * DriverDailyField has a URI but no set here. At 49 names this is the second widest set after
     * DriverHistory's, and it includes versionNum.
     */
    class DbDriverDaily {
        companion object {
            val DRIVER_DAILY_CONTENT_URI: Uri = uri("DriverDaily")
            val DRIVER_DAILY_FIELD_CONTENT_URI: Uri = uri("DriverDailyField")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "androidOsVersion", "androidSoftwareVersion", "canOffDutyDeferDay",
                "canTotalPCDist", "canPCLimitReachedTs", "cargo", "carrier", "carrierDotNumber",
                "certified", "certifyTimestamp", "coDrivers", "coDriverHistory", "cycleCan",
                "cycleMex", "cycleUsa", "driverFullName", "exceptions", "exceptionRemarks",
                "homeTerminalAddress", "homeTerminalTimeZone", "iosOsVersion",
                "iosSoftwareVersion", "logDate", "mainOfficeAddress", "manualLog", "operatingZone",
                "pdfToken", "shippingDocsManifest", "shippingDocsShipperCommodity",
                "startTimeOfDay", "trailersAttached", "trailerHistory", "unlistedTrailersAttached",
                "unlistedTrailerHistory", "vehicleHistory", "vehicleSelected", "useGpsOdometer",
                "username", "userServerId", "totalDrivingHours", "totalOffDutyHours",
                "totalOnDutyNDHours", "totalSleeperHours", "totalWaitingAtWellSiteHours", "_id",
                "versionNum", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Carries driverDailyId beside userServerId and vehicleAssetId; every row has the same shape,
     * with note, referenceNumber, address, cost, fuelType, liters and odometerKm, whatever its
     * documentType.
     */
    class DbDriverDailyDocument {
        companion object {
            val DRIVER_DAILY_DOCUMENT_CONTENT_URI: Uri = uri("DriverDailyDocument")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "dateTime", "driverDailyId", "documentType", "note", "referenceNumber",
                "userServerId", "address", "city", "cost", "country", "fuelType", "liters",
                "odometerKm", "state", "vehicleAssetId", "_id", "versionNum", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * The widest set in the file, with uuid and relatedUuid, validBeginTime and validEndTime,
     * eventSequenceIdentifier, and both a userServerId and a rejectedByUserServerIds column.
     */
    class DbDriverHistory {
        companion object {
            val DRIVER_HISTORY_CONTENT_URI: Uri = uri("DriverHistory")
            /**
             * Unlike the other join URIs this path is a single segment,
             * DriverHistory_JOIN_DriverHistory, not a second segment under DriverHistory.
             */
            val DRIVER_HISTORY_JOIN_DRIVER_HISTORY_CONTENT_URI: Uri = uri("DriverHistory_JOIN_DriverHistory")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "autoEventEndTimestamp", "canAdlHoursWorkShiftStart", "canAdlHoursWorkShiftEnd",
                "canAdlHoursDriving", "canAdlHoursOffDuty", "canAdlHoursOnDuty",
                "canAdlHoursSleeper", "canOffDutyTimeDeferred", "certificationCount",
                "certificationDate", "changeRequestedBy", "changeRequestedByName",
                "coDriverUserIds", "coDriverUsernames", "dataCheck", "isDiagnosticIndicator",
                "distanceLastGpsKm", "engineHours", "editReason", "editTime",
                "eventSequenceIdentifier", "eventTime", "eventType", "eventTypeSpecificData",
                "gpsSource", "location", "latitude", "longitude", "isMalfunctionIndicator", "note",
                "note2", "odometerKm", "driveDistance", "odometerSource", "recordOrigin",
                "recordStatus", "rejectionReason", "regulationMode", "relatedUuid",
                "shippingDocsManifestNo", "speedKph", "state", "trailerNumbers", "userServerId",
                "username", "vehicleAssetId", "vin", "deletedAt", "isDriverEdit", "modifiedAt",
                "uuid", "validBeginTime", "validEndTime", "rejectedByUserServerIds", "_id",
                "versionNum", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Carries accountServerId, userServerId and assetId beside the available and gainTime columns
     * and nextViolation, with no versionNum.
     */
    class DbDriverStatus {
        companion object {
            val DRIVER_STATUS_CONTENT_URI: Uri = uri("DriverStatus")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "accountServerId", "assetId", "availableBreak", "availableCycle", "availableDrive",
                "availableShift", "engineHours", "eventTime", "eventType", "fuelLevel",
                "gainTimeHowMuch", "gainTimeHowMuchNextDay", "gainTimeWhen", "gainTimeWhich",
                "gpsSource", "heading", "latitude", "longitude", "location", "mobileOSVersion",
                "nextViolation", "nextViolationTimestamp", "odometerKm", "softwareVersion",
                "speedKph", "userServerId", "vbusConnected", "vehiclePowerOn", "_id", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * One row per inspection with accountServerId, userServerId and versionNum; DvirToDvirForm
     * pairs dvirId with dvirFormId, and the join URI sits under the Dvir path.
     */
    class DbDvir {
        companion object {
            val DVIR_CONTENT_URI: Uri = uri("Dvir")
            val DVIR_JOIN_DVIR_FORM_CONTENT_URI: Uri = uri("Dvir/dvir_join_dvir_forms")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "accountServerId", "certifyMessage", "condition", "endTime", "generalComments",
                "inspectionType", "inspectorType", "location", "odometerKm", "startTime", "status",
                "userServerId", "_id", "versionNum", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Rows carry dvirFormId and orderIndex; DvirPoint rows carry dvirAreaId and their own
     * orderIndex, so by column names the chain runs form, area, point.
     */
    class DbDvirArea {
        companion object {
            val DVIR_AREA_CONTENT_URI: Uri = uri("DvirArea")
            val DVIR_AREA_JOIN_CONTENT_URI: Uri = uri("DvirArea/dvir_area_joins")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "dvirFormId", "orderIndex", "name", "_id", "versionNum", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Has both accountServerId and userServerId plus isTemplate and equipmentId; unlike Dvir it
     * also has deletedAt, and it keeps versionNum.
     */
    class DbDvirForm {
        companion object {
            val DVIR_FORM_CONTENT_URI: Uri = uri("DvirForm")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "accountServerId", "deletedAt", "description", "status", "equipmentId", "name",
                "isTemplate", "userServerId", "_id", "versionNum", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * The URI path is DvirFormMediaMap, not the class name. Its six columns, absolutePath and
     * modelReferenceId plus bookkeeping, are shared by five other classes here.
     */
    class DbDvirFormToMedia {
        companion object {
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = uri("DvirFormMediaMap")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * Same six columns as DvirFormToMedia; within this file only the URI path tells these tables
     * apart.
     */
    class DbDvirMechanicSignature {
        companion object {
            val DVIR_MECHANIC_SIGNATURE_CONTENT_URI: Uri = uri("DvirMechanicSignature")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * Adds severity, type, value, timestamp and the repair columns repairComment,
     * repairOrderNumber and repairedStatus, with versionNum; its join URI sits under the DvirPoint
     * path.
     */
    class DbDvirPoint {
        companion object {
            val DVIR_POINT_CONTENT_URI: Uri = uri("DvirPoint")
            val DVIR_POINT_JOIN_CONTENT_URI: Uri = uri("DvirPoint/dvir_point_joins")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "comment", "dvirAreaId", "orderIndex", "name", "repairComment",
                "repairOrderNumber", "repairedStatus", "severity", "timestamp", "type", "value",
                "_id", "versionNum", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Its constant has the same name as DbDvirFormToMedia's but points at DvirPointToMedia, so in
     * other code the class qualifier is what picks the table.
     */
    class DbDvirPointToMedia {
        companion object {
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = uri("DvirPointToMedia")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * The six-column media shape again, at path DvirSignature.
     */
    class DbDvirSignature {
        companion object {
            val DVIR_SIGNATURE_CONTENT_URI: Uri = uri("DvirSignature")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * Only dvirId, dvirFormId and _id: these rows carry none of serverId, lastChangedDate or
     * restState, unlike the other Dvir sets.
     */
    class DbDvirToDvirForm {
        companion object {
            val DVIR_TO_DVIR_FORM_CONTENT_URI: Uri = uri("DvirToDvirForm")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "dvirId", "dvirFormId", "_id"
            )
        }
    }

    /**
     * Spans beginTimestamp to endTimestamp like DeviceManagerConnectionStatus but uses
     * vehicleAssetId, and carries driverHistoryUUID where DriverCalc and VbusData carry
     * driverHistoryId.
     */
    class DbEldMalfunction {
        companion object {
            val ELD_MALFUNCTION_CONTENT_URI: Uri = uri("EldMalfunction")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "beginTimestamp", "description", "driverHistoryUUID", "eventType", "endTimestamp",
                "userServerId", "vehicleAssetId", "_id", "versionNum", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Has _id but none of serverId, lastChangedDate or restState; each row holds objectType,
     * objectId, objectLastChangedDate, absolutePath and a numNonIoFailures count.
     */
    class DbFailedResourceSync {
        companion object {
            val FAILED_RESOURCE_SYNC_CONTENT_URI: Uri = uri("FailedResourceSync")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "numNonIoFailures", "objectId", "objectLastChangedDate",
                "objectType", "_id"
            )
        }
    }

    /**
     * JobSiteField has a URI but no set here. The address appears both whole, as fullAddress, and
     * split into street, city, state, postalCode and country, beside latitude and longitude.
     */
    class DbJobSite {
        companion object {
            val JOBSITE_CONTENT_URI: Uri = uri("JobSite")
            val JOBSITE_FIELD_CONTENT_URI: Uri = uri("JobSiteField")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "fullAddress", "city", "country", "postalCode", "state", "street", "name", "note",
                "latitude", "longitude", "_id", "versionNum", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * Four columns and no bookkeeping: email, the flags isForegroundAccount and
     * isBackgroundAccount, and _id.
     */
    class DbLoggedInUser {
        companion object {
            val LOGGED_IN_USER_CONTENT_URI: Uri = uri("LoggedInUser")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "email", "isForegroundAccount", "isBackgroundAccount", "_id"
            )
        }
    }

    /**
     * A url with start and end timestamps and request and response lengths, each with a compressed
     * variant; the user column is named user, not userServerId.
     */
    class DbRequestDataMetric {
        companion object {
            val REQUEST_DATA_METRIC_CONTENT_URI: Uri = uri("RequestDataMetric")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "_id", "url", "startTimestamp", "endTimestamp", "compressedRequestLength",
                "requestLength", "compressedResponseLength", "responseLength", "user"
            )
        }
    }

    /**
     * The only set without _id; it lists just objectType, timestamp, userServerId and method.
     */
    class DbRequestMetric {
        companion object {
            val REQUEST_METRIC_CONTENT_URI: Uri = uri("RequestMetric")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "objectType", "timestamp", "userServerId", "method"
            )
        }
    }

    /**
     * The class name lacks Dvir but the URI path is DvirReviewingDriverSignature; the columns are
     * the six-column media shape.
     */
    class DbReviewingDriverSignature {
        companion object {
            val DVIR_REVIEWING_DRIVER_SIGNATURE_CONTENT_URI: Uri = uri("DvirReviewingDriverSignature")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * Adds isMainOffice, timeZone, startTimeOfDay and ymRadiusThresholdKm to the address and
     * position columns, and has deletedAt without versionNum.
     */
    class DbTerminal {
        companion object {
            val TERMINAL_CONTENT_URI: Uri = uri("Terminal")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "city", "country", "deletedAt", "isMainOffice", "latitude", "longitude", "name",
                "phoneNumber", "postalCode", "startTimeOfDay", "state", "street", "terminalCode",
                "timeZone", "ymRadiusThresholdKm", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }

    /**
     * Holds enabledFeatures and permissions as columns next to the name parts, email and
     * homeTerminalId; Asset has a homeTerminalId column too.
     */
    class DbUser {
        companion object {
            val USER_CONTENT_URI: Uri = uri("User")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "active", "alias", "deletedAt", "email", "enabledFeatures", "firstName",
                "homeTerminalId", "lastName", "permissions", "suffix", "_id", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * UserPreferenceDataStore hands UserPreferenceDbHelper a type tag and a text value per key;
     * this set has one prefType and one stringVal per userServerId and key to match.
     */
    class DbUserPreference {
        companion object {
            val USER_PREFERENCE_CONTENT_URI: Uri = uri("UserPreference")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "userServerId", "prefType", "key", "stringVal", "_id", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * Carries driverHistoryId, userServerId and vehicleAssetId beside engine, fuel and odometer
     * readings, the switches ignition, parkingBrake and seatBelt, vin and position.
     */
    class DbVbusData {
        companion object {
            val VBUS_DATA_CONTENT_URI: Uri = uri("VbusData")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "driverHistoryId", "userServerId", "vehicleAssetId", "batteryVoltage",
                "engineCoolantTempCelsius", "engineOilPressurekPa", "engineRpm",
                "engineTotalHours", "fuelEconomy", "fuelRate", "highResOdometerKm", "ignition",
                "latitude", "longitude", "odometerKm", "parkingBrake", "ptoStatus", "seatBelt",
                "throttle", "timestamp", "totalFuelUsed", "transCurrentGear", "tripOdometerKm",
                "vehicleSpeedKph", "vin", "_id", "serverId", "lastChangedDate", "restState"
            )
        }
    }

    /**
     * No bookkeeping columns; each row is a cacheUrl with a cacheTimestamp and a
     * cacheExpirationTimestamp.
     */
    class DbWebPageCacheInfo {
        companion object {
            val WEB_PAGE_CACHE_CONTENT_URI: Uri = uri("WebPageCacheInfo")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "_id", "cacheUrl", "cacheTimestamp", "cacheExpirationTimestamp"
            )
        }
    }

    /**
     * WorkOrderField has a URI but no set here. Rows carry a jobSiteId, requested, actual and
     * completed times, signatureFilename and versionNum.
     */
    class DbWorkOrder {
        companion object {
            val WORKORDER_CONTENT_URI: Uri = uri("WorkOrder")
            val WORKORDER_FIELD_CONTENT_URI: Uri = uri("WorkOrderField")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "actualStartTime", "actualStopTime", "completedTime", "requestedStartTime",
                "viewTimeStamp", "comment", "description", "jobSiteId", "signatureFilename",
                "totalTimeWorked", "userServerId", "_id", "versionNum", "serverId",
                "lastChangedDate", "restState"
            )
        }
    }

    /**
     * The URI path is WorkOrderCheckInOut; rows hold checkInTime and checkOutTime with workOrderId
     * and userEmail, not userServerId, and no bookkeeping columns.
     */
    class DbWorkOrderCheck {
        companion object {
            val WORKORDER_CHECK_CONTENT_URI: Uri = uri("WorkOrderCheckInOut")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "checkInTime", "checkOutTime", "workOrderId", "userEmail", "_id"
            )
        }
    }

    /**
     * The last of the six-column media shapes, at path WorkOrderMedia.
     */
    class DbWorkOrderMedia {
        companion object {
            val WORKORDER_MEDIA_CONTENT_URI: Uri = uri("WorkOrderMedia")
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                "absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate",
                "restState"
            )
        }
    }
}
