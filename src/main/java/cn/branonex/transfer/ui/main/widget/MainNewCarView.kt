/*
 * Builds a vertical home-screen card with a title row and "more" link, a row of up to four series
 * tiles, a wrapping set of condition chips, four banner images and a service list. Construction
 * inflates the layout, binds the children, reads the display width and starts a background
 * ToolsBoxRepository refresh. Callers then push content through setNewCarDataToView and
 * setOperateDataToView, which show, hide or fill their own regions. Every tile, chip and banner
 * size is a fraction of screenWidth, so bindViews must run before any item is built. Each
 * setNewCarDataToView call starts another refresh, and its result is posted back through the
 * view's Handler.
 */
package cn.branonex.transfer.ui.main.widget

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.branonex.transfer.R
import cn.branonex.transfer.model.TransferMainTab
import cn.branonex.transfer.model.main.NormalImgTextModel
import cn.branonex.transfer.model.main.MainConfigModel
import cn.branonex.transfer.ui.tab_user.widget.MineServiceView
import cn.branonex.transfer.util.ViewHelpersKt.loadImage

import com.bumptech.glide.load.DecodeFormat
import com.dratetia.libraries.clui.flow.FlowLayout
import com.dratetia.support.image.ImageConfig
import com.dratetia.support.image.ImageManager
import com.dratetia.support.toolsbox.ToolsBoxRepository
import com.dratetia.support.common.util.DensityUtils

class MainNewCarView : LinearLayout {
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this view; loadToolsBoxData relies on that to touch serviceView.
     */
    private val handler: Handler = Handler()
    private lateinit var llImg: LinearLayout
    private lateinit var inflater: LayoutInflater
    private lateinit var moreView: TextView
    private lateinit var flCondition: FlowLayout
    private lateinit var llSeries: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var pic1: ImageView
    private lateinit var pic2: ImageView
    private lateinit var pic3: ImageView
    private lateinit var pic4: ImageView
    private lateinit var titleRlView: RelativeLayout
    private lateinit var serviceView: MineServiceView
    /**
     * Display width in pixels, set once in bindViews; stays 0 until then, which would make every
     * computed item and banner size 0.
     */
    private var screenWidth: Int = 0
    private lateinit var toolsBoxHelper: ToolsBoxRepository

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Order matters: the repository and the bound serviceView must both exist before
     * loadToolsBoxData runs, because its posted update uses them.
     */
    private fun initView() {
        toolsBoxHelper = ToolsBoxRepository(context, TransferMainTab())
        this.orientation = LinearLayout.VERTICAL
        this.setBackgroundResource(R.color.white)
        // attachToRoot is true, so the layout's children become children of this view and view is
        // this view.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_new_car_main, this, true)
        bindViews(view)
        loadToolsBoxData()
    }

    private fun bindViews(view: View) {
        // The context cast throws ClassCastException unless the view is created with an Activity
        // context.
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        // Kept for createSeriesItem, which inflates one row per series tile.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        llSeries = view.findViewById(R.id.ll_series) as LinearLayout
        flCondition = view.findViewById(R.id.fl_condition) as FlowLayout
        titleView = view.findViewById(R.id.tv_title)
        moreView = view.findViewById(R.id.tv_more)
        serviceView = view.findViewById(R.id.rec_service)
        titleRlView = view.findViewById(R.id.rl_title)
        llImg = view.findViewById(R.id.ll_img)
        pic1 = view.findViewById(R.id.pic_1)
        pic2 = view.findViewById(R.id.pic_2)
        pic3 = view.findViewById(R.id.pic_3)
        pic4 = view.findViewById(R.id.pic_4)

    }

