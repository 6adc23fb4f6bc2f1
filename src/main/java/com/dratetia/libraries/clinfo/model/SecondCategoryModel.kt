/*
 * Holds a nullable id, logo and name, all null by default; toString uses a CLInfo prefix.
 */
package com.dratetia.libraries.clinfo.model

data class SecondCategoryModel (

        val id: String? = null,
        val logo: String? = null,
        val name: String? = null
) {

        override fun toString(): String {
                return "CLInfoSecondCategoryModel(id=$id, logo=$logo, name=$name)"
        }
}
