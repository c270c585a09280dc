/*
 * Runs the roadside-inspection e-mail flow from end to end. The main screen's roadside button
 * leads to the inspection hub, whose e-mail button asks for a comment. Confirming the comment
 * creates the day's certified log PDF and starts the e-mail screen with that file attached. The
 * test reads the PDF from disk, then checks that sending posts one email record to the server that
 * names the same file and has the same size.
 */
package com.solnonia.vtlib.form

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.vtlib.util.VtFileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** E1 and C9: the day's log PDF and e-mailing it through the server. */
@RunWith(RobolectricTestRunner::class)
class PdfAndEmailJobsTest : FormScreens() {

    @Test
    fun `E1 and C9 roadside e-mail makes the day's log PDF and sends it through the server`() {
        // Fixes the PDF generation mode to LEGACY, so the content checks below run against that
        // creator's output.
        userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY
        openMain()
        tap(HosButton.ROADSIDE_INSPECTION)
        val hub = open<RoadsideInspectionStartActivity>(started())
        hub.findViewById<View>(R.id.emailLogsBtn).click()
        val comment = shown<ConfirmationDialogWithTextInput>(shownIn<RoadsideInspectionStartFragment>(hub).childFragmentManager)
        comment.press(DialogInterface.BUTTON_POSITIVE)

        // E1: once made, the day's PDF is handed to the e-mail screen; it names the driver and the day.
        val intent = started(hub)
        val daily = session.driverDailyCache.getDaily(DateTime.now())
        val pdf = VtFileUtils.getCertifiedLogFile(app, daily)
        // ISO-8859-1 maps every byte to one char, so binary PDF content reads without decoding
        // errors and any plain text in the file can be searched.
        val text = pdf.readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-"))
        assertTrue(text, text.contains("Dana Driver"))
        assertTrue(text, text.contains(daily.logDate.toString(app.getString(R.string.ri_date_format))))

        // C9: sending hands it to the server's mailer.
        val attachments = intent.getParcelableArrayListExtra<Uri>("EXTRA_URIS_TO_ATTACH")!!
        assertTrue(attachments.map { it.lastPathSegment }.contains(pdf.name))
        val email = open<SendEmailActivityDialog>(intent)
        email.findViewById<EditText>(R.id.sendEmailToET).type("officer@dot.test")
        email.findViewById<View>(R.id.vtDialogPositiveBtn).click()
        // The send finishes asynchronously, so eventually polls until the record appears; the size
        // must then equal the file length on disk.
        eventually { standIn.server.all("emails").any { it["filename"].asString == pdf.name } }
        val sent = standIn.server.all("emails").single { it["filename"].asString == pdf.name }
        assertEquals("officer@dot.test", sent["email-address"].asString)
        assertEquals(pdf.length(), sent["size"].asLong)
    }
}
