/*
 * Holds a tag's name and jump URL, both nullable and null by default.
 */
package com.dratetia.libraries.clinfo.model

data class CateTag(

        var name: String? = null,
        var jump_url: String? = null

) {

    override fun toString(): String {
        return "CateTag(name=$name, jump_url=$jump_url)"
    }
}
