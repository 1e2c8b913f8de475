/*
 * Receives requests already cleaned by the JavaScript bridge. Every string parameter is non-null,
 * and when the bridge makes the call, html, text, url, message and body are never blank.
 */
package com.belmevik.magicadminpro.bridge

interface NativeBridgeCallbacks {
    fun onAppStateChanged(isLoggedIn: Boolean, currentPage: String, isSidebarOpen: Boolean)
    fun onPrintCurrentPage(jobTitle: String)
    fun onPrintHtmlDocument(html: String, jobTitle: String)
    fun onSaveBase64File(base64Data: String, fileName: String, mimeType: String)
    fun onOpenExternalUrl(url: String)
    fun onShareText(text: String, subject: String)
    fun onShowToast(message: String)
    fun onShowNotification(title: String, body: String, highPriority: Boolean)
    fun onRequestChangePort()
    fun onJsDiagnostic(level: String, message: String)
}
