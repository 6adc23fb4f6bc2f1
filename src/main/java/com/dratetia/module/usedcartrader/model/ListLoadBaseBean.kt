/*
 * Pairs a loaded list payload with its list status and an optional title.
 */
package com.dratetia.module.usedcartrader.model

import com.dratetia.module.usedcartrader.state.ListState

data class ListLoadBaseBean<T>(val status: ListState, var data: T, val title: String = "")
