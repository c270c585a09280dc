/*
 * Builds the application's object graph: each static method takes its dependencies as parameters
 * and returns either a framework service or a newly built ViewModel, utility, PDF creator,
 * event-stream holder or session object. Most methods only pass their parameters to a constructor,
 * often in a different order from the parameter list, so the argument order inside each
 * constructor call is what must be kept when editing. Many objects get one or both streams from
 * VbusEvents, read through its getters at build time, rather than the holder itself. The
 * DriverDailyUtil and EquipmentUtil pair would need each other, and that cycle is broken by
 * handing EquipmentUtil a javax.inject.Provider whose get() defers the lookup.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.drivertraq.util.DefaultCredentialValidator;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.factories.VtViewModelFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfUtil;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.LocationUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.VtWorkerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * Has no fields and no instance state, and every member is static, so callers use the methods
 * without creating an AppModule. Whether two consumers share one instance depends on how the
 * calling injector caches results, because each method builds or fetches a fresh result whenever
 * it is called.
 */
public abstract class AppModule {

    // Framework dependencies
    static SharedPreferences providesApplicationPreferences(Context context) {
        // Returns the package's default preferences file. The same SharedPreferences type is later
        // handed to VtDevicePreferences and ApplicationState, so both work against that default
        // file rather than separate files.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static Resources providesResources(Context context) {
        // Returns the Resources of whatever Context is injected; UserSessionFactory is its
        // consumer in this module.
        return context.getResources();
    }

    static FirebaseCrashlytics providesFirebaseCrashlytics() {
        // Returns the library's process-wide instance instead of building one.
        // AccountPropertyUtil, PdfCertifiedLogViewModel, AppUtils, CanDataTransferUtil and
        // ApplicationState all receive this type.
        return FirebaseCrashlytics.getInstance();
    }

    static ConnectivityManager providesConnectivityManager(Context context) {
        // The cast is needed because getSystemService returns Object. NetworkUtils is built from
        // this manager together with the WifiManager.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static WifiManager providesWifiManager(Context context) {
        // Looked up through the application context because a WifiManager obtained from an
        // Activity context can keep that Activity reachable on older Android releases. The
        // application context outlives every screen.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    static AccountManager providesAccountManager(Context context) {
        // The worker factory receives this AccountManager directly, and AccountGeneral wraps it.
        return AccountManager.get(context);
    }

    // View models

    static ViewModelProvider.Factory providesViewModelFactory(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders
    ) {
        // VtViewModelFactory receives the map from ViewModel class to Provider. Each ViewModel
        // method below declares the base ViewModel return type, which matches the map's value
        // type.
        return new VtViewModelFactory(viewModelProviders);
    }

    static ViewModel providesDriverLogFormDialogViewModel(
            Context context,
            DriverDailyUtil driverDailyUtil,
            SyncHelper syncHelper,
            ApplicationState applicationState,
            CoroutineScope applicationCoroutineScope
    ) {
        // Passes the foreground session as it is at the moment this method runs. The ViewModel
        // keeps that session object and is not given ApplicationState to look it up again. The
        // same holds for every ViewModel below that calls getForegroundSession().
        return new DriverLogFormViewModel(
                context,
                driverDailyUtil,
                syncHelper,
                applicationState.getForegroundSession(),
                applicationCoroutineScope
        );
    }

    static ViewModel providesEventMissingLocationViewModel(
            Context context,
            ApplicationComponent applicationComponent,
            ApplicationState applicationState,
            CoroutineScope applicationCoroutineScope
    ) {
        // Also receives the whole ApplicationComponent, so any dependency the ViewModel takes from
        // the component is not visible in this parameter list.
        return new EventMissingLocationViewModel(
                context,
                applicationComponent,
                applicationState.getForegroundSession(),
                applicationCoroutineScope
        );
    }

