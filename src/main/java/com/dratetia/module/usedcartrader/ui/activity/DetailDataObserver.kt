/*
 * Binds each emitted list of items to the detail screen. It hides loading, takes the detail from
 * the first item, and gives the list to the adapter. It then shows and wires up to two bottom
 * buttons and rebuilds the small buttons. Each listener gets this observer and reaches the
 * activity through it.
 */
package com.dratetia.module.usedcartrader.ui.activity

import android.arch.lifecycle.Observer
import android.view.LayoutInflater

import com.dratetia.libraries.clui.multitype.MultiTypeItems
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel
import com.dratetia.module.usedcartrader.utils.*

internal class DetailDataObserver<T>(val activity: UsedCarDetailActivity) : Observer<T> {

    override fun onChanged(ms: T?) {
        // The unchecked cast assumes the observed LiveData always carries a MultiTypeItems; any other
        // payload throws ClassCastException here.
        bindData(ms as MultiTypeItems?)
    }

    fun bindData(ms: MultiTypeItems?) {
        // Loading is hidden and the advisory bar shown on every emission, even when the list is
        // null or empty.
        activity.loadingView.hide()
        activity.advisoryView.show()
        // Detail is replaced only when the first item is a detail model; otherwise it keeps its
        // earlier value, and the button setup below reads that value.
        if (ms != null && ms.isNotEmpty() && ms[0] is UsedCarDetailModel) {
            activity.detail = ms[0] as UsedCarDetailModel
            activity.title = activity.detail?.title
        }
        activity.adapter.setItems(ms)

        // 获取底部操作按钮数据
        val bottomButtons = activity.detail?.detailPageBottomButton
        if (bottomButtons != null && !bottomButtons.isEmpty()) {
            activity.inquiryBase.show()
            val firstButton = bottomButtons[0]
            activity.inquiryPrice.text = firstButton.text
            val imgUrl = firstButton.img
            if (imgUrl != null) {
                activity.inquiryImg.load(imgUrl)
            }
            activity.inquiryBase.setOnClickListener(BottomButtonClickListener(firstButton, this))

            // Only the first two bottom buttons are used; any further entries are ignored.
            if (bottomButtons.size > 1) {
                activity.goTelBase.show()
                val secondButton = bottomButtons[1]
                activity.goTel.text = secondButton.text
                val secondImg = secondButton.img
                if (secondImg != null) {
                    activity.goTelImg.load(secondImg)
                }
                activity.goTelBase.setOnClickListener(SecondBottomButtonClickListener(secondButton, this))
            }
        }

        // 获取底部小按钮
        val smallButtons = activity.detail?.detailPageBottomSmallButton
        if (smallButtons != null) {
            // Clearing first keeps repeated emissions from stacking duplicate small buttons.
            activity.smallButton.removeAllViews()
            for (smallButton in smallButtons) {
                // Type 3 builds the favorite view and type 2 the reservation view; other types add
                // nothing.
                if (smallButton.type == 3) {
                    activity.smallButton.addView(LayoutInflater.from(activity).inflate(R.layout.cluct_collection_view, null))
                    // These lookups search the whole activity, so they find the views just added
                    // to the container.
                    activity.collectImg = activity.findViewById(R.id.collectionImg)
                    activity.collectText = activity.findViewById(R.id.collectionText)
                    activity.collectBase = activity.findViewById(R.id.collectionBase)
                    activity.notifyCollectChanged(smallButton.status == 1)
                } else if (smallButton.type == 2) {
                    activity.smallButton.addView(LayoutInflater.from(activity).inflate(R.layout.cluct_reservation_view, null))
                    activity.advisoryBase = activity.findViewById(R.id.reservationBase)
                }
            }
            // Each listener is attached only when its view field is non-null.
            activity.collectBase?.setOnClickListener(CollectionClickListener(this))
            activity.advisoryBase?.setOnClickListener(ReservationClickListener(this))
        }
        // The phone listener is set on every emission, whatever the detail holds.
        activity.advisoryView.setOnPhoneClick(PhoneClickListener(this))
    }

}
