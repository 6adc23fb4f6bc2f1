/*
 * Unlike ConfigChannel, key here can never be null and there is no show field.
 */
package cn.branonex.transfer.model.main

data class ConfigSafeChannel(
        val key: String,
        val id: String?,
        val name: String?
)
