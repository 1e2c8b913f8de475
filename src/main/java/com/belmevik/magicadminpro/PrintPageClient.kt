/*
 * Prints a WebView's page through the activity once loading finishes, unless the view is null or
 * the activity is finishing or destroyed.
 */
package com.belmevik.magicadminpro

import android.webkit.WebView
import android.webkit.WebViewClient

class PrintPageClient(
    private val activity: MainActivity,
    private val jobTitle: String
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null && !activity.isFinishing && !activity.isDestroyed) {
            activity.printWebView(view, jobTitle)
        }
    }
}
