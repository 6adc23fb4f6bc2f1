/*
 * Carries one valuation result: cost and old price bounds as strings, two jump targets and the
 * calculation's id.
 */
package cn.branonex.transfer.model

/**
 * 估值结果
 */
data class CalculateResult(
        var minCost: String?,
        var maxCost: String?,
        var oldMinPrice: String?,
        var oldMaxPrice: String?,
        var upJumpUrl:TransferJumpModel?,
        var downJumpUrl:TransferJumpModel?,
        var calculateId: String?
) {
    /**
     * The output is labelled JsonTransferCarData instead of this class's name.
     */
    override fun toString(): String {
        return "JsonTransferCarData(minCost=$minCost, maxCost=$maxCost, oldMinPrice=$oldMinPrice, " +
                "oldMaxPrice=$oldMaxPrice, upJumpUrl=$upJumpUrl, downJumpUrl=$downJumpUrl, " +
                "calculateId=$calculateId)"
    }
}
