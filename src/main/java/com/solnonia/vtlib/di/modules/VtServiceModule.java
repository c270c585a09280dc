/*
 * Builds the objects that the background service layer shares: a started background HandlerThread
 * and a Handler on its Looper, the system LocationManager, the user session and its preferences,
 * the service cores, and compliance tests. The Handler from providesHandler is passed into most
 * cores and tests, so work they post to it runs serially on the one VtServiceThread. The session
 * is taken from ApplicationState's background session, and user preferences are read from that
 * session. Event-stream holders such as VbusEvents, VehicleEvents and DriverEvents are not passed
 * whole: each provider extracts only the streams the built class needs. Five methods return the
 * IComplianceTest interface, while providesPositionComplianceTest returns its concrete type, which
 * providesEldPositionCore then consumes.
 */
package com.solnonia.vtlib.di.modules;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_a;
import com.solnonia.vtlib.compliance_tests.DataTransferComplianceTest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b;
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c;
import com.solnonia.vtlib.compliance_tests.UnidentifiedDriverComplianceTest_c;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

public abstract class VtServiceModule {
    /**
     * The thread is started before it is returned because HandlerThread.getLooper() returns null
     * for a thread that is not alive, and providesHandler needs a real Looper.
     * THREAD_PRIORITY_BACKGROUND runs it below normal priority, so this work does not compete with
     * the UI thread.
     */
    static HandlerThread providesHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("VtServiceThread", THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }


    /**
     * The Handler is bound to the background thread's Looper, not the main one. Messages posted
     * through it therefore run one at a time, in order, on VtServiceThread.
     */
    static Handler providesHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    /**
     * getSystemService returns Object, so the cast to LocationManager is needed; LOCATION_SERVICE
     * is the key for that service.
     */
    static LocationManager providesLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Binds IUserSession to ApplicationState's background session. Every provider below that takes
     * an IUserSession therefore works with that session.
     */
    static IUserSession providesVtAccount(ApplicationState applicationState) {
        return applicationState.getBackgroundSession();
    }

    /**
     * The user preferences come from the session passed in, so they follow whichever session
     * providesVtAccount supplied.
     */
    static IUserPreferenceUtil providesUserPrefs(IUserSession session) {
        return session.getUserPrefs();
    }

    /**
     * Only the cargo-securement stream is taken from DriverEvents; the core never receives the
     * full DriverEvents object.
     */
    static CargoSecurementCore providesCargoSecurementCore(
            Context context,
            VtDevicePreferences devicePrefs,
            SharedPreferences prefs,
            IUserSession session,
            ActivityInitializerFactory activityInitializerFactory,
            DriverEvents driverEvents,
            Handler handler) {
        return new CargoSecurementCore(
                context,
                devicePrefs,
                prefs,
                session,
                activityInitializerFactory,
                driverEvents.getCargoSecurementEvents(),
                handler
        );
    }

    /**
     * DriverStatusCore receives only the vbus connection-changed stream, not the vbus data-changed
     * stream that other cores get.
     */
    static DriverStatusCore providesDriverStatusCore(
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            VtDevicePreferences prefs,
            DriverStatusSender sender,
            SharedPreferences sharedPreferences,
            IUserSession session,
            VbusEvents vbusEvents,
            Handler handler) {
        return new DriverStatusCore(
                context,
                accountPropertyUtil,
                prefs,
                sender,
                sharedPreferences,
                session,
                vbusEvents.getVbusConnectionChangedEvents(),
                handler
        );
    }

    /**
     * This core is built without any event stream; its inputs are context, the shared Handler, the
     * session and two preference stores, in the constructor's order.
     */
    static DriverViolationCore providesDriverViolationCore(
            Context context,
            Handler handler,
            IUserSession session,
            VtDevicePreferences prefs,
            SharedPreferences sharedPreferences
    ) {
        return new DriverViolationCore(
                context,
                handler,
                session,
                prefs,
                sharedPreferences
        );
    }

