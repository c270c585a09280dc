/*
 * Exposes the library's Room-backed SQLite database through Android's ContentProvider interface,
 * with each content URI path mapped to one table. A static UriMatcher turns every incoming URI
 * into an integer code. getType, query, insert, update and delete each switch on that code, and
 * getTable turns the code into a table name. Collection codes work on a whole table filtered by
 * the caller's selection, ID codes add an _id condition taken from the last path segment, and join
 * codes run caller-supplied SQL for reads only. Writes notify observers of the URI unless its
 * query string equals VtContract.DO_NOT_NOTIFY, and applyBatch wraps a list of operations in one
 * transaction on the same writable database.
 */
package com.solnonia.vtlib.provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.OperationApplicationException
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.TAG

/**
 * The provider keeps a single instance field, the database reference. Every call resolves its URI
 * through the shared static matcher and then reaches SQLite through Room's open helper, picking
 * the readable or writable database for the work at hand.
 */
class VtProvider :
    ContentProvider() {

    /**
     * Set once in onCreate, and any member that runs before that throws
     * UninitializedPropertyAccessException. Every read and write goes through its openHelper, so
     * writes made on the batch thread by operations inside applyBatch fall into the transaction
     * that applyBatch opens on this same helper.
     */
    private lateinit var appDatabase: AppDatabase

    /**
     * Answers ContentResolver.getType. Collection codes give a vnd.android.cursor.dir type and
     * single-row codes give a vnd.android.cursor.item type. Codes with no entry here, such as the
     * join codes and the bare *Field tables, throw UnsupportedOperationException rather than
     * returning null, so a caller that asks for the type of those URIs must handle the exception.
     */
    override fun getType(uri: Uri): String {
        // For any path that was never registered, sURIMatcher returns UriMatcher.NO_MATCH (-1),
        // which falls through to the else branch.
        return when (sURIMatcher.match(uri)) {
            ACCOUNT_PROPERTY -> "vnd.android.cursor.dir/account_properties"
            ACCOUNT_PROPERTY_ID -> "vnd.android.cursor.item/account_property"
            ASSET -> "vnd.android.cursor.dir/assets"
            ASSET_ID -> "vnd.android.cursor.item/asset"
            ASSET_TO_FORM -> "vnd.android.cursor.dir/asset_forms"
            ASSET_STATUS -> "vnd.android.cursor.dir/asset_statuses"
            ASSET_STATUS_ID -> "vnd.android.cursor.item/asset_status"
            DEVICE_MANAGER_CONNECTION_STATUS -> "vnd.android.cursor.dir/device_manager_connection_statuses"
            DEVICE_MANAGER_CONNECTION_STATUS_ID -> "vnd.android.cursor.item/DeviceManagerConnectionStatus"
            DRIVER_CALC -> "vnd.android.cursor.dir/driver_calcs"
            DRIVER_CALC_ID -> "vnd.android.cursor.item/driver_calc"
            DRIVER_DAILY -> "vnd.android.cursor.dir/driver_dailys"
            DRIVER_DAILY_ID -> "vnd.android.cursor.item/driver_daily"
            DRIVER_DAILY_DOCUMENT -> "vnd.android.cursor.dir/driver_daily_documents"
            DRIVER_DAILY_DOCUMENT_ID -> "vnd.android.cursor.item/driver_daily_document"
            DRIVER_DAILY_DOCUMENT_MEDIA -> "vnd.android.cursor.dir/driver_daily_document_medias"
            DRIVER_DAILY_DOCUMENT_MEDIA_ID -> "vnd.android.cursor.item/driver_daily_document_media"
            DRIVER_HISTORY -> "vnd.android.cursor.dir/driver_histories"
            DRIVER_HISTORY_ID -> "vnd.android.cursor.item/driver_history"
            DRIVER_STATUS -> "vnd.android.cursor.dir/driver_statuses"
            DRIVER_STATUS_ID -> "vnd.android.cursor.item/driver_status"
            DVIR -> "vnd.android.cursor.dir/dvirs"
            DVIR_ID -> "vnd.android.cursor.item/dvir"
            DVIR_SIGNATURE -> "vnd.android.cursor.dir/dvir_signatures"
            DVIR_SIGNATURE_ID -> "vnd.android.cursor.item/dvir_signature"
            DVIR_MECHANIC_SIGNATURE -> "vnd.android.cursor.dir/dvir_mechanic_signatures"
            DVIR_MECHANIC_SIGNATURE_ID -> "vnd.android.cursor.item/dvir_mechanic_signature"
            DVIR_TO_DVIR_FORM -> "vnd.android.cursor.dir/dvir_to_dvir_forms"
            DVIR_REVIEWING_DRIVER_SIGNATURE -> "vnd.android.cursor.dir/dvir_reviewing_driver_signatures"
            DVIR_REVIEWING_DRIVER_SIGNATURE_ID -> "vnd.android.cursor.item/dvir_reviewing_driver_signature"
            DVIR_FORM -> "vnd.android.cursor.dir/dvir_forms"
            DVIR_FORM_ID -> "vnd.android.cursor.item/dvir_form"
            DVIR_FORM_MEDIA_MAP -> "vnd.android.cursor.dir/dvir_form_medias"
            DVIR_FORM_MEDIA_MAP_ID -> "vnd.android.cursor.item/dvir_form_media"
            DVIR_AREA -> "vnd.android.cursor.dir/dvir_areas"
            DVIR_AREA_ID -> "vnd.android.cursor.item/dvir_area"
            DVIR_POINT -> "vnd.android.cursor.dir/dvir_points"
            DVIR_POINT_ID -> "vnd.android.cursor.item/dvir_point"
            DVIR_POINT_TO_DVIR_MEDIA -> "vnd.android.cursor.dir/dvir_point_to_medias"
            DVIR_MEDIA -> "vnd.android.cursor.dir/dvir_medias"
            DVIR_MEDIA_ID -> "vnd.android.cursor.item/dvir_media"
            // The EldMalfunction codes report a monitor subtype instead of one built from the
            // table name, so code that compares MIME strings must expect these exact values.
            ELD_MALFUNCTION -> "vnd.android.cursor.dir/monitors"
            ELD_MALFUNCTION_ID -> "vnd.android.cursor.item/monitor"
            JOBSITE -> "vnd.android.cursor.dir/jobsites"
            JOBSITE_ID -> "vnd.android.cursor.item/jobsite"
            LOGGED_IN_USER -> "vnd.android.cursor.dir/logged_in_users"
            REQUEST_METRIC -> "vnd.android.cursor.dir/request_metrics"
            REQUEST_METRIC_ID -> "vnd.android.cursor.item/request_metric"
            REQUEST_DATA_METRIC -> "vnd.android.cursor.dir/request_data_metrics"
            REQUEST_DATA_METRIC_ID -> "vnd.android.cursor.item/request_data_metric"
            FAILED_RESOURCE_SYNC -> "vnd.android.cursor.dir/failed_resource_syncs"
            FAILED_RESOURCE_SYNC_ID -> "vnd.android.cursor.item/failed_resource_sync"
            TERMINAL -> "vnd.android.cursor.dir/terminals"
            TERMINAL_ID -> "vnd.android.cursor.item/terminal"
            USER -> "vnd.android.cursor.dir/users"
            USER_ID -> "vnd.android.cursor.item/user"
            USER_PREFERENCE -> "vnd.android.cursor.dir/user_preferences"
            USER_PREFERENCE_ID -> "vnd.android.cursor.item/user_preference"
            // Both WebPageCacheInfo types use the same subtype and differ only in the dir/item
            // prefix.
            WEB_PAGE_CACHE_INFO -> "vnd.android.cursor.dir/WebPageCacheInfo"
            WEB_PAGE_CACHE_INFO_ID -> "vnd.android.cursor.item/WebPageCacheInfo"
            WORK_ORDER -> "vnd.android.cursor.dir/workorders"
            WORK_ORDER_ID -> "vnd.android.cursor.item/workorder"
            WORK_ORDER_CHECK -> "vnd.android.cursor.dir/workorder_checks"
            WORK_ORDER_CHECK_ID -> "vnd.android.cursor.item/workorder_check"
            WORK_ORDER_MEDIA -> "vnd.android.cursor.dir/workorder_medias"
            WORK_ORDER_MEDIA_ID -> "vnd.android.cursor.item/workorder_media"
            else -> throw UnsupportedOperationException("Unknown uri: $uri")

        }
    }

    /**
     * The system calls this on the main thread when it loads the provider, before any query or
     * write, so the lateinit database is ready for every other member. Returning true reports that
     * the provider loaded.
     */
    override fun onCreate(): Boolean {
        // By the time the system calls onCreate it has attached the context, and the !! throws
        // only if that ever fails. The application context is used so the database is bound to the
        // process-wide context rather than to the provider's own.
        val context = context!!.applicationContext

        appDatabase = AppDatabase.getDatabase(context)

        return true
    }

    /**
     * Deletes every row of every Room entity table through RoomDatabase.clearAllTables, which Room
     * will not run on the main thread. It goes around insert, update and delete, so it sends no
     * change notifications, and open cursors on this provider's URIs are not told about the wipe
     * by this method.
     */
    fun resetDatabase() {
        appDatabase.clearAllTables()
    }

    /**
     * Resolves the URI to a code and a table. The branch for that code checks the projection and
     * picks a default sort, then a shared tail builds one SELECT with SupportSQLiteQueryBuilder.
     * Join codes instead return early with the selection run as raw SQL. Example: .../DvirForm
     * with a null projection, the selection "dvirId = ?", the args ["9"] and no sort order becomes
     * SELECT * FROM DvirForm WHERE dvirId = ? ORDER BY plus the VtContract.VtCols.SORT_ORDER
     * clause.
     */
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {

        // This is a local copy because a branch may replace a null or empty caller sort order with
        // its own default. A non-empty order from the caller always wins over the defaults below.
        var order = sortOrder

        // The match is computed once and reused below. An unknown path gives NO_MATCH and ends in
        // the IllegalArgumentException of the else branch.
        val match = sURIMatcher.match(uri)
        // The builder targets the table for this code. Join branches return before they ever use
        // it.
        val queryBuilder = SupportSQLiteQueryBuilder.builder(getTable(match))

        // Join URIs carry the complete SQL statement in the selection argument.
        when (match) {
            // The AccountProperty collection only checks its projection and sets no default order,
            // so its rows come back without an ORDER BY unless the caller supplies one.
            ACCOUNT_PROPERTY -> {
                checkColumns(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, VtContract.DbAccountProperty.AVAILABLE_COLUMNS, projection)
            }
            // The matcher accepts only digits for '#', so lastPathSegment in every ID branch is a
            // numeric string such as "42".
            ACCOUNT_PROPERTY_ID -> {
                checkColumns(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, VtContract.DbAccountProperty.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            ASSET -> {
                checkColumns(VtContract.DbAsset.ASSET_CONTENT_URI, VtContract.DbAsset.AVAILABLE_COLUMNS, projection)
                // NOCASE sorts "alpha" and "Beta" as alpha, Beta, whereas plain binary collation
                // would put Beta first because uppercase letters sort below lowercase ones.
                if (order.isNullOrEmpty()) order = "name COLLATE NOCASE ASC"
            }
            ASSET_ID -> {
                checkColumns(VtContract.DbAsset.ASSET_CONTENT_URI, VtContract.DbAsset.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // AssetToForm rows get the same case-insensitive name ordering as Asset, and their
            // projection is not checked against a column set.
            ASSET_TO_FORM -> {
                if (order.isNullOrEmpty()) order = "name COLLATE NOCASE ASC"
            }
            ASSET_VISIBILITY_SET -> {
                SupportSQLiteQueryBuilder.builder(getTable(match))
            }
            // Runs the caller's full SELECT with the sort order appended as text, so the selection
            // must not already end in ORDER BY or LIMIT. Example: the selection "SELECT * FROM
            // Asset a JOIN AssetVisibilitySet v ON ..." with no sort order runs as "... ORDER BY
            // name COLLATE NOCASE ASC". The projection is ignored.
            ASSET_JOIN_VISIBILITY_SETS -> {
                // Falls back to the same case-insensitive name order as the Asset collection
                // whenever the caller gives no order.
                val joinOrder = if (order.isNullOrEmpty()) "name COLLATE NOCASE ASC" else order
                // The cursor is registered on the join URI itself and is returned without passing
                // through the shared tail below.
                return appDatabase.openHelper.readableDatabase.query(selection + " ORDER BY " + joinOrder, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            ASSET_STATUS -> {
                checkColumns(VtContract.DbAssetStatus.ASSET_STATUS_CONTENT_URI,
                    VtContract.DbAssetStatus.AVAILABLE_COLUMNS, projection)
                // The shared default clause from VtContract is applied only when the caller passed
                // null or an empty string. Most collection branches below reuse it.
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            ASSET_STATUS_ID -> {
                checkColumns(VtContract.DbAssetStatus.ASSET_STATUS_CONTENT_URI,
                    VtContract.DbAssetStatus.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DEVICE_MANAGER_CONNECTION_STATUS -> {
                checkColumns(VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                    VtContract.DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS, projection)
                // Uses the same default-order rule as AssetStatus.
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DEVICE_MANAGER_CONNECTION_STATUS_ID -> {
                checkColumns(VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                    VtContract.DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DRIVER_CALC -> {
                checkColumns(VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI,
                    VtContract.DbDriverCalc.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DRIVER_CALC_ID -> {
                checkColumns(VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI,
                    VtContract.DbDriverCalc.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DRIVER_DAILY -> {
                checkColumns(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
                    VtContract.DbDriverDaily.AVAILABLE_COLUMNS, projection)
                // Daily logs default to the oldest logDate first.
                if (order.isNullOrEmpty()) order = "logDate ASC"
            }
            DRIVER_DAILY_ID -> {
                checkColumns(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
                    VtContract.DbDriverDaily.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DRIVER_DAILY_FIELD -> {
                SupportSQLiteQueryBuilder.builder(getTable(match))
            }
            DRIVER_DAILY_DOCUMENT -> {
                checkColumns(VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
                    VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS, projection)
                // Documents default to the newest dateTime first, the opposite direction from the
                // daily logs.
                if (order.isNullOrEmpty()) order = "dateTime DESC"
            }
            DRIVER_DAILY_DOCUMENT_ID -> {
                checkColumns(VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
                    VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DRIVER_DAILY_DOCUMENT_MEDIA -> {
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DRIVER_DAILY_DOCUMENT_MEDIA_ID -> {
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DRIVER_HISTORY -> {
                checkColumns(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI,
                    VtContract.DbDriverHistory.AVAILABLE_COLUMNS, projection)
                // Ties on eventTime fall to validBeginTime. Next, "validEndTime is null" evaluates
                // to 0 when an end time is set and 1 when it is null, so ASC puts rows that have
                // an end time ahead of open-ended rows, and those rows then order by validEndTime.
                // Example: two rows with equal event and begin times and end times 500 and null
                // come out 500 first.
                if (order.isNullOrEmpty()) {
                    order =
                            "eventTime ASC, validBeginTime ASC, validEndTime is null ASC, validEndTime ASC"
                }
            }
            DRIVER_HISTORY_ID -> {
                checkColumns(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI,
                    VtContract.DbDriverHistory.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Raw SQL from the caller runs with its args, with no projection check and no default
            // order. The returned cursor watches this join URI.
            DRIVER_HISTORY_JOIN_DRIVER_HISTORY -> {
                return appDatabase.openHelper.readableDatabase.query(selection, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            // The /# form reaches the same raw-SQL path, but the numeric segment is never read.
            // Any id filter has to be written into the selection text itself.
            DRIVER_HISTORY_JOIN_DRIVER_HISTORY_ID -> {
                return appDatabase.openHelper.readableDatabase.query(selection, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            DRIVER_STATUS -> {
                checkColumns(VtContract.DbDriverStatus.DRIVER_STATUS_CONTENT_URI,
                    VtContract.DbDriverStatus.AVAILABLE_COLUMNS, projection)
                // Driver statuses default to chronological eventTime order.
                if (order.isNullOrEmpty()) order = "eventTime  ASC"
            }
            DRIVER_STATUS_ID -> {
                checkColumns(VtContract.DbDriverStatus.DRIVER_STATUS_CONTENT_URI,
                    VtContract.DbDriverStatus.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DVIR -> {
                checkColumns(VtContract.DbDvir.DVIR_CONTENT_URI,
                    VtContract.DbDvir.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_ID -> {
                checkColumns(VtContract.DbDvir.DVIR_CONTENT_URI,
                    VtContract.DbDvir.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Like the other join codes, the selection must hold a complete statement, and
            // selectionArgs bind its placeholders in order.
            DVIR_JOIN_DVIR_FORMS -> {
                return appDatabase.openHelper.readableDatabase.query(selection, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            // Both the signature check and the form column check run on the same projection. Each
            // check throws on its own, so every requested column has to appear in both column
            // sets.
            DVIR_SIGNATURE, DVIR_SIGNATURE_ID -> {
                checkColumns(VtContract.DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI,
                    VtContract.DbDvirSignature.AVAILABLE_COLUMNS, projection)
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
                    VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            // Mechanic signatures follow the same double-check rule: each projected column must
            // belong to both the mechanic-signature set and the form set.
            DVIR_MECHANIC_SIGNATURE, DVIR_MECHANIC_SIGNATURE_ID -> {
                checkColumns(VtContract.DbDvirMechanicSignature.DVIR_MECHANIC_SIGNATURE_CONTENT_URI,
                    VtContract.DbDvirMechanicSignature.AVAILABLE_COLUMNS, projection)
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
                    VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            // DvirToDvirForm acts as a plain table for insert, update and delete, but reads of it
            // are served as raw SQL like the join codes.
            DVIR_TO_DVIR_FORM -> {
                return appDatabase.openHelper.readableDatabase.query(selection, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            // Reviewing-driver signatures apply the same two checks in a row as the other
            // signature codes.
            DVIR_REVIEWING_DRIVER_SIGNATURE, DVIR_REVIEWING_DRIVER_SIGNATURE_ID -> {
                checkColumns(VtContract.DbReviewingDriverSignature.DVIR_REVIEWING_DRIVER_SIGNATURE_CONTENT_URI,
                    VtContract.DbReviewingDriverSignature.AVAILABLE_COLUMNS, projection)
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
                    VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_FORM -> {
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
                    VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_FORM_ID -> {
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
                    VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DVIR_FORM_MEDIA_MAP -> {
                checkColumns(VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_FORM_MEDIA_MAP_ID -> {
                checkColumns(VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DVIR_AREA -> {
                checkColumns(VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI,
                    VtContract.DbDvirArea.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_AREA_ID -> {
                checkColumns(VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI,
                    VtContract.DbDvirArea.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Area joins take the raw-SQL path, with no projection check and no default order.
            DVIR_AREA_JOINS -> {
                return appDatabase.openHelper.readableDatabase.query(selection, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            DVIR_POINT_TO_DVIR_MEDIA -> {
                checkColumns(VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_MEDIA -> {
                checkColumns(VtContract.DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirPointToMedia.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_MEDIA_ID -> {
                checkColumns(VtContract.DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirPointToMedia.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            DVIR_POINT -> {
                checkColumns(VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
                    VtContract.DbDvirPoint.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            DVIR_POINT_ID -> {
                checkColumns(VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
                    VtContract.DbDvirPoint.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Point joins take the raw-SQL path in the same way, and the cursor is registered on
            // the join URI.
            DVIR_POINT_JOINS -> {
                return appDatabase.openHelper.readableDatabase.query(selection, selectionArgs).apply {
                    setNotificationUri(context!!.contentResolver, uri)
                }
            }
            ELD_MALFUNCTION -> {
                checkColumns(VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
                    VtContract.DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            ELD_MALFUNCTION_ID -> {
                checkColumns(VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
                    VtContract.DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            JOBSITE -> {
                checkColumns(VtContract.DbJobSite.JOBSITE_CONTENT_URI,
                    VtContract.DbJobSite.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            JOBSITE_ID -> {
                checkColumns(VtContract.DbJobSite.JOBSITE_CONTENT_URI,
                    VtContract.DbJobSite.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            JOBSITE_FIELD -> {
                SupportSQLiteQueryBuilder.builder(getTable(match))
            }
            LOGGED_IN_USER -> {
                checkColumns(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI,
                    VtContract.DbLoggedInUser.AVAILABLE_COLUMNS, projection)
                // Logged-in users default to email order.
                if (order.isNullOrEmpty()) order = "email ASC"
            }
            // Request metrics set no default order, so a null sort order leaves the result without
            // an ORDER BY.
            REQUEST_METRIC -> {
                checkColumns(VtContract.DbRequestMetric.REQUEST_METRIC_CONTENT_URI,
                    VtContract.DbRequestMetric.AVAILABLE_COLUMNS, projection)
            }
            REQUEST_METRIC_ID -> {
                checkColumns(VtContract.DbRequestMetric.REQUEST_METRIC_CONTENT_URI,
                    VtContract.DbRequestMetric.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            REQUEST_DATA_METRIC -> {
                checkColumns(VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
                    VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS, projection)
            }
            REQUEST_DATA_METRIC_ID -> {
                checkColumns(VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
                    VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Failed resource syncs get no default order, the same as the metric collections.
            FAILED_RESOURCE_SYNC -> {
                checkColumns(VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
                    VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS, projection)
            }
            FAILED_RESOURCE_SYNC_ID -> {
                checkColumns(VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
                    VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            TERMINAL -> {
                checkColumns(VtContract.DbTerminal.TERMINAL_CONTENT_URI,
                    VtContract.DbTerminal.AVAILABLE_COLUMNS, projection)
            }
            TERMINAL_ID -> {
                checkColumns(VtContract.DbTerminal.TERMINAL_CONTENT_URI,
                    VtContract.DbTerminal.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            // Users get no default order, so callers that need stable ordering must pass one.
            USER -> {
                checkColumns(VtContract.DbUser.USER_CONTENT_URI,
                    VtContract.DbUser.AVAILABLE_COLUMNS, projection)
            }
            USER_ID -> {
                checkColumns(VtContract.DbUser.USER_CONTENT_URI,
                    VtContract.DbUser.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            USER_PREFERENCE -> {
                checkColumns(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                    VtContract.DbUserPreference.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            USER_PREFERENCE_ID -> {
                checkColumns(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                    VtContract.DbUserPreference.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            VBUS_DATA -> {
                checkColumns(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
                    VtContract.DbVbusData.AVAILABLE_COLUMNS, projection)
                // VbusData rows default to ascending timestamp.
                if (order.isNullOrEmpty()) order = "timestamp ASC"
            }
            VBUS_DATA_ID -> {
                checkColumns(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
                    VtContract.DbVbusData.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            WEB_PAGE_CACHE_INFO -> {

                checkColumns(VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI,
                    VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            WEB_PAGE_CACHE_INFO_ID -> {
                checkColumns(VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI,
                    VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            WORK_ORDER -> {
                checkColumns(VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                    VtContract.DbWorkOrder.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            WORK_ORDER_ID -> {
                checkColumns(VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                    VtContract.DbWorkOrder.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            WORK_ORDER_FIELD -> {
                SupportSQLiteQueryBuilder.builder(getTable(match))
            }
            WORK_ORDER_CHECK -> {
                checkColumns(VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
                    VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            // Both check codes read the WorkOrderCheckInOut table, as getTable maps them.
            WORK_ORDER_CHECK_ID -> {
                checkColumns(VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
                    VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            WORK_ORDER_MEDIA -> {
                checkColumns(VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI,
                    VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS, projection)
                if (order.isNullOrEmpty()) order = VtContract.VtCols.SORT_ORDER
            }
            WORK_ORDER_MEDIA_ID -> {
                checkColumns(VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI,
                    VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS, projection)
                queryBuilder.selection("_id =?", arrayOf(uri.lastPathSegment))
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // This shared tail runs for every non-join code. Projection, filter and sort are applied
        // to the builder here, after the checks made by that code's branch.
        queryBuilder.apply {
            // A null projection makes the builder select every column with *.
            columns(projection)
            // For ID codes the numeric segment becomes the first bind argument, and any caller
            // selection is wrapped in parentheses. Example: DvirPoint/5 with the selection "areaId
            // = ? or areaId = ?" and the args ["3","4"] gives "_id =? and (areaId = ? or areaId =
            // ?)" with the args ["5","3","4"]. The parentheses keep an OR in the caller's clause
            // from escaping the _id filter.
            if (isIdMatch(match)) {
                selection(if (selection.isNullOrEmpty()) "_id =?" else "_id =? and ($selection)",
                    arrayOf<Any?>(uri.lastPathSegment, *(selectionArgs ?: emptyArray())))
            } else {
                // Collection codes pass the caller's filter through unchanged, and a null
                // selection reads the whole table.
                selection(selection, selectionArgs)
            }
            // A null order, which stays null for collections without a default such as USER or
            // TERMINAL, produces no ORDER BY clause.
            orderBy(order)
        }

        // create() assembles SELECT columns FROM table WHERE ... ORDER BY .... The statement is
        // compiled at this call, so an unknown column in the selection or a bad sort clause
        // surfaces here as an SQLException to the caller.
        val queryCursor =
            appDatabase.openHelper.readableDatabase.query(queryBuilder.create())

        // Registers the cursor for change notifications on the URI it was queried with and on that
        // URI's descendants. A cursor on .../Asset is therefore told to refresh when insert,
        // update or delete notify .../Asset or .../Asset/5.
        queryCursor.setNotificationUri(context!!.contentResolver, uri)

        return queryCursor
    }

    /**
     * Deletes from the table for the code and returns the row count. Only plain table codes and
     * single-row codes are accepted, so join URIs throw IllegalArgumentException. A null selection
     * on a collection URI deletes every row in that table.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // The count stays 0 when nothing matched, which also suppresses the notification below.
        var rowsDeleted = 0
        when (sURIMatcher.match(uri)) {
            ACCOUNT_PROPERTY, ASSET, ASSET_TO_FORM, ASSET_VISIBILITY_SET, ASSET_STATUS, DEVICE_MANAGER_CONNECTION_STATUS, DRIVER_CALC, DRIVER_DAILY, DRIVER_DAILY_FIELD, DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_MEDIA, DRIVER_HISTORY, DRIVER_STATUS, DVIR, DVIR_SIGNATURE, DVIR_MECHANIC_SIGNATURE, DVIR_TO_DVIR_FORM, DVIR_REVIEWING_DRIVER_SIGNATURE, DVIR_FORM, DVIR_FORM_MEDIA_MAP, DVIR_AREA, DVIR_POINT_TO_DVIR_MEDIA, DVIR_MEDIA, DVIR_POINT, ELD_MALFUNCTION, JOBSITE_FIELD, JOBSITE, LOGGED_IN_USER, REQUEST_METRIC, REQUEST_DATA_METRIC, FAILED_RESOURCE_SYNC, TERMINAL, USER, USER_PREFERENCE, VBUS_DATA, WEB_PAGE_CACHE_INFO, WORK_ORDER_FIELD, WORK_ORDER, WORK_ORDER_CHECK, WORK_ORDER_MEDIA -> {
                // getTable receives a fresh match of the same URI, so it resolves to the same
                // table as this branch.
                rowsDeleted = appDatabase.openHelper.writableDatabase.delete(
                    getTable(uriMatcher = sURIMatcher.match(uri)),
                    selection,
                    selectionArgs)
            }
            ACCOUNT_PROPERTY_ID, ASSET_ID, ASSET_STATUS_ID, DEVICE_MANAGER_CONNECTION_STATUS_ID, DRIVER_CALC_ID, DRIVER_DAILY_ID, DRIVER_DAILY_DOCUMENT_ID, DRIVER_DAILY_DOCUMENT_MEDIA_ID, DRIVER_HISTORY_ID, DRIVER_STATUS_ID, DVIR_ID, DVIR_SIGNATURE_ID, DVIR_MECHANIC_SIGNATURE_ID, DVIR_REVIEWING_DRIVER_SIGNATURE_ID, DVIR_FORM_ID, DVIR_FORM_MEDIA_MAP_ID, DVIR_AREA_ID, DVIR_MEDIA_ID, DVIR_POINT_ID, ELD_MALFUNCTION_ID, JOBSITE_ID, REQUEST_METRIC_ID, REQUEST_DATA_METRIC_ID, FAILED_RESOURCE_SYNC_ID, TERMINAL_ID, USER_ID, USER_PREFERENCE_ID, VBUS_DATA_ID, WEB_PAGE_CACHE_INFO_ID, WORK_ORDER_ID, WORK_ORDER_CHECK_ID, WORK_ORDER_MEDIA_ID -> {
                // The matcher accepts only digits for '#', so id is a numeric string that is
                // written directly into the WHERE text.
                val id = uri.lastPathSegment
                // With no caller filter the WHERE is just the id: Asset/42 deletes with "_id = 42"
                // and no args.
                if (selection.isNullOrEmpty()) {
                    rowsDeleted = appDatabase.openHelper.writableDatabase.delete(
                        getTable(uriMatcher = sURIMatcher.match(uri)),
                        "_id = " + id, null)
                } else {
                    // With a filter, the id and the caller's clause are joined with "and".
                    // Example: the selection "status = ?" on Asset/42 gives "_id = 42 and status =
                    // ?" with the caller's args bound to the placeholders.
                    rowsDeleted = appDatabase.openHelper.writableDatabase.delete(
                        getTable(uriMatcher = sURIMatcher.match(uri)),
                        "_id = " + id + " and " + selection,
                        selectionArgs)
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // Notifies only when rows were removed and the URI's query string is not exactly
        // VtContract.DO_NOT_NOTIFY. A URI with no query string has a null query and so always
        // notifies. syncToNetwork is false, so the change does not ask for a sync.
        if (rowsDeleted > 0 && VtContract.DO_NOT_NOTIFY != uri.query)
            context!!.contentResolver.notifyChange(uri, null, false)

        return rowsDeleted
    }

    /**
     * Inserts one row into the table for the code and returns that row's URI. Only collection
     * codes are accepted: an ID URI such as Asset/42, or any join URI, throws
     * IllegalArgumentException before the database is touched.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // This when only validates the code. Its empty branch lets accepted codes fall through to
        // the shared insert below.
        when (sURIMatcher.match(uri)) {
            ACCOUNT_PROPERTY, ASSET, ASSET_TO_FORM, ASSET_VISIBILITY_SET, ASSET_STATUS, DEVICE_MANAGER_CONNECTION_STATUS, DRIVER_CALC, DRIVER_DAILY, DRIVER_DAILY_FIELD, DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_MEDIA, DRIVER_HISTORY, DRIVER_STATUS, DVIR, DVIR_SIGNATURE, DVIR_MECHANIC_SIGNATURE, DVIR_TO_DVIR_FORM, DVIR_REVIEWING_DRIVER_SIGNATURE, DVIR_FORM, DVIR_FORM_MEDIA_MAP, DVIR_AREA, DVIR_POINT_TO_DVIR_MEDIA, DVIR_MEDIA, DVIR_POINT, ELD_MALFUNCTION, JOBSITE_FIELD, JOBSITE, LOGGED_IN_USER, REQUEST_METRIC, REQUEST_DATA_METRIC, FAILED_RESOURCE_SYNC, TERMINAL, USER, USER_PREFERENCE, VBUS_DATA, WEB_PAGE_CACHE_INFO, WORK_ORDER_FIELD, WORK_ORDER, WORK_ORDER_CHECK, WORK_ORDER_MEDIA -> {
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }

        // A val is used so the compiler can check it is assigned exactly once inside the try
        // before it is read after the try.
        val id: Long

        try {
            // CONFLICT_NONE adds no ON CONFLICT clause. A constraint violation, such as a
            // duplicate primary key or a NOT NULL column left out, therefore raises an
            // SQLException instead of replacing or ignoring the row.
            id = appDatabase.openHelper.writableDatabase.insert(
                getTable(uriMatcher = sURIMatcher.match(uri)),
                SQLiteDatabase.CONFLICT_NONE,
                values)
        } catch (sqlExc: SQLException) {
            // Rewraps the failure with the URI and the ContentValues that were being inserted, and
            // keeps the SQLException as the cause.
            val vtEx =
                VtSqlException("Problem while inserting into uri: $uri", sqlExc,
                    values)
            throw vtEx
        }

        // A returned row id of 0 or below is reported as a VtSqlException that carries the values
        // but has no SQL cause, so no notification is sent and no URI is returned.
        if (id <= 0) {
            val vtEx =
                VtSqlException("Invalid Id assigned while inserting into uri: $uri, id: $id",
                    values = values)
            throw vtEx
        }

        // Unlike delete and update, insert has no row-count test, since reaching this point means
        // one row was added. It notifies whenever the flag is absent.
        if (VtContract.DO_NOT_NOTIFY != uri.query) {
            context!!.contentResolver.notifyChange(uri, null, false)
        }

        // Appends the new id as a path segment. Inserting into .../Asset with id 42 returns
        // .../Asset/42, which matches ASSET_ID for later reads, and any query string on the input
        // URI is kept.
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Updates rows in the table for the code and returns how many changed. Like delete, it accepts
     * collection and ID codes and rejects join codes. Each successful branch returns from inside
     * its try, so control never falls past the when.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        when (sURIMatcher.match(uri)) {
            ACCOUNT_PROPERTY, ASSET, ASSET_TO_FORM, ASSET_VISIBILITY_SET, ASSET_STATUS, DEVICE_MANAGER_CONNECTION_STATUS, DRIVER_CALC, DRIVER_DAILY, DRIVER_DAILY_FIELD, DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_MEDIA, DRIVER_HISTORY, DRIVER_STATUS, DVIR, DVIR_SIGNATURE, DVIR_MECHANIC_SIGNATURE, DVIR_TO_DVIR_FORM, DVIR_REVIEWING_DRIVER_SIGNATURE, DVIR_FORM, DVIR_FORM_MEDIA_MAP, DVIR_AREA, DVIR_POINT_TO_DVIR_MEDIA, DVIR_MEDIA, DVIR_POINT, ELD_MALFUNCTION, JOBSITE_FIELD, JOBSITE, LOGGED_IN_USER, REQUEST_METRIC, REQUEST_DATA_METRIC, FAILED_RESOURCE_SYNC, TERMINAL, USER, USER_PREFERENCE, VBUS_DATA, WEB_PAGE_CACHE_INFO, WORK_ORDER_FIELD, WORK_ORDER, WORK_ORDER_CHECK, WORK_ORDER_MEDIA -> {
                try {
                    // CONFLICT_NONE means a unique or NOT NULL violation aborts the statement and
                    // reaches the catch below. A null selection updates every row of the table.
                    val rowsUpdated = appDatabase.openHelper.writableDatabase.update(
                        getTable(uriMatcher = sURIMatcher.match(uri)),
                        SQLiteDatabase.CONFLICT_NONE,
                        values,
                        selection,
                        selectionArgs)

                    // Zero changed rows sends no notification, so observers are not woken by
                    // updates that matched nothing.
                    if (rowsUpdated > 0 && VtContract.DO_NOT_NOTIFY != uri.query) {
                        context!!.contentResolver.notifyChange(uri, null, false)
                    }
                    return rowsUpdated
                } catch (sqlExc: SQLException) {
                    // The exception carries the values, selection and args, so the failing
                    // statement can be rebuilt from a log entry.
                    val vtEx =
                        VtSqlException("Problem while updating uri: $uri",
                            sqlExc, values, selection, selectionArgs)
                    throw vtEx
                }
            }
            ACCOUNT_PROPERTY_ID, ASSET_ID, ASSET_STATUS_ID, DEVICE_MANAGER_CONNECTION_STATUS_ID, DRIVER_CALC_ID, DRIVER_DAILY_ID, DRIVER_DAILY_DOCUMENT_ID, DRIVER_DAILY_DOCUMENT_MEDIA_ID, DRIVER_HISTORY_ID, DRIVER_STATUS_ID, DVIR_ID, DVIR_SIGNATURE_ID, DVIR_MECHANIC_SIGNATURE_ID, DVIR_REVIEWING_DRIVER_SIGNATURE_ID, DVIR_FORM_ID, DVIR_FORM_MEDIA_MAP_ID, DVIR_AREA_ID, DVIR_MEDIA_ID, DVIR_POINT_ID, ELD_MALFUNCTION_ID, JOBSITE_ID, REQUEST_METRIC_ID, REQUEST_DATA_METRIC_ID, FAILED_RESOURCE_SYNC_ID, TERMINAL_ID, USER_ID, USER_PREFERENCE_ID, VBUS_DATA_ID, WEB_PAGE_CACHE_INFO_ID, WORK_ORDER_ID, WORK_ORDER_CHECK_ID, WORK_ORDER_MEDIA_ID -> {
                // This is the same digits-only id as in delete, and it is concatenated into the
                // WHERE text.
                val id = uri.lastPathSegment
                val rowsUpdated: Int
                try {
                    // Example: WorkOrder/7 with no selection updates where "_id = 7", and any
                    // selectionArgs are dropped because there is nothing to bind them to.
                    if (selection.isNullOrEmpty()) {
                        rowsUpdated = appDatabase.openHelper.writableDatabase.update(
                            getTable(uriMatcher = sURIMatcher.match(uri)),
                            SQLiteDatabase.CONFLICT_NONE,
                            values,
                            "_id = " + id,
                            null)
                    } else {
                        // Example: WorkOrder/7 with the selection "version = ?" becomes "_id = 7
                        // and version = ?", with the caller's args bound to the placeholder.
                        rowsUpdated = appDatabase.openHelper.writableDatabase.update(
                            getTable(uriMatcher = sURIMatcher.match(uri)),
                            SQLiteDatabase.CONFLICT_NONE,
                            values,
                            "_id = " + id + " and " + selection,
                            selectionArgs)
                    }

                    // Same notification rule as for collection updates: only when at least one row
                    // changed and the flag is absent.
                    if (rowsUpdated > 0 && VtContract.DO_NOT_NOTIFY != uri.query) {
                        context!!.contentResolver.notifyChange(uri, null, false)
                    }
                    return rowsUpdated
                } catch (sqlExc: SQLException) {
                    // The original selection is reported, not the one with the _id prefix.
                    val vtEx =
                        VtSqlException("Problem while updating uri: $uri",
                            sqlExc, values, selection, selectionArgs)
                    throw vtEx
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /* (non-Javadoc)
     * Apply a set of operations in a single transaction. These operations are
     * considered atomic because transaction success depends on the success of
     * all operations in the list.
     *
     * @see android.content.ContentProvider#applyBatch(java.util.ArrayList)
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult?> {
        // The array is sized to the batch so each operation can read earlier results through it
        // for back-references.
        val numOperations = operations.size
        val results = arrayOfNulls<ContentProviderResult>(numOperations)
        // This is the same writable database that insert, update and delete use. Their writes on
        // this thread join the transaction opened next.
        val db = appDatabase.openHelper.writableDatabase
        db.beginTransaction()
        try {
            var index = 0
            // Operations run strictly in list order. Operation i receives the results already
            // filled for 0 through i-1, which ContentProviderOperation uses to resolve
            // back-references such as an id returned by an earlier insert.
            while (true) {
                if (index < numOperations) {
                    // apply calls back into this provider's insert, update, delete or query. Its
                    // result, a URI for an insert and a count otherwise, is stored at the same
                    // index.
                    results[index] = operations[index].apply(this, results, index)
                    index++
                } else {
                    break
                }
            }
            // Reached only when every operation returned. Any exception skips this line, so
            // endTransaction in the finally block rolls back all earlier operations in the batch.
            db.setTransactionSuccessful()
        } catch (e: OperationApplicationException) {
            // Only OperationApplicationException, such as a failed expected-count check, is logged
            // before it is rethrown. Other exceptions propagate unlogged but still roll back.
            Log.e(TAG, "An error occurred while performing a batch update.", e)
            throw e
        } finally {
            // Commits if the transaction was marked successful and rolls back otherwise. It runs
            // on both the normal path and the exception path.
            db.endTransaction()
        }
        // Every slot is filled when this returns normally. An empty list gives an empty array and
        // an empty, committed transaction.
        return results
    }

    /**
     * Rejects a projection that names any column outside availableColumns and throws an
     * IllegalArgumentException listing the unknown names. A null projection means all columns and
     * always passes. Example: the projection ["_id","name","colour"] checked against
     * {"_id","name"} leaves {"colour"} and throws with "colour" in the message.
     */
    private fun checkColumns(uri: Uri, availableColumns: Set<String>, projection: Array<String>?) {
        if (projection == null) {
            return
        }
        // Copying into a set drops duplicate requested names before the difference is taken. Names
        // compare exactly, so a column requested with different letter case counts as unknown.
        val requestedColumns = HashSet<String>(listOf<String>(*projection))
        requestedColumns.removeAll(availableColumns)
        // An empty projection array also leaves the set empty and passes.
        if (!requestedColumns.isEmpty()) {
            throw IllegalArgumentException(String.format("Unknown columns in projection for Uri %s: %s",
                uri,
                requestedColumns.joinToString()))
        }
    }

    /**
     * Lists the same single-row codes that the ID branches of delete and update accept. A new
     * single-row code must be added to all three lists, or query will ignore its id while writes
     * honour it. The join ID code is absent because query returns before the shared tail that
     * calls this.
     */
    private fun isIdMatch(match: Int): Boolean {
        return when (match) {
            ACCOUNT_PROPERTY_ID, ASSET_ID, ASSET_STATUS_ID, DEVICE_MANAGER_CONNECTION_STATUS_ID, DRIVER_CALC_ID, DRIVER_DAILY_ID, DRIVER_DAILY_DOCUMENT_ID, DRIVER_DAILY_DOCUMENT_MEDIA_ID, DRIVER_HISTORY_ID, DRIVER_STATUS_ID, DVIR_ID, DVIR_SIGNATURE_ID, DVIR_MECHANIC_SIGNATURE_ID, DVIR_REVIEWING_DRIVER_SIGNATURE_ID, DVIR_FORM_ID, DVIR_FORM_MEDIA_MAP_ID, DVIR_AREA_ID, DVIR_MEDIA_ID, DVIR_POINT_ID, ELD_MALFUNCTION_ID, JOBSITE_ID, REQUEST_METRIC_ID, REQUEST_DATA_METRIC_ID, FAILED_RESOURCE_SYNC_ID, TERMINAL_ID, USER_ID, USER_PREFERENCE_ID, VBUS_DATA_ID, WEB_PAGE_CACHE_INFO_ID, WORK_ORDER_ID, WORK_ORDER_CHECK_ID, WORK_ORDER_MEDIA_ID -> true
            else -> false
        }
    }

    /**
     * Maps a matcher code to its table name and returns null for codes that have no table here:
     * the join codes, ASSET_JOIN_VISIBILITY_SETS among them, and NO_MATCH. The collection code and
     * ID code of one entity share a name, so Asset and Asset/42 both reach the table Asset.
     */
    private fun getTable(uriMatcher: Int): String? {
        return when (uriMatcher) {
            ACCOUNT_PROPERTY -> "AccountProperty"
            ACCOUNT_PROPERTY_ID -> "AccountProperty"
            ASSET -> "Asset"
            ASSET_ID -> "Asset"
            ASSET_TO_FORM -> "AssetToForm"
            ASSET_VISIBILITY_SET -> "AssetVisibilitySet"
            ASSET_STATUS -> "AssetStatus"
            ASSET_STATUS_ID -> "AssetStatus"
            DEVICE_MANAGER_CONNECTION_STATUS -> "DeviceManagerConnectionStatus"
            DEVICE_MANAGER_CONNECTION_STATUS_ID -> "DeviceManagerConnectionStatus"
            DRIVER_CALC -> "DriverCalc"
            DRIVER_CALC_ID -> "DriverCalc"
            DRIVER_DAILY -> "DriverDaily"
            DRIVER_DAILY_ID -> "DriverDaily"
            DRIVER_DAILY_FIELD -> "DriverDailyField"
            DRIVER_DAILY_DOCUMENT -> "DriverDailyDocument"
            DRIVER_DAILY_DOCUMENT_ID -> "DriverDailyDocument"

            DRIVER_DAILY_DOCUMENT_MEDIA -> "DriverDailyDocumentMedia"
            DRIVER_DAILY_DOCUMENT_MEDIA_ID -> "DriverDailyDocumentMedia"
            DRIVER_HISTORY -> "DriverHistory"
            DRIVER_HISTORY_ID -> "DriverHistory"
            DRIVER_STATUS -> "DriverStatus"
            DRIVER_STATUS_ID -> "DriverStatus"
            DVIR -> "Dvir"
            DVIR_ID -> "Dvir"
            DVIR_SIGNATURE -> "DvirSignature"
            DVIR_SIGNATURE_ID -> "DvirSignature"
            DVIR_MECHANIC_SIGNATURE -> "DvirMechanicSignature"
            DVIR_MECHANIC_SIGNATURE_ID -> "DvirMechanicSignature"
            DVIR_TO_DVIR_FORM -> "DvirToDvirForm"
            DVIR_REVIEWING_DRIVER_SIGNATURE -> "DvirReviewingDriverSignature"
            DVIR_REVIEWING_DRIVER_SIGNATURE_ID -> "DvirReviewingDriverSignature"
            DVIR_FORM -> "DvirForm"
            DVIR_FORM_ID -> "DvirForm"
            DVIR_FORM_MEDIA_MAP -> "DvirFormMediaMap"
            DVIR_FORM_MEDIA_MAP_ID -> "DvirFormMediaMap"
            DVIR_AREA -> "DvirArea"
            DVIR_AREA_ID -> "DvirArea"
            DVIR_POINT -> "DvirPoint"
            DVIR_POINT_ID -> "DvirPoint"
            DVIR_POINT_TO_DVIR_MEDIA -> "DvirPointToMedia"
            DVIR_MEDIA -> "DvirMedia"
            DVIR_MEDIA_ID -> "DvirMedia"
            ELD_MALFUNCTION -> "EldMalfunction"
            ELD_MALFUNCTION_ID -> "EldMalfunction"
            JOBSITE -> "JobSite"
            JOBSITE_ID -> "JobSite"
            JOBSITE_FIELD -> "JobSiteField"
            LOGGED_IN_USER -> "LoggedInUser"
            REQUEST_METRIC -> "RequestMetric"
            REQUEST_METRIC_ID -> "RequestMetric"
            REQUEST_DATA_METRIC -> "RequestDataMetric"
            REQUEST_DATA_METRIC_ID -> "RequestDataMetric"
            FAILED_RESOURCE_SYNC -> "FailedResourceSync"
            FAILED_RESOURCE_SYNC_ID -> "FailedResourceSync"
            TERMINAL -> "Terminal"
            TERMINAL_ID -> "Terminal"
            USER -> "User"
            USER_ID -> "User"
            USER_PREFERENCE -> "UserPreference"
            USER_PREFERENCE_ID -> "UserPreference"
            VBUS_DATA -> "VbusData"
            VBUS_DATA_ID -> "VbusData"
            WEB_PAGE_CACHE_INFO -> "WebPageCacheInfo"
            WEB_PAGE_CACHE_INFO_ID -> "WebPageCacheInfo"
            WORK_ORDER -> "WorkOrder"
            WORK_ORDER_ID -> "WorkOrder"
            // Both check codes use the WorkOrderCheckInOut table, which matches their URI path
            // rather than the constant names.
            WORK_ORDER_CHECK, WORK_ORDER_CHECK_ID -> "WorkOrderCheckInOut"
            WORK_ORDER_FIELD -> "WorkOrderField"
            WORK_ORDER_MEDIA -> "WorkOrderMedia"
            WORK_ORDER_MEDIA_ID -> "WorkOrderMedia"
            else -> null
        }
    }

    /**
     * Holds the URI codes and the matcher. The matcher is filled once in init when the class is
     * first loaded and is shared by every provider instance.
     */
    companion object {

        /**
         * Every path below is registered under this authority, so URIs with any other authority
         * get NO_MATCH.
         */
        private val AUTHORITY = VtContract.CONTENT_AUTHORITY

        /**
         * The codes only need to be distinct integers. Nothing reads their values beyond the when
         * branches that test them and the addURI calls that register them.
         */
        private const val ACCOUNT_PROPERTY = 1
        private const val ACCOUNT_PROPERTY_ID = 2
        private const val ASSET = 11
        private const val ASSET_ID = 12
        private const val ASSET_TO_FORM = 14
        private const val ASSET_VISIBILITY_SET = 16
        private const val ASSET_JOIN_VISIBILITY_SETS = 17
        private const val ASSET_STATUS = 25
        private const val ASSET_STATUS_ID = 26
        private const val DEVICE_MANAGER_CONNECTION_STATUS = 31
        private const val DEVICE_MANAGER_CONNECTION_STATUS_ID = 32
        private const val DRIVER_CALC = 41
        private const val DRIVER_CALC_ID = 42
        private const val DRIVER_DAILY = 51
        private const val DRIVER_DAILY_ID = 52
        private const val DRIVER_DAILY_FIELD = 53
        private const val DRIVER_DAILY_DOCUMENT = 61
        private const val DRIVER_DAILY_DOCUMENT_ID = 62
        private const val DRIVER_DAILY_DOCUMENT_MEDIA = 63
        private const val DRIVER_DAILY_DOCUMENT_MEDIA_ID = 64
        private const val DRIVER_HISTORY = 71
        private const val DRIVER_HISTORY_ID = 72
        private const val DRIVER_HISTORY_JOIN_DRIVER_HISTORY = 73
        private const val DRIVER_HISTORY_JOIN_DRIVER_HISTORY_ID = 74
        private const val DRIVER_STATUS = 75
        private const val DRIVER_STATUS_ID = 76
        private const val DVIR = 81
        private const val DVIR_ID = 83
        private const val DVIR_JOIN_DVIR_FORMS = 82
        private const val DVIR_SIGNATURE = 84
        private const val DVIR_SIGNATURE_ID = 85
        private const val DVIR_MECHANIC_SIGNATURE = 86
        private const val DVIR_MECHANIC_SIGNATURE_ID = 87
        private const val DVIR_TO_DVIR_FORM = 88
        private const val DVIR_REVIEWING_DRIVER_SIGNATURE = 89
        private const val DVIR_REVIEWING_DRIVER_SIGNATURE_ID = 90
        private const val DVIR_FORM = 91
        private const val DVIR_FORM_ID = 92
        private const val DVIR_FORM_MEDIA_MAP = 93
        private const val DVIR_FORM_MEDIA_MAP_ID = 94
        private const val DVIR_AREA = 101
        private const val DVIR_AREA_ID = 102
        private const val DVIR_AREA_JOINS = 103
        private const val DVIR_MEDIA = 111
        private const val DVIR_MEDIA_ID = 112
        private const val DVIR_POINT = 121
        private const val DVIR_POINT_ID = 122
        private const val DVIR_POINT_TO_DVIR_MEDIA = 123
        private const val DVIR_POINT_JOINS = 124
        private const val ELD_MALFUNCTION = 131
        private const val ELD_MALFUNCTION_ID = 132
        private const val JOBSITE = 151
        private const val JOBSITE_ID = 152
        private const val JOBSITE_FIELD = 153
        private const val LOGGED_IN_USER = 161
        private const val REQUEST_METRIC = 181
        private const val REQUEST_METRIC_ID = 182
        private const val REQUEST_DATA_METRIC = 185
        private const val REQUEST_DATA_METRIC_ID = 186
        private const val FAILED_RESOURCE_SYNC = 187
        private const val FAILED_RESOURCE_SYNC_ID = 188
        private const val TERMINAL = 191
        private const val TERMINAL_ID = 192
        private const val USER = 195
        private const val USER_ID = 196
        private const val USER_PREFERENCE = 201
        private const val USER_PREFERENCE_ID = 202
        private const val VBUS_DATA = 211
        private const val VBUS_DATA_ID = 212
        private const val WEB_PAGE_CACHE_INFO = 215
        private const val WEB_PAGE_CACHE_INFO_ID = 216
        private const val WORK_ORDER = 221
        private const val WORK_ORDER_ID = 222
        private const val WORK_ORDER_FIELD = 223
        private const val WORK_ORDER_CHECK = 224
        private const val WORK_ORDER_CHECK_ID = 225
        private const val WORK_ORDER_MEDIA = 226
        private const val WORK_ORDER_MEDIA_ID = 227
        /**
         * NO_MATCH is the code the matcher returns for the root and for any path not registered
         * below.
         */
        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * Each entity registers a bare path for its collection and, where it has one, a "/#" path
         * for a single row. '#' matches exactly one segment made only of digits, so "Asset/abc"
         * and "Asset/42/x" match nothing.
         */
        init {
            sURIMatcher.addURI(AUTHORITY, "AccountProperty", ACCOUNT_PROPERTY)
            sURIMatcher.addURI(AUTHORITY, "AccountProperty/#", ACCOUNT_PROPERTY_ID)

            sURIMatcher.addURI(AUTHORITY, "Asset", ASSET)
            sURIMatcher.addURI(AUTHORITY, "Asset/#", ASSET_ID)

            sURIMatcher.addURI(AUTHORITY, "AssetToForm", ASSET_TO_FORM)
            sURIMatcher.addURI(AUTHORITY, "AssetVisibilitySet", ASSET_VISIBILITY_SET)
            // Asset/asset_join_visibility_sets does not collide with Asset/# because '#' rejects
            // the non-numeric segment.
            sURIMatcher.addURI(AUTHORITY, "Asset/asset_join_visibility_sets", ASSET_JOIN_VISIBILITY_SETS)

            sURIMatcher.addURI(AUTHORITY, "AssetStatus", ASSET_STATUS)
            sURIMatcher.addURI(AUTHORITY, "AssetStatus/#", ASSET_STATUS_ID)

            sURIMatcher.addURI(
                AUTHORITY, "DeviceManagerConnectionStatus", DEVICE_MANAGER_CONNECTION_STATUS)
            sURIMatcher.addURI(
                AUTHORITY, "DeviceManagerConnectionStatus/#",
                DEVICE_MANAGER_CONNECTION_STATUS_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverCalc", DRIVER_CALC)
            sURIMatcher.addURI(AUTHORITY, "DriverCalc/#", DRIVER_CALC_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverDaily", DRIVER_DAILY)
            sURIMatcher.addURI(AUTHORITY, "DriverDaily/#", DRIVER_DAILY_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverDailyField", DRIVER_DAILY_FIELD)

            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocument", DRIVER_DAILY_DOCUMENT)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocument/#", DRIVER_DAILY_DOCUMENT_ID)

            sURIMatcher.addURI(
                AUTHORITY, "DriverDailyDocumentMedia", DRIVER_DAILY_DOCUMENT_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocumentMedia/#",
                DRIVER_DAILY_DOCUMENT_MEDIA_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverHistory", DRIVER_HISTORY)
            sURIMatcher.addURI(AUTHORITY, "DriverHistory/#", DRIVER_HISTORY_ID)

            // Both join forms are registered, and query routes the /# variant to the same raw-SQL
            // read as the bare one.
            sURIMatcher.addURI(
                AUTHORITY, "DriverHistory_JOIN_DriverHistory/#",
                DRIVER_HISTORY_JOIN_DRIVER_HISTORY_ID)
            sURIMatcher.addURI(
                AUTHORITY, "DriverHistory_JOIN_DriverHistory",
                DRIVER_HISTORY_JOIN_DRIVER_HISTORY)

            sURIMatcher.addURI(AUTHORITY, "DriverStatus", DRIVER_STATUS)
            sURIMatcher.addURI(AUTHORITY, "DriverStatus/#", DRIVER_STATUS_ID)

            sURIMatcher.addURI(AUTHORITY, "Dvir", DVIR)
            sURIMatcher.addURI(AUTHORITY, "Dvir/#", DVIR_ID)
            // The Dvir join path sits under the Dvir collection, and '#' keeps it apart from
            // Dvir/<id>.
            sURIMatcher.addURI(AUTHORITY, "Dvir/dvir_join_dvir_forms", DVIR_JOIN_DVIR_FORMS)

            sURIMatcher.addURI(AUTHORITY, "DvirSignature", DVIR_SIGNATURE)
            sURIMatcher.addURI(AUTHORITY, "DvirSignature/#", DVIR_SIGNATURE_ID)

            sURIMatcher.addURI(
                AUTHORITY, "DvirMechanicSignature", DVIR_MECHANIC_SIGNATURE)
            sURIMatcher.addURI(
                AUTHORITY, "DvirMechanicSignature/#", DVIR_MECHANIC_SIGNATURE_ID)

            sURIMatcher.addURI(
                AUTHORITY, "DvirReviewingDriverSignature",
                DVIR_REVIEWING_DRIVER_SIGNATURE)
            sURIMatcher.addURI(
                AUTHORITY, "DvirReviewingDriverSignature/#",
                DVIR_REVIEWING_DRIVER_SIGNATURE_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirForm", DVIR_FORM)
            sURIMatcher.addURI(AUTHORITY, "DvirForm/#", DVIR_FORM_ID)

            // DvirToDvirForm has no /# form, so only whole-table writes and raw-SQL reads reach
            // it.
            sURIMatcher.addURI(AUTHORITY, "DvirToDvirForm", DVIR_TO_DVIR_FORM)

            sURIMatcher.addURI(AUTHORITY, "DvirFormMediaMap", DVIR_FORM_MEDIA_MAP)
            sURIMatcher.addURI(AUTHORITY, "DvirFormMediaMap/#", DVIR_FORM_MEDIA_MAP_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirArea", DVIR_AREA)
            sURIMatcher.addURI(AUTHORITY, "DvirArea/#", DVIR_AREA_ID)
            // The area join path lives under DvirArea, beside DvirArea/#.
            sURIMatcher.addURI(AUTHORITY, "DvirArea/dvir_area_joins", DVIR_AREA_JOINS)

            sURIMatcher.addURI(AUTHORITY, "DvirMedia", DVIR_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "DvirMedia/#", DVIR_MEDIA_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirPoint", DVIR_POINT)
            sURIMatcher.addURI(AUTHORITY, "DvirPoint/#", DVIR_POINT_ID)
            // DvirPointToMedia is a top-level path, unlike the DvirPoint join path registered
            // below it.
            sURIMatcher.addURI(
                AUTHORITY, "DvirPointToMedia", DVIR_POINT_TO_DVIR_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "DvirPoint/dvir_point_joins", DVIR_POINT_JOINS)

            sURIMatcher.addURI(AUTHORITY, "EldMalfunction", ELD_MALFUNCTION)
            sURIMatcher.addURI(AUTHORITY, "EldMalfunction/#", ELD_MALFUNCTION_ID)

            sURIMatcher.addURI(AUTHORITY, "JobSite", JOBSITE)
            sURIMatcher.addURI(AUTHORITY, "JobSite/#", JOBSITE_ID)

            sURIMatcher.addURI(AUTHORITY, "JobSiteField", JOBSITE_FIELD)

            // LoggedInUser registers only its collection path, so single-row access goes through a
            // selection.
            sURIMatcher.addURI(AUTHORITY, "LoggedInUser", LOGGED_IN_USER)

            sURIMatcher.addURI(AUTHORITY, "RequestMetric", REQUEST_METRIC)
            sURIMatcher.addURI(AUTHORITY, "RequestMetric/#", REQUEST_METRIC_ID)

            sURIMatcher.addURI(
                AUTHORITY, "RequestDataMetric", REQUEST_DATA_METRIC)
            sURIMatcher.addURI(
                AUTHORITY, "RequestDataMetric/#", REQUEST_DATA_METRIC_ID)

            sURIMatcher.addURI(
                AUTHORITY, "FailedResourceSync", FAILED_RESOURCE_SYNC)
            sURIMatcher.addURI(
                AUTHORITY, "FailedResourceSync/#", FAILED_RESOURCE_SYNC_ID)

            sURIMatcher.addURI(AUTHORITY, "Terminal", TERMINAL)
            sURIMatcher.addURI(AUTHORITY, "Terminal/#", TERMINAL_ID)

            sURIMatcher.addURI(AUTHORITY, "User", USER)
            sURIMatcher.addURI(AUTHORITY, "User/#", USER_ID)

            sURIMatcher.addURI(AUTHORITY, "UserPreference", USER_PREFERENCE)
            sURIMatcher.addURI(AUTHORITY, "UserPreference/#", USER_PREFERENCE_ID)

            sURIMatcher.addURI(AUTHORITY, "VbusData", VBUS_DATA)
            sURIMatcher.addURI(AUTHORITY, "VbusData/#", VBUS_DATA_ID)

            sURIMatcher.addURI(AUTHORITY, "WebPageCacheInfo", WEB_PAGE_CACHE_INFO)
            sURIMatcher.addURI(AUTHORITY, "WebPageCacheInfo/#", WEB_PAGE_CACHE_INFO_ID)

            sURIMatcher.addURI(AUTHORITY, "WorkOrder", WORK_ORDER)
            sURIMatcher.addURI(AUTHORITY, "WorkOrder/#", WORK_ORDER_ID)

            sURIMatcher.addURI(AUTHORITY, "WorkOrderField", WORK_ORDER_FIELD)

            // The WorkOrderCheckInOut path feeds the WORK_ORDER_CHECK codes.
            sURIMatcher.addURI(
                AUTHORITY, "WorkOrderCheckInOut", WORK_ORDER_CHECK)
            sURIMatcher.addURI(
                AUTHORITY, "WorkOrderCheckInOut/#", WORK_ORDER_CHECK_ID)

            sURIMatcher.addURI(AUTHORITY, "WorkOrderMedia", WORK_ORDER_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderMedia/#", WORK_ORDER_MEDIA_ID)
        }

    }
}
