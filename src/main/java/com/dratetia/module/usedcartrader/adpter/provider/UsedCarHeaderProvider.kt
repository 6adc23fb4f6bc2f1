/*
 * Renders the header card of a used-car detail list. Each bind fills the views with the car's
 * photo, specs, prices, description, tag images and badge state, and wires the click actions.
 * `onCreateViewHolder` inflates the layout and caches its views in `UsedCarHeadViewHolder`, and
 * `onBindViewHolder` hands that holder to `bindHeader`. Taps on the photo or photo count open the
 * gallery. The follow and collection actions first check login through the courier app client,
 * then either proceed or start a login.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.user.storage.AccountStore
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.callback.ResultCallback
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel
import com.dratetia.module.usedcartrader.ui.activity.ImageShowActivity
import com.dratetia.module.usedcartrader.ui.activity.UsedCarCollectionActivity
import com.dratetia.module.usedcartrader.utils.CenteredImageSpan
import com.dratetia.module.usedcartrader.utils.EventTracker
import com.dratetia.module.usedcartrader.utils.*
import com.dratetia.module.usedcartrader.utils.contextOf
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel
import com.dratetia.support.common.util.DensityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.image.DisplayOptions


/**
 * Provider for the header item, which binds a `UsedCarDetailModel`; the injected view model
 * receives the follow request.
 */
