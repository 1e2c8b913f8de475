/*
 * Holds the app-lock setting and asks for a fingerprint through androidx.biometric. Without a usable
 * sensor, or when the prompt ends in an error, the failure callback gets the reason.
 */
package com.belmevik.magicadminpro

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class BiometricLockManager(private val activity: FragmentActivity) {
    /**
     * Uses the same preferences file as MainActivity, so both read one lock flag.
     */
    private val prefs = activity.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE)

    fun isLockEnabled(): Boolean = prefs.getBoolean(KEY_LOCK, false)

    fun setLockEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_LOCK, enabled).apply()
    }

    fun authenticate(onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        // Weak biometrics are enough. Any status other than success fails at once without showing
        // a prompt.
        val status = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            onFailure("البصمة غير متاحة على هذا الجهاز")
            return
        }
        // Callbacks run on the main thread. A rejected finger is not handled here, so the prompt
        // stays open until it succeeds or errors. Tapping the negative button arrives as an error
        // and therefore reaches onFailure.
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = onFailure(errString.toString())
            })
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.biometric_lock_title))
                .setSubtitle(activity.getString(R.string.biometric_lock_subtitle))
                .setNegativeButtonText("إلغاء")
                .build()
        )
    }

    companion object {
        private const val KEY_LOCK = "biometric_lock_enabled"
    }
}