    /**
     * Runs from initView and again at the end of every setNewCarDataToView. An empty result
     * returns without posting, so serviceView keeps whatever visibility and data it already had.
     */
    private fun loadToolsBoxData() {
        // refresh runs on a background pool thread; only the view update is posted back to
        // the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(Runnable {
            val list = toolsBoxHelper.refresh()
            if (list.isEmpty()) return@Runnable
            handler.post { serviceView.setVisibility(View.VISIBLE);serviceView.setDataToView(list, 1) }

        })
    }

    /**
     * Clears and rebuilds the series row on every call; an empty list hides it.
     */
    private fun setSeriesLayout(seriesList: List<NormalImgTextModel>) {
        llSeries.removeAllViews()

        if (seriesList.isEmpty()) {
            llSeries.setVisibility(View.GONE)
            return
        }
        llSeries.setVisibility(View.VISIBLE)
        var i = 0
        val size = seriesList.size
        // The i <= 3 bound caps the row at four tiles, matching itemWidth = screenWidth / 4; a
        // list of six builds tiles only for indices 0 to 3.
        while (i < size && i <= 3) {
            val sListBean = seriesList[i]
            val itemView = createSeriesItem(sListBean.text, sListBean.img, i, sListBean.url)
            llSeries.addView(itemView)
            i++
        }
    }

    /**
     * Unlike the series row, every entry becomes a chip; null or empty hides the FlowLayout after
     * clearing it.
     */
    private fun setConditionLayout(conditionSize: List<NormalImgTextModel>?) {
        flCondition.removeAllViews()
        if (conditionSize == null || conditionSize.isEmpty()) {
            flCondition.setVisibility(View.GONE)
            return
        }
        flCondition.setVisibility(View.VISIBLE)
        for (i in conditionSize.indices) {
            val bean = conditionSize[i]

            val itemView = createConditionItem(bean.text, i, bean.url)
            flCondition.addView(itemView)
        }
    }

    /**
     * An empty title hides the whole title row. List entries with type "1" feed the series row and
     * type "2" the chips; other types are ignored. If several entries share a type, the last one
     * wins, because each setter clears its layout first. A missing type or null data leaves that
     * region as it was.
     */
    fun setNewCarDataToView(model: MainConfigModel) {
        if (TextUtils.isEmpty(model.title)) {
            titleRlView.setVisibility(View.GONE)
        } else {
            titleRlView.setVisibility(View.VISIBLE)
            titleView.setText(model.title)
            // A null more still gets a click listener, with empty link text.
            moreView.setText(model.more?.text)
            moreView.setOnClickListener(MoreClickListener(model))
        }
        val list = model.list
        if (list != null) {
            for (listBean in list) {
                if (TextUtils.equals("1", listBean.type)) {//车系
                    val seriesList = listBean.data
                    if (seriesList != null) {
                        setSeriesLayout(seriesList)
                    }
                }
                if (TextUtils.equals("2", listBean.type)) {//筛选
                    val conditionSize = listBean.data
                    if (conditionSize != null) {
                        setConditionLayout(conditionSize)
                    }
                }
            }
        }
        loadToolsBoxData()
    }

    /**
     * Only null hides the banner row; an empty list still shows it and sizes the slots, but loads
     * no images.
     */
    fun setOperateDataToView(bannerList: List<NormalImgTextModel>?) {

        if (bannerList != null) {
            llImg.visibility = View.VISIBLE
            setPic4View(bannerList)
        } else {
            llImg.visibility = View.GONE

        }

    }

    /**
     * With screenWidth 1080: itemWidth 270, imgWidth 180, imgHeight 120, so images are 3:2 inside
     * a quarter-width tile.
     */
    private fun createSeriesItem(text: String, image: String, dex: Int, url: String): View {
        val itemWidth = screenWidth / 4
        val imgWidth = screenWidth / 6
        val imgHeight = imgWidth * 2 / 3

        // Inflated without a parent, so item.layoutParams is normally null and the fresh
        // LinearLayout params below apply when llSeries adds the item.
        val item = inflater.inflate(R.layout.row_car_type_img, null)
        val itemImg = item.findViewById(R.id.ivImg) as ImageView
        val itemText = item.findViewById(R.id.tvTitle) as TextView

        itemImg.scaleType = ImageView.ScaleType.FIT_CENTER
        var imgParams = itemImg.layoutParams
        if (imgParams == null) {
            imgParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
        } else {
            imgParams.width = imgWidth
            imgParams.height = imgHeight
        }
        itemImg.layoutParams = imgParams

        var itemParams = item.layoutParams
        if (itemParams == null) {
            itemParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            itemParams.width = itemWidth
            itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        item.layoutParams = itemParams
        // An empty image URL skips loading, so the tile keeps the layout's default image.
        if (!TextUtils.isEmpty(image)) {
            val builder = ImageConfig.Builder()
                    .url(image)
                    .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                    .into(itemImg)
                    .build()
            ImageManager.displayImage(item.context, builder)
        }
        // An empty text keeps the layout's default title.
        if (!TextUtils.isEmpty(text)) {
            itemText.text = text
        }
        //事件
        item.setOnClickListener(SeriesClickListener(text, url))
        // Resolves the theme's selectableItemBackground to a resource id, so the tile shows the
        // platform touch feedback.
        val value = TypedValue()
        item.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        item.setBackgroundResource(value.resourceId)
        return item
    }

    private fun createConditionItem(text: String, position: Int, url: String): View {
        // Chip cell is a quarter of screen width minus 12dp, and the chip a quarter minus 44dp; if
        // dip2px(12f) gives 36 and dip2px(44f) gives 132 on a 1080-wide screen, these are 261 and
        // 237.
        val containerWidth = (this.screenWidth - DensityUtils.dip2px(12f)) / 4
        val fitScreenWidth = (this.screenWidth - DensityUtils.dip2px(44f)) / 4
        val containerLayout = LinearLayout(context)
        val containerParams = LinearLayout.LayoutParams(containerWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        containerLayout.gravity = Gravity.CENTER
        containerLayout.setPadding(DensityUtils.dip2px(4f), DensityUtils.dip2px(4f), DensityUtils.dip2px(4f), DensityUtils.dip2px(4f))
        containerLayout.layoutParams = containerParams

        //item内容
        val itemTextView = TextView(context)
        itemTextView.background = resources.getDrawable(R.drawable.selector_default_gray_bg_light_rounded_rectangle)
        val viewParams = LinearLayout.LayoutParams(fitScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemTextView.gravity = Gravity.CENTER
        itemTextView.layoutParams = viewParams
        itemTextView.setPadding(0, DensityUtils.dip2px(5f), 0, DensityUtils.dip2px(5f))
        itemTextView.setTextColor(resources.getColor(R.color.c6))
        itemTextView.textSize = 12f
        itemTextView.text = text
        // One line with an end ellipsis keeps long labels inside the fixed chip width.
        itemTextView.setSingleLine()
        itemTextView.ellipsize = TextUtils.TruncateAt.END
        //点击事件
        itemTextView.setOnClickListener(ConditionClickListener(text, url))
        containerLayout.addView(itemTextView)
        return containerLayout
    }

    /**
     * The casts throw unless all four images sit directly in LinearLayouts. The width left after
     * 40dp is split 56.5:28.3 between pic1 and pic2, and the two shares sum to 84.8. Example:
     * screen 1080 and dip2px(40f)=120 give 960, so pic1 is about 639.6 wide and 256 high, and pic2
     * is 320 wide and 455 high.
     */
    private fun setPic4View(bannerList: List<NormalImgTextModel>) {
        val pic1Params = pic1.layoutParams as LinearLayout.LayoutParams
        val pic2Params = pic2.layoutParams as LinearLayout.LayoutParams
        val pic3Params = pic3.layoutParams as LinearLayout.LayoutParams
        val pic4Params = pic4.layoutParams as LinearLayout.LayoutParams

        val pic1Width = (screenWidth - DensityUtils.dip2px(40f)).toDouble() * 56.5 / 84.8
        val pic2Width = ((screenWidth - DensityUtils.dip2px(40f)).toDouble() * 28.3 / 84.8).toInt()
        pic1Params.width = pic1Width.toInt()
        pic1Params.height = (pic1Width * 85.0 / 212.0).toInt()
        pic1.layoutParams = pic1Params
        pic2Params.width = pic2Width
        // pic2 height follows pic1's width so it spans both rows on the right
        pic2Params.height = (pic1Width * 106.0 / 149.0).toInt()
        // This 10dp gap is subtracted again for pic3 and pic4, so pic3 + gap + pic4 equals pic1's
        // width.
        pic2Params.setMargins(DensityUtils.dip2px(10f), 0, 0, 0)
        pic2.layoutParams = pic2Params

        //图片3
        val pic3Width = (pic1Width - DensityUtils.dip2px(10f).toDouble()) / 2.0
        pic3Params.width = pic3Width.toInt()
        pic3Params.height = (pic3Width * 55.0 / 102.0).toInt()
        // pic4 reuses this height, so both lower images match even after integer truncation.
        val pic34Hight = pic3Params.height
        pic3.layoutParams = pic3Params

        val pic4Width = ((pic1Width - DensityUtils.dip2px(10f).toDouble()) / 2.0).toInt()
        pic4Params.width = pic4Width
        pic4Params.height = pic34Hight
        pic4Params.setMargins(DensityUtils.dip2px(10f), 0, 0, 0)
        pic4.layoutParams = pic4Params



        // Only indices 0 to 3 are used. With fewer entries, the remaining slots keep their earlier
        // image and listener, because nothing clears them.
        for (i in bannerList.indices) {
            val bannerItem = bannerList[i]
            if (i == 0) {
                loadImage(pic1, bannerItem.img)
                pic1.setOnClickListener(OperatingSlot1ClickListener(bannerItem))
            }
            if (i == 1) {
                loadImage(pic2, bannerItem.img)
                pic2.setOnClickListener(OperatingSlot2ClickListener(bannerItem))
            }
            if (i == 2) {
                loadImage(pic3, bannerItem.img)
                pic3.setOnClickListener(OperatingSlot3ClickListener(bannerItem))
            }
            if (i == 3) {
                loadImage(pic4, bannerItem.img)
                pic4.setOnClickListener(OperatingSlot4ClickListener(bannerItem))
            }
        }
    }
}
