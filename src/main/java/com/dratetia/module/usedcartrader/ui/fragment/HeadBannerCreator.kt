/*
 * Supplies the head banner with its item layout, cluct_banner_img, and wraps each view handed to
 * createHolder in a HeadBannerHolder, the Holder type this banner uses for BannerItem entries.
 */
package com.dratetia.module.usedcartrader.ui.fragment

import android.view.View
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.adpter.provider.HeadBannerHolder
import com.dratetia.module.usedcartrader.model.BannerItem
import com.dratetia.module.usedcartrader.views.banner.holder.HolderCreator
import com.dratetia.module.usedcartrader.views.banner.holder.Holder

/**
 * 头部banner的Holder创建器
 */
internal class HeadBannerCreator : HolderCreator<BannerItem.Banner> {

    override fun getLayoutId(): Int = R.layout.cluct_banner_img

    override fun createHolder(itemView: View): Holder<BannerItem.Banner> {
        return HeadBannerHolder(itemView)
    }
}
