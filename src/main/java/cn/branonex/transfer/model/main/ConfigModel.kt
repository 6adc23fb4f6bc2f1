package cn.branonex.transfer.model.main

/**
 * Groups two MainConfigModel sections, two AllImgConfigModel image groups and channel entries;
 * every field defaults to null, so readers must null-check each.
 */
data class ConfigModel(
        val newCar: MainConfigModel? = null,        // 新车
        val shcCar: MainConfigModel? = null,        // 二手车
        val operation: AllImgConfigModel? = null,   // 运营图
        val banner: AllImgConfigModel? = null,      // banner
        val channel: List<ConfigChannel>? = null,    // 频道
        val channelTitle: String? = null    // 频道标题
)
