/*
 * Groups car series under a group id and name for Gson parsing.
 */
package cn.branonex.transfer.model.cartype

import com.google.gson.annotations.SerializedName

/**
 * GroupName and GroupList also accept lowercase JSON keys.
 */
data class JsonCarSeriesGroupData(@SerializedName("GroupId") var groupId: String?, @SerializedName(value = "GroupName",alternate = arrayOf("groupName")) var groupName: String?, @SerializedName(value = "GroupList",alternate = arrayOf("groupList")) var groupList: List<JsonCarSeriesData>?)
