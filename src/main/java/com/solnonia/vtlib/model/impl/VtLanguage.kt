package com.solnonia.vtlib.model.impl

import android.content.Context
import java.util.Locale

/**
 * The languages the app's screens and reports are translated into.
 */
enum class VtLanguage(val locale: Locale) {
    ENGLISH(Locale.ENGLISH),
    CANADA_FRENCH(Locale.CANADA_FRENCH);

    companion object {
        /** The translation for [locale]'s language, English when there is none. */
        @JvmStatic
        fun fromLocale(context: Context, locale: Locale): VtLanguage =
            getAvailableLanguages(context).firstOrNull { it.locale.language == locale.language } ?: ENGLISH

        @JvmStatic
        fun getAvailableLanguages(context: Context): List<VtLanguage> = values().toList()
    }
}