    static ViewModel providesCanEmailTransferViewModel(
            AccountGeneral accountGeneral,
            ApplicationState applicationState,
            CoroutineScope applicationCoroutineScope,
            Context context,
            CanDataTransferUtil canDataTransferUtil,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverHistoryDbHelper driverHistoryDbHelper,
            NetworkUtils networkUtils,
            UserUtils userUtils
    ) {
        // The constructor order differs from the parameter list: context and the coroutine scope
        // come before applicationState, so follow this call's sequence when adding arguments.
        // Unlike the dialog ViewModels above, this one gets the whole ApplicationState instead of
        // only the foreground session.
        return new CanEmailTransferViewModel(
                accountGeneral,
                context,
                applicationCoroutineScope,
                applicationState,
                canDataTransferUtil,
                coroutineDispatcherProvider,
                driverHistoryDbHelper,
                networkUtils,
                userUtils
        );
    }

    static ViewModel providesSendEmailViewModel(
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            Context context,
            ApplicationState applicationState,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            EmailUtil emailUtil,
            OkHttpHelper okHttpHelper,
            UserUtils userUtils
    ) {
        // Follows the same shape as the CAN transfer ViewModel, with context and scope ahead of
        // applicationState. This ViewModel also gets the whole ApplicationState.
        return new SendEmailViewModel(
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationCoroutineScope,
                applicationState,
                coroutineDispatcherProvider,
                emailUtil,
                okHttpHelper,
                userUtils
        );
    }

    static ViewModel providesSplashFragmentViewModel(
            ApplicationState applicationState,
            AccountGeneral accountGeneral,
            UserUtils userUtils,
            AccountCreator accountCreator,
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            UserPreferenceDbHelper userPreferenceDbHelper,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            SyncHelper syncHelper
    ) {
        // The constructor takes accountCreator first and userUtils last, unlike the parameter
        // order. AccountCreator itself requires ApplicationState and the authenticator, so
        // building this ViewModel also pulls in the whole account-creation chain.
        return new SplashFragmentViewModel(
                accountCreator,
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                syncHelper,
                userPreferenceDbHelper,
                userUtils
        );
    }

