/*
 * The user flavour's jobs: the floating quick pill and its tools sheet, diagnostics, the biometric
 * lock and check update.
 */
package com.belmevik.magicadminpro

import android.hardware.biometrics.BiometricPrompt
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.materialswitch.MaterialSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Every test depends on launch having saved port 8443, and on sheetView, which taps the floating
 * pill and looks the view up in the dialog now on screen.
 */
@RunWith(RobolectricTestRunner::class)
class UserAppTest {
    /**
     * Taps the pill on every call, so each use opens a new sheet and the view comes from the
     * latest dialog. An id missing from the sheet fails on the non-null assertion in shown.
     */
    private fun <T : View> MainActivity.sheetView(id: Int): T {
        binding.floatingQuickPill.performClick()
        return shown(id)
    }

    @Test
    fun quickPillFollowsTheLoginState() {
        val activity = launch()
        assertFalse(activity.binding.floatingQuickPill.isVisible)
        // The first argument carries the login state. While it is true the pill shows and the
        // bottom nav stays hidden; false hides the pill again.
        activity.page.notifyState(true, "customer-portal-page", false)
        assertTrue(activity.binding.floatingQuickPill.isVisible)
        assertFalse(activity.binding.bottomNav.isVisible)
        activity.page.notifyState(false, null, false)
        assertFalse(activity.binding.floatingQuickPill.isVisible)
    }

    @Test
    fun toolsSheetOpensPanelSectionsAndRunsItsTools() {
        val activity = launch()
        // The port badge puts the saved port, 8443, into a localised label.
        assertEquals("المنفذ: 8443", activity.sheetView<TextView>(R.id.userSheetPortBadge).text.toString())
        val pages = mapOf(
            R.id.btnUserQuickRecharge to "recharge-page", R.id.btnUserQuickTickets to "tickets-page",
            R.id.btnUserQuickSpeedTest to "speed-test-page"
        )
        // Each quick button must navigate the page in two ways, calling window.navigateTo and
        // setting location.hash to the section id, so the last script is checked for both.
        for ((button, page) in pages) {
            activity.sheetView<View>(button).performClick()
            assertTrue(activity.lastScript!!.contains("window.navigateTo('$page')"))
            assertTrue(activity.lastScript!!.contains("location.hash = '$page'"))
        }
        activity.sheetView<View>(R.id.btnUserReload).performClick()
        // Reload must call WebView.reload exactly once.
        assertEquals(1, shadowOf(activity.binding.webView).reloadInvocations)
        activity.sheetView<View>(R.id.btnUserChangePort).performClick()
        assertTrue(activity.binding.portSetupOverlay.isVisible)
        // Change port both raises the port overlay and dismisses the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class])
    fun sheetPrintPrintsTheWebView() {
        val activity = launch()
        RecordingPrintManager.jobs.clear()
        activity.sheetView<View>(R.id.btnUserPrint).performClick()
        assertEquals(1, RecordingPrintManager.jobs.size)
    }

    @Test
    fun quickDiagnoseShowsTheLatestDiagnosticsWithServerAndVersion() {
        val activity = launch()
        // Fifty-six entries go in, the last one with a null level. The report keeps only the
        // latest 50 lines, so boom 1 to boom 6 are dropped and the null level shows as INFO.
        for (i in 1..55) activity.page.reportDiagnostic("JS_ERROR", "boom $i")
        activity.page.reportDiagnostic(null, "no level")
        activity.sheetView<View>(R.id.btnUserQuickDiagnose).performClick()

        val text = shown<TextView>(android.R.id.message).text.toString()
        // The report includes the full panel URL with the start path, and the app version.
        assertTrue(text.contains("https://vpn-gateway.example:8443/ucp?app_mode=user"))
        assertTrue(text.contains(BuildConfig.VERSION_NAME))
        assertTrue(text.contains("INFO: no level"))
        assertTrue(text.contains("JS_ERROR: boom 55"))
        assertFalse(text.contains("boom 6\n"))
        assertEquals(50, text.lines().count { it.startsWith("[") })
    }

    @Test
    fun biometricSwitchAsksForAFingerprintAndFollowsTheAnswer() {
        val activity = launch()
        val switch = activity.sheetView<MaterialSwitch>(R.id.switchUserBiometricLock)
        // Turning the switch on starts a biometric prompt. idle lets the prompt come up before the
        // shadow answers it.
        switch.isChecked = true
        idle()
        // A cancelled prompt must turn the switch back off and leave the lock disabled.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "ألغي")
        idle()
        assertFalse(switch.isChecked)
        assertFalse(activity.biometricManager.isLockEnabled())

        switch.isChecked = true
        idle()
        // Success enables the lock, sets FLAG_SECURE on the window and confirms with a toast.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(activity.biometricManager.isLockEnabled())
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertEquals("تم تفعيل قفل التطبيق بالبصمة بنجاح", ShadowToast.getTextOfLatestToast())

        // Turning the switch off needs no prompt. The lock and FLAG_SECURE go at once, with no
        // idle in between.
        switch.isChecked = false
        assertFalse(activity.biometricManager.isLockEnabled())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun withoutASensorTheSwitchTurnsStraightBackOff() {
        val activity = launch()
        // setCanAuthenticate(false) makes the system report no usable biometrics. The switch then
        // flips back at once, with no prompt answered.
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(false)
        val switch = activity.sheetView<MaterialSwitch>(R.id.switchUserBiometricLock)
        switch.isChecked = true
        assertFalse(switch.isChecked)
        assertFalse(activity.biometricManager.isLockEnabled())
    }

    @Test
    fun lockedAppOpensBehindTheLockOverlayUntilUnlocked() {
        // The lock setting survives across launches. Enabling it in one activity makes the next
        // one start behind the lock overlay with FLAG_SECURE set.
        launch().biometricManager.setLockEnabled(true)
        val activity = launch()
        idle()
        assertTrue(activity.binding.biometricLockOverlay.isVisible)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // A cancelled unlock leaves the overlay up. Only a new prompt from the unlock button,
        // answered with success, removes it.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "ألغي")
        idle()
        assertTrue(activity.binding.biometricLockOverlay.isVisible)

        activity.binding.btnUnlockBiometric.performClick()
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertFalse(activity.binding.biometricLockOverlay.isVisible)
    }

    @Test
    fun checkUpdateClearsTheCacheReloadsAndToastsTheVersion() {
        val activity = launch()
        // Loading about:blank first lets the URL assertion prove that Check update loads the panel
        // again.
        activity.binding.webView.loadUrl("about:blank")
        activity.sheetView<View>(R.id.btnUserCheckUpdate).performClick()
        // Check update clears the WebView cache, loads the panel URL again and shows the display
        // name and version in a toast.
        assertTrue(shadowOf(activity.binding.webView).wasClearCacheCalled())
        assertEquals("https://vpn-gateway.example:8443/ucp?app_mode=user", shadowOf(activity.binding.webView).lastLoadedUrl)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Magic User Pro الإصدار 1.3.0"))
    }
}
