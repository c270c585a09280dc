package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation

/**
 * A batch operation and the model it writes, so that an insert's new row id can be put back into
 * the model once the batch has run (see AppUtils.applyBatch). Operations on dependent rows carry
 * no model.
 */
class ContentProviderOperationWithModel(val model: Any?, val operation: ContentProviderOperation)

fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> =
    mapTo(ArrayList(size)) { it.operation }