    /**
     * The constructor expects applicationScope before context, so the first two arguments are
     * swapped relative to this method's parameters. Only the vbus data-changed stream is passed.
     */
    static CanPersonalConveyanceCore providesPersonalConveyanceCore(
                    Context context,
                    CoroutineScope applicationScope,
                    VtDevicePreferences prefs,
                    SharedPreferences sharedPreferences,
                    IUserSession iUserSession,
                    Handler handler,
                    VbusEvents vbusEvents
    ) {
        return new CanPersonalConveyanceCore(
                applicationScope,
                context,
                prefs,
                sharedPreferences,
                iUserSession,
                handler,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * PositionCore needs the largest set of inputs: the vehicle-updated stream plus both vbus
     * streams, and the PositionComplianceTest built by providesPositionComplianceTest. The
     * constructor order differs from the parameter order: scope and dispatcher move to second and
     * third place, and syncHelper moves to the end.
     */
    static PositionCore providesEldPositionCore(
                    ApplicationState applicationState,
                    Context context,
                    Handler handler,
                    IUserSession iUserSession,
                    EldMalfunctionDbHelper eldMalfunctionDbHelper,
                    VtDevicePreferences prefs,
                    SharedPreferences sharedPreferences,
                    LocationManager locationManager,
                    BorderCrossingUtil borderCrossingUtil,
                    PositionComplianceTest positionComplianceTest,
                    PositionCoreUtil positionCoreUtil,
                    UserUtils userUtils,
                    SyncHelper syncHelper,
                    VehicleEvents vehicleEvents,
                    VbusEvents vbusEvents,
                    CoroutineScope applicationScope,
                    CoroutineDispatcherProvider dispatcher
    ) {
        return new PositionCore(
                applicationState,
                applicationScope,
                dispatcher,
                context,
                handler,
                iUserSession,
                eldMalfunctionDbHelper,
                prefs,
                sharedPreferences,
                locationManager,
                borderCrossingUtil,
                positionComplianceTest,
                positionCoreUtil,
                userUtils,
                vehicleEvents.getVehicleUpdatedEvents(),
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents(),
                syncHelper
        );
    }

    /**
     * MalfunctionCore receives the whole set of IComplianceTest instances rather than individual
     * tests, together with the shared Handler and both preference stores.
     */
    static MalfunctionCore providesEldMalfunctionCore(
            Context context,
            Handler handler,
            IUserSession iUserSession,
            Set<IComplianceTest> complianceTests,
            VtDevicePreferences devicePrefs,
            SharedPreferences prefs
    ) {
        return new MalfunctionCore(
                context,
                handler,
                iUserSession,
                complianceTests,
                devicePrefs,
                prefs
        );
    }

    /**
     * The compliance-test constructors share a pattern: the application scope first, and the vbus
     * connection-changed stream followed by the vbus data-changed stream last. Keep these two
     * streams in that order when editing.
     */
    static IComplianceTest providesDataRecordingComplianceTest_a(
            IUserSession iUserSession,
            Handler handler,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        return new DataRecordingComplianceTest_a(
                applicationScope,
                iUserSession,
                handler,
                eldMalfunctionDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Besides the shared inputs, this test takes CanDataTransferUtil, FmcsaApiRequest,
     * NetworkUtils, AccountPropertyUtil and a dispatcher. The constructor places
     * canDataTransferUtil before prefs, the reverse of the parameter list.
     */
    static IComplianceTest providesDataTransferComplianceTest(
            AccountPropertyUtil accountPropertyUtil,
            VtDevicePreferences prefs,
            CanDataTransferUtil canDataTransferUtil,
            CoroutineDispatcherProvider dispatcher,
            IUserSession iUserSession,
            FmcsaApiRequest fmcsaApiRequest,
            NetworkUtils networkUtils,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            Handler handler,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        return new DataTransferComplianceTest(
                applicationScope,
                accountPropertyUtil,
                canDataTransferUtil,
                prefs,
                dispatcher,
                eldMalfunctionDbHelper,
                fmcsaApiRequest,
                networkUtils,
                iUserSession,
                handler,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Unlike the other tests, this one takes ApplicationState and no Handler. It returns the
     * concrete PositionComplianceTest type, so it can be injected into providesEldPositionCore as
     * that type.
     */
    static PositionComplianceTest providesPositionComplianceTest(
                    CoroutineScope applicationScope,
                    ApplicationState applicationState,
                    IUserSession iUserSession,
                    EldMalfunctionDbHelper eldMalfunctionDbHelper,
                    VtDevicePreferences prefs,
                    VbusEvents vbusEvents,
                    SyncHelper syncHelper
    ) {
        return new PositionComplianceTest(
                applicationScope,
                applicationState,
                iUserSession,
                eldMalfunctionDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Along with the shared inputs, this test also takes DriverHistoryDbHelper, placed after
     * eldMalfunctionDbHelper in the constructor call.
     */
    static IComplianceTest providesPowerComplianceTest_b(
            IUserSession iUserSession,
            Handler handler,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        return new PowerComplianceTest_b(
                applicationScope,
                iUserSession,
                handler,
                eldMalfunctionDbHelper,
                driverHistoryDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * This provider takes only the shared set of inputs: scope, session, Handler, malfunction
     * helper, prefs, sync helper and the two vbus streams.
     */
    static IComplianceTest providesSynchronizationComplianceTest_c(
            IUserSession iUserSession,
            Handler handler,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        return new SynchronizationComplianceTest_c(
                applicationScope,
                iUserSession,
                handler,
                eldMalfunctionDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * The constructor receives driverHistoryDbHelper before eldMalfunctionDbHelper, the opposite
     * of providesPowerComplianceTest_b, matching this method's parameter order.
     */
    static IComplianceTest providesUnidentifiedDriverComplianceTest_c(
            IUserSession iUserSession,
            Handler handler,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        return new UnidentifiedDriverComplianceTest_c(
                applicationScope,
                iUserSession,
                handler,
                driverHistoryDbHelper,
                eldMalfunctionDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

}
