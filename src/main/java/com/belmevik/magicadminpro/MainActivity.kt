/*
 * The launcher activity: a WebView around the server's panel at SERVER_URL_TEMPLATE with the saved
 * port, native overlays (splash, offline, port setup, biometric lock), the admin bottom nav, the
 * user's floating quick pill and the two tools sheets. It registers MagicAdminJsBridge on the
 * WebView as MagicAdminBridge and answers the page's calls as its NativeBridgeCallbacks.
 */
package com.belmevik.magicadminpro

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.belmevik.magicadminpro.bridge.MagicAdminJsBridge
import com.belmevik.magicadminpro.bridge.NativeBridgeCallbacks
import com.belmevik.magicadminpro.bridge.WebInjectionScript
import com.belmevik.magicadminpro.databinding.ActivityMainBinding
import com.belmevik.magicadminpro.databinding.SheetMoreToolsBinding
import com.belmevik.magicadminpro.databinding.SheetUserToolsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.materialswitch.MaterialSwitch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), NativeBridgeCallbacks {
    lateinit var binding: ActivityMainBinding
    lateinit var biometricManager: BiometricLockManager
    private val prefs by lazy { getSharedPreferences(PREFS, MODE_PRIVATE) }
    /**
     * Diagnostic lines, oldest first and capped at MAX_DIAGNOSTICS. onJsDiagnostic writes them on
     * the UI thread, and showDiagnostics reads them.
     */
    private val diagnostics = ArrayDeque<String>()
    /**
     * The WebView's own agent, captured before the app tag is appended, so each desktop-mode
     * change rebuilds the string instead of stacking tags.
     */
    private var defaultUserAgent = ""
    /**
     * Time of the last back press that reached the exit check, where 0 means there has been none
     * yet.
     */
    private var lastBackPress = 0L
    /**
     * Pre-incremented, so the first notification gets id 1 and each new one is posted beside
     * earlier ones rather than replacing them.
     */
    private var notificationId = 0

    /** The off-screen WebView of printHtmlDocument, kept until it has printed. */
    var pendingPrintView: WebView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and inflation, so the views are built with it.
        setTheme(R.style.Theme_MagicAdminPro)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        biometricManager = BiometricLockManager(this)
        // Needs biometricManager, so it follows its creation. When the lock is on, the window is
        // marked secure before content shows.
        applyWindowSecurityFlags()
        setUpWebView()
        setUpControls()
        onBackPressedDispatcher.addCallback(this) { handleBack() }

        val port = savedPort()
        // Without a valid saved port, nothing loads and the setup overlay waits for input.
        if (port == null) showPortSetup() else loadPanel(port)
        // The panel loads behind the lock overlay, which only unlock's success callback hides.
        if (biometricManager.isLockEnabled()) {
            binding.biometricLockOverlay.isVisible = true
            unlock()
        }
    }

    private fun setUpWebView() = with(binding.webView) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Read before applyUserAgent changes it.
        defaultUserAgent = settings.userAgentString.orEmpty()
        applyUserAgent()
        // The page reaches the bridge as window.MagicAdminBridge.
        addJavascriptInterface(MagicAdminJsBridge(this@MainActivity), "MagicAdminBridge")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Injected after every finished load, reloads included, with this flavour's role
                // and display name.
                view.evaluateJavascript(WebInjectionScript.buildScript(BuildConfig.APP_ROLE, BuildConfig.APP_DISPLAY_NAME), null)
                binding.splashOverlay.isVisible = false
                binding.topProgressBar.isVisible = false
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failed main document shows the offline overlay, so a failed image or
                // script is ignored.
                if (request.isForMainFrame) showOffline(error.description?.toString().orEmpty())
            }
        }
    }

    private fun setUpControls() = with(binding) {
        btnSaveConnectionPort.setOnClickListener { savePortFromInput() }
        btnCancelPortSetup.setOnClickListener {
            // Cancel closes the overlay only once a port is saved. On first setup the overlay
            // stays open with an error.
            if (savedPort() != null) portSetupOverlay.isVisible = false
            else showPortError("أدخل رقم المنفذ أولاً")
        }
        // Retry does nothing while no port is saved.
        btnRetryConnection.setOnClickListener { savedPort()?.let { loadPanel(it) } }
        btnChangePortFromOffline.setOnClickListener { showPortSetup() }
        btnUnlockBiometric.setOnClickListener { unlock() }
        floatingQuickPill.setOnClickListener { showUserSheet() }
        bottomNav.setOnItemSelectedListener { item ->
            if (item.itemId == R.id.nav_more) {
                showAdminSheet()
                // Returning false keeps the previous tab selected, so More only opens the sheet.
                false
            } else {
                // Other tabs map to pages by id name, e.g. nav_dashboard gives dashboard-page.
                navigateTo(pageIdOf(item.itemId))
                true
            }
        }
    }

    // ---- Port and loading ------------------------------------------------------------------

    private fun savedPort(): Int? = prefs.getInt(KEY_PORT, 0).takeIf { it in 1..65535 }

    /**
     * {PORT} is replaced by the port, giving scheme, host and port with no path.
     */
    private fun serverBase(port: Int) = BuildConfig.SERVER_URL_TEMPLATE.replace("{PORT}", port.toString())

    /**
     * Host and port without the scheme, or empty while no port is saved.
     */
    private fun hostLabel() = savedPort()?.let { serverBase(it).substringAfter("://") }.orEmpty()

    private fun showPortSetup() = with(binding) {
        // Prefills the saved port, or leaves the field empty on first setup.
        inputConnectionPort.setText(savedPort()?.toString().orEmpty())
        portSetupErrorText.isVisible = false
        splashOverlay.isVisible = false
        portSetupOverlay.isVisible = true
    }

    private fun showPortError(message: String) = with(binding.portSetupErrorText) {
        text = message
        isVisible = true
    }

    private fun savePortFromInput() {
        // Input is trimmed first. " 8080 " saves 8080, an empty field gets the enter-a-port error,
        // and "abc", "0" or "70000" get the range error.
        val text = binding.inputConnectionPort.text.toString().trim()
        val port = text.toIntOrNull()
        when {
            text.isEmpty() -> showPortError("أدخل رقم المنفذ")
            port == null || port !in 1..65535 -> showPortError("رقم المنفذ غير صالح (1 - 65535)")
            else -> {
                // Saved before loading, so hostLabel inside loadPanel already sees the new port.
                prefs.edit().putInt(KEY_PORT, port).apply()
                binding.portSetupOverlay.isVisible = false
                loadPanel(port)
            }
        }
    }

    private fun loadPanel(port: Int) = with(binding) {
        offlineOverlay.isVisible = false
        splashServerLabel.text = getString(R.string.loading_server, hostLabel())
        // The splash and progress bar stay up until onPageFinished hides them, or a main-frame
        // error replaces them with the offline overlay.
        splashOverlay.isVisible = true
        topProgressBar.isVisible = true
        webView.loadUrl(serverBase(port) + BuildConfig.APP_START_PATH)
    }

    private fun showOffline(details: String) = with(binding) {
        offlineDetails.text = details
        offlineHostBadge.text = hostLabel()
        splashOverlay.isVisible = false
        topProgressBar.isVisible = false
        offlineOverlay.isVisible = true
    }

    // ---- Panel navigation, tools sheets ------------------------------------------------------

    /** nav_subscribers gives subscribers-page, chipAddSub add-sub-page, btnUserQuickSpeedTest speed-test-page. */
    private fun pageIdOf(viewId: Int): String = resources.getResourceEntryName(viewId)
        .replace(Regex("^(nav_|chip|btnUserQuick)"), "")
        .replace(Regex("([a-z])([A-Z])"), "$1-$2")
        .lowercase(Locale.ROOT) + "-page"

    private fun navigateTo(pageId: String) {
        // Calls window.navigateTo with the page id when the page defines it, and otherwise sets
        // the id as the URL hash.
        binding.webView.evaluateJavascript(
            "if (typeof window.navigateTo === 'function') { window.navigateTo('$pageId'); } else { location.hash = '$pageId'; }",
            null
        )
    }

    /**
     * Each call builds and shows a new dialog, and sheets are not reused.
     */
    private fun showSheet(root: View): BottomSheetDialog = BottomSheetDialog(this).apply {
        setContentView(root)
        show()
    }

    /** Wires the controls that both sheets share; each one closes the sheet first. */
    private fun wireCommon(
        sheet: BottomSheetDialog, reload: View, print: View, changePort: View, checkUpdate: View, bioSwitch: MaterialSwitch
    ) {
        // Every shared control dismisses its sheet before acting, so the dialog or overlay the
        // action opens is not left under it.
        fun View.onTap(action: () -> Unit) = setOnClickListener { sheet.dismiss(); action() }
        reload.onTap { binding.webView.reload() }
        print.onTap { printWebView(binding.webView, binding.webView.title ?: BuildConfig.APP_DISPLAY_NAME) }
        changePort.onTap { showPortSetup() }
        checkUpdate.onTap { checkUpdate() }
        // The state is set before the listener is attached, so opening a sheet never starts a
        // prompt.
        bioSwitch.isChecked = biometricManager.isLockEnabled()
        bioSwitch.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                // Turning the lock on goes through the fingerprint prompt, with
                // EnableBiometricLockAction as the success callback and UncheckSwitchAction as the
                // failure callback.
                biometricManager.authenticate(EnableBiometricLockAction(this), UncheckSwitchAction(bioSwitch))
            } else {
                // Turning the lock off needs no fingerprint and clears FLAG_SECURE at once.
                biometricManager.setLockEnabled(false)
                applyWindowSecurityFlags()
            }
        }
    }

    private fun showUserSheet() {
        val sheetBinding = SheetUserToolsBinding.inflate(layoutInflater)
        val sheet = showSheet(sheetBinding.root)
        with(sheetBinding) {
            // Shows "-" in place of the port while none is saved.
            userSheetPortBadge.text = "المنفذ: ${savedPort() ?: "-"}"
            wireCommon(sheet, btnUserReload, btnUserPrint, btnUserChangePort, btnUserCheckUpdate, switchUserBiometricLock)
            // Button ids map to pages by name, e.g. btnUserQuickRecharge gives recharge-page.
            for (quick in listOf(btnUserQuickRecharge, btnUserQuickTickets, btnUserQuickSpeedTest)) {
                quick.setOnClickListener { sheet.dismiss(); navigateTo(pageIdOf(it.id)) }
            }
            // Diagnose opens the native dialog rather than a panel page.
            btnUserQuickDiagnose.setOnClickListener { sheet.dismiss(); showDiagnostics() }
        }
    }

    private fun showAdminSheet() {
        val sheetBinding = SheetMoreToolsBinding.inflate(layoutInflater)
        val sheet = showSheet(sheetBinding.root)
        with(sheetBinding) {
            sheetServerHostText.text = hostLabel()
            wireCommon(sheet, btnNativeReload, btnNativePrint, btnAdminChangePort, btnAdminCheckUpdate, switchBiometricLock)
            val chips = listOf(
                chipAddSub, chipBandwidthMonitor, chipInvoices, chipManagers, chipNas, chipOnlineCards, chipOnlineSubs,
                chipPackages, chipPortForwards, chipSettings, chipSmartFeatures, chipTickets, chipTools, chipVouchers
            )
            // Each chip's id gives its page, e.g. chipOnlineCards gives online-cards-page.
            for (chip in chips) chip.setOnClickListener { sheet.dismiss(); navigateTo(pageIdOf(it.id)) }
            btnNativeDiagnostics.setOnClickListener { sheet.dismiss(); showDiagnostics() }
            btnOpenFullSidebar.setOnClickListener {
                sheet.dismiss()
                // Does nothing if the page defines no toggleSidebar function.
                binding.webView.evaluateJavascript("if (typeof window.toggleSidebar === 'function') window.toggleSidebar();", null)
            }
            // Set before the listener is attached, so showing the sheet causes no reload.
            switchDesktopMode.isChecked = prefs.getBoolean(KEY_DESKTOP, false)
            switchDesktopMode.setOnCheckedChangeListener { _, checked ->
                prefs.edit().putBoolean(KEY_DESKTOP, checked).apply()
                // The new agent is applied first, then the reload sends it to the server.
                applyUserAgent()
                binding.webView.reload()
            }
        }
    }

    private fun applyUserAgent() = with(binding.webView.settings) {
        val desktop = prefs.getBoolean(KEY_DESKTOP, false)
        // With desktop on, the agent is DESKTOP_USER_AGENT, a space and APP_UA_TAG. With desktop
        // off, it is the captured default agent, a space and the same tag.
        userAgentString = (if (desktop) DESKTOP_USER_AGENT else defaultUserAgent) + " " + BuildConfig.APP_UA_TAG
        // Wide viewport and overview mode follow desktop mode, so a desktop layout is zoomed out
        // to fit.
        useWideViewPort = desktop
        loadWithOverviewMode = desktop
    }

    private fun checkUpdate() {
        // true clears disk files too. The reload below then fetches the panel again, and with no
        // saved port only the cache is cleared.
        binding.webView.clearCache(true)
        savedPort()?.let { loadPanel(it) }
        toast("${BuildConfig.APP_DISPLAY_NAME} الإصدار ${BuildConfig.VERSION_NAME}: أنت تستخدم أحدث إصدار")
    }

    private fun showDiagnostics() {
        val url = savedPort()?.let { serverBase(it) + BuildConfig.APP_START_PATH } ?: "-"
        // Entries are listed oldest first, one per line.
        val entries = if (diagnostics.isEmpty()) "لا توجد أخطاء مسجلة" else diagnostics.joinToString("\n")
        AlertDialog.Builder(this)
            .setTitle("التشخيص")
            .setMessage("الخادم: $url\nالإصدار: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})\n\n$entries")
            .setPositiveButton("إغلاق", null)
            .show()
    }

    // ---- Biometric lock ------------------------------------------------------------------------

    fun applyWindowSecurityFlags() {
        // While the lock is enabled, FLAG_SECURE keeps the window out of screenshots and off
        // non-secure displays.
        if (biometricManager.isLockEnabled()) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun unlock() {
        // Success hides the overlay. A failure only shows its reason, so the overlay stays until
        // the unlock button is tapped again.
        biometricManager.authenticate({ binding.biometricLockOverlay.isVisible = false }, { toast(it) })
    }

    // ---- Back ----------------------------------------------------------------------------------

    private fun handleBack() {
        // The page handles back first. evaluateJavascript returns a JSON value, so a string
        // arrives quoted, which is why contains is used for AT_ROOT. A null or "null" result is
        // treated like AT_ROOT, and any other result means the page handled the press.
        binding.webView.evaluateJavascript("window.__magicHandleBack ? window.__magicHandleBack() : 'AT_ROOT'") { result ->
            if (result == null || result == "null" || result.contains("AT_ROOT")) {
                when {
                    binding.webView.canGoBack() -> binding.webView.goBack()
                    // Exit needs two presses within 2000 ms. After a press at 10000 ms, one at
                    // 11500 ms finishes, while one at 12500 ms shows the hint again and restarts
                    // the window. The > 0 check keeps the very first press from exiting.
                    lastBackPress > 0 && SystemClock.elapsedRealtime() - lastBackPress < 2000 -> finish()
                    else -> {
                        lastBackPress = SystemClock.elapsedRealtime()
                        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // ---- Printing ------------------------------------------------------------------------------

    fun printWebView(view: WebView, jobTitle: String) {
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
        printManager.print(jobTitle, view.createPrintDocumentAdapter(jobTitle), PrintAttributes.Builder().build())
        // Drops the reference once the off-screen view is handed to the print manager. The panel's
        // own WebView never matches here.
        if (view === pendingPrintView) pendingPrintView = null
    }

    // ---- NativeBridgeCallbacks: Android calls the bridge off the main thread -------------------

    override fun onAppStateChanged(isLoggedIn: Boolean, currentPage: String, isSidebarOpen: Boolean) = runOnUiThread {
        if (BuildConfig.IS_ADMIN_APP) {
            binding.bottomNav.isVisible = isLoggedIn
            binding.bottomNavDivider.isVisible = isLoggedIn
            val menu = binding.bottomNav.menu
            for (i in 0 until menu.size()) {
                // Checks the tab whose derived page id equals the reported page. If none matches,
                // the selection is left unchanged.
                if (pageIdOf(menu.getItem(i).itemId) == currentPage) menu.getItem(i).isChecked = true
            }
        } else {
            // In the user flavour, the floating pill follows login state instead.
            binding.floatingQuickPill.isVisible = isLoggedIn
        }
    }

    override fun onPrintCurrentPage(jobTitle: String) = runOnUiThread { printWebView(binding.webView, jobTitle) }

    override fun onPrintHtmlDocument(html: String, jobTitle: String) = runOnUiThread {
        val view = WebView(this)
        view.webViewClient = PrintPageClient(this, jobTitle)
        pendingPrintView = view
        // The base URL is the panel's current URL, so relative links and images in the HTML
        // resolve against the server.
        view.loadDataWithBaseURL(binding.webView.url, html, "text/html", "UTF-8", null)
    }

    override fun onSaveBase64File(base64Data: String, fileName: String, mimeType: String) = runOnUiThread {
        try {
            // For example, "data:application/pdf;base64,JVBE" gives header
            // "application/pdf;base64" and payload "JVBE". Input without "data:" or without a
            // comma is decoded whole.
            val isDataUrl = base64Data.startsWith("data:") && base64Data.contains(',')
            val header = if (isDataUrl) base64Data.substring(5, base64Data.indexOf(',')) else ""
            val payload = if (isDataUrl) base64Data.substringAfter(',') else base64Data
            // A non-blank mimeType wins, then the header up to ';', then application/octet-stream.
            val mime = mimeType.ifBlank { header.substringBefore(';').ifBlank { "application/octet-stream" } }
            // The app-specific downloads folder is used. If getExternalFilesDir returns null, as
            // when external storage is unavailable, a Download folder in internal storage is used
            // instead.
            val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(filesDir, "Download")
            dir.mkdirs()
            // A blank name becomes export_ plus the current time in milliseconds, and an existing
            // file of that name is overwritten.
            val file = File(dir, fileName.ifBlank { "export_${System.currentTimeMillis()}" })
            // Malformed base64 throws IllegalArgumentException, which the catch below reports.
            file.writeBytes(Base64.decode(payload, Base64.DEFAULT))
            toast("تم حفظ الملف: ${file.name}")
            // The authority must match a FileProvider covering this folder, or getUriForFile
            // throws. The file is already saved by then.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val open = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(open, "فتح ${file.name}"))
        } catch (e: Exception) {
            // Any failure, whether saving or opening, shows this toast and adds a SAVE_ERROR
            // diagnostic.
            toast("تعذر حفظ الملف")
            onJsDiagnostic("SAVE_ERROR", e.toString())
        }
    }

    override fun onOpenExternalUrl(url: String) = runOnUiThread {
        try {
            // Only a missing handler app is caught.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            toast("لا يوجد تطبيق لفتح هذا الرابط")
        }
    }

    override fun onShareText(text: String, subject: String) = runOnUiThread {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        // The subject doubles as the chooser title.
        startActivity(Intent.createChooser(send, subject))
    }

    override fun onShowToast(message: String) = runOnUiThread { toast(message) }

    override fun onShowNotification(title: String, body: String, highPriority: Boolean) = runOnUiThread {
        val channelId = if (highPriority) CHANNEL_HIGH else CHANNEL_DEFAULT
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = if (highPriority) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT
            // Creating an existing channel with the same id and importance changes nothing, so in
            // effect each channel is made once.
            manager.createNotificationChannel(NotificationChannel(channelId, BuildConfig.APP_DISPLAY_NAME, importance))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request is asynchronous: the notification below is still posted at once, and it
            // stays hidden while permission is denied.
            requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(if (highPriority) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()
        manager.notify(++notificationId, notification)
    }

    override fun onRequestChangePort() = runOnUiThread { showPortSetup() }

    override fun onJsDiagnostic(level: String, message: String) = runOnUiThread {
        val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        // Stamped with time of day only, e.g. "[14:03:07] PROMISE_ERR: timeout". The 51st entry
        // evicts the oldest.
        diagnostics.addLast("[$time] $level: $message")
        while (diagnostics.size > MAX_DIAGNOSTICS) diagnostics.removeFirst()
    }

    private fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    companion object {
        // Also opened by BiometricLockManager, so both share one preferences file.
        const val PREFS = "magic_app_prefs"
        // Stored as an int, where 0 or any value outside 1..65535 counts as unset.
        private const val KEY_PORT = "connection_port"
        private const val KEY_DESKTOP = "desktop_mode"
        private const val CHANNEL_HIGH = "magic_alerts_high"
        private const val CHANNEL_DEFAULT = "magic_alerts"
        private const val MAX_DIAGNOSTICS = 50
        private const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"
    }
}
