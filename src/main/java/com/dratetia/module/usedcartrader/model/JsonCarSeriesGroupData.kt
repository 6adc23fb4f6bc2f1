/*
 * Gson maps one group of car series entries.
 */
package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

/**
 * Name and list also deserialize from lower-camel keys, while the id matches only "GroupId".
 */
data class JsonCarSeriesGroupData(
    @SerializedName("GroupId")
    var groupId: String?,
    @SerializedName(value = "GroupName", alternate = ["groupName"])
    var groupName: String?,
    @SerializedName(value = "GroupList", alternate = ["groupList"])
    var groupList: MutableList<JsonCarSeriesData>?
)