class UsedCarHeaderProvider(
        /**
         * 车辆详情ViewModel，用来关注车源
         */
        private val usedCarDetailViewModel: UsedCarDetailViewModel) : ItemViewProvider<UsedCarDetailModel, RecyclerView.ViewHolder>() {

    /**
     * 用来缓存头部的控件
     */
    class UsedCarHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carImage: ImageView = itemView.findViewById(R.id.car_head_img)
        val carName: TextView = itemView.findViewById(R.id.car_name)
        val carImgNum: TextView = itemView.findViewById(R.id.car_img_num)
        val carTime: TextView = itemView.findViewById(R.id.car_time)
        val carMiles: TextView = itemView.findViewById(R.id.car_miles)
        val carPlace: TextView = itemView.findViewById(R.id.car_place)
        val carPrice: TextView = itemView.findViewById(R.id.car_price)
        val carNewPrice: TextView = itemView.findViewById(R.id.car_new_price)
        val carOrigin: ImageView = itemView.findViewById(R.id.car_origin)
        val carDesc: TextView = itemView.findViewById(R.id.car_desc)
        val carTags: LinearLayout = itemView.findViewById(R.id.car_tags)
        val carAuthentication: TextView = itemView.findViewById(R.id.car_authentication)
        val carAttention: TextView = itemView.findViewById(R.id.car_attention)
        val carCollection: TextView = itemView.findViewById(R.id.car_collection)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: UsedCarDetailModel) {
        // The cast always holds because `onCreateViewHolder` only ever returns a
        // `UsedCarHeadViewHolder`.
        bindHeader(holder as UsedCarHeadViewHolder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHeadViewHolder(inflater, parent)
    }

    protected fun createHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup): UsedCarHeadViewHolder {
        // Inflated with `attachToRoot` false because RecyclerView attaches item views itself.
        val holder = inflater.inflate(R.layout.cluct_used_car_head_view, parent, false)
        return UsedCarHeadViewHolder(holder)
    }

    @SuppressLint("SetTextI18n")
    protected fun bindHeader(holder: UsedCarHeadViewHolder, model: UsedCarDetailModel) {
        // Sizing is applied before the load starts, and both calls use the same search image URL.
        holder.carImage.fitHeightToScreenWidth(model.search_image_url)
        holder.carImage.loadImage(model.search_image_url)
        holder.carImgNum.text = "${model.images?.size ?: 0}"
        holder.carTime.text = "${model.licensed_date}上牌"
        holder.carMiles.text = model.mileage
        holder.carPlace.text = model.city
        holder.carPrice.text = model.price
        val newcarPrice = model.newcar_price
        // The new-car label is only set for a non-blank value that is not a zero price, so
        // "25.8万" is shown while "0万" is skipped.
        if (newcarPrice != null && !newcarPrice.isBlank() && newcarPrice.removeSuffix("万").toDoubleOrNull() != 0.0) {
            holder.carNewPrice.text = "新车含税${model.newcar_price}"
        }

        com.dratetia.support.image.ImageLoader.display(holder.contextOf(), DisplayOptions.Builder().url(model.partner_logo).into(holder.carOrigin).build())

        // Empty or null descriptions collapse the view, so no blank block remains in the card.
        if (model.seller_description.isNullOrEmpty()) {
            holder.carDesc.visibility = View.GONE
        } else {
            holder.carDesc.visibility = View.VISIBLE
            val builder = SpannableStringBuilder(model.seller_description)
            var drawable = ContextCompat.getDrawable(holder.contextOf(), R.drawable.cluct_shc_sell_desc)
            // An ImageSpan draws nothing without bounds, so the drawable is given its intrinsic
            // size first.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = CenteredImageSpan(drawable)
            // Four spaces are inserted and the span covers only index 0. The icon replaces the
            // first space and the other three pad it from the text, so "abc" becomes icon plus "
            // abc".
            builder.insert(0, "    ")
            builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.carDesc.setText(builder, TextView.BufferType.SPANNABLE)
        }

        holder.carImage.setOnClickListener { openImages(holder.contextOf(), model) }
        holder.carImgNum.setOnClickListener { openImages(holder.contextOf(), model) }

        // The tag row is shown only when there are tags to draw, and hidden otherwise.
        if (!model.tags.isNullOrEmpty()) {
            holder.carTags.show()
            bindTags(holder.carTags, model.tags)
        } else {
            holder.carTags.hide()
        }

        // When the certification badge is visible, the title is prefixed with spaces; otherwise
        // the plain title is used.
        if (model.brand_certification == 1) {
            holder.carAuthentication.visibility = View.VISIBLE
            holder.carName.text = "             ${model.title}"
        } else {
            holder.carAuthentication.visibility = View.GONE
            holder.carName.text = model.title
        }

        // A null or empty follow title hides the follow button, but its click listener is still
        // attached below.
        if (model.subscribeTitle.isNullOrEmpty()) {
            holder.carAttention.hide()
        } else {
            holder.carAttention.show()
            holder.carAttention.text = model.subscribeTitle
        }

        holder.carAttention.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // If no `AppCourierClient` service is registered, `run` is skipped and the tap
                // does nothing. `doLogin` resolves on that service because of the `run` receiver.
                CourierManager.getInstance().getClient(AppCourierClient::class.java)?.run {
                    if (AccountStore.isLogin(holder.contextOf())) {
                        // Builds the filter from brand and series, for example
                        // "brand=5,series=12". A null city becomes an empty string.
                        var brand = "brand=${model.brand},series=${model.car_series}"
                        var points = model.city ?: ""
                        usedCarDetailViewModel.loadSimilarCars(brand, points, object : ResultCallback {
                            override fun onResult(success: Boolean, message: String) {
                                // On success a fixed toast is shown; on failure the message passed
                                // to the callback is shown instead.
                                if (success){
                                    v.showToast("关注成功")
                                }else{
                                    v.showToast(message)
                                }
                            }
                        })


                    } else {
                        doLogin(holder.contextOf(), "", true)
                    }
                }
            }

        })

        holder.carCollection.setOnClickListener {
            CourierManager.getInstance().getClient(AppCourierClient::class.java)?.run {
                // Opening the collection list requires login, and the event is recorded only after
                // the activity start has been requested.
                if (AccountStore.isLogin(holder.contextOf())) {
                    UsedCarCollectionActivity.launcher.start(holder.contextOf())
                    EventTracker.trackEvent(holder.contextOf(), "732_carC2C_collist", "车辆详情_收藏")
                } else {
                    doLogin(holder.contextOf(), "", true)
                }
            }
        }
    }

    /**
     * 绑定车辆标签
     */
    private fun bindTags(layout: LinearLayout, list: List<String>) {
        // Holders are recycled, so old tag views are cleared first; otherwise tags from earlier
        // binds would pile up.
        layout.removeAllViews()
        list.forEach {
            // Blank URLs are skipped and create no view.
            if (!it.isBlank()) {
                var imageView = ImageView(layout.context)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // Each tag is 18dp tall, takes the width of its content and has a 10dp start
                // margin; FIT_XY stretches the image into that box.
                imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(18f)).apply {
                    marginStart = DensityUtils.dpToPx(10f)
                }
                layout.addView(imageView)
                com.dratetia.support.image.ImageLoader.display(layout.context, DisplayOptions.Builder().url(it).into(imageView).build())
            }
        }
    }

    /**
     * 打开画册
     */
    private fun openImages(context: Context, model: UsedCarDetailModel) {
        // Nothing happens when the model has no image list. The gallery opens at index 0 and the
        // event records the partner and partner car ids.
        model.images?.run {
            ImageShowActivity.Companion.start(context, this as ArrayList, model, 0)
            EventTracker.trackEvent(context, "726_carC2C_carinfo_pic_top", "图片顶部点击_${model.partner_id}_${model.partner_car_id}")
        }
    }



}
