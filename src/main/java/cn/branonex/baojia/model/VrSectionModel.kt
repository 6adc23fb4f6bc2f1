/*
 * Wraps one non-null section_name, with value equality from the data class.
 */
package cn.branonex.baojia.model

data class VrSectionModel(val section_name: String) {
}
