/*
 * Shared by the tests: starts MainActivity as the launcher does, reaches the bridge that the app
 * registers on its WebView (the page's side), and records print jobs, which Android's print manager
 * under Robolectric does not.
 */
package com.belmevik.magicadminpro

import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import com.belmevik.magicadminpro.bridge.MagicAdminJsBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/** Starts the app; with a port, saves it through the port overlay of the first start. */
fun launch(port: String? = "8443"): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    if (port != null && activity.binding.portSetupOverlay.visibility == View.VISIBLE) {
        activity.binding.inputConnectionPort.setText(port)
        activity.binding.btnSaveConnectionPort.performClick()
    }
    return activity
}

val MainActivity.page: MagicAdminJsBridge
    get() = shadowOf(binding.webView).getJavascriptInterface("MagicAdminBridge") as MagicAdminJsBridge

val MainActivity.lastScript: String?
    get() = shadowOf(binding.webView).lastEvaluatedJavascript

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A view of the bottom sheet or dialog on screen. */
fun <T : View> shown(id: Int): T = ShadowDialog.getLatestDialog().findViewById<T>(id)!!

/** Records the print jobs that reach Android's print manager; tests that print use it as a shadow. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        jobs += name
        return null
    }

    companion object {
        val jobs = mutableListOf<String>()
    }
}
