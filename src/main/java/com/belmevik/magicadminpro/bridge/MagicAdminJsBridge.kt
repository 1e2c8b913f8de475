/*
 * Exposes methods that page JavaScript can call, and forwards each one to a single
 * NativeBridgeCallbacks implementation. Null or blank required values end the call silently, and
 * missing optional values get defaults, so callbacks always receive non-null strings. Android runs
 * these calls on a WebView background thread, so callbacks must switch to the main thread before
 * touching views.
 */
package com.belmevik.magicadminpro.bridge

import android.webkit.JavascriptInterface

class MagicAdminJsBridge(
    private val callbacks: NativeBridgeCallbacks
) {
    @JavascriptInterface
    fun notifyState(isLoggedIn: Boolean, currentPage: String?, isSidebarOpen: Boolean) {
        callbacks.onAppStateChanged(
            isLoggedIn = isLoggedIn,
            currentPage = currentPage.orEmpty(),
            isSidebarOpen = isSidebarOpen
        )
    }

    @JavascriptInterface
    fun printCurrentPage(jobTitle: String?) {
        // A null or blank title falls back to the default, so "  " prints as Magic User Pro.
        callbacks.onPrintCurrentPage(jobTitle?.takeIf { it.isNotBlank() } ?: "Magic User Pro")
    }

    @JavascriptInterface
    fun printHtmlDocument(html: String?, jobTitle: String?) {
        if (html.isNullOrBlank()) return
        callbacks.onPrintHtmlDocument(html, jobTitle?.takeIf { it.isNotBlank() } ?: "طباعة - Magic User Pro")
    }

    @JavascriptInterface
    fun saveBase64File(base64Data: String?, fileName: String?, mimeType: String?) {
        // Only the data is required; a null file name or MIME type arrives as an empty string, so
        // the callback must handle empty values.
        if (base64Data.isNullOrBlank()) return
        callbacks.onSaveBase64File(
            base64Data = base64Data,
            fileName = fileName.orEmpty(),
            mimeType = mimeType.orEmpty()
        )
    }

    @JavascriptInterface
    fun openExternalUrl(url: String?) {
        if (url.isNullOrBlank()) return
        callbacks.onOpenExternalUrl(url)
    }

    @JavascriptInterface
    fun shareText(text: String?, subject: String?) {
        if (text.isNullOrBlank()) return
        // Unlike the titles, only a null subject gets the default; a blank subject passes through
        // unchanged.
        callbacks.onShareText(text, subject ?: "Magic User Pro")
    }

    @JavascriptInterface
    fun showToast(message: String?) {
        if (message.isNullOrBlank()) return
        callbacks.onShowToast(message)
    }

    @JavascriptInterface
    fun showNotification(title: String?, body: String?, highPriority: Boolean) {
        if (body.isNullOrBlank()) return
        callbacks.onShowNotification(
            title = title?.takeIf { it.isNotBlank() } ?: "Magic User Pro",
            body = body,
            highPriority = highPriority
        )
    }

    @JavascriptInterface
    fun openPortSettings() {
        callbacks.onRequestChangePort()
    }

    @JavascriptInterface
    fun reportDiagnostic(level: String?, message: String?) {
        if (message.isNullOrBlank()) return
        // A null level becomes INFO, but a blank level is forwarded as is.
        callbacks.onJsDiagnostic(level = level ?: "INFO", message = message)
    }
}
