package com.solnonia.vtlib.provider.helper

import android.content.Context
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.form_helper.MediaDbHelper

/**
 * Work order media in their own table; all behaviour is inherited.
 */
class WorkOrderMediaDbHelper(context: Context) :
    MediaDbHelper(context, VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI, VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS)
