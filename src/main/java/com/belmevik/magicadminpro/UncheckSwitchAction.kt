/*
 * A one-string callback that ignores its argument and always turns the given switch off.
 */
package com.belmevik.magicadminpro

import com.google.android.material.materialswitch.MaterialSwitch

class UncheckSwitchAction(
    private val bioSwitch: MaterialSwitch
) : (String) -> Unit {
    override fun invoke(reason: String) {
        bioSwitch.isChecked = false
    }
}
