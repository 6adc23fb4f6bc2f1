/*
 * Hides the clicked view and records through CalculatorPrefs that the share tip should not be
 * shown again; a null view throws.
 */
package cn.branonex.transfer.ui.transfer_calculator

import android.view.View
import cn.branonex.transfer.utils.prefs.CalculatorPrefs

internal object CalculatorMainClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        CalculatorPrefs.store.setShowTipShare(v!!.context, false)
        v.visibility = View.GONE
    }
}
