/*
 * Text and url pair; both are nullable but have no defaults, so both must be passed.
 */
package cn.branonex.transfer.model.main

data class MoreModel(val text: String?, val url: String?)
