/*
 * Shows a saved swap record passed in the intent. start puts the record in as a Serializable
 * extra, and init reads it back to fill the result layout and load the two brand logos.
 */
package cn.branonex.transfer.ui.transfer_calculator

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.model.TransferHistoryModel
import cn.branonex.transfer.ui.BaseActivity
import cn.branonex.transfer.util.ViewHelpersKt.loadImage

/**
 * Shows one saved 换车计划 record from the history list: the cost of the swap, the old car with its
 * network valuation and the new car.
 */
class CalculatorResultActivity : BaseActivity() {

    companion object {
        /**
         * The extra key shared by start and init.
         */
        private const val EXTRA_RECORD = "extra_transfer_record"

        /**
         * A null context does nothing.
         */
        fun start(context: Context?, data: TransferHistoryModel) {
            // The record must be Serializable to travel as this extra, and init reads it back with
            // getSerializableExtra.
            context?.startActivity(Intent(context, CalculatorResultActivity::class.java)
                    .putExtra(EXTRA_RECORD, data))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_calculator_result

    override fun init() {
        toolbar.setMiddleTitle("换车成本")
        // A missing extra or one of another type returns after the title is set, so the layout's
        // own texts remain.
        val record = intent.getSerializableExtra(EXTRA_RECORD) as? TransferHistoryModel ?: return
        // Unlike the row, there is no unit here; min 8 and max 12 read "8~12".
        findViewById<TextView>(R.id.result_cost).text = "${record.minCost}~${record.maxCost}"
        findViewById<TextView>(R.id.result_old_car).text = record.oldCarName
        findViewById<TextView>(R.id.result_old_price).text = "网络估值：${record.oldMinPrice}~${record.oldMaxPrice}万"
        findViewById<TextView>(R.id.result_new_car).text = record.newCarName
        findViewById<TextView>(R.id.result_time).text = record.createTime
        // Null and empty logos are both skipped, so the layout's own image stays in place.
        record.oldBrandLogo?.takeIf { !TextUtils.isEmpty(it) }?.also {
            loadImage(findViewById<ImageView>(R.id.result_old_brand), it)
        }
        record.newBrandLogo?.takeIf { !TextUtils.isEmpty(it) }?.also {
            loadImage(findViewById<ImageView>(R.id.result_new_brand), it)
        }
    }
}
