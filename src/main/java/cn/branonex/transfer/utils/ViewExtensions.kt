package cn.branonex.transfer.utils

import android.widget.ImageView
import cn.branonex.transfer.util.ViewHelpersKt

/** Shows this text as a toast through the application context; null shows nothing. */
fun String?.showToast() {
    if (this != null) ViewHelpersKt.showToast(this)
}

fun <T : ImageView> T.loadImage(url: String?) = ViewHelpersKt.loadImage(this, url)
