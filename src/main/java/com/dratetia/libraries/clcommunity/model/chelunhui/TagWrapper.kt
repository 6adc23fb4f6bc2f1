/*
 * Holds a tag's id, name and link, any of which may be null.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui

data class TagWrapper(
    val id: String?,
    val name: String?,
    val link: String?
)
