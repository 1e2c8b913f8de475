/*
 * The admin flavour's jobs: the bottom nav following the page, its tabs, the admin tools sheet with
 * its chips and tools, diagnostics and desktop mode.
 */
package com.belmevik.magicadminpro

import android.view.View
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

@RunWith(RobolectricTestRunner::class)
class AdminAppTest {
    /**
     * Selecting More opens a fresh admin sheet, then the view is looked up in it. A sheet closed
     * by an earlier click is not reused.
     */
    private fun <T : View> MainActivity.sheetView(id: Int): T {
        binding.bottomNav.selectedItemId = R.id.nav_more
        return shown(id)
    }

    private fun MainActivity.assertNavigatedTo(page: String) =
        assertTrue(lastScript, lastScript!!.contains("window.navigateTo('$page')"))

    @Test
    fun bottomNavFollowsLoginAndThePageShown() {
        val activity = launch()
        // Stays hidden until the page reports a logged-in state.
        assertFalse(activity.binding.bottomNav.isVisible)
        activity.page.notifyState(true, "subscribers-page", false)
        assertTrue(activity.binding.bottomNav.isVisible && activity.binding.bottomNavDivider.isVisible)
        assertFalse(activity.binding.floatingQuickPill.isVisible)
        // Checked because pageIdOf(nav_subscribers) yields the reported subscribers-page.
        assertTrue(activity.binding.bottomNav.menu.findItem(R.id.nav_subscribers).isChecked)

        activity.page.notifyState(false, "login-page", false)
        // Logging out hides both the nav and its divider again.
        assertFalse(activity.binding.bottomNav.isVisible || activity.binding.bottomNavDivider.isVisible)
    }

    @Test
    fun bottomNavTabsOpenTheirPagesAndMoreOpensTheToolsSheet() {
        val activity = launch()
        val tabs = mapOf(
            R.id.nav_dashboard to "dashboard-page", R.id.nav_online to "online-page",
            R.id.nav_subscribers to "subscribers-page", R.id.nav_cards to "cards-page"
        )
        for ((tab, page) in tabs) {
            activity.binding.bottomNav.selectedItemId = tab
            // Each tab sends its own page id through the navigateTo script.
            activity.assertNavigatedTo(page)
        }
        activity.binding.bottomNav.selectedItemId = R.id.nav_more
        // The sheet shows the saved host and port without the scheme.
        assertEquals("vpn-gateway.example:8443", shown<TextView>(R.id.sheetServerHostText).text.toString())
        // The More listener returns false, so the last tab, cards, stays selected.
        assertEquals(R.id.nav_cards, activity.binding.bottomNav.selectedItemId)
    }

    @Test
    fun toolsSheetChipsOpenTheirPanelPages() {
        val activity = launch()
        val chips = mapOf(
            R.id.chipAddSub to "add-sub-page", R.id.chipBandwidthMonitor to "bandwidth-monitor-page",
            R.id.chipInvoices to "invoices-page", R.id.chipManagers to "managers-page", R.id.chipNas to "nas-page",
            R.id.chipOnlineCards to "online-cards-page", R.id.chipOnlineSubs to "online-subs-page",
            R.id.chipPackages to "packages-page", R.id.chipPortForwards to "port-forwards-page",
            R.id.chipSettings to "settings-page", R.id.chipSmartFeatures to "smart-features-page",
            R.id.chipTickets to "tickets-page", R.id.chipTools to "tools-page", R.id.chipVouchers to "vouchers-page"
        )
        for ((chip, page) in chips) {
            // Each chip click dismisses the sheet, so every pass opens a new one.
            activity.sheetView<View>(chip).performClick()
            activity.assertNavigatedTo(page)
        }
    }

    @Test
    fun toolsSheetToolsReloadOpenTheSidebarChangePortAndCheckForUpdates() {
        val activity = launch()
        val web = shadowOf(activity.binding.webView)
        activity.sheetView<View>(R.id.btnNativeReload).performClick()
        // Exactly one reload, from the sheet's reload button.
        assertEquals(1, web.reloadInvocations)
        activity.sheetView<View>(R.id.btnOpenFullSidebar).performClick()
        assertTrue(activity.lastScript!!.contains("window.toggleSidebar()"))
        activity.sheetView<View>(R.id.btnAdminCheckUpdate).performClick()
        // Checking for updates clears the WebView cache before reloading.
        assertTrue(web.wasClearCacheCalled())
        activity.sheetView<View>(R.id.btnAdminChangePort).performClick()
        assertTrue(activity.binding.portSetupOverlay.isVisible)
    }

    @Test
    fun diagnosticsButtonShowsTheReportedEntries() {
        val activity = launch()
        // Reported before the dialog opens, so the entry appears in its message.
        activity.page.reportDiagnostic("PROMISE_ERR", "timeout")
        activity.sheetView<View>(R.id.btnNativeDiagnostics).performClick()
        val text = shown<TextView>(android.R.id.message).text.toString()
        // The server base plus the admin start path.
        assertTrue(text.contains("https://vpn-gateway.example:8443/?app_mode=admin"))
        assertTrue(text.contains("PROMISE_ERR: timeout"))
    }

    @Test
    fun desktopModeIsSavedAndSwitchesTheUserAgentKeepingTheAppTag() {
        val activity = launch()
        val settings = activity.binding.webView.settings
        val mobileAgent = settings.userAgentString
        activity.sheetView<MaterialSwitch>(R.id.switchDesktopMode).isChecked = true

        assertTrue(settings.userAgentString.contains("X11; Linux x86_64"))
        // The app tag follows the agent after a single space.
        assertTrue(settings.userAgentString.endsWith(" MagicAdminProApp/1.3"))
        assertTrue(settings.useWideViewPort && settings.loadWithOverviewMode)
        // One reload from the switch. Setting its checked state when the sheet opened fired
        // nothing.
        assertEquals(1, shadowOf(activity.binding.webView).reloadInvocations)

        // A new activity reads the saved desktop flag during WebView setup, so desktop mode
        // survives a restart.
        val restarted = launch()
        assertTrue(restarted.binding.webView.settings.userAgentString.contains("X11; Linux x86_64"))
        restarted.sheetView<MaterialSwitch>(R.id.switchDesktopMode).isChecked = false
        // Turning desktop mode off restores the exact agent the first activity had before it was
        // switched on.
        assertEquals(mobileAgent, restarted.binding.webView.settings.userAgentString)
        assertFalse(restarted.binding.webView.settings.useWideViewPort)
    }
}
