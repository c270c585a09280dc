package com.solnonia.drivertraq.user_help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment

/**
 * A help page from the web, opened inside the app; links stay in the same view. Without a page
 * the general help page opens.
 */
class UserHelpFragment : VtFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            id = R.id.userHelpWebView
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            loadUrl(arguments?.getString(ARG_HELP_PAGE_URL) ?: getString(R.string.uh_url))
        }

    companion object {
        const val ARG_HELP_PAGE_URL = "ARG_HELP_PAGE_URL"

        fun newInstance(helpPageUrl: String?) = UserHelpFragment().apply {
            arguments = Bundle().apply { putString(ARG_HELP_PAGE_URL, helpPageUrl) }
        }
    }
}
