/*
 * Builds the device-specific IVbusManager for one vehicle by switching on the vehicle's VbusDevice
 * value. Every branch passes the manager the same collaborators that the factory holds as
 * constructor fields. Before choosing a branch, create writes the vehicle and handler into the
 * shared data reader factory, so that object holds the state from the latest call. Several device
 * values share one manager class, and NONE produces no manager and throws instead.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the dependencies handed to every manager it creates, and gives each new manager the same
 * instances. Only the PacificTrack and IOSiX branches use dispatcherProvider.
 */
class VbusManagerFactory constructor(
    private val userSession: IUserSession,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dataReaderFactory: VbusDataReaderFactory,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val vbusEvents: VbusEvents
) {

    /**
     * The dataReaderFactory passed to each manager is the same instance every time. A later call
     * therefore replaces the vehicle and handler it holds, including for managers created by
     * earlier calls. For example, calling create for vehicle A and then for vehicle B leaves the
     * factory pointing at B and B's handler.
     */
    fun create(vbusVehicle: VbusVehicle, handler: Handler): IVbusManager {

        // These two fields are set before any manager is constructed, so whatever a constructor or
        // later reader creation reads from the factory already reflects this vehicle and handler.
        dataReaderFactory.vbusVehicle = vbusVehicle
        dataReaderFactory.handler = handler

        // There is no else branch, so this when expression must cover every VbusDevice value to
        // compile. Adding a device value means adding a branch here.
        return when (vbusVehicle.vbusDevice) {

            // The four ATrack AX7B/AX9 BLE variants, OBDII or not, all map to the same BLE
            // manager.
            VbusDevice.ATRACKAX7B,
            VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACKAX9_BLE_OBDII -> ATrackBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Only the Bluetooth 4230 variant comes here. The BLE variant is handled by
            // CalAmp4230BleManager further down.
            VbusDevice.CALAMPLMU4230BT -> CalAmp4230BluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // The J1708, J1939 and OBD2 ELM adapter values all share one Bluetooth manager.
            VbusDevice.ELM325_J1708,
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN,
            VbusDevice.ELM327_OBD2 -> ELM32XBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.ASTUS,
            VbusDevice.ASTUS_QC25 -> AstusBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // ELD_2000D is grouped with the CalAmp V-series and CMF values under one manager.
            VbusDevice.CALAMPVSERIES,
            VbusDevice.CALAMPCMFMDT,
            VbusDevice.ELD_2000D -> CalAmpCmfManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // The IVGB, AMGC and both XRSRELAY values share the telematics service manager.
            VbusDevice.IVGB,
            VbusDevice.AMGC,
            VbusDevice.XRSRELAY,
            VbusDevice.XRSRELAY_DIRECT -> TelematicsServiceManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // NONE is a valid enum value but has no manager. A caller that passes a vehicle with
            // no device set gets an IllegalArgumentException, not a manager.
            VbusDevice.NONE -> {
                // The error is logged under this class's simple name before the exception is
                // thrown, so it shows in the log even if the caller catches the exception.
                Log.e(VbusManagerFactory::class.java.simpleName, "Not Reached")
                throw IllegalArgumentException("Unknown VbusDevice: " + vbusVehicle.vbusDevice)
            }

            VbusDevice.LYTX_SV2 -> LytxSV2Manager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.GENX6 -> Genx6BleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // The 4230 BLE, 3640 and GPSI5000 values share one BLE manager.
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.CALAMPLMU3640,
            VbusDevice.GPSI5000 -> CalAmp4230BleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.TRACKIT -> TrackitBroadcastManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.AZUGA -> AzugaBroadcastManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // These ATrack and Cartasite values take the classic Bluetooth ATrack manager, unlike
            // the BLE values in the first branch.
            VbusDevice.ATRACKAU7,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.CARTASITEROVRDT9_OBD2,
            VbusDevice.CARTASITEROVRDT9_J1939 -> ATrackBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.XIRGO -> XirgoBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.GEOMETRIS -> GeometrisBleSmartManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.SUNTECHST20 -> SuntechSerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.GEOTAB -> GeotabSerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // The AK11, AX11 and Axis one values, in all their J1708 and OBDII forms, map to the
            // TIO manager.
            VbusDevice.ATRACKAK11,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAX11,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.AXISAXONE_OBDII -> ATrackTIOManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // This branch adds dispatcherProvider as an extra last argument. It serves five device
            // values, including ATLAS and the MGN OBD values.
            VbusDevice.ATLAS,
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40,
            VbusDevice.MGNOBD,
            VbusDevice.MGNOBDBA -> PacificTrackBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
                dispatcherProvider
            )

            // The argument order here differs from the other branches: devicePrefs comes before
            // connectionStatusDbHelper. Keep it matched to SimulatorManager's parameter order when
            // editing.
            VbusDevice.SIMULATOR -> SimulatorManager(
                vbusVehicle,
                userSession,
                handler,
                devicePrefs,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.ATBS_INTERPRETER -> ATBS_InterpreterBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Like the PacificTrack branch, this one also passes dispatcherProvider last.
            VbusDevice.IOSIX -> IOSiXBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
                dispatcherProvider
            )

            // Serial variant of the CalAmp 4230, distinct from the Bluetooth and BLE managers
            // above.
            VbusDevice.CALAMPSERIAL -> CalAmp4230SerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            VbusDevice.DIGIWVA -> DigiWvaManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )
        }
    }
}
