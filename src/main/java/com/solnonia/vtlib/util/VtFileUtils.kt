/*
 * Builds File paths for generated PDF reports under an app-named folder inside the app's external
 * files directory: certified logs, CCMTA logs and DVIR reports, each in its own base folder with
 * one subfolder per username, email or account. The per-user directory getters create the
 * directory as a side effect through makeDir, while the base-directory getters do not. File names
 * join the owner, a report tag and a date, and add a language suffix for any language other than
 * English. Signature directories sit under the public Pictures folder, and helpers close streams
 * and build shareable Uris.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.content.FileProvider

import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.Closeable
import java.io.File
import java.io.IOException

object VtFileUtils {

    /**
     * Returns the base folders without creating them; the CCMTA base folder is not included.
     */
    fun getReportBaseDirs(context: Context): List<File> {
        return listOf(getCertifiedLogBaseDir(context), getDvirLogBaseDir(context))
    }

    fun getCertifiedLogFile(
        context: Context,
        daily: IDriverDaily,
        language: VtLanguage = VtLanguage.ENGLISH
    ): File {
        return File(
            getCertifiedLogDir(context, daily.getUsername()),
            getCertifiedLogPdfFileLangName(daily, language)
        )
    }

    fun getCcmtaLogFile(context: Context, user: IUser, licenseNumber: String): File {
        return File(
            getCcmtaLogDir(context, user.email),
            getCcmtaLogPdfFilename(user.lastName, licenseNumber)
        )
    }

    /**
     * One File per VtLanguage value in enum order, built from the same names getCertifiedLogFile
     * uses; the files need not exist.
     */
    fun getCertifiedLogFilesAllLang(context: Context, daily: IDriverDaily): MutableList<File> {
        val ret = mutableListOf<File>()
        for (language in VtLanguage.values()) {
            ret.add(
                File(
                    getCertifiedLogDir(context, daily.getUsername()),
                    getCertifiedLogPdfFileLangName(daily, language)
                )
            )
        }
        return ret
    }

    private fun getCertifiedLogDir(context: Context, username: String): File {
        // Creates the per-user folder if it is missing.
        return makeDir(getCertifiedLogBaseDir(context).toString() + "/" + username)
    }

    private fun getCertifiedLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/Certified Logs")
    }

    private fun getCcmtaLogDir(context: Context, email: String): File {
        return makeDir(getCcmtaLogBaseDir(context).toString() + "/" + email)
    }

    private fun getCcmtaLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/CCMTA Logs")
    }

    private fun getCertifiedLogPdfFileLangName(
        daily: IDriverDaily,
        language: VtLanguage
    ): String {
        // Example: user "driver1" gives "driver1_DOT_<logDate>.pdf" in English and
        // "driver1_DOT_<logDate>_<LANGUAGE>.pdf" otherwise, where the suffix is the enum constant
        // name.
        return if (language == VtLanguage.ENGLISH) {
            daily.getUsername() + "_DOT_" + daily.getLogDate().toString() + ".pdf"
        } else {
            daily.getUsername() + "_DOT_" + daily.getLogDate()
                .toString() + "_" + language.name + ".pdf"
        }
    }

    private fun getCcmtaLogPdfFilename(lastname: String, license: String): String {
        // The base name comes from CsvOutputGenerator, with ".pdf" appended.
        return CsvOutputGenerator.getFileName(lastname, license, null) + ".pdf"
    }

    fun getDvirFile(context: Context, dvir: Dvir, accountName: String, language: VtLanguage = VtLanguage.ENGLISH): File {
        return File(getDvirLogDir(context, accountName), getDvirPdfFileLangName(accountName, dvir, language))
    }

    /**
     * Takes the timestamp directly; the name matches the English getDvirFile name when dvirDate
     * equals the DVIR start time.
     */
    fun getDvirFileFromHistory(context: Context, dvirDate: DateTime, accountName: String): File {
        return File(getDvirLogDir(context, accountName), getDvirPdfFileFromHistoryName(accountName, dvirDate))
    }

    private fun getDvirLogDir(context: Context, accountName: String): File {
        return makeDir(getDvirLogBaseDir(context).toString() + "/" + accountName)
    }

    private fun getDvirLogBaseDir(context: Context): File {
        return File(getExtStorageDir(context).toString() + "/DVIR Reports")
    }

    private fun getDvirPdfFileFromHistoryName(accountName: String, dateTime: DateTime):String {
        // The pattern uses hyphens and an underscore instead of colons, giving names such as
        // "acct_DVIR_<yyyy-MM-dd_HH-mm-ss>.pdf".
        return accountName + "_DVIR_" + dateTime.toString("yyyy-MM-dd_HH-mm-ss") + ".pdf"

    }

    private fun getDvirPdfFileLangName(accountName: String, dvir: Dvir, language: VtLanguage): String {

        return if(language == VtLanguage.ENGLISH) {
            accountName + "_DVIR_" + dvir.startTime.toString("yyyy-MM-dd_HH-mm-ss") + ".pdf"
        } else {
            accountName + "_DVIR_" + dvir.startTime.toString("yyyy-MM-dd_HH-mm-ss") + "_" + language.name + ".pdf"
        }
    }

    private fun getExtStorageDir(context: Context): File {
        // The app_name string resource becomes a folder inside the app-specific external files
        // directory.
        return File(context.getExternalFilesDir(null), context.resources.getString(R.string.app_name))
    }

    /**
     * Creates the directory on each call if it is missing.
     */
    fun getDvirSignatureDir(): File {
        return makeDir(DIR_NAME_DVIR_SIGNATURE)
    }

    fun getWorkOrderSignatureDir(): File {
        return makeDir(DIR_NAME_WORK_ORDER_SIGNATURE)
    }

    /**
     * mkdirs also creates missing parents; the File is returned whether or not creation succeeded.
     */
    private fun makeDir(dirPath: String): File {
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * A null stream is ignored, and an IOException is logged rather than rethrown.
     */
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            Log.e(getTAG(), "Could not close stream", e)
        }
    }

    fun generateUri(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
            && context.getResources().getBoolean(R.bool.is_knox_enabled_app) == false
        ) Uri.fromFile(file) else  // API 24 (Android 7 N) onwards requires FileProvider to share file access to other apps
            FileProvider.getUriForFile(
                context,
                context.getString(R.string.file_provider_authority),
                file
            )
    }

    /**
     * Computed once when the object is first used, under the public Pictures directory in a fixed
     * app subfolder.
     */
    private val DIR_NAME_DVIR_SIGNATURE = java.lang.String.valueOf(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES
    )) + File.separator + "SolnoNia" + File.separator + "DvirSignatures"
    private val DIR_NAME_WORK_ORDER_SIGNATURE = java.lang.String.valueOf(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES
    )) + File.separator + "SolnoNia" + File.separator + "WorkOrderSignatures"
}
