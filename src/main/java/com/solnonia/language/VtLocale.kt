package com.solnonia.language

import android.content.Context
import android.content.res.Configuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.LocaleHelper

/**
 * The language the screens show now: the roadside one while a roadside inspection runs, the
 * device's otherwise.
 */
class VtLocale private constructor(private val devicePrefs: VtDevicePreferences) {

    val language: VtLanguage
        get() = LocaleHelper.currentLanguage(devicePrefs)

    /** Chooses the roadside inspection language and applies it to [context]. */
    fun setLanguage(context: Context, language: VtLanguage) {
        devicePrefs.roadsideScreenVtLanguage = language
        reloadLocale(context)
    }

    /** Makes [context]'s resources speak the current language. */
    @Suppress("DEPRECATION")
    fun reloadLocale(context: Context) {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(language.locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        val instance: VtLocale by lazy { VtLocale(VtApplication.instance.appComponent.devicePrefs) }
    }
}
