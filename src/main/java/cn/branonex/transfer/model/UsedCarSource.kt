/*
 * Describes one used-car listing from a partner platform, with its title, age, mileage, price,
 * cover image, H5 page and statistics url.
 */
package cn.branonex.transfer.model

/**
 * Every field is a nullable String, so readers must handle missing values.
 */
data class UsedCarSource(
        /**
         * car id
         */
        var carId: String?,
        /**
         * 平台名字
         */
        var partner: String?,
        /**
         * 车源标题
         */
        var title: String?,
        /**
         * 年限的字符串描述
         */
        var licensedDate: String?,
        /**
         * 里程
         */
        var mileage: String?,
        /**
         * 车价
         */
        var price: String?,
        /**
         * 首张图片的url
         */
        var image: String?,
        /**
         * 车源的H5页面
         */
        var sourceUrl: String?,
        /**
         * 来源的统计url
         */
        var clStatUrl: String?
)
