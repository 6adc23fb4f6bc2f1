package cn.branonex.transfer.model

/**
 * A button of the valuation result: its text and the page it opens.
 */
data class TransferJumpModel(var text: String?, var url: String?)
