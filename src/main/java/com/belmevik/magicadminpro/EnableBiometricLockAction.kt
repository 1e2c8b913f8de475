/*
 * Turns the biometric lock on as a no-argument callback: it saves the setting, reapplies the
 * activity's window flags, then confirms with a toast.
 */
package com.belmevik.magicadminpro

import android.widget.Toast

class EnableBiometricLockAction(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        enableLock()
    }

    private fun enableLock() {
        activity.biometricManager.setLockEnabled(true)
        activity.applyWindowSecurityFlags()
        Toast.makeText(activity, "تم تفعيل قفل التطبيق بالبصمة بنجاح", Toast.LENGTH_SHORT).show()
    }
}
