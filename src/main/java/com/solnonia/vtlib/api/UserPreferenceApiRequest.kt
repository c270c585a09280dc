/*
 * Reads and writes user preferences at one server path through the shared REST calls. Replies are
 * parsed into the UserPreference class and handed out as IUserPreference.
 */
package com.solnonia.vtlib.api

import android.content.Context
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

class UserPreferenceApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    assetDbHelper: AssetDbHelper,
    assetSync: AssetSync,
) : OkHttpApiRequest<IUserPreference>(okHttpHelper, apiPath, JsonConverter(UserPreference::class.java, gson, dispatcherProvider))
