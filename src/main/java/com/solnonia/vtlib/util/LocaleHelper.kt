package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import java.util.Locale

object LocaleHelper {

    /**
     * A context whose resources speak [locale], else [language], else the language the device
     * preferences choose (the roadside one during a roadside inspection).
     */
    @JvmStatic
    @JvmOverloads
    fun setLocale(
        context: Context?,
        language: VtLanguage? = null,
        devicePrefs: VtDevicePreferences,
        locale: Locale? = null
    ): Context? {
        if (context == null) return null
        val chosen = locale ?: (language ?: currentLanguage(devicePrefs)).locale
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(chosen)
        return context.createConfigurationContext(configuration)
    }

    fun currentLanguage(devicePrefs: VtDevicePreferences): VtLanguage =
        if (devicePrefs.isRoadsideInspectionMode) devicePrefs.roadsideScreenVtLanguage else devicePrefs.appVtLanguage
}
