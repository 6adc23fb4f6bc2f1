/*
 * Immutable id and title pair; both default to empty strings, never null.
 */
package cn.branonex.transfer.model.dratetia

data class ChelunhuiModel(
        val id: String = "",
        val title: String = ""
)
