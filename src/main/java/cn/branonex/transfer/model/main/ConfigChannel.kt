/*
 * Channel entry whose four fields all default to null, so any may be absent.
 */
package cn.branonex.transfer.model.main

data class ConfigChannel(
        val key: String? = null,
        val id: String? = null,
        val name: String? = null,
        val show: Int? = null
)
