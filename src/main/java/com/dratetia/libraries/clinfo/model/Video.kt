/*
 * Holds a video's nullable URL and a duration that defaults to 0.
 */
package com.dratetia.libraries.clinfo.model

data class Video(

        var url: String? = null,
        var duration: Int = 0

) {

        override fun toString(): String {
                return "Video(url=$url, duration=$duration)"
        }
}
