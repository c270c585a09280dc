/*
 * Builds the Vbus service's objects with plain static methods: a started background HandlerThread,
 * a Handler on its looper, then reader, manager, processing and core factories, a DVIR helper and
 * the user session. Later methods take earlier results as parameters. The manager factory consumes
 * the reader factory, the processing factory consumes the DVIR helper, and the core factory
 * consumes the Handler, the manager factory and the processing factory. The session comes from
 * ApplicationState's background session and feeds several of these builders.
 */
package com.solnonia.vtlib.di.modules;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Every method is static and the class is abstract, so it is never instantiated. Each method
 * builds one object from the values passed in and keeps no state of its own.
 */
public abstract class VbusServiceModule {

    /**
     * The thread is started before it is returned. HandlerThread.getLooper() returns null for a
     * thread that is not alive, and providesHandler needs a real looper.
     */
    static HandlerThread providesHandlerThread() {
        // Background priority runs this thread below default-priority threads. The name identifies
        // it in thread dumps.
        HandlerThread thread = new HandlerThread("VbusServiceThread", THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    /**
     * Messages posted to this Handler run on the thread that owns the looper. getLooper() blocks
     * until that looper exists, so the started thread from providesHandlerThread is required here.
     */
    static Handler providesHandler(HandlerThread thread) {
        return new Handler(thread.getLooper());
    }

    static VbusDataReaderFactory providesVbusDataReaderFactory(Context context, VtDevicePreferences devicePreferences, IUserSession userSession, VbusEvents vbusEvents) {
        return new VbusDataReaderFactory(context, devicePreferences, userSession, vbusEvents);
    }

    /**
     * The manager factory takes the reader factory built by providesVbusDataReaderFactory, so the
     * reader factory must be available before this runs.
     */
    static VbusManagerFactory providesVbusManagerFactory(IUserSession userSession, CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider, DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper, VtDevicePreferences devicePrefs, VbusDataReaderFactory vbusDataReaderFactory, EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory, VbusEvents vbusEvents) {
        return new VbusManagerFactory(userSession, applicationScope, dispatcherProvider, deviceManagerConnectionStatusDbHelper, devicePrefs, vbusDataReaderFactory, eldMalfunctionDbHelper, eventFactory, vbusEvents);
    }

    /**
     * The parameter order here does not follow the constructor's. When adding a dependency, match
     * the VbusProcessingFactory constructor order in the call below, not this signature.
     */
    static VbusProcessingFactory providesVbusProcessingFactory(CoroutineScope applicationScope, AssetDbHelper assetDbHelper, DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper, CoroutineDispatcherProvider dispatcherProvider, VtDevicePreferences devicePreferences, EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, IntegrationPointsPublisher integrationPointsPublisher, SyncHelper syncHelper, UnassignedInterEventDao unassignedInterEventDao, IUserSession userSession, VbusDataDbHelper vbusDataDbHelper, VbusProcessingDvirHelper vbusProcessingDvirHelper, VehicleEvents vehicleEvents, VbusEvents vbusEvents) {
        // The factory receives userSession.getUserPrefs(), read once at provision time, rather
        // than the session itself. dispatcherProvider and devicePreferences swap places relative
        // to the parameters.
        return new VbusProcessingFactory(applicationScope, assetDbHelper, deviceManagerConnectionStatusDbHelper, devicePreferences, dispatcherProvider, eldMalfunctionDbHelper, eventFactory, vehicleEvents, activityInitializerFactory, integrationPointsPublisher, syncHelper, unassignedInterEventDao, userSession.getUserPrefs(), vbusDataDbHelper, vbusEvents, vbusProcessingDvirHelper);
    }

    /**
     * The core factory collects the Handler, device preferences, shared preferences, session, and
     * the manager and processing factories. It is the last object in this module's chain.
     */
    static VbusCoreFactory providesVbusCoreFactory(Context context, VtDevicePreferences devicePrefs, Handler handler, SharedPreferences deviceSharedPrefs, IUserSession userSession, VbusManagerFactory vbusManagerFactory, VbusProcessingFactory vbusProcessingFactory) {
        return new VbusCoreFactory(context, devicePrefs, handler, deviceSharedPrefs, userSession, vbusManagerFactory, vbusProcessingFactory);
    }

    static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(AccountPropertyUtil accountPropertyUtil, Context context, ApplicationState applicationState, VtDevicePreferences devicePrefs, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory) {
        return new VbusProcessingDvirHelper(accountPropertyUtil, context, applicationState, devicePrefs, eventFactory, activityInitializerFactory);
    }

    /**
     * No new session is created here. The bound IUserSession is whatever ApplicationState returns
     * as its background session at the time this is called.
     */
    static IUserSession providesVtAccount(ApplicationState applicationState) {
        return applicationState.getBackgroundSession();
    }

}
