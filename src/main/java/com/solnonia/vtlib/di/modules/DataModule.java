/*
 * Builds the storage layer from the bottom up. A Room database obtained from a Context yields the
 * DAOs, SQLite helpers are constructed from a Context plus the helpers they need, and each sync
 * job combines an API request and its local store with shared account objects. Every method is a
 * package-private static factory that generated factory classes in this package, such as
 * DataModule_ProvideAccountPropertySyncFactory, call directly, so a changed signature must be
 * matched there. The DVIR helpers form a chain: point media feeds points, points feed areas, and
 * areas plus form media feed forms, templates and records.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

/**
 * Static providers of the Room database, its DAOs, the content-provider helpers and the sync jobs
 * built on them.
 */
public abstract class DataModule {

    // Framework and database

    static AppDatabase provideRoomDatabase(Context context) {
        // Every DAO provider below reads from the AppDatabase passed to it, so they all hang off
        // whatever instance this provider yields. Whether getDatabase reuses an instance is
        // decided inside AppDatabase.
        return AppDatabase.getDatabase(context);
    }

    static ContentResolver provideContentResolver(Context context) {
        // Lets consumers depend on the resolver alone rather than on the whole Context.
        return context.getContentResolver();
    }

    // Room DAOs

    static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
        // Room generates the implementations of these AppDatabase accessors. The DAO providers
        // only forward to them and add no logic of their own.
        return appDatabase.requestDataMetricDao();
    }

    static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(
            AppDatabase appDatabase) {
        // Returns the document-media Room DAO. Dagger binds it by its DriverDailyDocumentMediaDao
        // return type, not by the method name.
        return appDatabase.driverDailyDocumentMediaDao();
    }

    static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
        return appDatabase.terminalDao();
    }

    static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
        // Bound by the AssetStatusDao return type, the same way as the other DAO accessors.
        return appDatabase.assetStatusDao();
    }

    static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
        return appDatabase.driverStatusDao();
    }

    static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
        return appDatabase.requestMetricDao();
    }

    static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
        return appDatabase.webPageCacheInfoDao();
    }

    static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(
            AppDatabase appDatabase) {
        // Unlike the neighbouring DAOs, this one is constructed here around the whole database
        // rather than read from an AppDatabase accessor. Each call therefore creates a new object
        // wrapping that database.
        return new DriverDailyDocumentWithMediaDao(appDatabase);
    }

    static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentDao();
    }

    static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
        return appDatabase.unassignedInterEventDao();
    }

    // Database helpers

    static AssetDbHelper provideAssetDbHelper(Context context) {
        // From here on each helper is created with new from the Context on every call, and none of
        // them comes from AppDatabase.
        return new AssetDbHelper(context);
    }

    static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
        return new DriverDailyDbHelper(context);
    }

    static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
        return new DriverHistoryDbHelper(context);
    }

    static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
        // Point media takes only the Context and sits at the bottom of the DVIR chain.
        return new DvirPointMediaDbHelper(context);
    }

    static DvirPointDbHelper provideDvirPointDbHelper(Context context,
            DvirPointMediaDbHelper dvirPointMediaDbHelper) {
        // The point helper needs the point-media helper, so Dagger must resolve that one first.
        return new DvirPointDbHelper(context, dvirPointMediaDbHelper);
    }

    static DvirAreaDbHelper provideDvirAreaDbHelper(Context context,
            DvirPointDbHelper dvirPointDbHelper) {
        // Area helpers wrap the point helper, so requesting one also brings in a point helper and
        // a point-media helper.
        return new DvirAreaDbHelper(context, dvirPointDbHelper);
    }

    static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
        return new DvirFormMediaDbHelper(context);
    }

    static DvirFormDbHelper provideDvirFormDbHelper(Context context,
            DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        // Form helpers need both the area chain and the form-media helper. The template and record
        // helpers further down take the same two helpers.
        return new DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
        // The signature, mechanic signature and reviewing driver signature media helpers each take
        // only the Context, and they come together only in DvirDbHelper.
        return new DvirSignatureMediaDbHelper(context);
    }

    static DvirMechanicSignatureMediaDbHelper provideDvirMechanicSignatureMediaDbHelper(
            Context context) {
        return new DvirMechanicSignatureMediaDbHelper(context);
    }

    static DvirReviewingDriverSignatureMediaDbHelper provideDvirReviewingDriverSignatureMediaDbHelper(
            Context context) {
        return new DvirReviewingDriverSignatureMediaDbHelper(context);
    }

    static UserDbHelper provideUserDbHelper(Context context) {
        return new UserDbHelper(context);
    }

    static DvirDbHelper provideDvirDbHelper(Context context, DvirFormDbHelper dvirFormDbHelper,
            DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
            DvirMechanicSignatureMediaDbHelper dvirMechanicSignatureMediaDbHelper,
            DvirReviewingDriverSignatureMediaDbHelper dvirReviewingDriverSignatureMediaDbHelper,
            AccountGeneral accountGeneral) {
        // DvirDbHelper sits at the top of the DVIR chain. With the form helper, all three
        // signature-media helpers and AccountGeneral, it has the most dependencies of any helper
        // in this class.
        return new DvirDbHelper(context, dvirFormDbHelper, dvirSignatureMediaDbHelper,
                dvirMechanicSignatureMediaDbHelper, dvirReviewingDriverSignatureMediaDbHelper,
                accountGeneral);
    }

    static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
        return new AccountPropertyDbHelper(context);
    }

    static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
        return new WorkOrderMediaDbHelper(context);
    }

    static WorkOrderDbHelper provideWorkOrderDbHelper(Context context,
            WorkOrderMediaDbHelper workOrderMediaDbHelper) {
        // The work-order media helper is passed into the work-order helper, the same split as DVIR
        // data and its media.
        return new WorkOrderDbHelper(context, workOrderMediaDbHelper);
    }

    static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
        return new WorkOrderCheckDbHelper(context);
    }

    static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
        return new EldMalfunctionDbHelper(context);
    }

    static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
        // This helper is shared by DriverDailySync and DvirSync.
        return new FailedResourceSyncDbHelper(context);
    }

    static JobSiteDbHelper provideJobSiteDbHelper(Context context) {
        // Both JobSiteSync and WorkOrderSync receive this helper.
        return new JobSiteDbHelper(context);
    }

    static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
        return new LoggedInUserDbHelper(context);
    }

    static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
        return new UserPreferenceDbHelper(context);
    }

    static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
        return new DriverCalcDbHelper(context);
    }

    static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(
            Context context) {
        return new DeviceManagerConnectionStatusDbHelper(context);
    }

    static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
        return new VbusDataDbHelper(context);
    }

    static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context,
            DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        // Takes the same area and form-media helpers as DvirFormDbHelper. Whether these are the
        // same instances depends on how those bindings are scoped.
        return new DvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context,
            DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        // DvirSync also receives this record helper, alongside DvirDbHelper.
        return new DvirFormRecordDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    // Sync jobs

    static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, TerminalApiRequest terminalApiRequest,
            TerminalDao terminalDao, RequestMetricDao requestMetricDao) {
        // Every sync provider in this class takes Context, AccountGeneral, AccountPropertyUtil and
        // RequestMetricDao, plus its own API request and local store. TerminalSync is one of only
        // two that use a Room DAO as that store rather than a SQLite helper.
        return new TerminalSync(context, accountGeneral, accountPropertyUtil, terminalApiRequest,
                terminalDao, requestMetricDao);
    }

    static AccountPropertySync provideAccountPropertySync(Context context,
            AccountGeneral accountGeneral, AccountPropertyApiRequest accountPropertyApiRequest,
            AccountPropertyDbHelper accountPropertyDbHelper,
            AccountPropertyUtil accountPropertyUtil, RequestMetricDao requestMetricDao) {
        // Argument order follows AccountPropertySync's constructor, which puts AccountPropertyUtil
        // after the store instead of before the API request as most syncs here do.
        return new AccountPropertySync(context, accountGeneral, accountPropertyApiRequest,
                accountPropertyDbHelper, accountPropertyUtil, requestMetricDao);
    }

    static DvirFormTemplateSync provideDvirFormTemplateSync(Context context,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            DvirFormApiRequest dvirFormApiRequest,
            DvirFormTemplateDbHelper dvirFormTemplateDbHelper, RequestMetricDao requestMetricDao) {
        // DvirFormTemplateSync and DvirFormRecordSync share the DvirFormApiRequest type and differ
        // only in the helper they write to.
        return new DvirFormTemplateSync(context, accountGeneral, accountPropertyUtil,
                dvirFormApiRequest, dvirFormTemplateDbHelper, requestMetricDao);
    }

    static AssetSync provideAssetSync(Context context, ApplicationState applicationState,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            AssetApiRequest assetApiRequest, AssetDbHelper assetDbHelper,
            DriverDailyUtil driverDailyUtil, RequestMetricDao requestMetricDao) {
        // AssetSync is one of four syncs that also need ApplicationState, with DriverHistorySync,
        // DriverDailySync and WorkOrderSync. It and DriverDailySync also take DriverDailyUtil.
        return new AssetSync(context, applicationState, accountGeneral, accountPropertyUtil,
                assetApiRequest, assetDbHelper, driverDailyUtil, requestMetricDao);
    }

    static DriverHistorySync provideDriverHistorySync(Context context,
            ApplicationState applicationState, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DriverHistoryApiRequest driverHistoryApiRequest,
            DriverHistoryDbHelper driverHistoryDbHelper, RequestMetricDao requestMetricDao) {
        return new DriverHistorySync(context, applicationState, accountGeneral, accountPropertyUtil,
                driverHistoryApiRequest, driverHistoryDbHelper, requestMetricDao);
    }

    static DriverCalcSync provideDriverCalcSync(Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, DriverCalcApiRequest driverCalcApiRequest,
            DriverCalcDbHelper driverCalcDbHelper, DriverHistoryDbHelper driverHistoryDbHelper,
            RequestMetricDao requestMetricDao) {
        // DriverCalcSync is given two stores: its own calc helper and the driver history helper
        // that DriverHistorySync is also given.
        return new DriverCalcSync(context, accountGeneral, accountPropertyUtil,
                driverCalcApiRequest, driverCalcDbHelper, driverHistoryDbHelper, requestMetricDao);
    }

    static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            DriverDailyDocumentWithMediaApiRequest driverDailyDocumentWithMediaApiRequest,
            DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao,
            RequestMetricDao requestMetricDao) {
        // Daily documents sync through the combined document-with-media DAO built above, the other
        // sync that uses a Room DAO as its store, rather than through the separate document and
        // media DAOs.
        return new DriverDailyDocumentSync(context, accountGeneral, accountPropertyUtil,
                driverDailyDocumentWithMediaApiRequest, driverDailyDocumentWithMediaDao,
                requestMetricDao);
    }

    static DriverDailySync provideDriverDailySync(Context context,
            ApplicationState applicationState, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest driverDailyApiRequest,
            DriverDailyDbHelper driverDailyDbHelper, RequestMetricDao requestMetricDao,
            DriverDailyUtil driverDailyUtil,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
        // DriverDailySync has the longest parameter list here. It is one of two syncs, with
        // DvirSync, that receive FailedResourceSyncDbHelper.
        return new DriverDailySync(context, applicationState, accountGeneral, accountPropertyUtil,
                driverDailyApiRequest, driverDailyDbHelper, requestMetricDao, driverDailyUtil,
                failedResourceSyncDbHelper);
    }

    static DvirFormRecordSync provideDvirFormRecordSync(Context context,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            DvirFormApiRequest dvirFormApiRequest, DvirFormRecordDbHelper dvirFormRecordDbHelper,
            RequestMetricDao requestMetricDao) {
        return new DvirFormRecordSync(context, accountGeneral, accountPropertyUtil,
                dvirFormApiRequest, dvirFormRecordDbHelper, requestMetricDao);
    }

    static DvirSync provideDvirSync(Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, DvirApiRequest apiRequest,
            DvirDbHelper dvirDbHelper, DvirFormRecordDbHelper dvirFormRecordDbHelper,
            RequestMetricDao requestMetricDao,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
        // DvirSync gets both the full DVIR helper and the form-record helper, plus the
        // failed-resource helper. Its DvirApiRequest is a different type from the
        // DvirFormApiRequest used by the form syncs.
        return new DvirSync(context, accountGeneral, accountPropertyUtil, apiRequest, dvirDbHelper,
                dvirFormRecordDbHelper, requestMetricDao, failedResourceSyncDbHelper);
    }

    static EldMalfunctionSync provideEldMalfuctionSync(Context context,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            EldMalfunctionApiRequest eldMalfunctionApiRequest,
            EldMalfunctionDbHelper eldMalfunctionDbHelper, RequestMetricDao requestMetricDao) {
        // Follows the common sync shape exactly, with no ApplicationState and no extra stores.
        return new EldMalfunctionSync(context, accountGeneral, accountPropertyUtil,
                eldMalfunctionApiRequest, eldMalfunctionDbHelper, requestMetricDao);
    }

    static JobSiteSync provideJobSiteSync(Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, JobSiteApiRequest jobSiteApiRequest,
            JobSiteDbHelper jobSiteDbHelper, RequestMetricDao requestMetricDao) {
        // Job-site data reaches both this sync and WorkOrderSync through the same helper type.
        return new JobSiteSync(context, accountGeneral, accountPropertyUtil, jobSiteApiRequest,
                jobSiteDbHelper, requestMetricDao);
    }

    static UserPreferenceSync provideUserPreferenceSync(Context context,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            UserPreferenceApiRequest userPreferenceApiRequest,
            UserPreferenceDbHelper userPreferenceDbHelper, RequestMetricDao requestMetricDao) {
        return new UserPreferenceSync(context, accountGeneral, accountPropertyUtil,
                userPreferenceApiRequest, userPreferenceDbHelper, requestMetricDao);
    }

    static UserSync provideUserSync(Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, UserApiRequest userApiRequest,
            UserDbHelper userDbHelper, RequestMetricDao requestMetricDao) {
        // Uses the user helper built above; UserUtils, which WorkOrderSync takes, is not passed
        // here.
        return new UserSync(context, accountGeneral, accountPropertyUtil, userApiRequest,
                userDbHelper, requestMetricDao);
    }

    static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil, VbusDataApiRequest apiRequest,
            VbusDataDbHelper vbusDataDbHelper, RequestMetricDao requestMetricDao) {
        // The vbus sync pairs its API request with the VbusDataDbHelper store and nothing more.
        return new VbusDataSync(context, accountGeneral, accountPropertyUtil, apiRequest,
                vbusDataDbHelper, requestMetricDao);
    }

    static WorkOrderSync provideWorkOrderSync(Context context, ApplicationState applicationState,
            AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
            AppUtils appUtils, UserUtils userUtils, WorkOrderApiRequest workOrderApiRequest,
            WorkOrderDbHelper workOrderDbHelper, JobSiteDbHelper jobSiteDbHelper,
            RequestMetricDao requestMetricDao) {
        // WorkOrderSync is the only sync given AppUtils and UserUtils. Through JobSiteDbHelper it
        // also reaches another resource's store besides its own WorkOrderDbHelper.
        return new WorkOrderSync(context, applicationState, accountGeneral, accountPropertyUtil,
                appUtils, userUtils, workOrderApiRequest, workOrderDbHelper, jobSiteDbHelper,
                requestMetricDao);
    }
}
