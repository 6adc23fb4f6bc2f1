/*
 * A second token for the same Map<String, String> type, for Gson.
 */
package com.dratetia.libraries.clcommunity.widget

import com.google.gson.reflect.TypeToken

class StringMapTypeTokenCopy : TypeToken<Map<String, String>>()
