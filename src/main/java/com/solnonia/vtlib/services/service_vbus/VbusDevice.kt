package com.solnonia.vtlib.services.service_vbus

/**
 * The ELD hardware a vehicle is configured with. The name is what the server and the asset table
 * store; the label is shown to the user and names the manager (VbusData.managerName).
 */
enum class VbusDevice(val label: String) {
    NONE("None"),
    SIMULATOR("Simulator"),
    AMGC("AMGC"),
    IVGB("IVG-B"),
    XRSRELAY("XRS Relay"),
    XRSRELAY_DIRECT("XRS Relay Direct"),
    ASTUS("Astus"),
    ASTUS_QC25("Astus QC25"),
    ATBS_INTERPRETER("ATBS Interpreter"),
    ATLAS("Atlas"),
    ATRACKAK11("ATrack AK11"),
    ATRACKAK11_J1708("ATrack AK11 J1708"),
    ATRACKAK11_OBDII("ATrack AK11 OBDII"),
    ATRACKAU7("ATrack AU7"),
    ATRACKAX11("ATrack AX11"),
    ATRACKAX11_J1708("ATrack AX11 J1708"),
    ATRACKAX11_OBDII("ATrack AX11 OBDII"),
    ATRACKAX7B("ATrack AX7B"),
    ATRACKAX7B_OBDII("ATrack AX7B OBDII"),
    ATRACKAX9_BLE("ATrack AX9 BLE"),
    ATRACKAX9_BLE_OBDII("ATrack AX9 BLE OBDII"),
    ATRACKAX9_J1939("ATrack AX9 J1939"),
    ATRACKAX9_OBD2("ATrack AX9 OBD2"),
    AXISAXONE("Axis AxOne"),
    AXISAXONE_J1708("Axis AxOne J1708"),
    AXISAXONE_OBDII("Axis AxOne OBDII"),
    AZUGA("Azuga"),
    CALAMPCMFMDT("CalAmp CMF MDT"),
    CALAMPLMU3640("CalAmp LMU-3640"),
    CALAMPLMU4230BT("CalAmp LMU-4230 Bluetooth"),
    CALAMPLMU4230BTLE("CalAmp LMU-4230 BLE"),
    CALAMPSERIAL("CalAmp LMU-4230 Serial"),
    CALAMPVSERIES("CalAmp V-Series"),
    CARTASITEROVRDT9_J1939("Cartasite ROVR DT9 J1939"),
    CARTASITEROVRDT9_OBD2("Cartasite ROVR DT9 OBD2"),
    DIGIWVA("Digi WVA"),
    ELD_2000D("ELD-2000D"),
    ELM325_J1708("ELM325 J1708"),
    ELM327_J1939("ELM327 J1939"),
    ELM327_J1939_GREEN("ELM327 J1939 Green"),
    ELM327_OBD2("ELM327 OBD2"),
    GENX6("GenX6"),
    GEOMETRIS("Geometris"),
    GEOTAB("Geotab"),
    GPSI5000("GPSI-5000"),
    IOSIX("IOSiX"),
    LYTX_SV2("Lytx SV2"),
    MGNOBD("MGN OBD"),
    MGNOBDBA("MGN OBD BA"),
    PACIFICTRACK("PacificTrack"),
    PACIFICTRACKPT40("PacificTrack PT40"),
    SUNTECHST20("Suntech ST20"),
    TRACKIT("Trackit"),
    XIRGO("Xirgo");

    companion object {
        /** The device whose name matches, ignoring case; NONE for a blank or unknown value. */
        @JvmStatic
        fun parseFromString(value: String?): VbusDevice =
            values().firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) } ?: NONE
    }
}
