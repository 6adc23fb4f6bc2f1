/*
 * Bundles optional hint text, button text and a nullable View click handler.
 */
package com.dratetia.module.usedcartrader.model

import android.view.View

data class CarSourceEmptyData(
    val hintText: String?,
    val buttonText: String?,
    val onClick: ((view: View) -> Unit)?
)
