/*
 * Media built from a Uri's path, with no reference id.
 */
package com.solnonia.vtlib.media

import android.net.Uri

class DriverDailyDocumentMedia : Media {

    constructor() : super()

    constructor(mediaUri: Uri) : this() {
        absolutePath = mediaUri.path!!
    }

}
