/*
 * Drives the send-e-mail dialog and the DVIR finish screen under Robolectric, and checks what each
 * one refuses and where its output goes. emailScreen writes a small PDF into the app's external
 * files, wraps it in a content Uri and opens the dialog with it as a Certification attachment. The
 * e-mail tests then type addresses, press the positive button, and inspect the field error, the
 * started chooser intent and the server's emails collection. The DVIR test starts from signedDvir
 * in FormScreens, so it begins at the finish screen with one passed point and a driver signature.
 */
package com.solnonia.vtlib.form

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.VtFileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The e-mail screen's and the DVIR finish screen's rules. */
@RunWith(RobolectricTestRunner::class)
class FormBranchesTest : FormScreens() {

    private fun emailScreen(): SendEmailActivityDialog {
        // The file only needs to exist with a PDF header for generateUri to return an attachable
        // Uri; mkdirs makes the SolnoNia folder first because writeText does not create parent
        // folders.
        val pdf = File(app.getExternalFilesDir(null), "SolnoNia/log.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        return open(Intent(app, SendEmailActivityDialog::class.java)
            .putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", arrayListOf<Uri>(VtFileUtils.generateUri(app, pdf)))
            .putExtra("EXTRA_ATTACHMENT_TYPE", SendEmailActivityDialog.AttachmentType.DRIVER_DAILY)
            .putExtra("EXTRA_SEND_TYPE", SendEmailActivityDialog.SendType.Certification))
    }

    @Test
    fun `an address that isn't one is refused and nothing is sent`() {
        val email = emailScreen()
        // A valid address followed by a malformed one still fails, so the check covers each entry
        // of the comma-separated list, not just the first.
        email.findViewById<EditText>(R.id.sendEmailToET).type("officer@dot.test, not-an-address")
        email.findViewById<View>(R.id.vtDialogPositiveBtn).click()

        assertEquals(app.getString(R.string.error_invalid_email), email.findViewById<EditText>(R.id.sendEmailToET).error.toString())
        assertFalse(email.isFinishing)
        assertTrue(standIn.server.all("emails").isEmpty())
    }

    @Test
    fun `with the device as the account's mailer the PDFs go to the mail app`() {
        // Syncing the emailServiceProvider account property as MOBILE before the screen opens
        // makes sending go to a device chooser instead of to the server.
        standIn.server.put("account-properties", ServerStandIn.json("""{"name":"emailServiceProvider","value":"MOBILE"}"""))
        SyncManager.perform(session.androidAccount, ServerObjectType.ACCOUNT_PROPERTY)
        idle()
        val email = emailScreen()
        email.findViewById<EditText>(R.id.sendEmailToET).type("officer@dot.test")
        email.findViewById<View>(R.id.vtDialogPositiveBtn).click()

        val chooser = started(email)
        // The chooser wraps the real send intent in EXTRA_INTENT; its recipients and streams are
        // what the mail app would receive.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("officer@dot.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("log.pdf", mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single().lastPathSegment)
        assertTrue(standIn.server.all("emails").isEmpty())
    }

    @Test
    fun `an unsatisfactory DVIR without defects needs a comment`() {
        val perform = signedDvir()
        perform.findViewById<View>(R.id.conditionUnsatisfactory).click()
        perform.findViewById<View>(R.id.btnFinish).click()

        assertEquals(app.getString(R.string.error_dvir_general_comment_required), perform.findViewById<EditText>(R.id.generalComment).error.toString())
    }
}