    static ViewModel providesSwitchYardMovesViewModel(
            ApplicationComponent applicationComponent,
            ApplicationState applicationState,
            CoroutineScope applicationCoroutineScope,
            EventFactory eventFactory,
            VbusEvents vbusEvents
    ) {
        // Passes only the vbus changed stream, not the connection stream, together with the whole
        // ApplicationState and the component.
        return new SwitchYardMovesViewModel(
                applicationComponent,
                applicationState,
                applicationCoroutineScope,
                eventFactory,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static ViewModel providesDriverDocumentListViewModel(
            ApplicationState applicationState,
            DriverDailyDocumentDao driverDailyDocumentDao,
            CoroutineScope applicationScope
    ) {
        // Receives the Room DAO for driver daily documents directly rather than a helper, along
        // with the foreground session captured at build time.
        return new DriverDocumentViewModel(
                applicationState.getForegroundSession(),
                applicationScope,
                driverDailyDocumentDao
        );
    }

    static ViewModel providesOffDutyDeferralViewModel(
            ApplicationState applicationState,
            DriverDailyUtil driverDailyUtil,
            EventFactory eventFactory,
            CoroutineScope applicationCoroutineScope,
            VbusEvents vbusEvents
    ) {
        // Argument order is eventFactory first, then driverDailyUtil, the session, the vbus
        // changed stream and finally the scope, which differs from the parameter list.
        return new CanOffDutyDeferralViewModel(
                eventFactory,
                driverDailyUtil,
                applicationState.getForegroundSession(),
                vbusEvents.getVbusChangedEvents(),
                applicationCoroutineScope
        );
    }

    static ViewModel providesLogFragmentViewModel(
            ApplicationState applicationState,
            EventFactory eventFactory,
            CoroutineScope applicationScope,
            VbusEvents vbusEvents
    ) {
        // Like the off-duty deferral ViewModel, it gets the foreground session and the vbus
        // changed stream, but no DriverDailyUtil.
        return new LogFragmentViewModel(
                applicationState.getForegroundSession(),
                applicationScope,
                eventFactory,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static ViewModel providesPdfCertifiedLogViewModel(
            ApplicationState applicationState,
            FirebaseCrashlytics firebaseCrashlytics,
            EventFactory eventFactory,
            PdfCertifiedLogCreator pdfCertifiedLogCreator,
            VbusEvents vbusEvents
    ) {
        // PDF assembly goes through PdfCertifiedLogCreator, which combines the CAN, daily log and
        // DVIR creators built further down, so building this ViewModel builds that whole creator
        // chain.
        return new PdfCertifiedLogViewModel(
                applicationState,
                firebaseCrashlytics,
                eventFactory,
                pdfCertifiedLogCreator,
                vbusEvents.getVbusChangedEvents()
        );
    }

    // Services, workers etc

    static WorkerFactory providesWorkerFactory(
            AccountGeneral accountGeneral,
            AccountManager accountManager,
            VtDevicePreferences vtDevicePreferences,
            MessagingTokenApiRequest messagingTokenApiRequest,
            MyUserApiRequest myUserApiRequest,
            RemoveAccountTask removeAccountTask,
            VbusDataDbHelper vbusDataDbHelper,
            WebPageCacheInfoDao webPageCacheInfoDao,
            SyncHelper syncHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // In the constructor call, syncHelper moves ahead of removeAccountTask. RemoveAccountTask
        // comes from providesRemoveOldAccountsJob with its set of database helpers, and
        // vbusDataDbHelper is both passed here and included in that set.
        return new VtWorkerFactory(
                accountGeneral,
                accountManager,
                vtDevicePreferences,
                messagingTokenApiRequest,
                myUserApiRequest,
                syncHelper,
                removeAccountTask,
                vbusDataDbHelper,
                webPageCacheInfoDao,
                coroutineDispatcherProvider
        );
    }

    static NotificationManager provideNotificationManager(Context context) {
        // Returns the system notification service, cast from the Object that getSystemService
        // returns.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static BroadcastHandlerFactory provideBroadcastHandlerFactory(
            Context context,
            ApplicationState applicationState,
            CoroutineScope applicationCoroutineScope,
            AccountPropertyUtil accountPropertyUtil,
            AssetDbHelper assetDbHelper,
            LoggedInUserDbHelper loggedInUserDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            UserUtils userUtils,
            Gson gson,
            SyncHelper syncHelper,
            VbusEvents vbusEvents
    ) {
        // Receives both vbus streams as separate arguments, with the connection-changed stream
        // before the changed stream. If both getters return the same type, swapping them would
        // still compile, so keep this order by hand.
        return new BroadcastHandlerFactory(
                context,
                applicationState,
                applicationCoroutineScope,
                accountPropertyUtil,
                assetDbHelper,
                loggedInUserDbHelper,
                equipmentUtil,
                eventFactory,
                driverDailyUtil,
                driverHistoryDbHelper,
                appUtils,
                assetStatusUtil,
                userUtils,
                gson,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static CoroutineScope provideApplicationCoroutineScope() {
        // A SupervisorJob with a null parent is a root job. Because it is a supervisor, one
        // failing child coroutine does not cancel its siblings or the scope. The null is the
        // Kotlin parent parameter, which Java has to pass explicitly because it cannot use the
        // default value.
        CompletableJob coroutineJob = SupervisorKt.SupervisorJob(null);
        // The scope's context holds only this job and no dispatcher, so coroutines launched
        // without their own dispatcher run on Dispatchers.Default. Nothing here cancels the job.
        // Each call creates a new job and scope, and the objects below share one scope only if
        // they are handed the same instance.
        return CoroutineScopeKt.CoroutineScope(coroutineJob);
    }

    static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
        // Objects below receive their dispatchers through this provider, so a different
        // implementation here changes which dispatchers they all get from it.
        return new DefaultCoroutineDispatcherProvider();
    }

    static SchedulerProvider provideSchedulerProvider() {
        // RxJava counterpart of the coroutine dispatcher provider; StateBoundariesUtil is its
        // consumer in this module.
        return new DefaultSchedulerProvider();
    }

    // Utils

    static LocationUtils provideLocationUtils(Context context) {
        return new LocationUtils(context);
    }

    static StateBoundariesUtil provideStateBoundariesUtil(
            Context context,
            SchedulerProvider schedulerProvider
    ) {
        // Passes only the Resources, not the Context, and the scheduler provider comes first in
        // the constructor.
        return new StateBoundariesUtil(schedulerProvider, context.getResources());
    }

    static BorderCrossingUtil provideBorderCrossingUtil(
            ApplicationState applicationState,
            CoroutineScope coroutineScope,
            DriverDailyUtil driverDailyUtil,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            StateBoundariesUtil stateBoundariesUtil,
            SyncHelper syncHelper
    ) {
        // The scope moves ahead of applicationState in this call. The utility depends on
        // StateBoundariesUtil, DriverStatusSender and ActivityInitializerFactory, so those must be
        // available before it can be built.
        return new BorderCrossingUtil(
                coroutineScope,
                applicationState,
                driverDailyUtil,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                stateBoundariesUtil,
                syncHelper
        );
    }

    static NetworkUtils providesNetworkUtils(ConnectivityManager cm, WifiManager wm) {
        return new NetworkUtils(cm, wm);
    }

    static UserUtils providesUserUtils(
            UserDbHelper userDbHelper,
            AccountGeneral accountGeneral
    ) {
        // Built only from UserDbHelper and AccountGeneral, with no coroutine scope. Many
        // ViewModels, the PDF creators and the session factory take the result.
        return new UserUtils(userDbHelper, accountGeneral);
    }

    static VtDevicePreferences providesVtDevicePreferences(
            Context context,
            SharedPreferences sharedPreferences
    ) {
        // Reads the package name from the Context and passes it as a separate argument, alongside
        // the Context itself and the injected SharedPreferences.
        return new VtDevicePreferences(
                context,
                context.getPackageName(),
                sharedPreferences
        );
    }

    static EquipmentUtil providesEquipmentUtil(
            CoroutineScope applicationScope,
            AssetDbHelper assetDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            Provider<DriverDailyUtil> driverDailyUtilProvider,
            VbusEvents vbusEvents
    ) {
        // EquipmentUtil takes Provider<DriverDailyUtil> rather than DriverDailyUtil because
        // providesDriverDailyUtil takes an EquipmentUtil. Requiring both directly would form a
        // cycle, while the Provider defers getting DriverDailyUtil until get() is called.
        return new EquipmentUtil(
                applicationScope,
                assetDbHelper,
                dvirFormDbHelper,
                eventFactory,
                syncHelper,
                driverDailyUtilProvider,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DriverDailyUtil providesDriverDailyUtil(
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            DriverDailyDbHelper driverDailyDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EquipmentUtil equipmentUtil,
            SyncHelper syncHelper,
            UserUtils userUtils
    ) {
        // Constructor order is context, accountPropertyUtil, equipmentUtil, userUtils, syncHelper,
        // then the two database helpers. eldMalfunctionDbHelper comes before driverDailyDbHelper,
        // the reverse of the parameter list.
        return new DriverDailyUtil(
                context,
                accountPropertyUtil,
                equipmentUtil,
                userUtils,
                syncHelper,
                eldMalfunctionDbHelper,
                driverDailyDbHelper
        );
    }

    static CredentialValidator providesCredentialValidator(
            Context context,
            AccountGeneral accountGeneral,
            VtDevicePreferences vtDevicePreferences,
            UserPreferenceDbHelper userPreferenceDbHelper,
            SolnoNiaServerAuthenticator solnoNiaServerAuthenticator
    ) {
        // Resolves the preference key name from resources and passes that key string itself, not
        // any stored value, alongside VtDevicePreferences and the user preference helper.
        String driverPinKey = context.getString(R.string.key_prefs_driver_pin);
        return new DefaultCredentialValidator(
                accountGeneral,
                vtDevicePreferences,
                driverPinKey,
                userPreferenceDbHelper,
                solnoNiaServerAuthenticator
        );
    }

    static DvirUtil providesDvirUtil(
            Context context,
            EmailUtil emailUtil,
            UserUtils userUtils,
            SyncHelper syncHelper,
            DvirAreaDbHelper dvirAreaDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            DvirPointDbHelper dvirPointDbHelper,
            VtDevicePreferences vtDevicePreferences,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<ApplicationState> applicationStateProvider,
            AppUtils appUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            Provider<DvirApiRequest> dvirApiRequestProvider,
            VbusEvents vbusEvents
    ) {
        // AccountPropertyUtil, ApplicationState and DvirApiRequest arrive as Providers, so each
        // instance is obtained only when get() is called rather than when this method runs. In the
        // constructor call, coroutineDispatcherProvider moves up to fifth position.
        return new DvirUtil(
                context,
                emailUtil,
                userUtils,
                syncHelper,
                coroutineDispatcherProvider,
                dvirAreaDbHelper,
                dvirDbHelper,
                dvirFormDbHelper,
                dvirPointDbHelper,
                vtDevicePreferences,
                accountPropertyUtilProvider,
                applicationStateProvider,
                appUtils,
                dvirApiRequestProvider,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static EmailUtil providesEmailUtil(Context context) {
        return new EmailUtil(context);
    }

    static PdfUtil providesPdfUtil(Context context) {
        // Resolves the string resource once here, so PdfUtil receives only the plain string and
        // does not see later resource changes such as a locale switch.
        String appName = context.getResources().getString(R.string.app_about_summary);
        return new PdfUtil(appName);
    }

    static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
            CanOutputFilePdfCreator canOutputFilePdfCreator,
            DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator,
            DailyLogPdfCreator dailyLogPdfCreator,
            DvirUtil dvirUtil,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Building this creator builds CanOutputFilePdfCreator, which needs
        // CanUnidentifiedOutputFilePdfCreator. It also builds DailyLogHtmlPdfCreator, which needs
        // DvirHtmlPdfCreator, and DailyLogPdfCreator, which needs DvirPdfCreator and TerminalDao.
        return new PdfCertifiedLogCreator(
                canOutputFilePdfCreator,
                dailyLogHtmlPdfCreator,
                dailyLogPdfCreator,
                dvirUtil,
                eldMalfunctionDbHelper,
                coroutineDispatcherProvider
        );
    }

    static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils
    ) {
        // This call, DvirPdfCreator and DvirHtmlPdfCreator pass exactly the same eleven arguments
        // in the same order, from context through userUtils. The other three creators insert their
        // extra arguments at the places shown in their calls.
        return new CanUnidentifiedOutputFilePdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                applicationCoroutineScope,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils
        );
    }

    static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils,
            CanUnidentifiedOutputFilePdfCreator canUnidentifiedOutputFilePdfCreator,
            VbusEvents vbusEvents
    ) {
        // Extends the common eleven with the unidentified-records creator, then appends both vbus
        // streams with the connection stream first.
        return new CanOutputFilePdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                applicationCoroutineScope,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils,
                canUnidentifiedOutputFilePdfCreator,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirHtmlPdfCreator dvirHtmlPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ) {
        // Inserts dvirHtmlPdfCreator between driverDailyUtil and dvirUtil and appends only the
        // changed stream.
        return new DailyLogHtmlPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                applicationCoroutineScope,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirHtmlPdfCreator,
                dvirUtil,
                equipmentUtil,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DailyLogPdfCreator providesDailyLogPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirPdfCreator dvirPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            TerminalDao terminalDao,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ) {
        // Like the HTML daily log, but takes the non-HTML DvirPdfCreator and places a TerminalDao
        // just before userUtils.
        return new DailyLogPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                applicationCoroutineScope,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirPdfCreator,
                dvirUtil,
                equipmentUtil,
                terminalDao,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DvirPdfCreator providesDvirPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils
    ) {
        return new DvirPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                applicationCoroutineScope,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils
        );
    }

    static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils
    ) {
        // Takes the same argument list as DvirPdfCreator; in this module, DailyLogHtmlPdfCreator
        // is its consumer.
        return new DvirHtmlPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                applicationCoroutineScope,
                applicationState,
                vtDevicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils
        );
    }

    static AccountPropertyUtil providesAccountPropertyUtil(
            Context context,
            AccountPropertyDbHelper accountPropertyDbHelper,
            FirebaseCrashlytics firebaseCrashlytics,
            Gson gson
    ) {
        // Passes Gson along with the Crashlytics instance; the broadcast handler factory receives
        // the same Gson type.
        return new AccountPropertyUtil(context, accountPropertyDbHelper, firebaseCrashlytics, gson);
    }

    static ParserUtils provideParserUtils(Context context, OkHttpHelper okHttpHelper) {
        // Resolves the media API string resource once and passes it to ParserUtils as its image
        // URL, together with OkHttpHelper.
        String imageUrl = context.getString(R.string.api_media);
        return new ParserUtils(imageUrl, okHttpHelper);
    }

    static PositionCoreUtil providePositionCoreUtil(
            Context context,
            CoroutineScope applicationCoroutineScope,
            ApplicationState applicationState,
            AccountPropertyUtil accountPropertyUtil,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            TerminalDao terminalDao,
            VbusEvents vbusEvents
    ) {
        // Receives ActivityInitializerFactory and TerminalDao plus both vbus streams, with the
        // connection stream first as in the other two-stream consumers.
        return new PositionCoreUtil(
                context,
                applicationCoroutineScope,
                applicationState,
                accountPropertyUtil,
                eventFactory,
                activityInitializerFactory,
                terminalDao,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static CheckUtil providesCheckUtil(
            WorkOrderDbHelper workOrderDbHelper,
            WorkOrderCheckDbHelper workOrderCheckDbHelper
    ) {
        // Built only from the two work-order helpers; AppUtils depends on the result.
        return new CheckUtil(workOrderDbHelper, workOrderCheckDbHelper);
    }

    static SyncHelper providesSyncHelper(
            Context context,
            AccountGeneral accountGeneral,
            CoroutineScope applicationCoroutineScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Needs only the context, AccountGeneral, the scope and the dispatcher provider, so it
        // sits low in the graph. Most utilities, ViewModels and factories in this module take the
        // resulting SyncHelper.
        return new SyncHelper(
                context,
                accountGeneral,
                applicationCoroutineScope,
                coroutineDispatcherProvider
        );
    }

    static AccountGeneral providesAccountGeneral(Context context, AccountManager accountManager) {
        // Wraps the injected AccountManager; SyncHelper, UserUtils, AccountCreator and several
        // ViewModels build on the result.
        return new AccountGeneral(context, accountManager);
    }

    static ActivityInitializerFactory providesIntegrationSenderFactory(
            Context context,
            VtDevicePreferences vtDevicePreferences
    ) {
        // Consumers receive an ActivityInitializerFactory built from the context and device
        // preferences. BorderCrossingUtil, PositionCoreUtil and HosAlgUpdateManagerFactory take
        // it.
        return new ActivityInitializerFactory(context, vtDevicePreferences);
    }

    static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
            DvirFormDbHelper dvirFormDbHelper,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil
    ) {
        // Combines the DVIR form helper with DvirUtil and EquipmentUtil; it takes no scope and no
        // event streams.
        return new IntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil);
    }

    static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(
            Context context,
            SyncHelper syncHelper,
            AccountPropertyUtil accountPropertyUtil,
            AppUtils appUtils,
            VtDevicePreferences vtDevicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher integrationsPublisher,
            CoroutineScope appCoroutineScope,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            UserUtils userUtils
    ) {
        // userUtils moves to just before the two streams. The factory takes the vehicle-updated
        // stream from VehicleEvents and then the changed stream from VbusEvents, in that order.
        return new HosAlgUpdateManagerFactory(
                context,
                syncHelper,
                accountPropertyUtil,
                appUtils,
                vtDevicePreferences,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverCalcDbHelper,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                integrationsPublisher,
                appCoroutineScope,
                userUtils,
                vehicleEvents.getVehicleUpdatedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static IntegrationPointsPublisher providesIntegrationPointsPublisher(
            Context context,
            EquipmentUtil equipmentUtil,
            VtDevicePreferences vtDevicePreferences
    ) {
        // Needs EquipmentUtil. ApplicationState and HosAlgUpdateManagerFactory both take the
        // result.
        return new IntegrationPointsPublisher(context, equipmentUtil, vtDevicePreferences);
    }

    static UserSessionFactory providesUserSessionFactory(
            AccountGeneral accountGeneral,
            UserPreferenceDbHelper userPrefDbHelper,
            AccountPropertyUtil accountPropertyUtil,
            Resources resources,
            HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory,
            Context context,
            VtDevicePreferences vtDevicePreferences,
            DriverDailyDbHelper driverDailyDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            UserUtils userUtils,
            VbusEvents vbusEvents,
            CoroutineScope applicationCoroutineScope
    ) {
        // UserSessionFactory needs HosAlgUpdateManagerFactory, and providesApplicationState needs
        // this factory, so building ApplicationState through these methods also builds the HOS
        // update manager chain.
        return new UserSessionFactory(
                accountGeneral,
                userPrefDbHelper,
                accountPropertyUtil,
                resources,
                hosAlgUpdateManagerFactory,
                context,
                vtDevicePreferences,
                driverDailyDbHelper,
                eventFactory,
                syncHelper,
                userUtils,
                vbusEvents.getVbusChangedEvents(),
                applicationCoroutineScope
        );
    }

    // Application / User sessions etc.

    static EventFactory provideEventFactory(
            CoroutineScope applicationCS,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverEvents driverEvents,
            VbusEvents vbusEvents
    ) {
        // Receives DriverEvents whole, but only the two vbus streams, with the connection stream
        // first.
        return new EventFactory(
                applicationCS,
                coroutineDispatcherProvider,
                driverEvents,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DriverEvents providesDriverEvents(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // DriverEvents, VbusEvents and VehicleEvents are each built from the scope and dispatcher
        // provider alone, so none of them depends on anything that reads their streams.
        return new DriverEvents(applicationScope, coroutineDispatcherProvider);
    }

    static VbusEvents providesVbusEventsFactory(
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Each call builds a new VbusEvents. Objects that call its getters see the same streams
        // only when the injector gives them the same VbusEvents instance.
        return new VbusEvents(applicationScope, coroutineDispatcherProvider);
    }

    static VehicleEvents providesVehicleEventsFactory(
            CoroutineScope coroutineScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        return new VehicleEvents(coroutineScope, coroutineDispatcherProvider);
    }

    static ApplicationState providesApplicationState(
            Context context,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope applicationCoroutineScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics firebaseCrashlytics,
            IntegrationPointsPublisher integrationPointsPublisher,
            LoggedInUserDbHelper loggedInUserDbHelper,
            SharedPreferences sharedPreferences,
            SyncHelper syncHelper,
            UserDbHelper userDbHelper,
            UserSessionFactory userSessionFactory,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            VtDevicePreferences vtDevicePreferences
    ) {
        // Unlike most consumers, ApplicationState gets the whole VbusEvents and VehicleEvents
        // objects instead of single streams, plus SharedPreferences and UserSessionFactory. Here
        // the argument order matches the parameter order exactly.
        return new ApplicationState(
                context,
                accountPropertyApiRequest,
                accountGeneral,
                accountPropertyUtil,
                applicationCoroutineScope,
                coroutineDispatcherProvider,
                appUtils,
                assetStatusUtil,
                driverDailyUtil,
                driverHistoryDbHelper,
                equipmentUtil,
                eventFactory,
                firebaseCrashlytics,
                integrationPointsPublisher,
                loggedInUserDbHelper,
                sharedPreferences,
                syncHelper,
                userDbHelper,
                userSessionFactory,
                vehicleEvents,
                vbusEvents,
                vtDevicePreferences
        );
    }

    /**
     * AppUtils receives both vbus streams, connection changes first. It is needed by the
     * authenticator, so it must not depend on SolnoNiaServerAuthenticator.
     */
    static AppUtils providesAppUtils(
            Context context,
            CoroutineScope applicationCoroutineScope,
            CheckUtil checkUtil,
            VtDevicePreferences vtDevicePreferences,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics firebaseCrashlytics,
            VbusEvents vbusEvents
    ) {
        // The constructor places firebaseCrashlytics before vtDevicePreferences, the reverse of
        // the parameter list.
        return new AppUtils(
                context,
                applicationCoroutineScope,
                checkUtil,
                firebaseCrashlytics,
                vtDevicePreferences,
                equipmentUtil,
                eventFactory,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static AccountCreator provideAccountCreator(
            Context context,
            AccountGeneral accountGeneral,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            AccountDetailsApiRequest accountDetailsApiRequest,
            AccountPropertyApiRequest accountPropertyApiRequest,
            MyUserApiRequest myUserApiRequest,
            UserApiRequest userApiRequest,
            UserDbHelper userDbHelper,
            SolnoNiaServerAuthenticator solnoNiaServerAuthenticator,
            SyncHelper syncHelper
    ) {
        // Needs ApplicationState and the authenticator, which in turn needs AppUtils.
        // SplashFragmentViewModel is the consumer of this creator in this module.
        return new AccountCreator(
                context,
                accountGeneral,
                applicationState,
                vtDevicePreferences,
                accountDetailsApiRequest,
                accountPropertyApiRequest,
                myUserApiRequest,
                userApiRequest,
                userDbHelper,
                solnoNiaServerAuthenticator,
                syncHelper
        );
    }

    static RemoveAccountTask providesRemoveOldAccountsJob(
            AccountGeneral accountGeneral,
            AppDatabase appDatabase,
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverDailyDbHelper driverDailyDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            UserPreferenceDbHelper userPreferenceDbHelper,
            VbusDataDbHelper vbusDataDbHelper,
            WorkOrderDbHelper workOrderDbHelper
    ) {
        // Collects, with ten add calls, the database helpers that the account-removal task
        // receives as one set; AppDatabase and AccountGeneral are passed separately. A helper not
        // added here, such as AssetDbHelper or UserDbHelper, is not part of the set. A HashSet
        // keeps no insertion order, so the order of these add calls does not fix any iteration
        // order.
        Set dbHelpers = new HashSet<>();
        dbHelpers.add(deviceManagerConnectionStatusDbHelper);
        dbHelpers.add(driverCalcDbHelper);
        dbHelpers.add(driverDailyDbHelper);
        dbHelpers.add(driverHistoryDbHelper);
        dbHelpers.add(dvirDbHelper);
        dbHelpers.add(dvirFormDbHelper);
        dbHelpers.add(eldMalfunctionDbHelper);
        dbHelpers.add(userPreferenceDbHelper);
        dbHelpers.add(vbusDataDbHelper);
        dbHelpers.add(workOrderDbHelper);
        return new RemoveAccountTask(dbHelpers, appDatabase, accountGeneral);
    }

    static SolnoNiaServerAuthenticator provideAuthenticator(
            Context context,
            AppUtils appUtils,
            OkHttpHelper okHttpHelper
    ) {
        // Takes the login and accept-EULA endpoints from string resources, resolved once and
        // passed as two plain strings. Both are Strings, so swapping the two lookups would still
        // compile, and their positions must be kept by hand.
        return new SolnoNiaServerAuthenticator(
                appUtils,
                okHttpHelper,
                context.getResources().getString(R.string.api_login),
                context.getResources().getString(R.string.api_accept_eula)
        );
    }

    static AssetStatusUtil provideAssetStatusUtil(
            Context context,
            AssetDbHelper assetDbHelper,
            AssetStatusDao assetStatusDao,
            AssetStatusApiRequest assetStatusApiRequest,
            CoroutineScope coroutineScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // In the constructor call, the scope moves to second position, right after context.
        return new AssetStatusUtil(
                context,
                coroutineScope,
                assetDbHelper,
                assetStatusDao,
                assetStatusApiRequest,
                coroutineDispatcherProvider
        );
    }

    static CanDataTransferUtil providesCanDataTransferUtil(
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            Context context,
            ApplicationState applicationState,
            FirebaseCrashlytics firebaseCrashlytics,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
            FmcsaApiRequest fmcsaApiRequest,
            PdfCertifiedLogCreator pdfCertifiedLogCreator,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ) {
        // Takes a Provider for the drivers-who-have-driven request, so that request is obtained on
        // get() rather than when this method runs, while FmcsaApiRequest arrives directly. It also
        // receives the certified-log PDF creator and only the vbus changed stream.
        return new CanDataTransferUtil(
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationState,
                firebaseCrashlytics,
                coroutineDispatcherProvider,
                driversWhoHaveDrivenVehicleApiRequestProvider,
                fmcsaApiRequest,
                pdfCertifiedLogCreator,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
            DeviceManagerConnectionStatusDbHelper dbHelper
    ) {
        // Built from the connection-status helper alone; the same helper type is one of the
        // entries in the account-removal set.
        return new DeviceManagerConnectionStatusUtil(dbHelper);
    }
}
