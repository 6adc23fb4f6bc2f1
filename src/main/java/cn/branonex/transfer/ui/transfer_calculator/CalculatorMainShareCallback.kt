/*
 * Receives share outcomes for the calculator page; all three callbacks (success, error and result)
 * take no action.
 */
package cn.branonex.transfer.ui.transfer_calculator

import android.os.Bundle
import com.dratetia.clshare.share.ShareCallback

//计算页面分享回调
class CalculatorMainShareCallback : ShareCallback {
    override fun onSuccess() {
    }

    override fun onError(code: Int, msg: String?) {
    }

    override fun onResult(bundle: Bundle) {
    }
}
