/*
 * Declares the application-wide dependency graph. Four inject methods fill fields of objects the
 * graph did not construct. A set of builder getters hands out builders for child components. Many
 * getters expose shared objects so that separate components can reach them.
 * DaggerAddExceptionDialogComponent in this document depends on that: it holds an
 * ApplicationComponent and calls five of its getters when injecting. The nested Builder takes the
 * VtApplication and produces the component.
 */
package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.form.pdfgenerate.PdfUtil;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.LocationUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import kotlinx.coroutines.CoroutineScope;

public interface ApplicationComponent {

    /**
     * Fills the injectable fields of an instance created elsewhere; the overloads differ only in
     * the target type.
     */
    void inject(final VtApplication vtApplication);

    void inject(final Sync sync);

    void inject(final FcmService fcmService);

    void inject(final AccountRemovedReceiver accountRemovedReceiver);

    /**
     * Each method returns a Builder for a child component. For example,
     * CountryCycleSelectorDialogComponent's builder takes the dialog through fragment() and then
     * build().
     */
    AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent();

    AuthenticationComponent.Builder authenticationComponent();

    StartBreakDialogComponent.Builder startBreakDialogComponent();

    DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent();

    CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent();

    CountryCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent();

    EquipmentFragmentComponent.Builder equipmentFragmentComponent();

    DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent();

    ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent();

    DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent();

    /**
     * From here on, provision methods expose objects from this graph. Components that depend on
     * this one, such as DaggerAddExceptionDialogComponent, can only obtain objects listed here.
     */
    RemoveAccountTask getRemoveAccountTask();
    Context getApplicationContext();
    DriverEvents getDriverEvents();
    VehicleEvents getVehicleEvents();
    VbusEvents getVbusEvents();
    FirebaseCrashlytics getFirebaseCrashlytics();
    VtDevicePreferences getDevicePrefs();
    ApplicationState getApplicationState();
    AssetDbHelper getAssetDbHelper();
    AssetStatusDao getAssetStatusDao();
    JobSiteDbHelper getJobSiteDbHelper();
    UserDbHelper getUserDbHelper();
    UserPreferenceDbHelper getUserPreferenceDbHelper();
    DriverDailyDbHelper getDriverDailyDbHelper();
    DriverDailyUtil getDriverDailyUtil();
    DriverHistoryDbHelper getDriverHistoryDbHelper();
    DriverCalcDbHelper getDriverCalcDbHelper();
    TerminalDao getTerminalDao();
    AccountManager getAccountManager();
    RequestDataMetricDao getRequestDataMetricDao();
    DriverStatusDao getDriverStatusDao();
    EldMalfunctionDbHelper getEldMalfunctionDbHelper();
    NetworkUtils getNetworkUtils();
    EventFactory getEventFactory();
    SyncHelper getSyncHelper();
    StateBoundariesUtil getStateBoundariesUtil();
    Resources getResources();
    AccountGeneral getAccountGeneral();
    ContentResolver getContentResolver();
    AccountPropertyUtil getAccountPropertyUtil();
    AppUtils getAppUtils();
    EquipmentUtil getEquipmentUtil();
    UserUtils getUserUtils();
    CheckUtil getCheckUtils();
    DvirDbHelper getDvirDbHelper();
    DvirFormDbHelper getDvirFormDbHelper();
    DvirFormApiRequest getDvirFormApiRequest();
    DvirPointMediaDbHelper getDvirPointMediaDbHelper();
    CoroutineDispatcherProvider getCoroutineDispatcherProvider();
    /**
     * Exposes a CoroutineScope for work that is not tied to a single screen; it sits beside
     * getCoroutineDispatcherProvider for choosing the dispatcher.
     */
    CoroutineScope getApplicationScope();
    DvirUtil getDvirUtil();
    DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil();
    EmailUtil getEmailUtil();
    ActivityInitializerFactory getIntegrationSenderFactory();
    OkHttpHelper getOkHttpHelper();
    PdfUtil getPdfUtil();
    IntegrationPointsDvirHelper getIntegrationPointsDvirHelper();
    IntegrationPointsPublisher getIntegrationPointsPublisher();
    LocationUtils getLocationUtils();
    WorkOrderDbHelper getWorkOrderDbHelper();

    /**
     * app() supplies the VtApplication instance into the graph, and build() returns the finished
     * component.
     */
    interface Builder {
        Builder app(VtApplication vtApplication);

        ApplicationComponent build();
    }
}
