/*
 * Starts the app under Robolectric and prints what its screen shows: the visible overlay with its
 * texts, and the URL that the WebView loaded. Not part of the test run; see the README:
 *   mvn -q test -Dtest=AppLauncher [-Dport=8443] [-Dflavor=admin]
 * A port given on the command line is typed into the port overlay of the first start.
 */
package com.belmevik.magicadminpro

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val activity = launch(System.getProperty("port"))
        idle()
        val screen = activity.binding
        println("== ${BuildConfig.APP_DISPLAY_NAME} ${BuildConfig.VERSION_NAME}")
        val overlays = mapOf(
            "port setup" to screen.portSetupOverlay, "splash" to screen.splashOverlay,
            "offline" to screen.offlineOverlay, "biometric lock" to screen.biometricLockOverlay
        )
        for ((name, overlay) in overlays.filterValues { it.isVisible }) {
            println("Overlay: $name")
            texts(overlay).forEach { println("  $it") }
        }
        println("WebView loaded: ${shadowOf(screen.webView).lastLoadedUrl ?: "nothing"}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isVisible -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
