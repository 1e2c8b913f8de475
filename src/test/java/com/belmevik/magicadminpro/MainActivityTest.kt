/*
 * The jobs that both flavours share, driven as a person or the page would: through the overlays'
 * controls, the WebView's client callbacks, the bridge registered as MagicAdminBridge and Back.
 */
package com.belmevik.magicadminpro

import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.core.view.isVisible
import com.belmevik.magicadminpro.bridge.WebInjectionScript
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Each test starts MainActivity through launch and then checks Robolectric shadows: the WebView's
 * last loaded URL and evaluated script, the latest toast, started activities and posted
 * notifications. A port saved by one launch is still saved for later launches in the same test,
 * and several tests rely on that.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This is the panel address that any launch with port 8443 is expected to load: the fixed
     * scheme and host, the port, then the start path from BuildConfig.
     */
    private val panelUrl = "https://vpn-gateway.example:8443" + BuildConfig.APP_START_PATH

    @Test
    fun firstStartAsksForPortThenLoadsThePanel() {
        // With port = null, launch skips the overlay input. The first-start overlay stays up and
        // nothing has loaded yet.
        val activity = launch(port = null)
        assertTrue(activity.binding.portSetupOverlay.isVisible)
        assertNull(shadowOf(activity.binding.webView).lastLoadedUrl)

        // Saving a port is what triggers the first load; before it, lastLoadedUrl is still null.
        activity.binding.inputConnectionPort.setText("8443")
        activity.binding.btnSaveConnectionPort.performClick()

        assertFalse(activity.binding.portSetupOverlay.isVisible)
        assertEquals(panelUrl, shadowOf(activity.binding.webView).lastLoadedUrl)
    }

    @Test
    fun emptyOrOutOfRangePortShowsAnErrorAndLoadsNothing() {
        val activity = launch(port = null)
        // All three values must be refused. Empty text, 0 and 65536 fall outside 1..65535, so the
        // error text shows and the overlay stays. The bad value is the assertion message, so a
        // failure names which value got through.
        for (bad in listOf("", "0", "65536")) {
            activity.binding.inputConnectionPort.setText(bad)
            activity.binding.btnSaveConnectionPort.performClick()
            assertTrue(bad, activity.binding.portSetupErrorText.isVisible)
            assertTrue(activity.binding.portSetupOverlay.isVisible)
        }
        // No rejected value may reach loadUrl, so after all three the WebView has loaded nothing.
        assertNull(shadowOf(activity.binding.webView).lastLoadedUrl)
    }

    @Test
    fun cancelClosesThePortOverlayOnlyWhenAPortIsSaved() {
        val fresh = launch(port = null)
        // With no port saved yet, Cancel has nothing to go back to, so the overlay stays.
        fresh.binding.btnCancelPortSetup.performClick()
        assertTrue(fresh.binding.portSetupOverlay.isVisible)

        // launch() saves 8443, so this activity has a port and Cancel closes the overlay that
        // openPortSettings reopened.
        val saved = launch()
        saved.page.openPortSettings()
        saved.binding.btnCancelPortSetup.performClick()
        assertFalse(saved.binding.portSetupOverlay.isVisible)
    }

    @Test
    fun savedPortStartsBehindTheSplashAndInjectsTheScriptWhenThePageFinishes() {
        // The first launch saves the port. The second finds it already saved, so it shows the
        // splash instead of the port overlay.
        launch()
        val activity = launch()
        val web = activity.binding.webView
        assertTrue(activity.binding.splashOverlay.isVisible)
        // The splash label shows host and port without the scheme, formatted into the
        // loading_server string.
        assertEquals(activity.getString(R.string.loading_server, "vpn-gateway.example:8443"), activity.binding.splashServerLabel.text)
        assertEquals(panelUrl, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
        // The tag is added after one space to the WebView's own user agent; it does not replace
        // it.
        assertTrue(web.settings.userAgentString.endsWith(" " + BuildConfig.APP_UA_TAG))

        // onPageFinished is called directly, as WebView would call it when the page completes. It
        // must inject the script built from this build's role and display name, and hide both the
        // splash and the top progress bar.
        shadowOf(web).webViewClient.onPageFinished(web, panelUrl)

        assertEquals(WebInjectionScript.buildScript(BuildConfig.APP_ROLE, BuildConfig.APP_DISPLAY_NAME), activity.lastScript)
        assertFalse(activity.binding.splashOverlay.isVisible)
        assertFalse(activity.binding.topProgressBar.isVisible)
    }

    @Test
    fun mainFrameErrorShowsOfflineOverlayWithRetryAndChangePort() {
        val activity = launch()
        val web = activity.binding.webView
        val client = shadowOf(web).webViewClient
        // Errors on sub-frame requests are ignored. Only a main-frame error may raise the offline
        // overlay.
        client.onReceivedError(web, request(mainFrame = false), error("sub-frame"))
        assertFalse(activity.binding.offlineOverlay.isVisible)

        client.onReceivedError(web, request(mainFrame = true), error("net::ERR_CONNECTION_REFUSED"))
        assertTrue(activity.binding.offlineOverlay.isVisible)
        // The overlay shows the error description word for word, and the badge shows host:port
        // without the scheme.
        assertEquals("net::ERR_CONNECTION_REFUSED", activity.binding.offlineDetails.text.toString())
        assertEquals("vpn-gateway.example:8443", activity.binding.offlineHostBadge.text.toString())

        // Loading about:blank first gives the next assertion meaning: lastLoadedUrl only returns
        // to panelUrl if Retry really loads the panel again.
        web.loadUrl("about:blank")
        activity.binding.btnRetryConnection.performClick()
        assertFalse(activity.binding.offlineOverlay.isVisible)
        assertEquals(panelUrl, shadowOf(web).lastLoadedUrl)

        activity.binding.btnChangePortFromOffline.performClick()
        assertTrue(activity.binding.portSetupOverlay.isVisible)
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun printCurrentPagePrintsTheWebViewUnderItsTitle() {
        val activity = launch()
        // jobs lives in a companion object and survives from one test to the next. Clearing it
        // first keeps jobs from earlier tests out of the comparison.
        val printer = RecordingPrintManager.also { it.jobs.clear() }
        activity.page.printCurrentPage("فاتورة")
        // A blank title falls back to the display name, so the two calls give two jobs in call
        // order: the given title, then Magic User Pro.
        activity.page.printCurrentPage("  ")
        assertEquals(listOf("فاتورة", "Magic User Pro"), printer.jobs)
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun printHtmlDocumentPrintsOnceTheOffscreenPageHasLoaded() {
        val activity = launch()
        val printer = RecordingPrintManager.also { it.jobs.clear() }
        // Nothing prints yet. The HTML is loaded with loadDataWithBaseURL into an offscreen
        // WebView kept in pendingPrintView, and the job is sent only from that view's
        // onPageFinished.
        activity.page.printHtmlDocument("<p>إيصال</p>", "إيصال")
        val offscreen = activity.pendingPrintView!!
        assertEquals("<p>إيصال</p>", shadowOf(offscreen).lastLoadDataWithBaseURL.data)
        assertTrue(printer.jobs.isEmpty())

        shadowOf(offscreen).webViewClient.onPageFinished(offscreen, "about:blank")

        assertEquals(listOf("إيصال"), printer.jobs)
        // Once the job is sent, the offscreen view is released, so pendingPrintView is null again.
        assertNull(activity.pendingPrintView)
    }

    @Test
    fun saveBase64FileWritesTheBytesAndOffersToOpenThem() {
        val activity = launch()
        val downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // The data URL prefix is removed before decoding. The remaining base64 gives the CSV text
        // asserted below, and the MIME type text/csv comes from the prefix because the third
        // argument is null.
        activity.page.saveBase64File("data:text/csv;base64,YSxiCjEsMgo=", "subs.csv", null)

        assertEquals("a,b\n1,2\n", File(downloads, "subs.csv").readText())
        assertEquals("تم حفظ الملف: subs.csv", ShadowToast.getTextOfLatestToast())
        // The offer to open is a chooser. Its EXTRA_INTENT carries the FileProvider content URI
        // under the downloads path, plus the MIME type.
        val open = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://${BuildConfig.APPLICATION_ID}.fileprovider/downloads/subs.csv", open.data.toString())
        assertEquals("text/csv", open.type)

        // With no name, the app makes up one that starts with export_ and uses the given MIME
        // type. AAEC is plain base64 for the bytes 0, 1, 2.
        activity.page.saveBase64File("AAEC", null, "application/pdf")
        val unnamed = downloads.listFiles()!!.single { it.name.startsWith("export_") }
        assertEquals(listOf<Byte>(0, 1, 2), unnamed.readBytes().toList())
        val openUnnamed = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", openUnnamed.type)

        // Blank base64 writes nothing, so no file appears under the given name.
        activity.page.saveBase64File("  ", "blank.txt", "text/plain")
        assertFalse(File(downloads, "blank.txt").exists())
    }

    @Test
    fun openExternalUrlViewsItOrSaysNothingCanOpenIt() {
        val activity = launch()
        activity.page.openExternalUrl("https://wa.me/123")
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://wa.me/123", view.dataString)

        // checkActivities(true) makes startActivity fail when no activity resolves the intent. The
        // tg link must then end in the app's no-app toast rather than a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.page.openExternalUrl("tg://resolve")
        assertEquals("لا يوجد تطبيق لفتح هذا الرابط", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareTextOpensAChooserWithTextAndSubject() {
        val activity = launch()
        // The second argument becomes EXTRA_SUBJECT of the ACTION_SEND wrapped inside the chooser.
        activity.page.shareText("رصيدك 10", "الرصيد")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("رصيدك 10", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("الرصيد", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun toastsAndNotificationsAtTheAskedImportance() {
        val activity = launch()
        activity.page.showToast("تم الحفظ")
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast())

        val manager = activity.getSystemService(NotificationManager::class.java)!!
        activity.page.showNotification("تنبيه", "انتهى الاشتراك", true)
        activity.page.showNotification(null, "رسالة", false)
        val posted = shadowOf(manager).allNotifications
        assertEquals(2, posted.size)
        // Posting order is not assumed. Sorting by a Boolean puts false first, so the notification
        // carrying the urgent text comes out as urgent.
        val (urgent, normal) = posted.sortedBy { it.extras.getString("android.text") != "انتهى الاشتراك" }
        assertEquals("تنبيه", urgent.extras.getString("android.title"))
        // true asks for a high-importance channel and false for a default one, so the two
        // notifications must be on different channels. The null title falls back to the display
        // name.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(urgent.channelId).importance)
        assertEquals("Magic User Pro", normal.extras.getString("android.title"))
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(normal.channelId).importance)
    }

    @Test
    fun openPortSettingsShowsTheCurrentPortAndLoadsANewOne() {
        val activity = launch()
        activity.page.openPortSettings()
        assertTrue(activity.binding.portSetupOverlay.isVisible)
        // Reopening from the page fills in the port that is currently saved.
        assertEquals("8443", activity.binding.inputConnectionPort.text.toString())

        activity.binding.inputConnectionPort.setText("9090")
        activity.binding.btnSaveConnectionPort.performClick()
        assertEquals("https://vpn-gateway.example:9090" + BuildConfig.APP_START_PATH, shadowOf(activity.binding.webView).lastLoadedUrl)
        // The new port is saved, not only loaded: a fresh launch with no port input goes straight
        // to 9090.
        val restarted = launch(port = null)
        assertEquals("https://vpn-gateway.example:9090" + BuildConfig.APP_START_PATH, shadowOf(restarted.binding.webView).lastLoadedUrl)
    }

    @Test
    fun backAsksThePageThenGoesBackOrExitsOnASecondPress() {
        val activity = launch()
        val web = shadowOf(activity.binding.webView)
        // Each Back press must first ask the page through __magicHandleBack(). The helper then
        // hands the page's reply to the evaluate callback as a JSON string, quotes included, as
        // WebView would.
        fun pressBack(pageAnswer: String) {
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(activity.lastScript!!.contains("__magicHandleBack()"))
            web.lastEvaluatedJavascriptCallback.onReceiveValue(pageAnswer)
        }
        // CLOSED_MODAL means the page handled Back itself, so there is no history step and no
        // toast.
        pressBack("\"CLOSED_MODAL\"")
        assertEquals(0, web.goBackInvocations)
        assertNull(ShadowToast.getTextOfLatestToast())

        // AT_ROOT with WebView history goes back one step. Without history, the first press only
        // shows a warning toast and the second finishes the activity.
        web.setCanGoBack(true)
        pressBack("\"AT_ROOT\"")
        assertEquals(1, web.goBackInvocations)

        web.setCanGoBack(false)
        pressBack("\"AT_ROOT\"")
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        pressBack("\"AT_ROOT\"")
        assertTrue(activity.isFinishing)
    }

    /**
     * Only isForMainFrame varies here, because that is the field the error handler branches on.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(panelUrl)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The error code is fixed; only the description is expected to reach the overlay text.
     */
    private fun error(text: String) = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
        override fun getDescription() = text
    }
}
