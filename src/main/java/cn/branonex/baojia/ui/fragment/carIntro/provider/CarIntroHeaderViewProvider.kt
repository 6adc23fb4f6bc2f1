/*
 * Builds the header row of a car-series introduction list, showing the series name, prices, tags,
 * entry buttons and either a web panorama or a cover photo. onCreateViewHolder inflates the
 * layout, keeps a Glide RequestManager and the screen width for later binding, and re-arms
 * needBind. onBindViewHolder hands off to bindHeader, which fills the views on its first call and
 * then returns early until another holder is created. Tappable views get click listeners built
 * from the series or its market data. Last, the content area is sized to the screen width at a
 * 375:200 ratio.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.CarSeries
import cn.branonex.baojia.ui.fragment.carIntro.MaskWebViewClient
import cn.branonex.baojia.utils.ImageLoader
import cn.branonex.baojia.utils.inflate
import cn.branonex.baojia.widget.NewHotTagView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.dratetia.libraries.clui.multitype.ItemViewProvider
import com.dratetia.support.common.util.DensityUtils
import com.dratetia.support.common.util.DeviceUtils
import com.dratetia.support.clwebview.CLWebView

class CarIntroHeaderViewProvider : ItemViewProvider<CarIntroHeaderViewProvider.CarIntroModel, CarIntroHeaderViewProvider.ViewHolder>() {

    // The header is bound only once per created view holder
    private var needBind = true
    /**
     * Screen width in pixels, read when a holder is created; bindHeader derives the content area's
     * size from it, so it stays 0 until onCreateViewHolder has run.
     */
    private var screenWidth: Int = 0
    private val placeholderColor = ColorDrawable(0xffe9e9e9.toInt())
    /**
     * Assigned in onCreateViewHolder; bindHeader loads entry-button icons through it, so binding
     * before any holder exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var manager: RequestManager

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        manager = Glide.with(parent.context)
        screenWidth = DeviceUtils.getScreenWidth(parent.context)
        val headerView = parent.inflate(R.layout.bj_fragment_main_head_new)
        // Re-arming the flag here lets each newly created holder get one full bind, since
        // bindHeader clears it after its first pass.
        needBind = true
        return ViewHolder(headerView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CarIntroModel) {
        bindHeader(holder, item)
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    protected fun bindHeader(holder: ViewHolder, carIntroPrividerModel: CarIntroModel) {
        if (!needBind) {
            return
        }
        needBind = false

        val carSeries = carIntroPrividerModel.carSeries
        // This listener is attached before the series check below, so the config view is wired
        // even when bindHeader returns early.
        holder.configTextView.setOnClickListener(SeriesClickListener(carSeries))

        if (carSeries == null) {
            return
        }

        holder.mCarTitleTextView.text = carSeries.aliasName

        val marketAttribute = carSeries.market_attribute
        if (marketAttribute != null) {
            if (!TextUtils.isEmpty(marketAttribute.official_refer_price)) {
                // Strips the unit character from the guide price, so a value such as "12.5万" is
                // shown as "12.5".
                holder.mGuidePriceContentTextView.text = marketAttribute.official_refer_price.replace("万", "")
            }
            // Joins country, level and fuel consumption with slashes; String.format writes a null
            // field as the text "null".
            holder.mCarIntro.text = String.format("%s/%s/油耗 %s", marketAttribute.country_name, marketAttribute
                    .car_level_name, marketAttribute.oil_consume)
            if (!TextUtils.isEmpty(marketAttribute.buy_car_price)) {
                // Html.fromHtml renders the font tag, so only the price and its unit take the
                // colour; an empty price falls back to a "--" placeholder.
                holder.mUserPrice.text = Html.fromHtml("车主购车  <font color='#FF6666'>" + marketAttribute.buy_car_price +"万</font>  >")
            } else {
                holder.mUserPrice.text = Html.fromHtml("车主购车  <font color='#FF6666'>--万</font>  >")
            }
            holder.mUserPrice.setOnClickListener(BuyCarClickListener(marketAttribute))
            // Same pattern as the buyer price: a down arrow and the reduction in green, or "--"
            // when the reduction is empty.
            if (!TextUtils.isEmpty(marketAttribute.price_reduction)) {
                holder.mLocalPrice.text = Html.fromHtml("本地降价  <font color='#3EC5A5'>↓" + marketAttribute.price_reduction +"万</font>")
            } else {
                holder.mLocalPrice.text = Html.fromHtml("本地降价  <font color='#3EC5A5'>↓--万</font>")
            }
        }
        holder.askButton.text = carSeries.topPriceButton.title
        holder.askButton.setOnClickListener(TopPriceClickListener(carSeries))
        // The label depends only on whether a VR link is present; the listener below is attached
        // either way.
        if (TextUtils.isEmpty(carSeries.vrurl)) {
            holder.vrTextView.text = "外观"
        } else {
            holder.vrTextView.text = "VR外观"
        }
        holder.vrTextView.setOnClickListener(VrClickListener(carSeries))
        holder.pic3TextView.setOnClickListener(PostEventClickListener)
        // The video entry is shown only when a video URL exists; when hidden, no listener is
        // attached.
        if (carSeries.multimedia != null && !TextUtils.isEmpty(carSeries.multimedia.video_url)) {
            holder.pic2TextView.visibility = View.VISIBLE
            holder.pic2TextView.setOnClickListener(VideoListClickListener(carSeries))
        } else {
            holder.pic2TextView.visibility = View.GONE
        }
        // A null multimedia yields a null inner_url, which TextUtils.isEmpty treats as empty, so
        // the plain label is used.
        if (TextUtils.isEmpty(carSeries.multimedia?.inner_url)) {
            holder.pic1TextView.text = "内饰"
        } else {
            holder.pic1TextView.text = "VR内饰"
        }
        holder.pic1TextView.setOnClickListener(MultimediaClickListener(carSeries))

        // apply is called without a safe call, so the block also runs when shorttips is null; the
        // view is made visible first and hidden again if there is no tip or its title is empty.
        carSeries.shorttips.apply {
            holder.htView.visibility = View.VISIBLE
            if (this != null) {
                if (!TextUtils.isEmpty(title)) {
                    holder.htView.setFirstWord(this.firstword, this.fontcolor)
                    holder.htView.setHotContentText(title)
                    holder.htView.setJumpUrl(this.url)
                } else {
                    holder.htView.visibility = View.GONE
                }
            } else {
                holder.htView.visibility = View.GONE
            }
        }

        // The elvis branch runs only when entranceList is null, because apply returns its non-null
        // receiver.
        carSeries.entranceList?.apply {
            // Old buttons are removed first so that rebinding does not duplicate them.
            holder.btnLayout.removeAllViews()
            holder.btnLayout.visibility = View.VISIBLE
            // Iterating by index lets the position choose the margins; null entries are skipped
            // but still use up an index, so if the first entry is null, no button gets the wide
            // left margin.
            for (index in indices) {
                val btnModel = this[index]
                if (btnModel == null) {
                    continue
                }
                val layout = holder.btnLayout
                // Inflated without a parent; its layout params are supplied later in addView.
                val view = LayoutInflater.from(layout.context).inflate(R.layout
                        .bj_carinfo_introduce_list_head_button_new, null)
                val txtTitle = view.findViewById<View>(R.id.bj_carinfo_introduction_head_button_name) as TextView
                val txtSub = view.findViewById<View>(R.id.bj_carinfo_introduction_head_button_describe) as TextView
                val imageView = view.findViewById<View>(R.id.bj_carinfo_iv_img) as ImageView
                manager.load(btnModel.icon_url).into(imageView)
                if (TextUtils.isEmpty(btnModel.subTitle)) {
                    txtSub.visibility = View.GONE
                } else {
                    val builder = SpannableStringBuilder(btnModel.subTitle)
                    if (btnModel.hText != null) {
                        for (text in btnModel.hText) {
                            if (btnModel.subTitle.contains(text)) {
                                try {
                                    // Only the first case-sensitive match of each highlight text
                                    // is coloured, e.g. subTitle "save 2 save" with text "save"
                                    // gets a span over 0..4 only.
                                    val start = btnModel.subTitle.indexOf(text, 0, false)
                                    val end = start + text.length
                                    // An unparsable hColor makes parseColor throw; the empty catch
                                    // leaves that match uncoloured and the subtitle is still
                                    // shown.
                                    val color = Color.parseColor(btnModel.hColor)
                                    builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                } catch (e: Throwable) {
                                }

                            }
                        }
                    }
                    txtSub.text = builder
                    txtSub.visibility = View.VISIBLE
                }
                txtTitle.text = btnModel.title
                view.setOnClickListener(LinkClickListener(btnModel))
                // Zero width with weight 1 makes every entry button take an equal share of the
                // row.
                val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.weight = 1f
                // Outer edges get 10dp and inner gaps 5dp per side; with three buttons the
                // left/right margins are 10/5, 5/5 and 5/10, and a single button takes the first
                // branch.
                if (index == 0) {
                    layoutParams.setMargins(DensityUtils.dpToPx(10f), 0, DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f))
                } else if (index == size - 1) {
                    layoutParams.setMargins(DensityUtils.dpToPx(5f), 0, DensityUtils.dpToPx(10f), DensityUtils.dpToPx(5f))
                } else {
                    layoutParams.setMargins(DensityUtils.dpToPx(5f), 0, DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f))
                }
                holder.btnLayout.addView(view, layoutParams)
            }
        } ?: kotlin.run {
            holder.btnLayout.visibility = View.GONE
        }

        carSeries.apply {
            if (this.tags != null) {
                // Clears tags from an earlier bind before adding the current ones.
                holder.mTagViewLayout.removeAllViews()
                for (model in this.tags) {
                    val tvTag = TextView(holder.mTagViewLayout.context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(DensityUtils.dpToPx(5f), 0, 0, 0)
                    tvTag.setPadding(DensityUtils.dpToPx(8f), DensityUtils.dpToPx(1f), DensityUtils
                            .dpToPx(8f), DensityUtils.dpToPx(1f))
                    tvTag.layoutParams = layoutParams
                    tvTag.text = model.content
                    tvTag.textSize = 10f
                    // If the colour fails to parse, the tag keeps the default text colour and no
                    // background, but it is still added below.
                    try {
                        tvTag.setTextColor(Color.parseColor(model.color))
                        val radius = DensityUtils.dpToPx(15f)
                        // Same color as the text with a 25% alpha prefix
                        val bgColor = Color.parseColor("#40%s".format(model.color.replace("#", "")))
                        val shape = GradientDrawable()
                        shape.setColor(bgColor)
                        shape.cornerRadius = radius.toFloat()
                        tvTag.background = shape
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    holder.mTagViewLayout.addView(tvTag)
                }
            }
            // A non-empty outer URL shows the web view and hides the cover image; otherwise the
            // cover image is shown instead.
            if (this.multimedia != null && !TextUtils.isEmpty(this.multimedia.outer_url)) {
                holder.mCarVrWebView.visibility = View.VISIBLE
                holder.mCarImg.visibility = View.GONE
                // The web client is given both the web view and the cover image view, along with
                // the series.
                holder.mCarVrWebView.setEventListener(MaskWebViewClient(holder.mCarVrWebView.context, holder.mCarVrWebView, holder.mCarImg, this))
                holder.mCarVrWebView.settings.useWideViewPort = true
                holder.mCarVrWebView.setOnTouchListener(DisallowInterceptTouchListener)
                this.multimedia?.apply {
                    holder.mCarVrWebView.loadUrl(this.outer_url)
                }
            } else {
                holder.mCarVrWebView.visibility = View.GONE
                holder.mCarImg.visibility = View.VISIBLE
                // With no cover photo the image view is still made visible, but nothing is loaded
                // into it.
                this.coverPhoto?.apply {
                    ImageLoader.loadImage(holder.mCarImg, this)
                }
            }
        }

        // The height follows a 375:200 ratio of the screen width, e.g. 1080 px wide gives (1080 *
        // 200.0 / 375).toInt() = 576 px.
        val params = LinearLayout.LayoutParams(screenWidth, (screenWidth * 200.0 / 375).toInt())
        holder.mRelativeContentView.layoutParams = params
    }

    /**
     * Looks up all header views once when the holder is created, so bindHeader only sets their
     * content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val btnLayout = itemView.findViewById<LinearLayout>(R.id.bj_carinfo_introduction_button_layout)
        val htView = itemView.findViewById<NewHotTagView>(R.id.hot_View)
        private val carImgBg = itemView.findViewById<FrameLayout>(R.id.car_img_bg)
        val mCarImg = itemView.findViewById<ImageView>(R.id.car_img)
        val mCarVrWebView = itemView.findViewById<CLWebView>(R.id.car_img_web)
        val mCarTitleTextView = itemView.findViewById<TextView>(R.id.car_title)
        val mTagViewLayout = itemView.findViewById<LinearLayout>(R.id.ll_tag)
        val mGuidePriceContentTextView = itemView.findViewById<TextView>(R.id.guide_price_content)
        val mRelativeContentView = itemView.findViewById<RelativeLayout>(R.id.rl_content)
        val askButton = itemView.findViewById<TextView>(R.id.ask_price_button)
        val vrTextView = itemView.findViewById<TextView>(R.id.tv_vr)
        val pic1TextView = itemView.findViewById<TextView>(R.id.tv_pic_1)
        val pic2TextView = itemView.findViewById<TextView>(R.id.tv_pic_2)
        val pic3TextView = itemView.findViewById<TextView>(R.id.tv_pic_3)
        val mCarIntro = itemView.findViewById<TextView>(R.id.tv_car_intro)
        var mLocalPrice = itemView.findViewById<TextView>(R.id.tv_local_price)
        var mUserPrice = itemView.findViewById<TextView>(R.id.tv_user_price)
        var configTextView = itemView.findViewById<TextView>(R.id.tv_config)
    }

    /**
     * Wraps the series as the single item type this provider binds.
     */
    class CarIntroModel(var carSeries: CarSeries)

}
