/*
 * Helpers to read a Configuration's primary locale on any API level and to reapply an activity's
 * manifest label as its title.
 */
package com.solnonia.language

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

fun Configuration.getLocaleCompat(): Locale {
    // From API 24 the first entry of the locale list is used; older versions use the single locale
    // field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        return locales[0]
    else
        @Suppress("DEPRECATION")
        return locale
}

fun Activity.resetTitle() {
    try {
        val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        // A labelRes of zero means the manifest gives no label resource, so the title is left
        // unchanged.
        if (info.labelRes != 0) {
            setTitle(info.labelRes)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
}
