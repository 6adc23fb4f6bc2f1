/*
 * Wraps the SecondCategoryModel list; toString labels it CLInfoSecondCategoryData.
 */
package com.dratetia.libraries.clinfo.model

data class SecondCategoryData(val categories: List<SecondCategoryModel>) {

    override fun toString(): String {
        return "CLInfoSecondCategoryData(categories=$categories)"
    }
}
