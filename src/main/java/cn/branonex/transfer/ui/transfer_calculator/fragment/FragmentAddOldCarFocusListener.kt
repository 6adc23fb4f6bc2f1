/*
 * Records an EventLogger event each time the mileage input gains focus, and nothing when focus is
 * lost. One stateless shared instance serves as the listener.
 */
package cn.branonex.transfer.ui.transfer_calculator.fragment

import android.view.View
import cn.branonex.transfer.app.CustomApplication
import cn.branonex.transfer.app.EventLogger

internal object FragmentAddOldCarFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            EventLogger.logEvent(CustomApplication.getAppContext(), "101_huanche", "行驶里程点击")
        }
    }
}
