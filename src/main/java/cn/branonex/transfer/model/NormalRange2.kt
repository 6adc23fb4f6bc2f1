/*
 * Holds one search sort range: a required key, optional display text and a range string.
 */
package cn.branonex.transfer.model

/**
 * 搜索排序范围
 */
data class NormalRange2(var key: String, var text: String?, var range: String?) {
    override fun toString(): String {
        return "NormalRange(key=$key, text=$text, range=$range)"
    }
}
